/*
 * Removes a member from a circle. deleteMember sends hash, group id and user id with the stored
 * Context to a lazily created CircleMemberDeleteService. It prints the raw reply and parses it
 * into a ResponseType<String>. Failures in the request or in parsing surface as exceptions.
 */
package com.lorraria.juju.bll.circle;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.circle.CircleMemberDeleteService;

/**
 * 踢出圈子成员
 * 
 */
public class CircleMemberDeleteBll {
	
	private Context mContext;

	public CircleMemberDeleteBll(Context ctx) {
		this.mContext = ctx;
	}

	/**
	 * Declared after the constructor but still starts null; getCircleMemberDeleteService creates
	 * it on first use.
	 */
	private CircleMemberDeleteService mCircleMemberDeleteService = null;

	public CircleMemberDeleteService getCircleMemberDeleteService() {
		if (null == mCircleMemberDeleteService) {
			mCircleMemberDeleteService = new CircleMemberDeleteService();
		}
		return mCircleMemberDeleteService;
	}

	public ResponseType<String> deleteMember(String hash, String groupid, String userId)
			throws Exception {
		ResponseType<String> reType = new ResponseType<String>();
		
		String jsonResult = "";
		jsonResult = getCircleMemberDeleteService().deleteMember(hash, groupid, userId,mContext);
		
		// The reply is printed before parsing, so it shows even if fromJson throws.
		System.out.println(jsonResult);
		reType = (ResponseType<String>) JsonHelper.getInstance().fromJson(jsonResult, 
				new TypeToken<ResponseType<String>>() { }.getType());
		return reType;
	}
}
