/*
 * Runs the login screen: it restores the remembered user and cached left menu from the "loginInfo"
 * preferences, then either resumes the last saved login or lets the user type credentials. Typing
 * in the account field autofills the stored password and avatar when the text matches the
 * remembered name, and the login button is enabled only once both fields are long enough. A click
 * runs AsyncLogin off the UI thread. On success the application object receives the hash, account
 * and nickname, the saved login list is updated and written back, and a background thread
 * registers and logs into the chat server. In auto mode, onResume takes the last entry of the
 * saved list and jumps to the main menu.
 */
package com.lorraria.juju;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.HanziToPinyin;
import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.bll.user.LoginBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.LeftMenu;
import com.lorraria.juju.pojo.LoginInfo;
import com.lorraria.juju.pojo.LoginResult;
import com.lorraria.juju.pojo.utils.ConfHelper;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.NetworkHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.PreferenceHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.pojo.utils.Utils;
import com.lorraria.juju.service.imgcache.ImageCache;
import com.lorraria.juju.xmpp.thirdparty.dao.UserDao;
import com.lorraria.juju.xmpp.thirdparty.domain.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives its own clicks: the login button, both browse views, the recover-password link and the
 * register link all route to onClick.
 */
public class LoginAct extends BaseAct implements View.OnClickListener {

	private ImageView ivBigHead;
	private EditText etAccount;
	private EditText etPassword;
	private Button btnLogin;
	private TextView tvGlanceOver;
	private ImageView ivGlanceOver;
	private TextView tvRecoverPwd;
	private TextView tvRegist;
	private ImageView ivLogin;

	/**
	 * Chat-server account, taken either from the last saved login in onResume or from the server
	 * reply in onPostExecute; registeAndLoginIM reads it on another thread.
	 */
	private String mJuhuiAccount;
	private String mJuhuiPassword;
	/**
	 * In-memory copy of the saved login list; onResume refills it from ConfHelper.readLogins, and
	 * a successful login either refreshes the matching entry or appends a new one before the whole
	 * list is written back.
	 */
	private List<LoginInfo> mLoginInfos = new ArrayList<LoginInfo>();
	/**
	 * True unless the launching intent passes loginAuto=false; when true onResume resumes the last
	 * saved login, when false onCreate logs in at once with the passed userName and password.
	 */
	private boolean mLoginAuto = true;

