/*
 * Handles login, logout and profile updates by calling a lazily created login service and parsing
 * its JSON reply. Login inspects the raw text first. A reply containing errfile is parsed with a
 * String payload, and its status fields are copied into a LoginResult response whose data is null.
 * Any other reply is parsed straight into LoginResult.
 */
package com.lorraria.juju.bll.user;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.LoginResult;
import com.lorraria.juju.pojo.UserInfo;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.user.LoginService;

public class LoginBll {
	private Context mContext;

	public LoginBll(Context context) {
		this.mContext = context;
	}

	private LoginService mLoginService = null;

	private LoginService getLoginService() {
		if (mLoginService == null) {
			mLoginService = new LoginService();
		}
		return mLoginService;
	}

	/**
	 * 登录
	 * 
	 * @param username	账号
	 * @param pwd	密码
	 * @param deviceCode  设备标识号
	 */
	public ResponseType<LoginResult> login(String username, String pwd,String deviceCode) throws Exception {

		// Filled field by field in the error branch and replaced entirely in the success branch.
		ResponseType<LoginResult> resType = new ResponseType<LoginResult>();

		// The reply must be non-null, since contains is called on it next; the check matches
		// errfile anywhere in the text.
		String backStr = getLoginService().login(username, pwd,deviceCode, mContext);
		//检验错误信息
		if(backStr.contains("errfile")){
			// 按String类型解析，取出错误提示信息
			ResponseType<String> responseType = JsonHelper.getInstance().fromJson(backStr,
					new TypeToken<ResponseType<String>>() {
					}.getType());
			resType.code = responseType.code;
			resType.data = null;
			resType.errfile = responseType.errfile;
			resType.errline = responseType.errline;
			resType.message = responseType.message;
		}else{
			//登录正常返回数据
			resType = JsonHelper.getInstance().fromJson(backStr,
					new TypeToken<ResponseType<LoginResult>>() {
					}.getType());
		}

		return resType;
	}

	/**
	 * 退出
	 */
	public ResponseType<String> logout(String hash,String deviceCode) throws Exception {
		ResponseType<String> resType = new ResponseType<String>();

		String backStr = getLoginService().logout(hash,deviceCode, mContext);

		// There is no error branch here: every reply is parsed as ResponseType<String>.
		resType = JsonHelper.getInstance().fromJson(backStr, new TypeToken<ResponseType<String>>() {
		}.getType());
		return resType;
	}
	
	/**
	 * 更新用户信息
	 * @param hash			登录后的hash
	 * @param userInfo		用户信息
	 * @return
	 * @throws Exception
	 */
	public ResponseType<Object> updateUserInfo(String hash,UserInfo userInfo) throws Exception{
		ResponseType<Object> result=new ResponseType<Object>();
		String backStr = getLoginService().updateUserInfo(hash,userInfo, mContext);
		result = JsonHelper.getInstance().fromJson(backStr, new TypeToken<ResponseType<Object>>() {
		}.getType());
		return result;
	}
}
