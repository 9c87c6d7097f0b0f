/*
 * Wraps the account-binding endpoints: attaching an email, requesting an SMS code, and the two
 * steps of changing the bound mobile number. Each method builds an HttpPostFile for the URL that
 * getUrl derives from a Configs key, adds text fields, sends it with the caller's Context and
 * returns the raw response body. Any exception from the request is passed up to the caller
 * unchanged.
 */
package com.lorraria.juju.service.pub;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

/***
 * 绑定相关接口
 * 
 * @ClassName: BindService
 * 
 */
public class BindService extends BaseServiceil {

	/**
	 * Posts the session hash together with the address to the SendEmail endpoint. The result is
	 * whatever body the server returns, unparsed.
	 */
	public String bindEmail(Context context, String hash, String email)
			throws Exception {
		HttpPostFile httpPostFile = new HttpPostFile(
				getUrl(Configs.SendEmail));
		httpPostFile.addTextParameter("hash", hash);
		httpPostFile.addTextParameter("email", email);
		HttpResponse response = httpPostFile.send(context);
		return response.getContent();
	}

	/**
	 * 发送验证码
	 * 
	 * @param context
	 * @param mobile
	 * @return
	 * @throws Exception
	 */
	public String sendMsg(Context context, String mobile) throws Exception {
		HttpPostFile httpPostFile = new HttpPostFile(getUrl(Configs.SendMsg));
		httpPostFile.addTextParameter("mobile", mobile);
		HttpResponse response = httpPostFile.send(context);
		return response.getContent();
	}

	/**
	 * 用户修改手机号，即修改已绑定手机号码
	 * 
	 * @param context
	 * @param hash
	 * @param oldmobile
	 * @param code
	 * @return
	 * @throws Exception
	 */
	public String userChangeMobile(Context context, String hash,
			String oldmobile, String code) throws Exception {
		// This is the first step of changing the bound number. The current number goes under the
		// key "oldMobile", with a capital M unlike the parameter, alongside the code;
		// verifyNewMobile is the follow-up step for the new number.
		HttpPostFile httpPostFile = new HttpPostFile(
				getUrl(Configs.UserChangeMobile));
		httpPostFile.addTextParameter("hash", hash);
		httpPostFile.addTextParameter("oldMobile", oldmobile);
		httpPostFile.addTextParameter("code", code);
		HttpResponse response = httpPostFile.send(context);
		return response.getContent();
	}

	/**
	 * 修改绑定手机或绑定新手机号码第二步：输入验证码
	 * 
	 * @param context
	 * @param hash
	 * @param mobile
	 * @param code
	 * @return
	 * @throws Exception
	 */
	public String verifyNewMobile(Context context, String hash, String mobile,
			String code) throws Exception {
		HttpPostFile httpPostFile = new HttpPostFile(
				getUrl(Configs.VerifyNewMobile));
		httpPostFile.addTextParameter("hash", hash);
		httpPostFile.addTextParameter("mobile", mobile);
		httpPostFile.addTextParameter("code", code);
		HttpResponse response = httpPostFile.send(context);
		return response.getContent();
	}

}
