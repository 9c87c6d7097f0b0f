/*
 * Fetches invitation data for the session identified by the hash alone, posting one multipart text
 * field and returning the server's reply body.
 */
package com.lorraria.juju.service.action;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

public class InvitationService  extends BaseServiceil{

	public String getInvitationInfo(String mHash,Context con) throws Exception {
		HttpPostFile echo=new HttpPostFile(getUrl(Configs.InvitationUrl));
		echo.addTextParameter("hash", mHash);
		HttpResponse response = echo.send(con);
		return response.getContent();
	}

}
