/*
 * Changes one circle setting per call. settingCircle sends a key_name/key_value pair for a group,
 * together with the stored Context, to a lazily created CircleSettingService. It prints the raw
 * reply and parses it into a ResponseType<String>.
 */
package com.lorraria.juju.bll.circle;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.circle.CircleSettingService;

/**
 * 修改圈子设置
 * 
 */
public class CircleSettingBll {
	
	private Context mContext;

	public CircleSettingBll(Context ctx) {
		this.mContext = ctx;
	}

	private CircleSettingService mCircleSettingService = null;

	public CircleSettingService getCircleSettingService() {
		if (null == mCircleSettingService) {
			mCircleSettingService = new CircleSettingService();
		}
		return mCircleSettingService;
	}

	/**
	 * Each call carries exactly one key and one value, both as strings, so changing several
	 * settings takes one call per pair.
	 */
	public ResponseType<String> settingCircle(String hash, String groupid, 
			String key_name, String key_value)throws Exception {
		ResponseType<String> reType = new ResponseType<String>();
		
		String jsonResult = "";
		jsonResult = getCircleSettingService().settingCircle(hash, groupid, key_name, key_value, mContext);
		
		System.out.println(jsonResult);
		reType = (ResponseType<String>) JsonHelper.getInstance().fromJson(jsonResult, 
				new TypeToken<ResponseType<String>>() { }.getType());
		return reType;
	}
}
