/*
 * Creates circles and checks whether the user may create one. createCircle forwards the form
 * fields and invite lists to a lazily created CreateCircleService and parses the reply as
 * ResponseType<String>. The permission check comes in two forms. The blocking form reads code and
 * data.createFlag from the service's JSON. The AsyncTask form calls HttpGet directly against
 * Configs.IsAllowedCreateGroup and reports through a CommonDelegate. The two forms take different
 * request paths, so a change to one does not reach the other.
 */
package com.lorraria.juju.bll.circle;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.bll.common.CommonDelegate;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.pojo.utils.Utils;
import com.lorraria.juju.service.circle.CreateCircleService;
import com.lorraria.juju.service.network.HttpGet;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description：建圈Bll
 * @ProjectName: LorraRia
 */
public class CreateCircleBll{
	private Context mContext;
	public CreateCircleBll(Context ctx)
	{
		this.mContext = ctx;
	}
	
	/**
	 * Public and filled lazily by getCreateCircleService; direct readers see null until the getter
	 * has run.
	 */
	public CreateCircleService mCreateCircleService;
	
	public CreateCircleService getCreateCircleService(){
		if(null == mCreateCircleService){
			mCreateCircleService = new CreateCircleService();
		}
		return mCreateCircleService;
	}
	
	public ResponseType<String> createCircle(
			String hash, String gname, String distance_open, 
			String group_ask, String group_answer, String mobileInviteList,
			String uidInviteList, String imgroupid) throws Exception {
		ResponseType<String> reType = new ResponseType<String>();
		
		String jsonResult = "";
		jsonResult = getCreateCircleService().CreateCircle(hash, gname, distance_open, group_ask, group_answer, 
					mobileInviteList, uidInviteList, imgroupid, mContext);
		reType = (ResponseType<String>) JsonHelper.getInstance().fromJson(jsonResult, 
				new TypeToken<ResponseType<String>>() { }.getType());
		return reType;
	}
	
	/**
	 * 同步是否能创建圈子
	 * @param ctx
	 * @param hash
	 * @return
	 * @throws Exception
	 */
	public boolean isAllowedCreate(Context ctx, String hash)throws Exception
	{
		// The method returns true only when code is 1 and data.createFlag is the string "1". For
		// example, {"code":1,"data":{"createFlag":"0"}} gives false, and so does any code other
		// than 1.
		boolean isAllowedCreate = true;
		String data = getCreateCircleService().isAllowedCreateCircle(ctx,hash);
		// Invalid JSON throws JSONException here. A reply without code, or with code 1 but no data
		// object or createFlag, also throws, from getInt, getJSONObject or getString, rather than
		// returning false.
		JSONObject json = new JSONObject(data);
		if(Utils.isEmpty(json))
		{
			isAllowedCreate = false;
		}else{
			if(json.getInt("code")==1)
			{
				JSONObject jsonData = json.getJSONObject("data");
				if(jsonData.getString("createFlag").equals("1"))
					isAllowedCreate = true;
				else
					isAllowedCreate =false;
				
			}else isAllowedCreate = false;
		}
		
		return isAllowedCreate;
	}
	
	/**
	 * 异步判断是否能够创建圈子
	 * @param ctx
	 * @param hash
	 * @param delegate
	 */
	public void isAllowedCreate(final Context ctx, String hash, 
			final CommonDelegate<ResponseType<String>> delegate)
	{
		// onError and onBackGround run on the worker thread inside doInBackground; onSuccess runs
		// on the main thread from onPostExecute.
		AsyncTask<String,Void,ResponseType<String>> task = new AsyncTask<String, Void, ResponseType<String>>(){
			// Set when the request or parsing throws, so onPostExecute skips onSuccess and the
			// delegate gets only onError for that run.
			private boolean mFailed;

			@Override
			protected ResponseType<String> doInBackground(String... params) {
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("hash", params[0]);
				ResponseType<String> reType = new ResponseType<String>();
				try{
					String jsonResult = "";
					
					// The hash goes into the query string exactly as given.
					jsonResult = HttpGet.sendGet(Configs.IsAllowedCreateGroup, "hash="
		                    + params[0]);
					reType = (ResponseType<String>) JsonHelper.getInstance().fromJson(jsonResult, 
							new TypeToken<ResponseType<String>>() { }.getType());
				}catch(Exception e){
					// The delegate gets the exception on the worker thread, and the task then
					// returns null.
					delegate.onError(e);
					mFailed = true;
					return null;
				}
				// Reached only when the request and parsing succeed.
				delegate.onBackGround(reType);
				return reType;
			}
			
			@Override
			protected void onPostExecute(ResponseType<String> result) {
				super.onPostExecute(result);
				if(mFailed)
					return;
				delegate.onSuccess(result);
			}
			
		};
		// execute passes hash as params[0] and returns at once; results arrive only through the
		// delegate.
		task.execute(hash);
	}
	
}
