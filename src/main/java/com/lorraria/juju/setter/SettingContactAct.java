/*
 * Shows a contact screen whose call view dials the number displayed in the layout and whose back
 * view closes the screen. Both views share one fade animation created in onCreate.
 */
package com.lorraria.juju.setter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.lorraria.juju.R;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;

/**联系我们
 */
public class SettingContactAct extends BaseAct implements View.OnClickListener{

	private View vSetting_call = null;
	private View vBack = null;
	private TextView tvTitle;
	private Animation mAnimation;
	private TextView tvPhone;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAnimation = AnimationHelper.getNormalAlphaAnimation(SettingContactAct.this);
		
	}



	@Override
	protected void setContentViewId() {
		setContentView(R.layout.settingcontact);

	}

	@Override
	protected void initView() {
		vSetting_call = findViewById(R.id.setting_call);
		vBack = findViewById(R.id.titleact1_llyt_back);
		tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
		// The title is set in code, while the phone number comes from the layout text.
		tvTitle.setText("联系我们");
		tvPhone = (TextView) findViewById(R.id.settingcontact_tv_phone);
		vBack.setOnClickListener(this);
		vSetting_call.setOnClickListener(this);	
	}

	@Override
	public void onClick(View v) {
		v.startAnimation(mAnimation);
		if (v == vSetting_call) {
			// The dialed URI is "tel:" plus the visible text, so the shown number and the dialed
			// number match; ACTION_CALL starts the call directly and needs the CALL_PHONE
			// permission.
			Intent phoneIntent = new Intent("android.intent.action.CALL",
					Uri.parse("tel:" + tvPhone.getText().toString()));
			startActivity(phoneIntent);

		} else if (v == vBack) {
			finish();

		}
		
	}
	

}
