/*
 * Turns the comment service's raw JSON replies into typed ResponseType objects. Each method passes
 * the caller's arguments and the stored Context to the service, then parses the reply with a Gson
 * type token. The service is created on first use and reused by later calls on the same instance.
 */
package com.lorraria.juju.bll.action;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.action.ActionCommentService;

import java.lang.reflect.Type;

public class ActionCommentBll {
	private ActionCommentService mActionCommentService;
	private Context mContext;

	public ActionCommentBll(Context context) {
		mContext = context;
	}

	private ActionCommentService getActionCommentService() {
		if (mActionCommentService == null) {
			mActionCommentService = new ActionCommentService();
		}
		return mActionCommentService;
	}

	/**
	 * The reply is parsed whole as ResponseType<String>, and any exception from the service or the
	 * parse reaches the caller. The service takes the Context last here but first in
	 * deleteComment.
	 */
	public ResponseType<String> addComment(String hash, String itemId,
			String content, String parentId , String userName) throws Exception {
		ResponseType<String> responseType = new ResponseType<String>();
		String addCommentResult = getActionCommentService().addComment(hash,
				itemId, content, parentId, userName,mContext);
		// The anonymous TypeToken subclass keeps the generic argument at runtime, which
		// ResponseType.class alone could not, so Gson knows to read the data field as a String.
		Type type = new TypeToken<ResponseType<String>>(){}.getType();
		return responseType = JsonHelper.getInstance().fromJson(addCommentResult,type);
	}

	public ResponseType<Object> deleteComment(String hash, String id)
			throws Exception {
		ResponseType<Object> responseType = new ResponseType<Object>();
		String deleteAction = getActionCommentService().deleteComment(mContext, hash, id);
		Type type = new TypeToken<ResponseType<Object>>() {
		}.getType();
		return responseType = JsonHelper.getInstance().fromJson(deleteAction, type);
	}
}
