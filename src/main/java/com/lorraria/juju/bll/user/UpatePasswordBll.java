/*
 * Changes a password by sending the mobile number, new and old passwords and login hash to a
 * lazily created service, then parses the reply into a response with a String payload.
 */
package com.lorraria.juju.bll.user;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.user.UpdatePasswordService;

/**
 * 更新密码
 *
 */
public class UpatePasswordBll {
	private Context mContext;

	public UpatePasswordBll(Context context) {
		this.mContext = context;
	}
	
    private UpdatePasswordService updatePasswordService = null;
    
    /**
     * Created on the first call and kept for later ones.
     */
    private UpdatePasswordService getUpdatePasswordService() {
		if (updatePasswordService == null) {
			updatePasswordService = new UpdatePasswordService();
		}
		return updatePasswordService;
	}
    /**
     * 更新密码
     * @param mobile  手机号
     * @param passwd   新密码
     * @param oldpasswd  旧密码
     * @param hash 登录hash
     * @return
     * @throws Exception
     */
	public ResponseType<String> updatePasswd(String mobile, String passwd,String oldpasswd,String hash) throws Exception{
		// The Context is appended after the four caller-supplied values.
		String backStr = getUpdatePasswordService().updatePasswd(mobile, passwd,oldpasswd,hash, mContext);
		ResponseType<String> responseType = JsonHelper.getInstance().fromJson(backStr,
				new TypeToken<ResponseType<String>>() {
				}.getType());
		return responseType;
	}
}
