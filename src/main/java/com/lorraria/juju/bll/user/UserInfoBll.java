/*
 * Fetches user information for a login hash through a lazily created service and parses the reply
 * into a UserInfoResult response.
 */
package com.lorraria.juju.bll.user;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.UserInfoResult;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.user.UserInfoService;

public class UserInfoBll {
	private Context mContext;

	public UserInfoBll(Context context) {
		this.mContext = context;
	}
	
	private UserInfoService mUserInfoService=null;
	
	/**
	 * Public, unlike the service getters in the other classes; it creates the service on the first
	 * call.
	 */
	public UserInfoService getUserInfoService(){
		if(mUserInfoService==null){
			mUserInfoService=new UserInfoService();
		}
		return mUserInfoService;
	}
	
	public ResponseType<UserInfoResult> getUserInfo(String hash) throws Exception{
		ResponseType<UserInfoResult> res=new ResponseType<UserInfoResult>();
		
		String backStr=getUserInfoService().getUserInfo(hash, mContext);
		
		// The reply is parsed without a null or empty check.
		res=JsonHelper.getInstance().fromJson(backStr, new TypeToken<ResponseType<UserInfoResult>>(){}.getType());

		return res;
	}
	
	
}
