/*
 * Fetches a page of the discovery feed by posting the session hash, a type selector, a city code
 * and paging values, and returns the reply body.
 */
package com.lorraria.juju.service.user;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

/***
 * 发现(新鲜事)
 * 
 * @ClassName: FindService
 * 
 */
public class FindService extends BaseServiceil {

	/**
	 * 好友和附近的人
	 * 
	 * @param context
	 * @param hash
	 * @param type
	 * @param cityCode
	 * @param count
	 * @param page
	 * @return
	 * @throws Exception
	 */
	public String find(Context context, String hash, String type,
			String cityCode, String count, String page) throws Exception {
		HttpPostFile httpPostFile = new HttpPostFile(getUrl(Configs.FindUrl));
		// All five values are strings and go out unchanged under their parameter names, e.g.
		// cityCode under "cityCode". No defaults are filled in for null or empty ones.
		httpPostFile.addTextParameter("hash", hash);
		httpPostFile.addTextParameter("type", type);
		httpPostFile.addTextParameter("cityCode", cityCode);
		httpPostFile.addTextParameter("count", count);
		httpPostFile.addTextParameter("page", page);
		HttpResponse response = httpPostFile.send(context);
		return response.getContent();
	}

}
