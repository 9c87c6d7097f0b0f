/*
 * Finishes or updates an action. It calls a lazily created UpdateActionService with the stored
 * Context, then parses the service's JSON reply into a ResponseType<String>. Both public methods
 * follow the same path: the service call, then deserialization with a Gson TypeToken. Exceptions
 * from either step propagate to the caller.
 */
package com.lorraria.juju.bll.action;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.ActionInfoResult;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.action.UpdateActionService;

public class UpdateActionBll {
	private UpdateActionService mService = null;
	
	/**
	 * Supplied at construction and handed to every service call; this class never reads it itself.
	 */
	private Context mContext;
	
	public UpdateActionBll(Context ctx){
		this.mContext = ctx;
	}
	
	private UpdateActionService getUpdateActionService()
	{
		if (mService == null)
			mService = new UpdateActionService();
		return mService;
	}
	
	public ResponseType<String> finishAction(String hash, String aid) throws Exception
	{
		ResponseType<String> reType = new ResponseType<String>();
		String jsonResult = getUpdateActionService().finishAction(hash, aid,mContext);
		reType = JsonHelper.getInstance().fromJson(jsonResult,
				new TypeToken<ResponseType<String>>() {
				}.getType());
		return reType;
	}
	
	public ResponseType<String> updateAction(String hash, ActionInfoResult actionInfoResult)throws Exception
	{
		ResponseType<String> reType = new ResponseType<String>();
		String jsonResult = "";
		jsonResult = this.getUpdateActionService().updateAction(hash, actionInfoResult,mContext);
		// The anonymous TypeToken subclass keeps the full generic type ResponseType<String> at
		// runtime, which a plain class literal would lose to erasure.
		reType = JsonHelper.getInstance().fromJson(jsonResult,new TypeToken<ResponseType<String>>() {}.getType());
		return reType;
	}

}
