/*
 * Asks the server to make the user identified by hash follow a circle. It sends hash and groupId
 * to Configs.FollowCircleUrl and returns the reply text from response.getContent() without parsing
 * it.
 */
package com.lorraria.juju.service.circle;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

public class AddFollowCircleService extends BaseServiceil{
	
	/**
	 * 关注某一个圈子
	 * @param hash
	 * @return
	 */
	public String addFollowCircle (String hash,String groupId,Context context) throws Exception{
			HttpPostFile httpPostFile = new HttpPostFile(getUrl(Configs.FollowCircleUrl));
			httpPostFile.addTextParameter("hash",hash);
			httpPostFile.addTextParameter("groupId", groupId);
			
	        // Failures in send or getContent are not caught here; they reach the caller as
	        // exceptions.
	        HttpResponse response = httpPostFile.send(context);
	        String result = response.getContent();
	        return result;      
	}
}
