/*
 * Invites users into a circle by sending hash, groupId and userIds to Configs.InviteMemberUrl and
 * returning the server's reply text.
 */
package com.lorraria.juju.service.circle;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

public class InviteGroupService extends BaseServiceil{
 
	
	public String InviteGroup(String hash,String groupId,String userIds,Context applicationContext) throws Exception{
		
			HttpPostFile httpPostFile = new HttpPostFile(getUrl(Configs.InviteMemberUrl));
			httpPostFile.addTextParameter("hash", hash);
			httpPostFile.addTextParameter("groupId", groupId);
			// userIds is sent as one text value, so any joining of several ids into it is up to
			// the caller.
			httpPostFile.addTextParameter("userIds", userIds);
	        HttpResponse response = httpPostFile.send(applicationContext);
	        String result = response.getContent();
	        return result;      
	 
		
	  
	}
	
}
