/*
 * Fetches action details from three endpoints. Each method makes a multipart POST that carries the
 * session hash and the action id through getUrl and returns the raw response body.
 */
package com.lorraria.juju.service.action;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

public class ActionInfoService extends BaseServiceil {
	
	public String getActionInfo(String mHash,String mId,Context con) throws Exception{
		HttpPostFile echo=new HttpPostFile(getUrl(Configs.ActionInfoUrl));
		echo.addTextParameter("hash", mHash);
		echo.addTextParameter("aid", mId);
		HttpResponse response = echo.send(con);
		return response.getContent();
	}
	
	
	/**
	 * Sends the same fields as getActionInfo; only the endpoint constant differs.
	 */
	public String getActionVoteInfo(String hash,String aid,Context con) throws Exception{
		HttpPostFile echo=new HttpPostFile(getUrl(Configs.ActionVoteInfo));
		echo.addTextParameter("hash", hash);
		echo.addTextParameter("aid", aid);
		HttpResponse response = echo.send(con);
		return response.getContent();
	}

	/**
	 * The sample endpoint expects the id under actionId, while the other two methods send it as
	 * aid.
	 */
	public String getSampleActionInfo(String mHash, String mId, Context con) throws Exception {
		HttpPostFile echo=new HttpPostFile(getUrl(Configs.SampleActionInfo));
		echo.addTextParameter("hash", mHash);
		echo.addTextParameter("actionId", mId);
		HttpResponse response = echo.send(con);
		return response.getContent();

	}
}
