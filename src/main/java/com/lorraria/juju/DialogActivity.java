/*
 * Logout confirmation dialog that shows the "msg" extra as its text. ok runs AsyncLogout, which
 * calls LoginBll.logout off the main thread with the login hash and device id. Whatever the server
 * returns, exitLogin then clears local session state and calls exit_all.
 */
package com.lorraria.juju;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorraria.juju.bll.user.LoginBll;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseType;

import java.io.File;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

/**
 * 退出提示
 * */
public class DialogActivity extends BaseAct {
	private Button mButton;
	private TextView mTextView;
	private TextView alert_message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	


	public void ok(View v) {
		AsyncLogout asyncLogout = new AsyncLogout();
		// The empty-string argument is never read by doInBackground.
		asyncLogout.execute("");
	}


	@Override
	protected void setContentViewId() {
		
		setContentView(R.layout.alert_dialog);

	}

	@Override
	protected void initView() {
		mTextView = (TextView) this.findViewById(R.id.title);
		alert_message = (TextView) this.findViewById(R.id.alert_message);
		String name = getIntent().getStringExtra("msg");
		
		alert_message.setText(name);
	


	}

	
	private class AsyncLogout extends AsyncTask<String, Integer, ResponseType<String>> {

		@Override
		protected ResponseType<String> doInBackground(String... params) {
			// resp stays null if logout throws; onPostExecute does not inspect it.
			ResponseType<String> resp = null;

			MyApplicationMember app = (MyApplicationMember) MyApplicationMember.class.cast(getApplication());

			String deviceId = PhoneHelper.getDeviceId(DialogActivity.this);

			try {
				resp = new LoginBll(DialogActivity.this).logout(app.getLoginHash(), deviceId);
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
			}

			return resp;
		}

		@Override
		protected void onPostExecute(ResponseType<String> result) {
			try {
				super.onPostExecute(result);
			} catch (Exception e) {
				showError(e);
			} finally {
				// The finally block makes local logout happen even when the server call failed or
				// returned nothing.
				exitLogin();
			}
		}
	}
	
	@Override
	public void exitLogin() {
		// 用来缓存登录信息
		File loginCacheFile = new File(Configs.confLoginsFileName);
		// Deleting the cached login file keeps the next launch from reusing the stored login.
		if (loginCacheFile.exists())
			loginCacheFile.delete();
		MyApplicationMember app = (MyApplicationMember) MyApplicationMember.class.cast(getApplication());
		XMPPConnection connection = app.getIMConnection();
		if (connection != null)
			connection.disconnect(new Presence(Presence.Type.unavailable));
		
		Intent intent = new Intent();
		intent.setClass(this, IMService.class);
		stopService(intent);

		exit_all();
	}
}
