/*
 * Changes one setting of a circle. The hash and groupId fields identify the user and the circle,
 * and a single caller-chosen field carries the new value; the reply text is returned as is.
 */
package com.lorraria.juju.service.circle;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

public class CircleSettingService extends BaseServiceil{

	public String settingCircle(String hash,String groupId, String key, String value,Context applicationContext) throws Exception{
		
			HttpPostFile httpPostFile = new HttpPostFile(getUrl(Configs.CircleSettingsUrl));
			httpPostFile.addTextParameter("hash", hash);
			httpPostFile.addTextParameter("groupId", groupId);
			// The field name itself comes from key, so this one method covers every setting; for
			// example, key "x" with value "1" adds a field x=1.
			httpPostFile.addTextParameter(key, value);
	        HttpResponse response = httpPostFile.send(applicationContext);
	        String result = response.getContent();
	        return result;      
		 
	}
	
}
