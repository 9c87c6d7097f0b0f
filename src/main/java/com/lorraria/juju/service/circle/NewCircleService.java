/*
 * Fetches circle data from Configs.CircleUrl, sending only the hash, and returns the reply string
 * as received; exceptions from sending or reading are left to the caller.
 */
package com.lorraria.juju.service.circle;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

public class NewCircleService extends BaseServiceil{

	public String getNewCircle(String hash,Context context) throws Exception{
		
			HttpPostFile httpPostFile = new HttpPostFile(getUrl(Configs.CircleUrl));
	        httpPostFile.addTextParameter("hash",hash);
	        HttpResponse response = httpPostFile.send(context);
	        String result = response.getContent();
	        return result;      
	 
	}
	
}
