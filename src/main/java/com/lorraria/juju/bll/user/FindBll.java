/*
 * Runs the find service and deserializes its JSON reply into one of three result types, for
 * actions, circles or people. A lazily created service instance is shared by all three methods,
 * and the constructor's Context goes to every request.
 */
package com.lorraria.juju.bll.user;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.FindActionResult;
import com.lorraria.juju.pojo.FindCircleResult;
import com.lorraria.juju.pojo.FindPeopleResult;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.user.FindService;

public class FindBll {
	private Context mContext;

	public FindBll(Context context) {
		this.mContext = context;
	}

	private FindService mService = null;

	/**
	 * Built on the first call and kept for the life of this object.
	 */
	private FindService getFindService() {
		if (mService == null) {
			mService = new FindService();
		}
		return mService;
	}

	public ResponseType<FindActionResult> findAction(String hash, String type, String lbs_s, String limit, String offset) throws Exception {
		// The three methods here send identical requests from the same arguments; they differ only
		// in the generic type handed to the parser, which the anonymous TypeToken subclass keeps
		// at runtime.
		String backStr = getFindService().find(mContext,hash, type, lbs_s, limit, offset);
		// The reply is parsed without the null or empty check used in the contacts methods.
		ResponseType<FindActionResult> responseType = JsonHelper.getInstance().fromJson(backStr,
				new TypeToken<ResponseType<FindActionResult>>() {
				}.getType());
		return responseType;
	}

	public ResponseType<FindCircleResult> findCircle(String hash, String type, String lbs_s, String limit, String offset) throws Exception {
		String backStr = getFindService().find(mContext,hash, type, lbs_s, limit, offset);
		ResponseType<FindCircleResult> responseType = JsonHelper.getInstance().fromJson(backStr,
				new TypeToken<ResponseType<FindCircleResult>>() {
				}.getType());
		return responseType;
	}

	public ResponseType<FindPeopleResult> findPeople(String hash, String type, String lbs_s, String limit, String offset) throws Exception {
		String backStr = getFindService().find(mContext,hash, type, lbs_s, limit, offset);
		ResponseType<FindPeopleResult> responseType = JsonHelper.getInstance().fromJson(backStr,
				new TypeToken<ResponseType<FindPeopleResult>>() {
				}.getType());
		return responseType;
	}

}
