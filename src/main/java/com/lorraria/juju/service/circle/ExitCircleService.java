/*
 * Removes the calling user from a circle by sending hash and the circle id to
 * Configs.ExitCircleUrl and returning the reply text as received.
 */
package com.lorraria.juju.service.circle;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

public class ExitCircleService extends BaseServiceil{

	public String exitCircle(String hash,String groupId,Context context) throws Exception{
		
			HttpPostFile httpPostFile = new HttpPostFile(getUrl(Configs.ExitCircleUrl));
			httpPostFile.addTextParameter("hash", hash);
			// The groupId argument is sent under the lowercase key groupid.
			httpPostFile.addTextParameter("groupid", groupId);
	        HttpResponse response = httpPostFile.send(context);
	        String result = response.getContent();
	        return result;      
	}
	
}
