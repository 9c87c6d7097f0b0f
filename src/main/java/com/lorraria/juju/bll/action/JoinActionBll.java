package com.lorraria.juju.bll.action;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.bll.utils.BaseBll;
import com.lorraria.juju.pojo.JoinActionResult;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.action.JoinActionService;

import java.lang.reflect.Type;

/**
 * joinAction hands an error reply to BaseBll.getResponseType. actionSignIn parses its reply
 * directly with Gson.
 */
public class JoinActionBll extends BaseBll{

	private JoinActionService mService;
	private Context mContext;

	public JoinActionBll(Context context) {
		mContext = context;
	}

	public JoinActionService getJoinActionService() {
		if (mService == null) {
			mService = new JoinActionService();
		}
		return mService;
	}

	public ResponseType<JoinActionResult> joinAction(String hash, String actionId,
			String state, String reason,String actionInviteId) throws Exception {
		ResponseType<JoinActionResult> responseType = new ResponseType<JoinActionResult>();
		// The context goes in before actionInviteId, not at the end as in most other service
		// calls.
		String result = getJoinActionService().joinAction(hash, actionId, state, reason
				,mContext,actionInviteId);
		// An error reply is left to BaseBll.getResponseType; a success is parsed here, where the
		// data's type is known (getResponseType's erased T would give a map, not JoinActionResult).
		if (hasError(result))
			return getResponseType(result, responseType);
		return JsonHelper.getInstance().fromJson(result, new TypeToken<ResponseType<JoinActionResult>>() {
		}.getType());
	}
	
	/**
	 * 签到内容提交结果
	 * @return  
	 * @throws Exception 
	 */
	public ResponseType<String> actionSignIn(String hash, String actionId,
			String remark, String imgNames,String longitude, String latitude, String address) throws Exception {
		ResponseType<String> responseType = new ResponseType<String>();
		// The context sits between imgNames and the location fields. Longitude, latitude and
		// address are forwarded as strings, unchanged.
		String actionSignIn = getJoinActionService().actionSignIn(hash, actionId, remark, imgNames,
				mContext,longitude,latitude,address);
		Type type = new TypeToken<ResponseType<String>>() {
		}.getType();
		return responseType = JsonHelper.getInstance().fromJson(actionSignIn,
				type);
	}
	

}
