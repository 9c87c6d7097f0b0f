/*
 * Posts a comment on an action with its text and image references. imgs travels as a plain text
 * field, so no file bytes are attached here, unlike ActionImgService.uploadActionImg.
 */
package com.lorraria.juju.service.action;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

public class AddActionCommentService extends BaseServiceil{
	public String addActionComment(String mHash,String mActionId,String mImgs,String mContent,Context con)throws Exception{
		HttpPostFile echo = new HttpPostFile(getUrl(Configs.AddActionComment));
		echo.addTextParameter("hash", mHash);
		echo.addTextParameter("actionId", mActionId);
		echo.addTextParameter("imgs", mImgs);
		echo.addTextParameter("content", mContent);
		HttpResponse response = echo.send(con);
		return response.getContent();
	}
}
