/*
 * Fetches the circles the user follows. getFollowCircle sends the hash and the stored Context
 * through a lazily created FollowCircleService and parses the JSON reply into a
 * ResponseType<CircleFollowResult>.
 */
package com.lorraria.juju.bll.circle;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.CircleFollowResult;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.circle.FollowCircleService;

public class CircleFollowBll {
	
	private Context mContext;
	
	private FollowCircleService mFollowCircleService;
	
	public CircleFollowBll(Context ctx){
		this.mContext = ctx;
	}
	
	public FollowCircleService getFollowCircleService(){
		if (null == mFollowCircleService){
			mFollowCircleService = new FollowCircleService();
		}
		return mFollowCircleService;
	}
	
	/**
	 * The TypeToken keeps CircleFollowResult as the data type at runtime, so the data field is
	 * built as that model rather than as a generic map.
	 */
	public ResponseType<CircleFollowResult> getFollowCircle(String hash) 
			throws Exception {
		ResponseType<CircleFollowResult> reType = new ResponseType<CircleFollowResult>();

		String jsonResult = "";
		jsonResult = getFollowCircleService().getFollowCircle(hash, mContext);
		
		reType = (ResponseType<CircleFollowResult>)JsonHelper.getInstance().fromJson(jsonResult, 
				new TypeToken<ResponseType<CircleFollowResult>>(){}.getType());
		return reType;
	}
	
	
	
	
}
