/*
 * Hands a circle's master role to another user. It sends hash, groupid, innerGroupId and wUserId
 * to Configs.ChangeGroupMaster, prints the raw reply to standard output and returns it unchanged.
 */
package com.lorraria.juju.service.circle;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

public class ChangeGroupMasterService extends BaseServiceil{

	public String changeMaster(String hash,String groupid,String innerGroupId,String wUserId,Context context)throws Exception{
		
			HttpPostFile httpPostFile = new HttpPostFile(getUrl(Configs.ChangeGroupMaster));
			httpPostFile.addTextParameter("hash", hash);
			// Keys go out exactly as written, and this one is lowercase groupid while several
			// sibling services use groupId, so renaming a key changes the request the server
			// receives.
			httpPostFile.addTextParameter("groupid", groupid);
			httpPostFile.addTextParameter("innerGroupId", innerGroupId);
			httpPostFile.addTextParameter("wUserId", wUserId);
	        HttpResponse response = httpPostFile.send(context);
	        String result = response.getContent();
	        System.out.println(result);
	        return result;
	}
}
