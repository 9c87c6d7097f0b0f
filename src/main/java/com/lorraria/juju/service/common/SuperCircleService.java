/*
 * Fetches data from Configs.SuperCircleUrl with the hash as the only field and returns the reply
 * string unchanged; any exception from building, sending or reading the request reaches the
 * caller.
 */
package com.lorraria.juju.service.common;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

public class SuperCircleService extends BaseServiceil{

	public String getSuperCircle(String hash,Context context) throws Exception{
		
			HttpPostFile httpPostFile = new HttpPostFile(getUrl(Configs.SuperCircleUrl));
	        httpPostFile.addTextParameter("hash",hash);
	        HttpResponse response = httpPostFile.send(context);
	        String result = response.getContent();
	        return result;      
	 
	}
}
