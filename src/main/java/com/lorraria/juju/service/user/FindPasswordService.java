/*
 * Covers the password reset flow: first checking an SMS code against a mobile number, then setting
 * the new password for that number. Neither call sends a session hash; the mobile number is the
 * only value the two requests share.
 */
package com.lorraria.juju.service.user;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

/***
 * 修改密码验证
 * 
 * @ClassName: FindPasswordService
 * 
 */
public class FindPasswordService extends BaseServiceil {

	/**
	 * 重置密码时验证输入的验证码是否符合规则
	 * 
	 * @param mobileStr
	 * @param code
	 * @param context
	 * @return
	 */
	public String validateCode(String mobileStr, String code, Context context)
			throws Exception {
		HttpPostFile httpPostFile = new HttpPostFile(
				getUrl(Configs.ResetPasswordValide));
		httpPostFile.addTextParameter("mobile", mobileStr);
		httpPostFile.addTextParameter("code", code);
		HttpResponse response = httpPostFile.send(context);
		return response.getContent();
	}

	/**
	 * 修改密码
	 * 
	 * @param mobileStr
	 * @param passwordStr
	 * @param context
	 * @return
	 */
	public String updatepwd(String mobileStr, String passwordStr,
			Context context) throws Exception {
		HttpPostFile httpPostFile = new HttpPostFile(
				getUrl(Configs.ResetPassword));
		httpPostFile.addTextParameter("mobile", mobileStr);
		// The new password goes under the key "passwd" and is sent as given, with no hashing or
		// checks here.
		httpPostFile.addTextParameter("passwd", passwordStr);
		HttpResponse response = httpPostFile.send(context);
		return response.getContent();
	}
}
