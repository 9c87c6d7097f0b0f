/*
 * Lets a signed-in user bind an email address to the account. The field is pre-filled from the
 * user info cached on the application object. The bind button is enabled only while the field is
 * non-empty. Tapping it checks the text against a regex from string resources, then an AsyncTask
 * calls BindBll.bindEmail with the login hash. On a response with code 1, the email is written
 * into the cached login info, stored back on the application, saved in the background, and the
 * screen closes. Otherwise a toast shows the server message or a generic failure.
 */
package com.lorraria.juju.setter;

import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.R;
import com.lorraria.juju.bll.pub.BindBll;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BindEmailAct extends BaseAct implements android.view.View.OnClickListener {
	TextView title = null;
	TextView txView = null ;
	EditText etView = null;
	Button bindBtView = null;
	ImageView album_iv_back = null ;
	TextView album_tv_back = null ;
	private MyApplicationMember app = null ;
	@Override
	protected void setContentViewId() {
		// app is assigned here rather than in initView because initView reads app.loginInfo, so
		// this method has to run first.
		app = (MyApplicationMember)getApplication();
		setContentView(R.layout.bindemail);
	}
	@Override
	protected void initView() {
		title = (TextView)findViewById(R.id.title);
		album_iv_back = (ImageView)findViewById(R.id.album_iv_back);
		album_tv_back = (TextView)findViewById(R.id.album_tv_back);
		txView = (TextView)findViewById(R.id.bind_tx_view);
		etView = (EditText)findViewById(R.id.bind_et_view);
		bindBtView = (Button)findViewById(R.id.bind_bt_view);
		album_iv_back.setOnClickListener(this);
		album_tv_back.setOnClickListener(this);
		txView.setOnClickListener(this);
		etView.setOnClickListener(this);
		bindBtView.setOnClickListener(this);
		// Any level of the cached login chain may be null, so the prefill happens only when the
		// whole path exists. An empty stored mailbox leaves the field blank.
		if(app.loginInfo!= null
				&& app.loginInfo.loginResult != null
				&& app.loginInfo.loginResult.LeftMenu != null
				&& app.loginInfo.loginResult.LeftMenu.UserInfo != null) {
			String mailbox = app.loginInfo.loginResult.LeftMenu.UserInfo.mailbox ;
			if(mailbox != null && mailbox.length() > 0) {
				etView.setText(mailbox);
			}
		}
		// The watcher is attached after the prefill, so setText does not trigger it; this explicit
		// call sets the initial button state.
		checkBind();
		title.setText(R.string.input_bind_email_title);
		txView.setText(R.string.input_bind_email_name);
		etView.addTextChangedListener(new TextWatcher() {
			@Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
			@Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }
			@Override
            public void afterTextChanged(Editable s) {
                checkBind();
            }
        });

	}
	
	/**
	 * Enables and styles the button only when the field holds at least one character. Otherwise
	 * the button is disabled and its background alpha is set to 51 of 255, about 20% opacity.
	 */
	private void checkBind() {
		String content = etView.getText().toString();
		if(content != null && content.length() > 0) {
			bindBtView.setBackgroundResource(R.drawable.logout_login_button_shape);
			bindBtView.setEnabled(true);
		} else {
			bindBtView.setBackgroundResource(R.drawable.bind_backgroud_shape);
			bindBtView.getBackground().setAlpha(51);
			bindBtView.setEnabled(false);
		}
	}
	@Override
	public void onClick(View v) {
		if(v == album_iv_back || v == album_tv_back) {
			finish();
		} else if(v == bindBtView) {
			String email = etView.getText().toString();
			if(email == null) {
				Toast.makeText(this, R.string.input_bind_email, Toast.LENGTH_SHORT).show();
			}
			else if(!isEmailValid(email)) {
				Toast.makeText(this, R.string.input_bind_email_fail, Toast.LENGTH_SHORT).show();
			} else {
				String hash = app.getLoginHash();
				// The parameter order is hash, then email; doInBackground reads params[0] and
				// params[1] in that order.
				new AsynEmailBind().execute(hash,email);
			
			}
		}
	}
	
	/**
	 * Sends the bind request off the UI thread behind a progress dialog, then updates the cached
	 * user info on success.
	 */
	public class AsynEmailBind extends AsyncTask<String,String,ResponseType<String>> {
		private CustomProgressDialog mDialog;
		private DialogHelperNewInstance mDialogHelperNewInstance = null;
		private String email = null ;
		protected void onPreExecute() {
			super.onPreExecute();
			mDialogHelperNewInstance = new DialogHelperNewInstance();
			mDialog = mDialogHelperNewInstance.showProgressDialog(BindEmailAct.this, getString(R.string.bind_email), null);
		}
		@Override
		protected ResponseType<String> doInBackground(String... params) {
			ResponseType<String> responseType = null;
			try {
				// The email is kept in a field because onPostExecute receives only the response
				// and still needs it to update the cache.
				email = params[1];
				responseType = new BindBll(BindEmailAct.this).bindEmail(params[0],params[1]);
			} catch (Exception e) {
				e.printStackTrace();
				// The exception is wrapped in a ResponseType, so the failure reaches onPostExecute
				// as a response rather than as null.
				responseType = new ResponseType<String>(e);
			}
			return responseType;
		}
		protected void onPostExecute(ResponseType<String> result) {
			super.onPostExecute(result);
			// The dialog is dismissed before branching, so it closes on every outcome.
			mDialogHelperNewInstance.cancelProgressDialog(mDialog);
			if(result != null) {
				if(result.code == 1) {
					Toast.makeText(BindEmailAct.this, R.string.bind_email_success, Toast.LENGTH_SHORT).show();
					LoginInfo loginInfo = app.getLoginInfo();
					// loginInfo itself is dereferenced without a check. Missing nested objects are
					// created so the mailbox can be stored even when the cache held no user info.
					if(loginInfo.loginResult == null) {
						loginInfo.loginResult = new LoginResult();
					}
					if(loginInfo.loginResult.LeftMenu == null) {
						loginInfo.loginResult.LeftMenu = new LeftMenu() ;
					}
					if(loginInfo.loginResult.LeftMenu.UserInfo == null) {
						loginInfo.loginResult.LeftMenu.UserInfo = new User() ;
					}
					loginInfo.loginResult.LeftMenu.UserInfo.mailbox = email ;
					// The updated object is set back on the application first, then persisted by a
					// background task. finish() does not wait for that save.
					app.setLoginInfo(loginInfo);
					new AsynSaveLoginInfo(loginInfo).execute() ;
					finish();
				} else {
					Toast.makeText(BindEmailAct.this, result.message, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(BindEmailAct.this, R.string.bind_email_fail, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Compiles the pattern from the email_expression string resource, case-insensitive, on every
	 * call. matches() requires the whole string to fit, so a partial match is not enough; for
	 * example, a trailing space fails unless the pattern allows it.
	 */
	public boolean isEmailValid(String email) {
		boolean isValid = false;

		String expression = getString(R.string.email_expression);
		CharSequence inputStr = email;

		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}

}
