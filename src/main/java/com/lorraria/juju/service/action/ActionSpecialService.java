/*
 * Requests action details with the hash and aid fields. The URL is Configs.ActionInfoUrl handed
 * straight to HttpPostFile, without passing through getUrl as the other services do.
 */
package com.lorraria.juju.service.action;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

public class ActionSpecialService extends BaseServiceil {

	public String getActionSpecial (String hash,String aid,Context con) throws Exception {
		HttpPostFile echo =new HttpPostFile(Configs.ActionInfoUrl);
		echo.addTextParameter("hash", hash);
		echo.addTextParameter("aid", aid);
		HttpResponse response=echo.send(con);
		return response.getContent();
	}

}
