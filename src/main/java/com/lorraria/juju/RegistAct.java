/*
 * Implements the registration screen. The phone number arrives as an extra, checkParams validates
 * the form, and AsyncFinishLogin submits it; on success LoginAct opens prefilled with the phone
 * and password. The resend button starts a 60-second countdown thread and a
 * RegistAsyncGetRecoverCode task together. Both post to the shared mHandler, which either updates
 * the button label and enabled state or shows an error toast. onDestroy stops the thread and
 * clears the handler's queue, so nothing touches the views after teardown.
 */
package com.lorraria.juju;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorraria.juju.bll.user.RegistBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.pojo.utils.ExecuteResultListener;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.pojo.utils.Utils;

/**
 * 注册界面
 */

public class RegistAct extends BaseAct implements View.OnClickListener {
	private EditText etPhonenum;
	private EditText etRecovercode;
	private EditText etPassword;
	private EditText etNickName;
	private Button btnFinishLogin;
	private Button btnSendOnceAgain;
	private Animation mAnimation;
	private TextView tvTitle;
	private View vBack;
	/**
	 * Created in handlerMessage. Both the countdown thread and RegistAsyncGetRecoverCode post to
	 * it from background threads.
	 */
	private Handler mHandler = null;
	/**
	 * Seconds left in the resend countdown. It is reset to 60 on every resend click, and the
	 * countdown thread decrements it.
	 */
	private int mTimes = 60;
	private Thread mCountdownThread = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			mAnimation = AnimationHelper.getNormalAlphaAnimation(RegistAct.this);
			// etPhonenum must already be bound at this point. If it or the extras are missing, the
			// exception is caught and shown through showError.
			String phoneNum = getIntent().getExtras().getString("phonenum");
			etPhonenum.setText(phoneNum);
			// The resend path posts to mHandler, which exists only after this call has run.
			handlerMessage();
		} catch (Exception e) {
			showError(e);
		}
	}

	@Override
	protected void onDestroy() {
		// Interrupting the thread makes its sleep throw, and the run loop then returns. Clearing
		// the handler drops any queued ticks that would otherwise change the button after destroy.
		if (mCountdownThread != null) {
			mCountdownThread.interrupt();
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_regist);
	}

	@Override
	protected void initView() {
		vBack = findViewById(R.id.titleact1_llyt_back);
		tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
		etPhonenum = (EditText) findViewById(R.id.registact_et_phonenum);
		etRecovercode = (EditText) findViewById(R.id.registact_et_recovercode);
		etPassword = (EditText) findViewById(R.id.registact_et_pwd);
		etNickName = (EditText) findViewById(R.id.registact_et_nickname);
		btnFinishLogin = (Button) findViewById(R.id.registact_btn_registfinish_login);
		btnSendOnceAgain = (Button) findViewById(R.id.registact_btn_send_recovercode_onceagain);

		vBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.regist));
		btnFinishLogin.setOnClickListener(this);
		btnSendOnceAgain.setOnClickListener(this);
	}

	private void handlerMessage() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Message codes: -1 carries an error text in obj, and 0 ends the countdown. Any
				// other value (59 down to 1) is a tick whose obj is the label to show, and it
				// keeps the button disabled.
				if (msg.what == -1) {
					DialogHelper.getInstance(RegistAct.this).showToastLong(
							msg.obj.toString());
				} else if (msg.what == 0) {
					btnSendOnceAgain.setText("再次发送到手机");
					setButtonClickable(true);
				} else {
					String string = msg.obj.toString();
					btnSendOnceAgain.setText(string);
					setButtonClickable(false);
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		try {
			v.startAnimation(mAnimation);
			if (v == vBack) {
				finish();
			} else if (v == btnFinishLogin) {
				if (checkParams()) {
					// The values are trimmed the same way checkParams trimmed them during
					// validation.
					String account = etPhonenum.getText().toString().trim();
					String recoverCode = etRecovercode.getText().toString()
							.trim();
					String password = etPassword.getText().toString().trim();
					String nickName = etNickName.getText().toString().trim();
					AsyncFinishLogin asyncFinishLogin = new AsyncFinishLogin();
					// The argument order is fixed, because doInBackground reads account, password,
					// code and nickname from params 0 to 3.
					asyncFinishLogin.execute(account, password, recoverCode,
							nickName);
				}
			} else if (v == btnSendOnceAgain) {
				// Trace of the countdown. The first tick lowers 60 to 59 and posts what 59 at
				// once, which disables the button. After 59 one-second sleeps, what 0 is posted
				// and re-enables it, for 60 messages in total.
				mTimes = 60;
				mCountdownThread = new Thread(new Runnable() {
					@Override
					public void run() {
						while (mTimes > 0) {
							mTimes--;
							Message message = new Message();
							message.what = mTimes;
							message.obj = "再次发送到手机 [" + mTimes + "]";
							mHandler.sendMessage(message);
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
								return;
							}
						}
					}
				});
				mCountdownThread.start();
				// The code request starts alongside the countdown, so the button stays disabled
				// for the full countdown even when sending fails.
				String phone = etPhonenum.getText().toString().trim();
				RegistAsyncGetRecoverCode asyncGetRecoverCode = new RegistAsyncGetRecoverCode(
						this, getRecoverCodeExecuteResultListener, mHandler);
				asyncGetRecoverCode.execute(phone);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showError(e);
		}
	}

	/**
	 * Errors left from an earlier attempt are cleared first. The checks then stop at the first
	 * failure, and only that field gets an error message and focus. The nickname is never checked.
	 */
	private boolean checkParams() {
		boolean result = true;
		etPhonenum.setError(null);
		etRecovercode.setError(null);
		etPassword.setError(null);
		String account = etPhonenum.getText().toString().trim();
		String recoverCode = etRecovercode.getText().toString().trim();
		String password = etPassword.getText().toString().trim();
		if (account.isEmpty()) {
			result = false;
			etPhonenum.setError(getString(R.string.phonenum_null));
			etPhonenum.requestFocus();
		} else if (account.length() != 11) {
			result = false;
			etPhonenum.setError(getString(R.string.phonenum_lenth_error));
			etPhonenum.requestFocus();
		} else if (recoverCode.isEmpty()
				|| recoverCode.length() != 4) {
			result = false;
			etRecovercode.setError(getString(R.string.recovercode_empty));
			etRecovercode.requestFocus();
		} else if (password.isEmpty()) {
			result = false;
			etPassword.setError(getString(R.string.password_empty));
			etPassword.requestFocus();
		} else if (!(password.length() >= 6 && password.length() <= 12)) {
			result = false;
			etPassword.setError(getString(R.string.password_lenth_error));
			etPassword.requestFocus();
		} else if (Utils.containsDigit(password)
				&& Utils.containsLowercase(password)
				&& Utils.containsUpcase(password)) {

		} else {
			result = false;
			etPassword.setError(getString(R.string.password_format));
			etPassword.requestFocus();
		}
		return result;
	}

	/**
	 * Passed to RegistAsyncGetRecoverCode. That task calls success with the response message, and
	 * failure with the message or with "" when no response came back.
	 */
	private ExecuteResultListener getRecoverCodeExecuteResultListener = new ExecuteResultListener() {

		@Override
		public void success(Object result) {
			if (result != null) {
				DialogHelper.getInstance(RegistAct.this).showToastLong(
						"已成功发送验证码");
			}
		}

		@Override
		public void failure(Object result)  {
			// A null or empty message falls back to the generic error string.
			if (result != null && !"".equals(result)) {
				showToast(result.toString(), false);
			} else {
				showToast(R.string.get_recovercode_error);
			}
		}
	};

	/**
	 * 设置按钮可用状态
	 */
	private void setButtonClickable(boolean clickable) {
		if (clickable) {
			btnSendOnceAgain.setEnabled(true);
			btnSendOnceAgain.setClickable(true);
			btnSendOnceAgain
					.setBackgroundResource(R.drawable.yellow_border);
		} else {
			btnSendOnceAgain.setEnabled(false);
			btnSendOnceAgain.setClickable(false);
			btnSendOnceAgain
					.setBackgroundResource(R.drawable.getrecovercode_btn_bg_unable);
		}
	}

	/**
	 * Submits the registration off the main thread while a progress dialog shows, then opens
	 * LoginAct on success or shows the server message in a toast.
	 */
	public class AsyncFinishLogin extends
			AsyncTask<String, Integer, ResponseType<Object>> {
		private DialogHelperNewInstance mDialogHelperNewInstance = null;
		private CustomProgressDialog mProgressDialog;
		/**
		 * Filled in doInBackground so that onPostExecute can hand them to LoginAct.
		 */
		private String phoneNum = "";
		private String pw = "";

		@Override
		protected ResponseType<Object> doInBackground(String... params) {
			ResponseType<Object> result;
			try {
				phoneNum = params[0];
				pw = params[1];
				String recoverCode = params[2];
				String nickName = params[3];
				RegistBll bll = new RegistBll(RegistAct.this);
				result = bll.register(phoneNum, pw, recoverCode, nickName);
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
				// The exception is wrapped in a ResponseType, so onPostExecute still receives a
				// non-null result and shows its message.
				result = new ResponseType<Object>(e);
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			try {
				super.onPreExecute();
				mDialogHelperNewInstance = new DialogHelperNewInstance();
				mProgressDialog = mDialogHelperNewInstance.showProgressDialog(
						RegistAct.this,
						RegistAct.this.getString(R.string.registing), null);
			} catch (Exception e) {
				showError(e);
			}
		}

		@Override
		protected void onPostExecute(ResponseType<Object> result) {
			super.onPostExecute(result);
			// Relies on onPreExecute having created the helper. The dialog is closed before any
			// navigation or toast.
			mDialogHelperNewInstance.cancelProgressDialog(mProgressDialog);
			if (result != null) {
				if (result.code == 1) {
					Bundle bundle = new Bundle();
					// Passes the phone and password that were just registered, with loginAuto set
					// to false.
					bundle.putBoolean("loginAuto", false);
					bundle.putString("userName", phoneNum);
					bundle.putString("password", pw);
					startActivity(LoginAct.class, bundle, true);
				} else {
					DialogHelper.getInstance(RegistAct.this).showToastLong(
							result.message);
				}
			} else {
				DialogHelper.getInstance(RegistAct.this).showToastLong("注册失败");
			}
		}
	}
}
