/*
 * Asks the update endpoint for update information by posting only the session hash, and returns
 * the server's reply as an unparsed string.
 */
package com.lorraria.juju.service.pub;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

/***
 * 检查更新
 * @ClassName: CheckUpdateService 
 * @Description: 检查更新
 */
public class CheckUpdateService extends BaseServiceil {
	
	/**
	 * 检查更新
	 * @param hash
	 * @param context
	 * @return
	 * @throws Exception 
	 */
	public String checkUpdate(String hash,Context context) throws Exception {

		// The argument order is hash then Context, the reverse of several sibling services, so
		// callers must not swap them.
		HttpPostFile httpPostFile = new HttpPostFile(getUrl(Configs.CheckUpdate));
		httpPostFile.addTextParameter("hash", hash);
		HttpResponse response = httpPostFile.send(context);
		return response.getContent();
	}

}
