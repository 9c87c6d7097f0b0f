/*
 * Runs the search service and parses its JSON reply as action, circle or people results; the three
 * methods send identical requests and differ only in the parse type. A lazily created service
 * instance and the constructor's Context are shared by all calls.
 */
package com.lorraria.juju.bll.user;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.FindActionResult;
import com.lorraria.juju.pojo.FindCircleResult;
import com.lorraria.juju.pojo.FindPeopleResult;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.user.SearchService;

public class SearchBll {
	private Context mContext;

	public SearchBll(Context context) {
		this.mContext = context;
	}

	private SearchService mService = null;

	/**
	 * Created on first use and reused afterwards.
	 */
	private SearchService getSearchService() {
		if (mService == null) {
			mService = new SearchService();
		}
		return mService;
	}

	public ResponseType<FindActionResult> findAction(String hash, String type, String lbs_s, String limit, String offset) throws Exception {
		String backStr = getSearchService().find(mContext,hash, type, lbs_s, limit, offset);
		// Prints the raw reply to standard output before parsing; the circle and people methods do
		// not.
		System.out.println(backStr);
		// Parsed with no null or empty check, unlike the contacts methods.
		ResponseType<FindActionResult> responseType = JsonHelper.getInstance().fromJson(backStr,
				new TypeToken<ResponseType<FindActionResult>>() {
				}.getType());
		return responseType;
	}

	public ResponseType<FindCircleResult> findCircle(String hash, String type, String lbs_s, String limit, String offset) throws Exception {
		// Sends the same request as findAction; only the target type differs.
		String backStr = getSearchService().find(mContext,hash, type, lbs_s, limit, offset);
		ResponseType<FindCircleResult> responseType = JsonHelper.getInstance().fromJson(backStr,
				new TypeToken<ResponseType<FindCircleResult>>() {
				}.getType());
		return responseType;
	}

	public ResponseType<FindPeopleResult> findPeople(String hash, String type, String lbs_s, String limit, String offset) throws Exception {
		String backStr = getSearchService().find(mContext,hash, type, lbs_s, limit, offset);
		ResponseType<FindPeopleResult> responseType = JsonHelper.getInstance().fromJson(backStr,
				new TypeToken<ResponseType<FindPeopleResult>>() {
				}.getType());
		return responseType;
	}
}
