/*
 * Builds the settings menu: a title bar, rows that open other screens, a version label, a password
 * reset row, an update check and a logout button. onCreate keeps the login hash in mHash, which
 * both the logout task and the update check use. initView wires each row to onClick. onClick plays
 * a fade animation on the touched view and then picks the action by comparing that view with each
 * stored field. Logging out calls the server in the background and then ends the local session
 * whatever the reply.
 */
package com.lorraria.juju;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorraria.juju.bll.user.LoginBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.utils.ConfHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.PreferenceHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.setter.ResetPasswdAct;
import com.lorraria.juju.update.CheckUpdateTask;

/**
 * 
 * 功能介绍：主要是设置界面 该界面包括退出登陆，还有产品的介绍
 * 
 */
public class SettingAct extends BaseAct implements View.OnClickListener {
	private View vBack;
	private TextView tvTitle;
	// 判断供求、朋友状态的变量
	private String userFlag;
	/**
	 * groupFlag and userFlag are passed to the privacy screen under keys of the same names when
	 * its row is clicked.
	 */
	private String groupFlag;
	private RelativeLayout llytPersonal, llytAccount, llytMessage, llytSecert, llytAbout;
	private Button btnExit, update_icon;
	private TextView app_version;
	private RelativeLayout update_app_laytou, update_pwd_layout;

	/**
	 * Login hash from the application; it is an empty string until onCreate reads it.
	 */
	private String mHash = "";
	private Animation mAnimation;
	
	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_setting);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplicationMember app = (MyApplicationMember) getApplication();
		mHash = app.getLoginHash();

	}

	@Override
	protected void initView() {
		// 标题栏
		tvTitle = (TextView) this.findViewById(R.id.titleact1_tv_title);
		vBack = this.findViewById(R.id.titleact1_llyt_back);
		// 通用设置
		llytPersonal = (RelativeLayout) this.findViewById(R.id.setting_llyt_personal);
		llytAccount = (RelativeLayout) this.findViewById(R.id.setting_llyt_account);
		llytMessage = (RelativeLayout) this.findViewById(R.id.setting_llyt_message);
		llytSecert = (RelativeLayout) this.findViewById(R.id.setting_llyt_secert);

		llytAbout = (RelativeLayout) this.findViewById(R.id.setting_llyt_about);
		btnExit = (Button) this.findViewById(R.id.setting_btn_exit);
		update_pwd_layout = (RelativeLayout) this.findViewById(R.id.update_pwd_layout);
		update_app_laytou = (RelativeLayout) this.findViewById(R.id.update_app_laytou);
		
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		// 更新
		update_icon = (Button) this.findViewById(R.id.update_icon);
		// 版本号
		app_version = (TextView) this.findViewById(R.id.app_version);

		PackageInfo pi;
		try {
			// The version name comes from the installed package; if the lookup fails, the label
			// keeps its layout text.
			pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			app_version.setText("V" + pi.versionName);// 当前版本名称
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		vBack.setOnClickListener(this);

		llytPersonal.setOnClickListener(this);
		llytAccount.setOnClickListener(this);
		llytMessage.setOnClickListener(this);
		llytSecert.setOnClickListener(this);
		llytAbout.setOnClickListener(this);
		btnExit.setOnClickListener(this);
		update_pwd_layout.setOnClickListener(this);
		update_app_laytou.setOnClickListener(this);

		tvTitle.setText("设置");

		// 软件更新操作
		PreferenceHelper spHelper = new PreferenceHelper(this, null);

		// Version code saved in preferences, compared below with the code of the running build.
		int versionCode = spHelper.getInt("versionCode");
		
		int currVersionCode = ConfHelper.getVersionCode(this);
		// The update badge shows only when the saved code is higher, e.g. saved 12 against current
		// 10; an equal or lower saved code hides it. INVISIBLE keeps the badge's space in the
		// layout.
		if (currVersionCode < versionCode) {
			update_icon.setVisibility(View.VISIBLE);
		} else {
			update_icon.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		
		// The animation plays on any clicked view before the branch is chosen, including the back
		// view that finishes the screen.
		v.startAnimation(mAnimation);
		
		if (v == vBack) {
			this.finish();
		}
		// 个性化设置
		else if (v == llytPersonal) {
			this.startActivity(PersonalAct.class, false);
		}
		// 资金账号
		else if (v == llytAccount) {
			startActivity(AccountAct.class, false);
		}
		// 供求信息
		else if (v == llytMessage) {
			startActivity(MessageToastAct.class, false);
		}
		// 隐私
		else if (v == llytSecert) {
			Bundle bundle = new Bundle();
			bundle.putString("groupFlag", groupFlag);
			bundle.putString("userFlag", userFlag);
			// Uses request code 1 and carries both flags in the bundle.
			startActivityForResult(SecretAct.class,bundle,1);
		}

		else if (v == llytAbout) {
			startActivity(AboutAct.class, false);
		}

		// 退出登陆操作
		else if (v == btnExit) {
			// A new task is created per click, since an AsyncTask instance can only be executed
			// once.
			AsyncLogout asyncLogout = new AsyncLogout();
			asyncLogout.execute("");
		}

		// 修改密码操作
		else if (v == update_pwd_layout) {
			startActivity(ResetPasswdAct.class, false);
		}
		// 软件更新操作
		else if (v == update_app_laytou) {
			// 显示最新的程序更新

			CheckUpdateTask checkUpdateTask = new CheckUpdateTask(SettingAct.this, mHash, true);
			// Started afresh on each click, using the hash read in onCreate.
			checkUpdateTask.execute();
		}
	}

	private class AsyncLogout extends
			AsyncTask<String, Integer, ResponseType<String>> {

		@Override
		protected ResponseType<String> doInBackground(String... params) {
			ResponseType<String> result = null;

			// The device id is read on the background thread and sent with the hash to the logout
			// call.
			String imei = PhoneHelper.getDeviceId(SettingAct.this);

			try {
				LoginBll ng = new LoginBll(SettingAct.this);

				result = ng.logout(mHash, imei);

			} catch (Exception e) {
				LogHelper.log(e.getMessage(), e);
				// An exception is wrapped into a ResponseType instead of being rethrown, so
				// onPostExecute receives a result object here rather than an exception.
				result = new ResponseType<String>(e);
			}

			return result;
		}

		@Override
		protected void onPostExecute(ResponseType<String> result) {
			try {
				super.onPostExecute(result);
			} catch (Exception e) {
				SettingAct.this.showError(e);
			} finally {
				// Runs in finally, so the local logout happens whether the server call succeeded,
				// failed or threw; the result is never inspected.
				SettingAct.this.exitLogin();
			}
		}
	}

}
