/*
 * Converts between objects and JSON strings with Gson. toJson and the Class-based fromJson share
 * one lazily created Gson, reached through getInstance and getGson. fromJsonClass2, the Type-based
 * fromJson and fromJsonTypeToken each build a fresh Gson per call and return null for an empty
 * string. Failures are rethrown wrapped in a plain Exception, except that the Type-based fromJson
 * logs a parse failure and returns null.
 */
package com.lorraria.juju.pojo.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * JSON序列化工具把数据变为JSON字符串，或者把JSON字符串变为对象
 */
public class JsonHelper {
    private static JsonHelper mJsonHelper;
    private Gson mGson;

    private JsonHelper() {
    }

    public static JsonHelper getInstance() {
        if (mJsonHelper == null) {
            mJsonHelper = new JsonHelper();
        }
        return mJsonHelper;
    }

    /**
     * 对象换JSON字符串
     * 
     * @param obj
     * @return
     */
	public String toJson(Object obj) throws Exception {
		try {
			return getGson().toJson(obj);
		} catch (Exception e) {
			throw new Exception(e);
		}
	}

    /**
     * JSON字符串装换对象
     * 
     * @param json
     * @param classOfT
     * @return
     * @throws Exception 
     */
	public <T> T fromJson(String json, Class<T> classOfT) throws Exception {
		try {
			return getGson().fromJson(json, classOfT);
		} catch (Exception e) {
			throw new Exception(e);
		}
	}
	
	public <T> T fromJsonClass2(String json, Class<T> classOfT) throws Exception {
		T obj = null;
		if (json.isEmpty()){
			return obj;	
		}
		GsonBuilder builder = new GsonBuilder();
		Gson gson = builder.create();
		try {
			obj = gson.fromJson(json, classOfT);
		} catch (Exception e) {
			throw new Exception(e);
		}
		
		return obj;
	}
	
	/**
	 * 非标准Json字符串验证，转换失败时记录日志并返回null
	 * @param json
	 * @param typeOfT
	 * @return
	 */
	public <T> T fromJson(String json, Type typeOfT) throws Exception {
		// The inner catch logs a parse error together with the input, so callers get null instead
		// of an exception; only failures outside it, such as a null json failing at isEmpty, reach
		// the outer catch and are rethrown wrapped.
		try {
			T obj = null;
			if (json.isEmpty()){
				return obj;
			}
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();		
			try {
				obj = gson.fromJson(json, typeOfT);			
			} catch (Exception e) {
				Log.e(json + " 无法转换为 "+typeOfT.toString()+" 对象!",e.toString());
			}
			
			return obj;
		} catch (Exception e) {
			throw new Exception(e);
		}
	}

	public <T> T fromJsonTypeToken(String json, TypeToken<T> typeOfToken) throws Exception {
	
		T obj = null;
		if (json.isEmpty()){
			return obj;	
		}
		GsonBuilder builder = new GsonBuilder();
		Gson gson = builder.create();
		try {
			obj = gson.fromJson(json, typeOfToken.getType());
		} catch (Exception e) {
			throw new Exception(e);
		}
		
		return obj;
	}
	private Gson getGson() {
		if (null == mGson)
			mGson = new Gson();
		return mGson;
	}

}
