/*
 * Sends comment requests for an item to the server. Each method builds a multipart HttpPostFile
 * for a Configs endpoint resolved through the inherited getUrl. It adds the session hash and ids
 * as text fields, sends the request with the caller's Context and returns the response body as a
 * string. Exceptions from sending go on to the caller.
 */
package com.lorraria.juju.service.action;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

public class ActionCommentService extends BaseServiceil{
	
	  public String  addComment(String hash,String itemId,String content,String parentId,String userName,Context con) throws Exception{
		HttpPostFile echo=new HttpPostFile(getUrl(Configs.AddComment));
		echo.addTextParameter("hash", hash);
		echo.addTextParameter("itemId", itemId);
		echo.addTextParameter("content", content);
		// parentId and userName must be non-null. An empty string leaves the field out of the
		// request entirely rather than sending it blank.
		if(!parentId.equals(""))
			echo.addTextParameter("parentId", parentId);
		if(!userName.equals(""))
			echo.addTextParameter("userName", userName);
		HttpResponse response = echo.send(con);
		return response.getContent();
	 }


	public String deleteComment(Context con,String mHash,String mId) throws Exception{
		HttpPostFile echo=new HttpPostFile(getUrl(Configs.DeleteActionComment));
		echo.addTextParameter("hash", mHash);
		echo.addTextParameter("itemId", mId);
		HttpResponse response = echo.send(con);
		return response.getContent();
	}
}
