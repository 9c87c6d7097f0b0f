/*
 * Saves the user's privacy settings by posting the session hash with the personal and group flags,
 * and returns the raw reply.
 */
package com.lorraria.juju.service.user;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

/***
 * 修改隐私设置
 * 
 * @ClassName: UpdatePrivacyService
 */
public class UpdatePrivacyService extends BaseServiceil {

	/**
	 * 修改隐私设置
	 * 
	 * @param hash
	 * @param userFlag 个人隐私设置标志
	 * @param groupFlag
	 *            群设置标志
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public String updatePrivacyService(String hash, String userFlag,
			String groupFlag, Context context) throws Exception {
		HttpPostFile httpPostFile = new HttpPostFile(
				getUrl(Configs.UpdateSercet));
		httpPostFile.addTextParameter("hash", hash);
		// Both flags are strings sent as given under "userFlag" and "groupFlag". Their allowed
		// values are not checked here, so callers must pass what the endpoint accepts.
		httpPostFile.addTextParameter("userFlag", userFlag);
		httpPostFile.addTextParameter("groupFlag", groupFlag);
		HttpResponse response = httpPostFile.send(context);
		return response.getContent();
	}

}
