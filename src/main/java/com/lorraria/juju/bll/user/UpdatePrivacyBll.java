/*
 * Sends the user and group privacy flags with the login hash to a lazily created service and
 * parses the reply into a response with an Object payload.
 */
package com.lorraria.juju.bll.user;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.user.UpdatePrivacyService;

/**
 * 更新隐私设置
 * 
 */
public class UpdatePrivacyBll {

	private UpdatePrivacyService mUpdatePrivacyService = null;

	private UpdatePrivacyService getUpdatePrivacyService() {
		if (mUpdatePrivacyService == null) {
			mUpdatePrivacyService = new UpdatePrivacyService();
		}
		return mUpdatePrivacyService;
	}

	/**
	 * Unlike the other classes here, no Context is stored; the caller supplies one on each call.
	 */
	public ResponseType<Object> updatePrivacyService(String hash,String userFlag,String groupFlag, Context context) throws Exception {
		ResponseType<Object> res = new ResponseType<Object>();

		String backStr = getUpdatePrivacyService().updatePrivacyService(hash,userFlag, groupFlag, context);
		System.out.println(backStr);
		res = JsonHelper.getInstance().fromJson(backStr,
				new TypeToken<ResponseType<Object>>() {}.getType());

		return res;
	}
}
