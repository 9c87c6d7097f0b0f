/*
 * Sends a like action for one object to Configs.AddLike and returns the server's reply text.
 */
package com.lorraria.juju.service.common;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

/**
 * 点赞
 */
public class LikeService extends BaseServiceil{

	public String addLike(String hash,String objId,String state,Context context)throws Exception{
	
			HttpPostFile httpPostFile = new HttpPostFile(getUrl(Configs.AddLike));
			httpPostFile.addTextParameter("hash", hash);
			httpPostFile.addTextParameter("objId", objId);
			// state is forwarded as given; this method does not check which values it may take.
			httpPostFile.addTextParameter("state", state);
	        HttpResponse response = httpPostFile.send(context);
	        String result = response.getContent();
	        return result;      
		
	}
	
}
