/*
 * Leaves a circle. exitCircle sends hash and group id with the stored Context through a lazily
 * created ExitCircleService and parses the JSON reply into a ResponseType<String>; exceptions
 * reach the caller.
 */
package com.lorraria.juju.bll.circle;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.circle.ExitCircleService;

/**
 * 退出圈子
 * 
 */
public class ExitCircleBll {

	private Context mContext;

	private ExitCircleService mExitCircleService = null;

	public ExitCircleBll(Context ctx) {
		mContext = ctx;
	}

	/**
	 * Private, so only this class creates the service, once per instance, on the first exitCircle
	 * call.
	 */
	private ExitCircleService getExitCircleService() {
		if (mExitCircleService == null) {
			mExitCircleService = new ExitCircleService();
		}
		return mExitCircleService;
	}

	public ResponseType<String> exitCircle(String hash, String groupid ) throws Exception {
		
		ResponseType<String> reType = new ResponseType<String>();

		String jsonResult = "";
		jsonResult = getExitCircleService().exitCircle(hash, groupid, mContext);

		reType = (ResponseType<String>) JsonHelper.getInstance().fromJson(jsonResult, 
				new TypeToken<ResponseType<String>>() { }.getType());
		return reType;
	}
}
