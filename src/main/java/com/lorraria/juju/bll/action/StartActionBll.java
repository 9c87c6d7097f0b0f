/*
 * Sends action-start requests through a lazily created StartActionService and turns each JSON
 * reply into a ResponseType<String>. startAction passes the identifiers straight through.
 * startNewAction first serializes an ActionDataModel to JSON text. Unlike the other classes here
 * it holds no Context, so the service calls take only the hash and the payload.
 */
package com.lorraria.juju.bll.action;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.ActionDataModel;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.action.StartActionService;

public class StartActionBll {
	
	/**
	 * Starts null; getStartActionService creates it on first use, and later calls on this instance
	 * reuse it.
	 */
	private StartActionService mService= null;
	
	public StartActionService getStartActionService()
	{
		if (mService == null)
		{
			mService = new StartActionService();
		}
		return mService;
	}
	
	public ResponseType<String> startAction(String hash,String aid) throws Exception
	{
		ResponseType<String> reType = new ResponseType<String>();
		String jsonResult = getStartActionService().startAction(hash, aid);
		reType = JsonHelper.getInstance().fromJson(jsonResult,
				new TypeToken<ResponseType<String>>() {
				}.getType());
		return reType;
	}
	
	public ResponseType<String> startNewAction(String hash,ActionDataModel actionDataModel)throws Exception
	{
		ResponseType<String> reType = new ResponseType<String>();
		// The model becomes a JSON string here, so the service receives text rather than the
		// object itself.
		String data = JsonHelper.getInstance().toJson(actionDataModel);
		System.out.println(data);
		String jsonResult = getStartActionService().startNewAction(hash,data);
		reType = JsonHelper.getInstance().fromJson(jsonResult,
				new TypeToken<ResponseType<String>>() {
				}.getType());
		return reType;
	}
	

}
