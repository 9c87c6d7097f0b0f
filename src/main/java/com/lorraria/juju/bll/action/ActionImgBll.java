/*
 * Uploads an image file for an action through a lazily created service and parses the JSON reply
 * into ResponseType<String>. The Context given at construction goes with every upload.
 */
package com.lorraria.juju.bll.action;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.action.ActionImgService;

import java.lang.reflect.Type;

public class ActionImgBll  {
	private Context mContext;
	private ActionImgService service;
	
	public ActionImgBll(Context context){
		this.mContext=context;
	}
	
	/**
	 * Public, so callers can reach the very service instance this object uses; it is built on the
	 * first call and kept.
	 */
	public ActionImgService getActionImgService(){
		if(service==null){
			service=new ActionImgService();
		}
		return service;
	}
	
	/**
	 * filePath is handed to the service unchanged, and exceptions from the upload or the parse are
	 * thrown to the caller.
	 */
	public ResponseType<String> uploadActionImg(String hash,String filePath)throws Exception{
		ResponseType<String> responseType=new ResponseType<String>();
		String uploadActionImgResult=null;
		uploadActionImgResult=getActionImgService().uploadActionImg(hash, filePath,mContext);
		Type type=new TypeToken<ResponseType<String>>() {}.getType();
		return responseType=JsonHelper.getInstance().fromJson(uploadActionImgResult, type);
	}
	
	
}
