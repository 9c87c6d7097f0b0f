/*
 * Posts a comment on an action, with image names and a remark, through a lazily created service,
 * and parses the JSON reply into ResponseType<Object>. The Context supplied at construction goes
 * with each request.
 */
package com.lorraria.juju.bll.action;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.action.AddActionCommentService;

import java.lang.reflect.Type;

public class AddActionCommentBll {
	private AddActionCommentService mAddActionCommentService;
	private Context mContext;

	public AddActionCommentBll(Context context) {
		mContext = context;
	}

	private AddActionCommentService getAddActionCommentService() {
		if (mAddActionCommentService == null) {
			mAddActionCommentService = new AddActionCommentService();
		}
		return mAddActionCommentService;
	}

	/**
	 * imgNames is a single string passed through unchanged, and the names in it are not checked
	 * here. No data class is given, so the reply's data field is read into Gson's default mapping.
	 */
	public ResponseType<Object> addActionComment(String hash, String actionId,
			String imgNames, String remark) throws Exception {
		ResponseType<Object> responseType = new ResponseType<Object>();
		String resultStr = getAddActionCommentService().addActionComment(hash,
				actionId, imgNames, remark, mContext);
		Type type = new TypeToken<ResponseType<Object>>() {
		}.getType();
		responseType = JsonHelper.getInstance().fromJson(resultStr, type);
		return responseType;
	}

}
