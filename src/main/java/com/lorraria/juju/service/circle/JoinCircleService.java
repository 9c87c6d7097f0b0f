/*
 * Offers two ways to join a circle. checkPassword submits an answer to Configs.JoinGroupUrl, and
 * directJoinCircle joins through Configs.InvitateJoinCircleUrl without an answer. Both return the
 * reply text unparsed and share no state.
 */
package com.lorraria.juju.service.circle;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

public class JoinCircleService extends BaseServiceil{

	public String checkPassword(String hash,String groupId,String downPart,Context applicationContext) throws Exception{
		
			HttpPostFile httpPostFile = new HttpPostFile(getUrl(Configs.JoinGroupUrl));
			httpPostFile.addTextParameter("hash", hash);
			httpPostFile.addTextParameter("groupid", groupId);
			// The downPart argument is sent under the key answer, next to the circle id under the
			// lowercase key groupid.
			httpPostFile.addTextParameter("answer", downPart);
	        HttpResponse response = httpPostFile.send(applicationContext);
	        String result = response.getContent();
	        return result;      
		 
	}
	
	public String directJoinCircle(String hash,String groupId,Context applicationContext) throws Exception{
		
		HttpPostFile httpPostFile = new HttpPostFile(getUrl(Configs.InvitateJoinCircleUrl));
		httpPostFile.addTextParameter("hash", hash);
		// Here the same circle id is sent under the key gid, not groupid.
		httpPostFile.addTextParameter("gid", groupId);

        HttpResponse response = httpPostFile.send(applicationContext);
        String result = response.getContent();
        return result;      
	 
}
}
