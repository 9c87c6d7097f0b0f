/*
 * Lists, removes and invites members of an action. Each call passes the stored Context and the
 * caller's ids to a lazily created member service and parses the JSON reply into a ResponseType.
 * Listing reads its data as ActionMemberResult, while removal and invitation read theirs as a
 * generic Object.
 */
package com.lorraria.juju.bll.action;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.ActionMemberResult;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.action.ActionMemberService;

import java.lang.reflect.Type;

public class ActionMemberBll {
	private ActionMemberService mActionMemberService;
	private Context mContext;

	public ActionMemberBll(Context context) {
		mContext = context;
	}

	/**
	 * One service instance is shared by all three calls for the life of this object.
	 */
	private ActionMemberService getActionMemberService() {
		if (mActionMemberService == null) {
			mActionMemberService = new ActionMemberService();
		}
		return mActionMemberService;
	}

	public ResponseType<ActionMemberResult> getActionMember(String hash,
			String aid) throws Exception {
		ResponseType<ActionMemberResult> response = new ResponseType<ActionMemberResult>();
		String memberResult = getActionMemberService().getActionMember(
				mContext, hash, aid);
		Type type = new TypeToken<ResponseType<ActionMemberResult>>() {
		}.getType();
		return response = JsonHelper.getInstance().fromJson(memberResult, type);
	}

	/**
	 * uids is passed through as one string and is not split or checked here. Its format is
	 * whatever the service expects.
	 */
	public ResponseType<Object> deleteActionMember(String hash, String aid,
			String uids) throws Exception {
		ResponseType<Object> responseType = new ResponseType<Object>();
		String result = getActionMemberService().deleteActionMember(mContext,
				hash, aid, uids);
		// With Object as the argument, Gson reads the data field into its default mapping of maps,
		// lists, strings, numbers or booleans. That suits a reply whose data has no fixed class.
		Type type = new TypeToken<ResponseType<Object>>() {
		}.getType();
		return responseType = JsonHelper.getInstance().fromJson(result, type);
	}

	/**
	 * The action id is named actionid here and aid elsewhere, but it goes to the service in the
	 * same position after hash.
	 */
	public ResponseType<Object> inviteActionMember(String hash,
			String actionid, String uids) throws Exception {
		ResponseType<Object> responseType = new ResponseType<Object>();
		String result = getActionMemberService().inviteActionMember(mContext,
				hash, actionid, uids);

		Type type = new TypeToken<ResponseType<Object>>() {
		}.getType();
		return responseType = JsonHelper.getInstance().fromJson(result, type);
	}
}
