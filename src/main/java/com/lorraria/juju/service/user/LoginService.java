/*
 * Handles sign-in, sign-out and profile updates against the user endpoints. login and logout both
 * attach the device id and, when one can be found, the local IP address. updateUserInfo turns a
 * UserInfo into form fields, sending only those that hold a value. All three post through
 * HttpPostFile and return the reply body unparsed.
 */
package com.lorraria.juju.service.user;

import android.content.Context;

import com.lorraria.juju.pojo.UserInfo;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

/***
 * 用户相关接口
 * 
 * @ClassName: LoginService
 * 
 */
public class LoginService extends BaseServiceil {

	/**
	 * 用户登录
	 * 
	 * @param uid
	 * @param password
	 * @param deviceId
	 * @param context
	 * @return
	 * @throws Exception 
	 */
	public String login(String uid, String password, String deviceId,
			Context context) throws Exception {

		HttpPostFile httpPostFile = new HttpPostFile(getUrl(Configs.LoginUrl));
		httpPostFile.addTextParameter("uid", uid);
		httpPostFile.addTextParameter("pw", password);
		// login identifies the user by uid and password, while logout uses the session hash
		// instead. Both send the device id under the literal key "dviceId".
		httpPostFile.addTextParameter("dviceId", deviceId);
		String ip = PhoneHelper.getLocalIpAddress();
		// The IP field is optional. When getLocalIpAddress returns null, the request goes out
		// without an "IP" key rather than with an empty one.
		if (ip != null) {
			httpPostFile.addTextParameter("IP", ip);

		}
		HttpResponse response = httpPostFile.send(context);

		return response.getContent();
	}

	/**
	 * 用户注销
	 * 
	 * @param hash
	 * @param deviceId
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public String logout(String hash, String deviceId, Context context)
			throws Exception {
		HttpPostFile httpPostFile = new HttpPostFile(getUrl(Configs.LogoutUrl));
		httpPostFile.addTextParameter("hash", hash);
		httpPostFile.addTextParameter("dviceId", deviceId);
		String ip = PhoneHelper.getLocalIpAddress();
		if (ip != null) {
			httpPostFile.addTextParameter("IP", ip);
		}
		HttpResponse response = httpPostFile.send(context);
		return response.getContent();
	}

	public String updateUserInfo(String hash, UserInfo userInfo, Context context)
			throws Exception {
		HttpPostFile httpPostFile = new HttpPostFile(
				getUrl(Configs.UpdateUserInfo));
		httpPostFile.addTextParameter("hash", hash);
		// A null userInfo still sends the request, carrying only the hash. Otherwise each text
		// field is added only when it is non-null and non-empty.
		if (userInfo != null) {
			if (userInfo.usersign != null && !userInfo.usersign.isEmpty()) {
				httpPostFile.addTextParameter("usersign", userInfo.usersign);
			}
			if (userInfo.city != null && !userInfo.city.isEmpty()) {
				// city is sent under the key "address", not "city".
				httpPostFile.addTextParameter("address", userInfo.city);
			}
			if (userInfo.img != null && !userInfo.img.isEmpty()) {
				httpPostFile.addTextParameter("img", userInfo.img);
			}
			if (userInfo.company != null && !userInfo.company.isEmpty()) {
				httpPostFile.addTextParameter("company", userInfo.company);
			}
			// Gender has no emptiness check. A null value omits the field, but an empty string
			// still goes out, as "0".
			if (userInfo.gender != null) {
				// 除"1"以外的值一律按"0"提交
				String gender = userInfo.gender;
				if (!gender.equals("1")) {
					gender = "0";
				}
				httpPostFile.addTextParameter("gender", gender);
			}
			if (userInfo.nickname != null && !userInfo.nickname.isEmpty()) {
				httpPostFile.addTextParameter("nickname", userInfo.nickname);
			}

		}
		HttpResponse response = httpPostFile.send(context);

		return response.getContent();
	}

}
