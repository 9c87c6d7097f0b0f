/*
 * Loads the signed-in user's profile by posting only the session hash to the user-info endpoint,
 * and returns the reply body as a string.
 */
package com.lorraria.juju.service.user;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

/***
 * 用户信息加载
 * 
 * @ClassName: UserInfoService
 * 
 */
public class UserInfoService extends BaseServiceil {

	/**
	 * 加载用户的信息数据
	 * 
	 * @param hash
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public String getUserInfo(String hash, Context context) throws Exception {
		HttpPostFile httpPostFile = new HttpPostFile(
				getUrl(Configs.UserInfoUrl));
		httpPostFile.addTextParameter("hash", hash);
		// The returned text is not parsed here. Callers receive the raw body, and any exception
		// from send propagates to them.
		HttpResponse response = httpPostFile.send(context);
		return response.getContent();

	}

}
