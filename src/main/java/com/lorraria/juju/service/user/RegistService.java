/*
 * Covers sign-up: requesting a registration SMS code, requesting a general SMS code, and
 * submitting the registration with that code. None of these calls sends a session hash. The phone
 * number goes under "mobile" in every request.
 */
package com.lorraria.juju.service.user;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

/**
 * 
 * @ClassName: RegistService
 */
public class RegistService extends BaseServiceil {
	/***
	 * @Description: 用户注册时用来发送验证码
	 */
	public String sendRegisterMsg(String phone, Context context)
			throws Exception {
		HttpPostFile httpPostFile = new HttpPostFile(
				getUrl(Configs.SendRegisterMsgUrl));
		httpPostFile.addTextParameter("mobile", phone);
		HttpResponse response = httpPostFile.send(context);
		return response.getContent();
	}

	/**
	 * 发送验证码
	 */
	public String sendMsg(String phone, Context context) throws Exception {
		// Uses the same endpoint and single "mobile" field as BindService.sendMsg; only the
		// argument order differs.
		HttpPostFile httpPostFile = new HttpPostFile(getUrl(Configs.SendMsg));
		httpPostFile.addTextParameter("mobile", phone);
		HttpResponse response = httpPostFile.send(context);
		return response.getContent();
	}

	/***
	 * 用户注册
	 */
	public String register(String phone, String pwd, String msgcode,
			String nickname, Context context) throws Exception {
		HttpPostFile httpPostFile = new HttpPostFile(
				getUrl(Configs.RegisterUrl));
		httpPostFile.addTextParameter("mobile", phone);
		httpPostFile.addTextParameter("pw", pwd);
		httpPostFile.addTextParameter("code", msgcode);
		// The nickname key is "nickName" with a capital N, and the verification code goes under
		// "code". All four values are sent without checks here.
		httpPostFile.addTextParameter("nickName", nickname);

		HttpResponse response = httpPostFile.send(context);
		return response.getContent();
	}

}
