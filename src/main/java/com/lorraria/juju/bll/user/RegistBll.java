/*
 * Forwards the registration steps to a lazily created service: sending a registration SMS, sending
 * a plain SMS, and registering with a code and nickname. Each JSON reply is parsed into a
 * response. The constructor's Context is passed to every service call.
 */
package com.lorraria.juju.bll.user;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.user.RegistService;

public class RegistBll {
	private Context mContext;

	public RegistBll(Context context) {
		this.mContext = context;
	}

	private RegistService mRegistService = null;

	private RegistService getRegistService() {
		// The service instance is built on first use and then shared by all three methods.
		if (mRegistService == null) {
			mRegistService = new RegistService();
		}
		return mRegistService;
	}

	/**
	 * 发送注册消息
	 * 
	 * @param mobile
	 *            手机号
	 */
	public ResponseType<String> sendRegisterMsg(String mobile) throws Exception {
		// Overwritten by the parsed reply below, so the method returns whatever the parser yields
		// for backStr.
		ResponseType<String> responseData = new ResponseType<String>();

		String backStr = getRegistService().sendRegisterMsg(mobile, mContext);
		responseData = JsonHelper.getInstance().fromJson(backStr,
				new TypeToken<ResponseType<String>>() {
				}.getType());
		return responseData;
	}

	/**
	 * 发送短信消息
	 * 
	 * @param mobile
	 * @return
	 */
	public ResponseType<String> sendMsg(String mobile) throws Exception {
		ResponseType<String> responseData = new ResponseType<String>();

		String backStr = getRegistService().sendMsg(mobile, mContext);
		responseData = JsonHelper.getInstance().fromJson(backStr,
				new TypeToken<ResponseType<String>>() {
				}.getType());
		return responseData;
	}

	/**
	 * 注册
	 * 
	 * @param mobile
	 *            手机号
	 * @param pw
	 *            密码
	 * @param code
	 *            验证码
	 * @param nickname
	 *            昵称
	 */
	public ResponseType<Object> register(String mobile, String pw, String code,
			String nickname) throws Exception {
		ResponseType<Object> responseData = new ResponseType<Object>();

		// Arguments go to the service in the order mobile, password, code, nickname, then the
		// Context.
		String backStr = getRegistService().register(mobile, pw, code,nickname, mContext);
		
		responseData = JsonHelper.getInstance().fromJson(backStr,
				new TypeToken<ResponseType<Object>>() {
				}.getType());
		return responseData;
	}
}
