/*
 * Hands circle ownership to another user. changeMaster sends the circle id, the inner IM group id
 * and the target user id through a lazily created ChangeGroupMasterService. It prints the raw
 * reply to standard output and parses it as ResponseType<Object>.
 */
package com.lorraria.juju.bll.circle;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.circle.ChangeGroupMasterService;

public class ChangeGroupMasterBll {
	private ChangeGroupMasterService mChageGroupMasterService;
	private Context context;
	
	
	public ChangeGroupMasterBll(Context context){
		this.context = context;
	}
	
	public ChangeGroupMasterService getChangeGroupMasterService(){
		if(null == mChageGroupMasterService){
			mChageGroupMasterService = new ChangeGroupMasterService();
		}
		return mChageGroupMasterService;
	}
	
	/**
	 * The data part is typed Object, so callers get no model class and must check the runtime type
	 * of whatever the reply held.
	 */
	public ResponseType<Object> changeMaster(String hash, String gid, String innerIMGroupId, String wuserId)
			throws Exception {
		ResponseType<Object> reType = new ResponseType<Object>();

		String jsonResult = getChangeGroupMasterService().changeMaster(hash, gid, innerIMGroupId, wuserId, context);

		System.out.println(jsonResult);
		reType = (ResponseType<Object>) JsonHelper.getInstance().fromJson(
				jsonResult, new TypeToken<ResponseType<Object>>() {
				}.getType());
		return reType;
	}
	
	
	
	
}
