/*
 * Fetches invitation information for the given hash from a lazily created service and parses the
 * JSON reply into ResponseType<InvitationResult>, sending the stored Context with the request.
 */
package com.lorraria.juju.bll.action;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.InvitationResult;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.action.InvitationService;

import java.lang.reflect.Type;

public class InvitationBll {
	private InvitationService mInvitationService;
	private Context mContext;

	public InvitationBll(Context context) {
		mContext = context;
	}

	/**
	 * Public, so callers can share the instance this object uses. It is built on the first call
	 * and reused afterwards.
	 */
	public InvitationService getInvitationService() {
		if (mInvitationService == null) {
			mInvitationService = new InvitationService();
		}
		return mInvitationService;
	}
	/**
	 * 企业/园区邀请人加入信息
	 * 
	 * @param hash
	 * @return
	 * @throws Exception
	 */
	public ResponseType<InvitationResult> getInvitationInfo(String hash)
			throws Exception {
		// The reply is parsed without an error check, so an error reply is still read against the
		// InvitationResult type. Exceptions from the service or the parser reach the caller.
		ResponseType<InvitationResult> responseType = new ResponseType<InvitationResult>();
		String result = getInvitationService().getInvitationInfo(hash, mContext);
		System.out.println(result);
		Type type = new TypeToken<ResponseType<InvitationResult>>() {
		}.getType();
		return responseType = JsonHelper.getInstance().fromJson(result, type);
	}
	
}
