/*
 * Loads the left-side menu data for the session identified by the hash with a single POST, and
 * returns its raw reply.
 */
package com.lorraria.juju.service.pub;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

/***
 * 左侧菜单信息
 * 
 * @ClassName: LeftMenuService
 * 
 */
public class LeftMenuService extends BaseServiceil {

	public String getLeftMenu(String hash, Context context) throws Exception {
		HttpPostFile httpPostFile = new HttpPostFile(
				getUrl(Configs.GetLeftMenuUrl));
		// The only field sent is "hash", and the Context comes last in the argument list.
		httpPostFile.addTextParameter("hash", hash);

		HttpResponse response = httpPostFile.send(context);
		return response.getContent();
	}
}
