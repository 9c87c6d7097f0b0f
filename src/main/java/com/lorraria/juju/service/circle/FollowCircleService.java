/*
 * Fetches the list of circles the user follows. The hash is the only field sent to
 * Configs.CircleFollowUrl, the reply text is returned unparsed, and any exception is passed on to
 * the caller.
 */
package com.lorraria.juju.service.circle;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

public class FollowCircleService extends BaseServiceil {
	
	/**
	 * 获取关注的圈子
	 * @param hash
	 * @param context
	 * @return
	 */
	public String getFollowCircle(String hash,Context context)throws Exception{
		HttpPostFile httpPostFile = new HttpPostFile(getUrl(Configs.CircleFollowUrl));
		httpPostFile.addTextParameter("hash",hash);
		HttpResponse response = httpPostFile.send(context);
		String result = response.getContent();
		return result;
	}

}
