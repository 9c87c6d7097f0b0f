/*
 * Lets a logged-in user change their password. onClick validates three fields with checkParams,
 * then passes user name, new password, old password and login hash to UpdatePwdAsycTask. The task
 * shows a progress dialog and calls UpatePasswordBll off the UI thread. On result code 1 it calls
 * logout and opens LoginAct; other codes show the result message. logout deletes the saved login
 * file, closes the application's IM connection and stops IMService, so the user must sign in
 * again.
 */
package com.lorraria.juju.setter;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.IMService;
import com.lorraria.juju.LoginAct;
import com.lorraria.juju.R;
import com.lorraria.juju.bll.user.UpatePasswordBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;

import java.io.File;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

/**
 * 重置密码
 */
public class ResetPasswdAct extends BaseAct implements View.OnClickListener {
	private TextView tvTitle;

	private View vBack;
	private EditText oldPassWord = null;
	private EditText newPassWord = null;
	private EditText reNewPassWord = null;

	/**
	 * Assigned in onCreate; onClick reads the user name and login hash from it.
	 */
	private MyApplicationMember app = null;
	private Animation mAnimation;
	/**
	 * Despite its name this is the confirm button that submits the password change.
	 */
	private Button btnGetRecoverCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during creation is passed to showError instead of propagating.
		try {
			super.onCreate(savedInstanceState);

			app = (MyApplicationMember) this.getApplication();
			mAnimation = AnimationHelper
					.getNormalAlphaAnimation(ResetPasswdAct.this);

		} catch (Exception e) {
			showError(e);
		}

	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_resetpasswd);
	}

	@Override
	protected void initView() {
		vBack = findViewById(R.id.titleact1_llyt_back);
		tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
		oldPassWord = (EditText) findViewById(R.id.oldpassword);
		newPassWord = (EditText) findViewById(R.id.new_password);
		reNewPassWord = (EditText) findViewById(R.id.new_password2);
		btnGetRecoverCode = (Button) findViewById(R.id.ok);

		tvTitle.setText(R.string.resetpwd_title);
		vBack.setOnClickListener(this);
		btnGetRecoverCode.setOnClickListener(this);
	}

	/**
	 * 验证修改密码是否输入正确
	 */
	private boolean checkParams() {
		// Checks stop at the first failing rule, so only one toast appears; e.g. old password
		// "abc" fails the 6 to 12 length rule and the new-password rules are never reached.
		boolean flag = true;
		String oldPassWordTx = oldPassWord.getText().toString();
		String newPassWordTx = newPassWord.getText().toString();
		String reNewPassWordTx = reNewPassWord.getText().toString();
		if (oldPassWordTx == null || oldPassWordTx.length() < 1) {
			Toast.makeText(ResetPasswdAct.this,
					getResources().getString(R.string.old_pwd_null),
					Toast.LENGTH_SHORT).show();
			flag = false;
		} else if (oldPassWordTx.length() < 6 || oldPassWordTx.length() > 12) {
			Toast.makeText(ResetPasswdAct.this,
					getResources().getString(R.string.old_pwdnum_length_null),
					Toast.LENGTH_SHORT).show();
			flag = false;

		} else if (newPassWordTx == null || newPassWordTx.length() < 1) {
			Toast.makeText(ResetPasswdAct.this,
					getResources().getString(R.string.new_pwd_null),
					Toast.LENGTH_SHORT).show();
			flag = false;
		} else if (newPassWordTx.length() < 6 || newPassWordTx.length() > 12) {
			Toast.makeText(ResetPasswdAct.this,
					getResources().getString(R.string.new_pwdnum_length_null),
					Toast.LENGTH_SHORT).show();
			flag = false;
		} else if (reNewPassWordTx == null || reNewPassWordTx.length() < 1) {
			Toast.makeText(ResetPasswdAct.this,
					getResources().getString(R.string.pwd_null),
					Toast.LENGTH_SHORT).show();
			flag = false;
		} else if (reNewPassWordTx.length() < 6 || reNewPassWordTx.length() > 12) {
			Toast.makeText(ResetPasswdAct.this,
					getResources().getString(R.string.pwdnum_length_null),
					Toast.LENGTH_SHORT).show();
			flag = false;
		} else if (!newPassWordTx.equals(reNewPassWordTx)) {
			Toast.makeText(ResetPasswdAct.this,
					getResources().getString(R.string.pwd_different),
					Toast.LENGTH_SHORT).show();
			flag = false;
		}

		return flag;
	}

	@Override
	public void onClick(View v) {
		v.startAnimation(mAnimation);
		if (v == vBack) {
			finish();
		} else if (v == btnGetRecoverCode) {
			Log.i("test", "----------");
			// Invalid input only shows a toast; no task is started.
			if (this.checkParams()) {
				String oldPassword = oldPassWord.getText().toString();
				String password = newPassWord.getText().toString();
				String mobile = app.loginInfo.UserName;
				String hash = app.getLoginHash();
				// A new task is needed per click because an AsyncTask instance can execute only
				// once; argument order must match the indices read in doInBackground.
				new UpdatePwdAsycTask().execute(mobile, password, oldPassword,
						hash);
			}
		}

	}

	public void logout() {
		// Removes the saved login file only when it exists; the result of delete is not checked.
		File dbn = new File(Configs.confLoginsFileName);
		if (dbn.exists()) {
			dbn.delete();
		}
		// 停止IM连接
		MyApplicationMember app = (MyApplicationMember) this.getApplication();
		XMPPConnection conn = app.getIMConnection();
		if (conn != null) {
			// Sends an unavailable presence while disconnecting, so contacts see the user go
			// offline.
			conn.disconnect(new Presence(Presence.Type.unavailable));
		}

		Intent intent = new Intent();
		intent.setClass(this, IMService.class);
		stopService(intent);
	}

	private class UpdatePwdAsycTask extends
			AsyncTask<String, Void, ResponseType<String>> {
		private CustomProgressDialog mProgressDialog;
		private String mobile;
		private String password;
		private DialogHelperNewInstance mDialogHelperNewInstance = null;

		@Override
		protected ResponseType<String> doInBackground(String... params) {
			// Runs on a worker thread; a thrown exception becomes a ResponseType holding it, so
			// onPostExecute gets null only if updatePasswd itself returns null.
			UpatePasswordBll mBll = new UpatePasswordBll(ResetPasswdAct.this);
			ResponseType<String> rt = null;

			String mobile = params[0];
			String password = params[1];
			String oldpassword = params[2];
			this.mobile = mobile;
			this.password = password;
			MyApplicationMember app = MyApplicationMember.class
					.cast(getApplication());
			// The hash is read again from the application rather than from params[3].
			String hash = app.getLoginHash();

			try {
				rt = mBll.updatePasswd(mobile, password, oldpassword, hash);
			} catch (Exception e) {
				LogHelper.log(e.getMessage(), e);
				rt = new ResponseType<String>(e);
			}
			return rt;
		}

		@Override
		protected void onPreExecute() {
			try {
				super.onPreExecute();
				mDialogHelperNewInstance = new DialogHelperNewInstance();
				// Shown on the UI thread before doInBackground starts and dismissed in
				// onPostExecute.
				mProgressDialog = mDialogHelperNewInstance.showProgressDialog(
						ResetPasswdAct.this,
						ResetPasswdAct.this
								.getString(R.string.update_password), null);
			} catch (Exception e) {

				showError(e);
			}
		}

		@Override
		protected void onPostExecute(ResponseType<String> result) {
			super.onPostExecute(result);
			mDialogHelperNewInstance.cancelProgressDialog(mProgressDialog);
			if (result == null) {
				Toast.makeText(ResetPasswdAct.this,
						R.string.update_password_fail, Toast.LENGTH_SHORT)
						.show();
			} else {
				// Code 1 means success: the session is torn down and LoginAct opened; any other
				// code shows result.message unchanged.
				if (result.code == 1) {
					Toast.makeText(ResetPasswdAct.this,
							R.string.update_password_success, Toast.LENGTH_SHORT)
							.show();

					ResetPasswdAct.this.logout();
					ResetPasswdAct.this.startActivity(LoginAct.class, true);

				} else {
					Toast.makeText(ResetPasswdAct.this, result.message,
							Toast.LENGTH_SHORT).show();

				}

			}

		}
	}

}
