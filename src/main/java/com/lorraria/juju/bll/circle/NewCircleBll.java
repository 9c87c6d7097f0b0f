/*
 * Fetches new-circle data for the user. FetchNewCircle sends hash and the stored Context to a
 * lazily created NewCircleService. It prints the raw JSON and parses it into
 * ResponseType<NewCircleResult>.
 */
package com.lorraria.juju.bll.circle;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.NewCircleResult;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.circle.NewCircleService;

/**
 * @Description：圈子的BLL
 * @ProjectName: LorraRia
 */
public class NewCircleBll {
	private Context mContext;
	public NewCircleBll(Context ctx){
		this.mContext = ctx;
	}
	private NewCircleService mNewCircleService = null;

	public NewCircleService getNewCircleService(){
		if(null == mNewCircleService){
			mNewCircleService = new NewCircleService();
		}
		return mNewCircleService;
	}
	
	/**
	 * Nothing is caught here: any exception from the service call or from fromJson reaches the
	 * caller.
	 */
	public ResponseType<NewCircleResult> FetchNewCircle(String hash) throws Exception {
		ResponseType<NewCircleResult> responseType = new ResponseType<NewCircleResult>();
		String jsonResult = "";
		jsonResult = getNewCircleService().getNewCircle(hash, mContext);
		
		// The reply is printed before parsing, so it shows even when fromJson throws.
		System.out.println(jsonResult);
		responseType = (ResponseType<NewCircleResult>) JsonHelper.getInstance().fromJson(jsonResult, 
				new TypeToken<ResponseType<NewCircleResult>>() { }.getType());
		return responseType;
	}
}
