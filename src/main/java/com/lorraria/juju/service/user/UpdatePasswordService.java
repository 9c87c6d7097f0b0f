/*
 * Changes the password of a signed-in user by posting the mobile number, new and old passwords and
 * the session hash to one endpoint, then returns the reply body.
 */
package com.lorraria.juju.service.user;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

/***
 * 修改密码
 * 
 * @ClassName: UpdatePasswordService
 * 
 */
public class UpdatePasswordService extends BaseServiceil {

	/**
	 * 修改密码
	 * 
	 * @param mobile
	 * @param passwd
	 * @param oldPasswd
	 * @param hash
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public String updatePasswd(String mobile, String passwd, String oldPasswd,
			String hash, Context context) throws Exception {

		HttpPostFile httpPostFile = new HttpPostFile(
				getUrl(Configs.UpdatePassword));
		httpPostFile.addTextParameter("mobile", mobile);
		// Unlike the reset flow in FindPasswordService, this request adds the old password under
		// "oldPasswd" and the hash to the same "mobile" and "passwd" keys.
		httpPostFile.addTextParameter("passwd", passwd);
		httpPostFile.addTextParameter("oldPasswd", oldPasswd);
		httpPostFile.addTextParameter("hash", hash);
		HttpResponse response = httpPostFile.send(context);
		return response.getContent();
	}

}
