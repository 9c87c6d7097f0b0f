/*
 * Deletes a chosen member from a circle. The request carries the caller's hash, the circle's
 * groupid and the target userId, and the raw reply text is returned to the caller.
 */
package com.lorraria.juju.service.circle;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

public class CircleMemberDeleteService extends BaseServiceil {

	/**
	 * 管理员删除圈子成员
	 * @param hash
	 * @param groupid
	 * @param userId
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public String deleteMember(String hash,String groupid,String userId,Context context) throws Exception{
	
			// This uses Configs.ExitCircleUrl, the same endpoint constant ExitCircleService posts
			// to; userId is the only field this request adds to that service's hash and groupid.
			HttpPostFile httpPostFile = new HttpPostFile(getUrl(Configs.ExitCircleUrl));
			httpPostFile.addTextParameter("hash", hash);
			httpPostFile.addTextParameter("groupid", groupid);
			httpPostFile.addTextParameter("userId", userId);
	        HttpResponse response = httpPostFile.send(context);
	        String result = response.getContent();
	        return result;      
		 
	}
}
