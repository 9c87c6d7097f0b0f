/*
 * Follows a circle for the user given by hash. The gid and the stored Context go to a lazily
 * created AddFollowCircleService, and its JSON reply is parsed into a ResponseType<String>. Any
 * exception from the request or from parsing reaches the caller.
 */
package com.lorraria.juju.bll.circle;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.circle.AddFollowCircleService;

public class AddFollowCircleBll {
	
	private Context mContext;
	
	/**
	 * Package-private and filled lazily by getAddFollowCircleService, so code in the same package
	 * that reads the field directly sees null until the getter has run once.
	 */
	AddFollowCircleService mAddFollowCircleService;
	
	public AddFollowCircleBll(Context ctx){
		this.mContext = ctx;
	}
	
	public AddFollowCircleService getAddFollowCircleService(){
		if (null == mAddFollowCircleService){
			mAddFollowCircleService = new AddFollowCircleService();
		}
		return mAddFollowCircleService;
	}
	
	public ResponseType<String> addFollowCircle(String hash, String gid) 
			throws Exception {
		ResponseType<String> reType = new ResponseType<String>();
		String jsonResult = "";
		jsonResult = getAddFollowCircleService().addFollowCircle
				(hash, gid, mContext);
		reType = (ResponseType<String>) JsonHelper.getInstance().fromJson(jsonResult, 
					new TypeToken<ResponseType<String>>() { }.getType());
		return reType;
	}
	
	
	
	
}
