/*
 * Loads one circle's index data. getCircleIndex sends hash and gid with the stored Context to a
 * lazily created CircleIndexService. It prints the raw reply to standard output and parses it into
 * a ResponseType<CircleIndexResult>.
 */
package com.lorraria.juju.bll.circle;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.CircleIndexResult;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.circle.CircleIndexService;

/**
 * @Description：圈子的BLL
 * @ProjectName: LorraRia
 */
public class CircleIndexBll {
		
	/**
	 * Starts null; getCircleIndexService creates it once, and every later call on this instance
	 * reuses it.
	 */
	private CircleIndexService mCircleIndexService = null;
	private Context mContext;
	
	public CircleIndexBll(Context ctx)
	{
		this.mContext = ctx;
	}

	public CircleIndexService getCircleIndexService(){
		if(null == mCircleIndexService){
			mCircleIndexService = new CircleIndexService();
		}
		return mCircleIndexService;
	}
	
	public ResponseType<CircleIndexResult> getCircleIndex(
			String hash, String gid) throws Exception {
		ResponseType<CircleIndexResult> reType = new ResponseType<CircleIndexResult>();
		String jsonResult = "";
		jsonResult = getCircleIndexService().getCircleIndex(hash, gid, mContext);
		
		// The raw JSON is printed before parsing, so the reply is visible even when fromJson then
		// throws.
		System.out.println(jsonResult);
		reType = (ResponseType<CircleIndexResult>) JsonHelper.getInstance().fromJson(jsonResult, 
				new TypeToken<ResponseType<CircleIndexResult>>() { }.getType());
		return reType;
	}
}
