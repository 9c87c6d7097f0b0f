/*
 * Binds a new mobile number to the account using an SMS verification code. The bind button is
 * enabled only while both the number field and the code field are non-empty. The send-code link
 * requires exactly 11 characters and runs AsnyGetCode through BindBll.sendMsg. The bind button
 * additionally requires a code of at least 4 characters and runs AsnyUserChangeMobile through
 * BindBll.verifyNewMobile. On a response with code 1, the number is written into the cached login
 * info, stored on the application, saved in the background, and the screen closes. BindPhoneAct
 * opens this screen after the current number has been verified.
 */
package com.lorraria.juju.setter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.R;
import com.lorraria.juju.bll.pub.BindBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.AsynSaveLoginInfo;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.LeftMenu;
import com.lorraria.juju.pojo.LoginInfo;
import com.lorraria.juju.pojo.LoginResult;
import com.lorraria.juju.pojo.User;
import com.lorraria.juju.pojo.utils.ResponseType;

public class BindNewPhoneAct extends BaseAct implements android.view.View.OnClickListener {
	private View mVBack = null;
	private TextView tvTitle = null ;
	private TextView mSendTxCode = null;
	private EditText mBindEtView = null;
	private EditText mCodeEtView = null ;
	private Button mBindBtView = null;
	private MyApplicationMember myApplicationMember = null ;
	/**
	 * Built once in onCreate and played on whichever view is clicked in onClick.
	 */
	private Animation mAnimation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
	}
	@Override
	protected void setContentViewId() {
		setContentView(R.layout.bindnewphone);
	}

	@Override
	protected void initView() {
		mVBack = findViewById(R.id.titleact1_llyt_back);
		tvTitle = (TextView)findViewById(R.id.titleact1_tv_title);
		tvTitle.setText("手机绑定");
		mSendTxCode = (TextView)findViewById(R.id.send_tx_code);
		mBindEtView = (EditText)findViewById(R.id.bind_et_view);
		mCodeEtView = (EditText)findViewById(R.id.code_et_view);
		mBindBtView = (Button)findViewById(R.id.bind_bt_view);
		mVBack.setOnClickListener(this);
		mSendTxCode.setOnClickListener(this);
		mBindBtView.setOnClickListener(this);
		myApplicationMember = (MyApplicationMember)getApplication();
		// Both fields start empty, and the watchers below only react to later edits, so the
		// disabled look with alpha 51 of 255 is set here explicitly.
		mBindBtView.setBackgroundResource(R.drawable.bind_backgroud_shape);
		mBindBtView.getBackground().setAlpha(51);
		mBindBtView.setEnabled(false);
		// Both watchers call checkButton, so editing either field re-evaluates the button against
		// both.
		mCodeEtView.addTextChangedListener(new TextWatcher() {
			@Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
			@Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }
			@Override
            public void afterTextChanged(Editable s) {
                checkButton();
            }
        });
		mBindEtView.addTextChangedListener(new TextWatcher() {
			@Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
			@Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }
			@Override
            public void afterTextChanged(Editable s) {
                checkButton();
            }
        });
	}
	/**
	 * Enables the button only when both the number and the code contain at least one character.
	 * The looser limits here are tightened in onClick.
	 */
	public void checkButton() {
		String content = mBindEtView.getText().toString();
		String code = mCodeEtView.getText().toString() ;
		if(content != null && content.length() > 0 
				&& code != null && code.length() > 0) {
			mBindBtView.setBackgroundResource(R.drawable.logout_login_button_shape);
			mBindBtView.setEnabled(true);
		} else {
			mBindBtView.setBackgroundResource(R.drawable.bind_backgroud_shape);
			mBindBtView.getBackground().setAlpha(51);
			mBindBtView.setEnabled(false);
		}
	}
	@Override
	public void onClick(View v) {
		// The animation plays on every clicked view before dispatch, including the back view.
		v.startAnimation(mAnimation);
		if(v == mVBack) { 
			finish();
		} else if(v == mSendTxCode) {
			String mobile = mBindEtView.getText().toString();
			String hash = myApplicationMember.getLoginHash();
			// Only the character count is checked, not whether the characters are digits. An
			// 11-character entry passes; a 10-character one shows phonenum_lenth_error and sends
			// nothing.
			if(mobile != null && mobile.length() == 11) {
				new AsnyGetCode().execute(hash,mobile);
			} else {
				Toast.makeText(this, R.string.phonenum_lenth_error, Toast.LENGTH_SHORT).show();
			}
		} else if(v == mBindBtView) {
			String mobile = mBindEtView.getText().toString();
			String code = mCodeEtView.getText().toString();
			String hash = myApplicationMember.getLoginHash();
			if(mobile != null && mobile.length() == 11) {
				// The button enables for any non-empty code, but a code such as "123" with 3
				// characters is rejected here with recovercode_empty.
				if(code != null && code.length() >= 4) {
					// The parameter order is hash, mobile, code, which doInBackground reads as
					// params[0] to params[2].
					new AsnyUserChangeMobile().execute(hash,mobile,code);
				} else {
					Toast.makeText(this, R.string.recovercode_empty, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, R.string.phonenum_lenth_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Requests an SMS code for the entered number behind a progress dialog.
	 */
	public class AsnyGetCode extends AsyncTask<String,String,ResponseType<String>> {
		 private CustomProgressDialog mDialog;
			private DialogHelperNewInstance mDialogHelperNewInstance = null;
			protected void onPreExecute() {
				super.onPreExecute();
				mDialogHelperNewInstance = new DialogHelperNewInstance();
				mDialog = mDialogHelperNewInstance.showProgressDialog(BindNewPhoneAct.this, 
						BindNewPhoneAct.this.getResources().getString(R.string.sending_recovercode), 
						null);
			}
			@Override
			protected ResponseType<String> doInBackground(String... params) {
				ResponseType<String> responseType = null;
				try {
					// On an exception responseType stays null, so onPostExecute shows the generic
					// get_recovercode_error.
					responseType = new BindBll(BindNewPhoneAct.this).sendMsg(params[0],params[1]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return responseType;
			}
			protected void onPostExecute(ResponseType<String> result) {
				// The dialog is dismissed first, so it closes whatever the result.
				mDialogHelperNewInstance.cancelProgressDialog(mDialog);
				super.onPostExecute(result);
				if(result != null) {
					if(result.code == 1) {
						Toast.makeText(BindNewPhoneAct.this, R.string.send_recovercode_success, Toast.LENGTH_SHORT).show();
						// After a successful send, the link is disabled and relabelled for the
						// rest of this activity's life. A failure leaves it enabled for a retry.
						mSendTxCode.setEnabled(false);
						mSendTxCode.setText(R.string.already_recovercode);
					} else {
						Toast.makeText(BindNewPhoneAct.this, result.message, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(BindNewPhoneAct.this, R.string.get_recovercode_error, Toast.LENGTH_SHORT).show();
				}
			}
	};
	/**
	 * Verifies the new number with the code and, on success, records it in the cached login info.
	 */
	public class AsnyUserChangeMobile extends AsyncTask<String,String,ResponseType<String>> {
		private CustomProgressDialog mDialog;
		private DialogHelperNewInstance mDialogHelperNewInstance = null;
		private String mobile = null ;
		protected void onPreExecute() {
			super.onPreExecute();
			mDialogHelperNewInstance = new DialogHelperNewInstance();
			mDialog = mDialogHelperNewInstance.showProgressDialog(BindNewPhoneAct.this, 
					BindNewPhoneAct.this.getResources().getString(R.string.recovercode), 
					null);
		}
		@Override
		protected ResponseType<String> doInBackground(String... params) {
			ResponseType<String> responseType = null;
			try {
				// The number is kept in a field because onPostExecute needs it after the request.
				mobile = params[1];
				responseType = new BindBll(BindNewPhoneAct.this).verifyNewMobile(params[0],params[1],params[2]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseType;
		}
		protected void onPostExecute(ResponseType<String> result) {
			mDialogHelperNewInstance.cancelProgressDialog(mDialog);
			super.onPostExecute(result);
			if(result != null) {
				if(result.code == 1) {
					Toast.makeText(BindNewPhoneAct.this, R.string.bind_phone_success, Toast.LENGTH_SHORT).show();
					LoginInfo loginInfo = myApplicationMember.getLoginInfo();
					// loginInfo is dereferenced without a check. Missing nested objects are
					// created so the number can be stored even when the cache held no user info.
					if(loginInfo.loginResult == null) {
						loginInfo.loginResult = new LoginResult() ;
					}
					if(loginInfo.loginResult.LeftMenu == null) {
						loginInfo.loginResult.LeftMenu = new LeftMenu() ;
					}
					if(loginInfo.loginResult.LeftMenu.UserInfo== null) {
						loginInfo.loginResult.LeftMenu.UserInfo = new User();
					}
					// Only the mobile field is replaced; other cached user fields keep their
					// values.
					loginInfo.loginResult.LeftMenu.UserInfo.mobile = mobile ;
					myApplicationMember.setLoginInfo(loginInfo);
					// The save runs in the background, and finish() does not wait for it.
					new AsynSaveLoginInfo(loginInfo).execute();
					finish();
				} else {
					Toast.makeText(BindNewPhoneAct.this, result.message, Toast.LENGTH_SHORT).show();
				}
			} else {
				// A null result comes from an exception in doInBackground or from BindBll
				// returning null, and both show bind_phone_fail.
				Toast.makeText(BindNewPhoneAct.this, R.string.bind_phone_fail, Toast.LENGTH_SHORT).show();
			}
		}
	};
}
