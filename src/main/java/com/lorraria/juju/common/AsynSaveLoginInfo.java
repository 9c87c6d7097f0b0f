/*
 * Writes a LoginInfo through ConfHelper.SaveLogin on a background thread and then logs a message;
 * the task returns no result and has no callback.
 */
package com.lorraria.juju.common;

import android.os.AsyncTask;
import android.util.Log;

import com.lorraria.juju.pojo.LoginInfo;
import com.lorraria.juju.pojo.utils.ConfHelper;

public class AsynSaveLoginInfo extends AsyncTask<Void, Void, Void> {

	private LoginInfo info=null;
	public AsynSaveLoginInfo(LoginInfo info){
		this.info=info;
	}

	@Override
	protected Void doInBackground(Void... params) {
		ConfHelper.SaveLogin(info);
		Log.w("test", "登录信息保存成功");
		return null;
	}
}
