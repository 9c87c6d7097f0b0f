/*
 * Fetches a circle's index data by sending hash and groupId to Configs.CircleIndexUrl and
 * returning the reply text as received; parsing is left to the caller.
 */
package com.lorraria.juju.service.circle;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

public class CircleIndexService extends BaseServiceil{

	public String getCircleIndex(String hash,String groupId,Context applicationContext) throws Exception{
		
			HttpPostFile httpPostFile = new HttpPostFile(getUrl(Configs.CircleIndexUrl));
	        httpPostFile.addTextParameter("hash",hash);
	        httpPostFile.addTextParameter("groupId", groupId);
			// Exceptions from sending or reading the response are not caught, so callers must
			// handle them; the reply is printed before being returned.
			HttpResponse response = httpPostFile.send(applicationContext);
			String result =response.getContent();
			System.out.println(result);
			return result;
		  
	}
}