	PreferenceHelper mPreferenceHelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				mLoginAuto = bundle.getBoolean("loginAuto", true);
				// Fills the fields with the passed credentials and starts the login directly,
				// without checkParams.
				if (!mLoginAuto) {
					String userName = bundle.getString("userName");
					String password = bundle.getString("password");
					etAccount.setText(userName);
					etPassword.setText(password);
					String deviceId = PhoneHelper.getDeviceId(this);
					AsyncLogin asyncLogin = new AsyncLogin();
					asyncLogin.execute(userName, password, deviceId);
				}
			}

			// Preferences file holding one remembered user (username, password, userimage,
			// logintime) plus the serialized left menu; saveUserInfo writes the same keys.
			mPreferenceHelper = new PreferenceHelper(this, "loginInfo");
			// Read once here and captured by the account watcher, so a later save on this screen
			// does not change what it autofills.
			final String username = mPreferenceHelper.getString("username");
			final String password = mPreferenceHelper.getString("password");
			final String userimage = mPreferenceHelper.getString("userimage");
			mPreferenceHelper.getString("logintime");
			
			// Restores the cached left menu into the application singleton before any network
			// login; a missing or empty string leaves it untouched.
			String leftMenuString = mPreferenceHelper.getString("leftMenu");
			if(leftMenuString!=null && !leftMenuString.isEmpty()){
				LeftMenu leftMenu = (LeftMenu)JsonHelper.getInstance().fromJson(leftMenuString, new TypeToken<LeftMenu>(){}.getType());
				if(leftMenu!=null){
					MyApplicationMember.shareInstance().setLeftMenu(leftMenu);
				}
			}

			etAccount.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String etUserName = etAccount.getText().toString();
					Log.i("test", " etUserName " + " " + etUserName);
					// Acts only when a user is remembered: text equal to the stored name fills the
					// stored password and avatar, and any other text resets the avatar and clears
					// the password. For example, with "abc123" stored, typing "abc12" clears the
					// password and adding "3" fills it.
					if (username != null && username.length() > 0) {
						if (username.equals(etUserName)) {
							etPassword.setText(password);
							if (userimage != null && userimage.length() > 0) {
								ImageCache.bindBitmapToView(LoginAct.this, userimage, ivBigHead);
							}
						} else {
							ivBigHead.setImageResource(R.drawable.default_contact);
							etPassword.setText("");
						}
					}
					// Read after the possible autofill above, so the button state reflects the
					// filled password.
					String etPassWord = etPassword.getText().toString();
					checkNamePwd(etUserName, etPassWord);
				}
			});
			etPassword.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Re-evaluates the button with both current values, because checkNamePwd needs
					// both fields.
					String etUserName = etAccount.getText().toString();
					String etPassWord = etPassword.getText().toString();
					checkNamePwd(etUserName, etPassWord);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			showError(e);
		}
	}

	/**
	 * Enables the button for at least 3 name characters and 6 password characters, counted
	 * untrimmed. For example, "ab"/"123456" disables it and "abc"/"123456" enables it. The two
	 * states also differ in background colour and alpha (150 versus 80 out of 255).
	 */
	public void checkNamePwd(String username, String password) {
		if (username != null && username.length() >= 3 && password != null && password.length() >= 6) {
			btnLogin.setBackgroundColor(getResources().getColor(R.color.button_unpress));
			btnLogin.getBackground().setAlpha(150);
			btnLogin.setEnabled(true);
		} else {
			btnLogin.setBackgroundColor(Color.BLACK);
			btnLogin.getBackground().setAlpha(80);
			btnLogin.setEnabled(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Runs on every resume, so coming back to this screen in auto mode with a saved login
			// jumps to the main menu again.
			if (mLoginAuto) {
				List<LoginInfo> list = ConfHelper.readLogins();
				if (list != null && list.size() > 0) {
					mLoginInfos.clear();
					mLoginInfos.addAll(list);
					int size = mLoginInfos.size();
					// The last entry counts as the current user, because new logins are appended
					// to the end of the list.
					LoginInfo loginInfo = mLoginInfos.get(size - 1);

					MyApplicationMember app = (MyApplicationMember) getApplication();
					app.setLoginHash(loginInfo.Hash);
					app.loginInfo = loginInfo;
					app.setJuhuiAccount(loginInfo.juhuiaccount);
					app.setNickName(loginInfo.nickname);
					mJuhuiAccount = loginInfo.juhuiaccount;
					mJuhuiPassword = loginInfo.Password;
					
					// Defaults to connected, so an exception from the check still lets the
					// auto-login go ahead.
					boolean flag_isNetworkConnected = true;
					try {
						flag_isNetworkConnected = NetworkHelper.isNetworkConnected(this);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (flag_isNetworkConnected) {
						Intent intent = new Intent();
						intent.putExtra("juhuiAccount", mJuhuiAccount);
						intent.putExtra("juhuiPassword", mJuhuiPassword);
						// The chat login runs on its own thread and does not hold up the switch to
						// the main menu.
						registeAndLoginIM();
						startActivity(MainMenuTabHostAct.class, false);
					} else {
						showToast("网络信号很弱，请查检网络状况", true);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			showError(e);
		}
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_login);
	}

	@Override
	protected void initView() {
		ivBigHead = (ImageView) findViewById(R.id.loginact_iv_bighead);
		etAccount = (EditText) findViewById(R.id.loginact_et_account);
		etPassword = (EditText) findViewById(R.id.loginact_et_pwd);
		btnLogin = (Button) findViewById(R.id.loginact_btn_login);
		tvGlanceOver = (TextView) findViewById(R.id.loginact_tv_glanceover);
		ivGlanceOver = (ImageView) findViewById(R.id.loginact_iv_glanceover);
		tvRecoverPwd = (TextView) findViewById(R.id.loginact_tv_recoverpwd);
		tvRegist = (TextView) findViewById(R.id.loginact_tv_regist);
		ivLogin = (ImageView) findViewById(R.id.login_iv_bg);

		// The button starts dimmed and disabled; the text watchers set in onCreate enable it once
		// the input is long enough.
		btnLogin.setBackgroundColor(Color.BLACK);
		btnLogin.getBackground().setAlpha(80);
		btnLogin.setEnabled(false);
		btnLogin.setOnClickListener(this);
		tvGlanceOver.setOnClickListener(this);
		ivGlanceOver.setOnClickListener(this);
		tvRecoverPwd.setOnClickListener(this);
		tvRegist.setOnClickListener(this);

		// 背景图在两个缩放动画之间来回切换
		ivLogin.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Removed at once so the animation chain starts only on the first draw; returning
				// true lets that frame draw.
				ivLogin.getViewTreeObserver().removeOnPreDrawListener(this);
				// Scales the background from its top-left corner to 110% width and 120% height
				// over ten seconds. The second animation reverses this, and each one's end
				// listener starts the other, so the pair alternates indefinitely.
				final ScaleAnimation mScaleAnimation1 = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.2f,
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
				mScaleAnimation1.setDuration(10000l);
				ivLogin.startAnimation(mScaleAnimation1);
				final ScaleAnimation mScaleAnimation2 = new ScaleAnimation(1.1f, 1.0f, 1.2f, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
				mScaleAnimation2.setDuration(10000);
				mScaleAnimation1.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						ivLogin.startAnimation(mScaleAnimation2);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
				mScaleAnimation2.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						ivLogin.startAnimation(mScaleAnimation1);
					}
				});
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		try {
			// 登录
			if (v == btnLogin) {
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.loginact_btn_alpha);
				btnLogin.startAnimation(animation);
				// The button animation plays even when validation fails. Only a passing
				// checkParams starts AsyncLogin, with the trimmed account, the trimmed password
				// and the device id in the order doInBackground reads them.
				if (checkParams()) {
					String phoneNum = etAccount.getText().toString().trim();
					String pwd = etPassword.getText().toString().trim();
					String deviceId = PhoneHelper.getDeviceId(this);
					AsyncLogin asyncLogin = new AsyncLogin();
					asyncLogin.execute(phoneNum, pwd, deviceId);
				}
			} else if (v == tvGlanceOver || v == ivGlanceOver) {
				ivGlanceOver.startAnimation(AnimationHelper.getNormalAlphaAnimation(LoginAct.this));
				startActivity(LookAroundAct.class, false);
			} else if (v == tvRecoverPwd) {
				tvRecoverPwd.startAnimation(AnimationHelper.getNormalAlphaAnimation(LoginAct.this));
				// Password recovery reuses the registration screen and is told apart by the
				// resetPWD flag.
				Bundle bundle = new Bundle();
				bundle.putBoolean("resetPWD", true);
				startActivity(RegistGetAuthenticodeAct.class, bundle, false);
			} else if (v == tvRegist) {
				tvRegist.startAnimation(AnimationHelper.getNormalAlphaAnimation(LoginAct.this));
				startActivity(RegistGetAuthenticodeAct.class, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showError(e);
		}
	}

	// 验证输入参数是否正确
	private boolean checkParams() {
		// Clears earlier errors, then flags only the first failing rule: empty account, empty
		// password, or a trimmed password outside 6 to 12 characters. For example, "12345" and
		// "1234567890123" fail, while "123456789012" passes.
		boolean flag = true;
		String phoneNum = etAccount.getText().toString().trim();
		String pwd = etPassword.getText().toString().trim();

		etAccount.setError(null);
		etPassword.setError(null);

		if (phoneNum.isEmpty()) {
			flag = false;
			etAccount.setError(getResources().getString(R.string.phonenum_null));
			etAccount.requestFocus();
		} else if (pwd.isEmpty()) {
			flag = false;
			etPassword.setError(getResources().getString(R.string.pwd_null));
			etPassword.requestFocus();
		} else if (pwd.length() < 6 || pwd.length() > 12) {
			flag = false;
			etPassword.setError(getResources().getString(R.string.pwdnum_length_null));
			etPassword.requestFocus();
		}
		return flag;
	}

	private void registerIM(String juhuiAccount) {
		try {
			// register to im server
			EMChatManager.getInstance().createAccountOnServer(juhuiAccount, juhuiAccount);
			loginIM(juhuiAccount);
		} catch (EaseMobException e) {
			if (e != null && e.getMessage() != null) {
				LogHelper.log(e.getMessage(), e);
				String errorMsg = e.getMessage();
				// Errors are sorted by substring of the message. An existing account ("conflict")
				// still goes on to login, network and capital-letter failures only log, and an
				// exception without a message logs an unknown failure.
				if (errorMsg.indexOf("EMNetworkUnconnectedException") != -1) {
					Log.i("juju", "网络异常，请检查网络！");
				} else if (errorMsg.indexOf("conflict") != -1) {
					loginIM(juhuiAccount);
				} else if (errorMsg.indexOf("not support the capital letters") != -1) {
					Log.i("juju", "用户名不支持大写字母！");
				}
			} else {
				Log.i("juju", "注册失败: 未知异常");
			}
		}
	}

	private void loginIM(String juhuiAccount) {
		// On success, builds a User for each contact name with its index header, stores the map in
		// the application singleton and in the local database, then loads the group list; any
		// exception there is only logged.
		EMChatManager.getInstance().login(juhuiAccount, juhuiAccount, new EMCallBack() {// 回调
			@Override
			public void onSuccess() {
				try{
					LoginAct.this.runOnUiThread(new Runnable() {
						public void run() {
						}
					});

					List<String> usernames = EMChatManager.getInstance().getContactUserNames();
					Map<String, User> userlist = new HashMap<String, User>();
					for (String username : usernames) {
						User user = new User();
						user.setUsername(username);
						setUserHearder(username, user);
						userlist.put(username, user);
					}
					// 存入内存
					MyApplicationMember.shareInstance().setUserlist(userlist);
					// 存入数据库
					UserDao dao = new UserDao(LoginAct.this);
					List<User> users = new ArrayList<User>(userlist.values());
					dao.saveContactList(users);
					// 群聊 : 从服务器获取群聊列表到内存中
					EMGroupManager.getInstance().getGroupsFromServer();
				}
				catch(Exception e) {
					e.printStackTrace();
					LogHelper.log(e.getMessage(), e);
				}
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(final int code, final String message) {
				LoginAct.this.runOnUiThread(new Runnable() {
					public void run() {
						if (message.indexOf("not support the capital letters") != -1) {
							Log.i("juju", "用户名不支持大写字母");
						} else {
							Log.i("juju", "登录失败: " + message);
						}
					}
				});
			}
		});
	}

	private void registeAndLoginIM() {
		// registerIM runs on a fresh thread with its own Looper. The quit is posted to that same
		// queue after registration, so Looper.loop() handles whatever was queued earlier on this
		// thread, then returns and the thread ends.
		new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				registerIM(mJuhuiAccount);
				new Handler().post(new Runnable() {
					public void run() {
						Looper.myLooper().quit();
					}
				});
				Looper.loop();
			}
		}).start();
	}

	/**
	 * set header
	 * 
	 * @param username
	 * @param user
	 */
	protected void setUserHearder(String username, User user) {
		// Sets the contact-list index letter. The nick is preferred over the username;
		// "item_new_friends" gets "" and a leading digit gives "#", so "7up" yields "#". Otherwise
		// the upper-cased first pinyin letter of the first character is used, or "#" if that
		// letter is not a-z.
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
					.toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

	/**
	 * Sends the login request off the UI thread while a progress dialog is shown; its three string
	 * params are account, password and device id.
	 */
	private class AsyncLogin extends AsyncTask<String, Integer, ResponseType<LoginResult>> {

		private CustomProgressDialog mDialog;

		private DialogHelperNewInstance mDialogHelperNewInstance = null;

		@Override
		protected ResponseType<LoginResult> doInBackground(String... params) {
			ResponseType<LoginResult> result = null;
			try {
				// get params
				final String account = params[0];
				final String password = params[1];
				final String deviceId = params[2];

				// connect server & login
				LoginBll loginBll = new LoginBll(LoginAct.this);
				result = loginBll.login(account, password, deviceId);
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
				// Any exception becomes a ResponseType wrapping it, so onPostExecute receives a
				// result instead of the task failing; onPostExecute also handles a null result.
				result = new ResponseType<LoginResult>(e);
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			try {
				super.onPreExecute();
				mDialogHelperNewInstance = new DialogHelperNewInstance();
				mDialog = mDialogHelperNewInstance.showProgressDialog(LoginAct.this, "正在登录...", null);
			} catch (Exception e) {
				showError(e);
			}
		}

		@Override
		protected void onPostExecute(ResponseType<LoginResult> result) {
			try {
				super.onPostExecute(result);
				if (result != null) {
					// Code 1 means success; any other code shows the server's message as a long
					// toast and stays on this screen.
					if (result.code != 1) {
						DialogHelper.getInstance(LoginAct.this).showToastLong(result.message);
					} else {
						// 登录成功
						MyApplicationMember app = (MyApplicationMember) getApplication();
						app.setLoginHash(result.data.hash);
						app.setJuhuiAccount(result.data.LeftMenu.UserInfo.juhuiaccount);
						app.setNickName(result.data.LeftMenu.UserInfo.realName);
						DialogHelper.getInstance(LoginAct.this).showToastLong("登录成功");
						// Checked before any new entry is appended, using the account text as
						// typed (untrimmed).
						boolean isAccountExistInCache = ConfHelper.isAccountExistInCache(mLoginInfos, etAccount
								.getText().toString());
						mJuhuiAccount = result.data.LeftMenu.UserInfo.juhuiaccount;
						mJuhuiPassword = etPassword.getText().toString();
						registeAndLoginIM();
						// A known account only has its login time and hash refreshed in place. A
						// new one becomes a full LoginInfo appended to the end of the list, which
						// onResume later treats as the current user.
						if (isAccountExistInCache) {
							refreshLoginTime(etAccount.getText().toString(), app.getLoginHash());
							ConfHelper.writeLogins(mLoginInfos);
						} else {
							LoginInfo loginInfo = new LoginInfo();
							loginInfo.Hash = app.getLoginHash();
							loginInfo.UserName = etAccount.getText().toString();
							loginInfo.Password = etPassword.getText().toString();
							loginInfo.juhuiaccount = result.data.LeftMenu.UserInfo.juhuiaccount;
							loginInfo.LoginTime = Utils.getNowDate().getTime();
							loginInfo.nickname = result.data.LeftMenu.UserInfo.userName;
							loginInfo.loginResult = result.data;
							app.loginInfo = loginInfo;
							saveUserInfo(loginInfo);
							mLoginInfos.add(loginInfo);
							ConfHelper.writeLogins(mLoginInfos);
						}
						// 跳转到主界面
						startActivity(MainMenuTabHostAct.class, false);
					}
				} else {
					showError("登录失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
				showError(e);
			} finally {
				// Runs on every path, including errors, so the dialog always closes.
				mDialogHelperNewInstance.cancelProgressDialog(mDialog);
			}
		}

	}

	/**
	 * save user info
	 * 
	 * @param loginInfo
	 */
	public void saveUserInfo(LoginInfo loginInfo) {
		// Overwrites the single remembered user in preferences, so the account autofill reflects
		// the latest save, and pushes the left menu into the application singleton.
		mPreferenceHelper.putString("username", loginInfo.UserName);
		mPreferenceHelper.putString("password", loginInfo.Password);
		mPreferenceHelper.putString("userimage", loginInfo.loginResult.LeftMenu.UserInfo.userImg);
		mPreferenceHelper.putString("logintime", String.valueOf(loginInfo.LoginTime));
		
		if(loginInfo.loginResult!=null && loginInfo.loginResult.LeftMenu!=null){
			try{
				if(loginInfo.loginResult!=null && loginInfo.loginResult.LeftMenu!=null){
					MyApplicationMember.shareInstance().setLeftMenu(loginInfo.loginResult.LeftMenu);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		Log.i("test",
				"储存: " + loginInfo.UserName + " "
						+ loginInfo.loginResult.LeftMenu.UserInfo.userImg + " ");
	}
	
	private void refreshLoginTime(String account, String hash){
		// Updates only the first entry whose UserName exactly equals the account, stamping the
		// current time and the new hash and re-saving it as the remembered user; with no match the
		// list is left unchanged.
		if(mLoginInfos!=null && mLoginInfos.size()>0){
			LoginInfo loginInfo = null;
			for(LoginInfo x: mLoginInfos){
				if(x!=null){
					String userName = x.UserName;
					if(userName.equals(account)){
						loginInfo = x;
						//refresh
						loginInfo.LoginTime = Utils.getNowDate().getTime();
						loginInfo.Hash = hash;
						saveUserInfo(loginInfo);
						break;
					}
				}
			}
		}
	}
	
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back closes this screen at once instead of taking the default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
	
}
