/*
 * Reads and changes an action's member list through three multipart POSTs. Each sends the hash
 * plus the action id and returns the server's body text.
 */
package com.lorraria.juju.service.action;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

public class ActionMemberService extends BaseServiceil {
	
	/**
	 * The listing endpoint takes the action id as aid, whereas delete and invite take it as
	 * actionId.
	 */
	public String  getActionMember(Context con ,String mHash,String mId) throws Exception{
		HttpPostFile echo=new HttpPostFile(getUrl(Configs.ActionMemberUrl));
		echo.addTextParameter("hash", mHash);
		echo.addTextParameter("aid", mId);
		 HttpResponse response = echo.send(con);
		 return response.getContent();
	}
	
	/**
	 * mUids goes out as one text field, so several members must already be joined into a single
	 * string by the caller. inviteActionMember sends the same three fields to a different
	 * endpoint.
	 */
	public String deleteActionMember(Context con ,String mHash,String mId,String mUids) throws Exception{
		HttpPostFile echo=new HttpPostFile(getUrl(Configs.DeleteActionMemberUrl));
		echo.addTextParameter("hash", mHash);
		echo.addTextParameter("actionId", mId);
		echo.addTextParameter("uids", mUids);
		HttpResponse response = echo.send(con);
		 return response.getContent();
	}
	
	public String inviteActionMember(Context con ,String mHash,String mId,String mUids) throws Exception{
		HttpPostFile echo=new HttpPostFile(getUrl(Configs.InviteActionMember));
		echo.addTextParameter("hash", mHash);
		echo.addTextParameter("actionId", mId);
		echo.addTextParameter("uids", mUids);
		HttpResponse response = echo.send(con);
		 return response.getContent();
		
	}
}
