/*
 * Turns a JSON response string into ResponseType objects through the shared JsonHelper. A response
 * counts as an error when its text contains errfile or errline. In that case only code, message,
 * errfile and errline are read into an object the caller supplies; otherwise the whole response is
 * parsed as ResponseType<T>.
 */
package com.lorraria.juju.bll.utils;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;

public class BaseBll {
	protected boolean hasError(String response)
    {
    	boolean flag_hasError = false;
    	
    	// This is a plain substring test on the raw text, so those words anywhere in the response,
    	// even inside a message value, mark it as an error. A null response throws.
    	if(response.contains("errfile") || response.contains("errline"))
    		flag_hasError = true;
    	
    	return flag_hasError;
    }
    
	/**获取错误信息*/
	public ResponseType<String> getErrorType(String response) throws Exception
	{
		ResponseType<String> result = new ResponseType<String>();

		result = JsonHelper.getInstance().fromJson(response, new TypeToken<ResponseType<String>>() {}.getType());
		
		return  result;
	}
	
	/**获取错误信息*/
	public <T> ResponseType<T> getErrorType(String response,ResponseType<T> responseType) throws Exception
	{
		if(responseType == null)
			throw new Exception(responseType+" 对象没有初始化");
		
		ResponseType<String> result = new ResponseType<String>();

		result = JsonHelper.getInstance().fromJson(response, new TypeToken<ResponseType<String>>() {}.getType());
		responseType.code = result.code;
		responseType.message = result.message;
		responseType.errfile = result.errfile;
		responseType.errline = result.errline;
		
		return  responseType;
	}
	
	/**获取返回对象,并解析错误信息*/
	public <T> ResponseType<T> getResponseType(String response,ResponseType<T> responseType) throws Exception
	{
		// In the error case the caller's object must be non-null and is filled in place, keeping
		// its other fields. Otherwise the argument is ignored and a newly parsed object is
		// returned, so null is allowed there.
		if(hasError(response)){
			if(responseType == null)
				throw new Exception(responseType+" 对象没有初始化");
			
			ResponseType<String> result = new ResponseType<String>();

			result = JsonHelper.getInstance().fromJson(response, new TypeToken<ResponseType<String>>() {}.getType());
			responseType.code 	  = result.code ;
			responseType.message  = result.message ;
			responseType.errfile  = result.errfile ;
			responseType.errline  = result.errline ;
		}
		else
			responseType = JsonHelper.getInstance().fromJson(response, new TypeToken<ResponseType<T>>() {}.getType());
		
		return  responseType;
	}
}
