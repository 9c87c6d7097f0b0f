/*
 * Builds the account screen where the user picks an email, phone, Weixin or Weibo binding.
 * initView binds the rows after the layout is set and makes this activity their click listener.
 * onClick animates the tapped row and opens the matching activity with a Bundle. The phone row
 * chooses its target from the logged-in user's stored mobile number.
 */
package com.lorraria.juju;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.setter.BindEmailAct;
import com.lorraria.juju.setter.BindNewPhoneAct;
import com.lorraria.juju.setter.BindPhoneAct;
import com.lorraria.juju.setter.BindWeiBoAct;
import com.lorraria.juju.setter.BindWeixinAct;

public class AccountAct extends BaseAct implements View.OnClickListener {

	private Animation mAnimation;

	private TextView tvTitle;

	/**
	 * These stay null until initView runs, so onClick relies on initView having run first.
	 */
	private View vBack, mEmailView = null, mPhoneView = null, mWeixinView = null, mWeiboView = null;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_account);

	}

	@Override
	protected void initView() {
		tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
		vBack = findViewById(R.id.titleact1_llyt_back);

		mEmailView = findViewById(R.id.email_view);
		mPhoneView = findViewById(R.id.phone_view);
		mWeixinView = findViewById(R.id.weixin_view);
		mWeiboView = findViewById(R.id.weibo_view);

		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);

		vBack.setOnClickListener(this);
		mEmailView.setOnClickListener(this);
		mPhoneView.setOnClickListener(this);
		mWeixinView.setOnClickListener(this);
		mWeiboView.setOnClickListener(this);

		tvTitle.setText("我的账号");
	}

	@Override
	public void onClick(View v) {
		v.startAnimation(mAnimation);
		if (v == vBack) {
			finish();
		} else if (v == mEmailView) {
			Bundle bundle = new Bundle();
			// The email screen gets type 2, while the Weixin and Weibo screens below both get type
			// 0 under the same key.
			bundle.putInt("type", 2);
			startActivity(BindEmailAct.class, bundle, false);
		} else if (v == mPhoneView) {
			// The cast requires the app's Application class to be MyApplicationMember; otherwise
			// it throws ClassCastException.
			MyApplicationMember application = (MyApplicationMember) getApplication();
			// Each link from loginInfo down to mobile is checked for null before mobile is read.
			// If a number exists, BindPhoneAct opens with it under "mobile". A missing login, menu
			// or user, or an empty number, opens BindNewPhoneAct with no extras instead.
			if (application.loginInfo != null && application.loginInfo.loginResult != null
					&& application.loginInfo.loginResult.LeftMenu != null
					&& application.loginInfo.loginResult.LeftMenu.UserInfo != null
					&& !TextUtils.isEmpty(application.loginInfo.loginResult.LeftMenu.UserInfo.mobile)
					&& application.loginInfo.loginResult.LeftMenu.UserInfo.mobile.length() >= 1) {
				String mobile = application.loginInfo.loginResult.LeftMenu.UserInfo.mobile;
				Bundle bundle = new Bundle();
				bundle.putString("mobile", mobile);
				startActivity(BindPhoneAct.class, bundle, false);
			} else {
				startActivity(BindNewPhoneAct.class, false);
			}
		} else if (v == mWeixinView) {
			Bundle bundle = new Bundle();
			bundle.putInt("type", 0);
			startActivity(BindWeixinAct.class, bundle, false);
		} else if (v == mWeiboView) {
			Bundle bundle = new Bundle();
			bundle.putInt("type", 0);
			startActivity(BindWeiBoAct.class, bundle, false);
		}

	}

}
