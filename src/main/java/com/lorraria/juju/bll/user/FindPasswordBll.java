/*
 * Forwards the two password-recovery steps, checking a mobile number against a verification code
 * and setting a new password, to a lazily created service. Each reply is parsed into a response
 * with a String payload.
 */
package com.lorraria.juju.bll.user;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.user.FindPasswordService;

/**
 * 忘记密码
 */
public class FindPasswordBll {
	private Context mContext;

	public FindPasswordBll(Context context) {
		this.mContext = context;
	}

	private FindPasswordService findPasswordService = null;

	/**
	 * Creates the service on first use; both methods share it.
	 */
	private FindPasswordService getFindPasswordService() {
		if (findPasswordService == null) {
			findPasswordService = new FindPasswordService();
		}
		return findPasswordService;
	}

	/**
	 * 忘记密码流程通过手机号和验证码认证身份
	 * 
	 * @param moblie
	 * @param code
	 * @return
	 * @throws Exception
	 */
	public ResponseType<String> validateCode(String moblie, String code) throws Exception {
		String backStr = getFindPasswordService().validateCode(moblie, code, mContext);
		// The TypeToken's anonymous subclass keeps the full ResponseType<String> type so the
		// parser can build the right payload type.
		ResponseType<String> responseType = JsonHelper.getInstance().fromJson(backStr,
				new TypeToken<ResponseType<String>>() {
				}.getType());
		return responseType;
	}

	/**
	 * 更新密码
	 * 
	 * @param moblie
	 * @param passwd
	 * @return
	 * @throws Exception
	 */
	public ResponseType<String> updatepwd(String moblie, String passwd) throws Exception {
		String backStr = getFindPasswordService().updatepwd(moblie, passwd, mContext);
		ResponseType<String> responseType = JsonHelper.getInstance().fromJson(backStr,
				new TypeToken<ResponseType<String>>() {
				}.getType());
		return responseType;
	}
}
