/*
 * Loads an action's special items by asking a lazily created service for the JSON reply, sent with
 * the stored Context, and parsing it into ResponseType<SpecialInfos>.
 */
package com.lorraria.juju.bll.action;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.SpecialInfos;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.action.ActionSpecialService;

import java.lang.reflect.Type;

public class ActionSpecialBll {

	private ActionSpecialService mActionSpecialService;
	private Context mContext;

	public ActionSpecialBll(Context context) {
		mContext = context;
	}

	private ActionSpecialService getActionSpecialService() {
		if (mActionSpecialService == null) {
			mActionSpecialService = new ActionSpecialService();
		}
		return mActionSpecialService;
	}

	/**
	 * The reply is parsed directly, without BaseBll's error check, so whatever the server returns
	 * is read against the SpecialInfos type. Exceptions from the service or the parser reach the
	 * caller.
	 */
	public ResponseType<SpecialInfos> getActionSpecial(String hash, String aid)
			throws Exception {

		ResponseType<SpecialInfos> responseType = new ResponseType<SpecialInfos>();
		String getActionSpecialResult = getActionSpecialService()
				.getActionSpecial(hash, aid, mContext);

		Type type = new TypeToken<ResponseType<SpecialInfos>>() {
		}.getType();
		return responseType = JsonHelper.getInstance().fromJson(
				getActionSpecialResult, type);
	}
}
