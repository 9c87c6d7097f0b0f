/*
 * Uploads one image: the local path is wrapped in a File and sent as the multipart part img
 * together with the hash, and the server's reply body is returned as a string.
 */
package com.lorraria.juju.service.action;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

import java.io.File;

public class ActionImgService extends BaseServiceil {
	
	public String uploadActionImg(String mHash,String file, Context con) throws Exception{
		HttpPostFile echo = new HttpPostFile(getUrl(Configs.UploadImg));
		echo.addTextParameter("hash", mHash);
		echo.addFileParameter("img", new File(file));
		System.out.println(file);
	    HttpResponse response = echo.send(con);
		return response.getContent();
	}

}
