/*
 * Handles a member's part in an action: joinAction sends an answer to an action or invitation, and
 * actionSignIn records a check-in with location. Both build a multipart POST of text fields,
 * always sending every field, and return the response body.
 */
package com.lorraria.juju.service.action;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

public class JoinActionService extends BaseServiceil {
	public String joinAction(String mHash,String mId,String mState,String mReason,Context con, String actionInviteId) throws Exception{
		HttpPostFile echo = new HttpPostFile(getUrl(Configs.JoinActionUrl));
		echo.addTextParameter("hash", mHash);
		echo.addTextParameter("actionId", mId);
		echo.addTextParameter("state", mState);
		echo.addTextParameter("reason", mReason);
		// The method parameter actionInviteId is sent under the key actionInvitId, the name this
		// request uses on the wire.
		echo.addTextParameter("actionInvitId", actionInviteId);
	     HttpResponse response = echo.send(con);
		 return response.getContent();
	}
	
	public String actionSignIn(String hash, String actionId, String content,
			String imgs, Context con, String longitude, String latitude,
			String address) throws Exception {
		HttpPostFile echo = new HttpPostFile(getUrl(Configs.ActionSignIn));
		echo.addTextParameter("hash", hash);
		echo.addTextParameter("actionId", actionId);
		echo.addTextParameter("content", content);
		echo.addTextParameter("imgs", imgs);
		// Longitude and latitude arrive as strings and are forwarded unchanged, so formatting and
		// validation rest with the caller.
		echo.addTextParameter("longitude", longitude);
		echo.addTextParameter("latitude", latitude);
		echo.addTextParameter("address", address);
		HttpResponse response = echo.send(con);
		return response.getContent();
	}
}
