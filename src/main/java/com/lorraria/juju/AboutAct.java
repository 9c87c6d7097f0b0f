/*
 * Builds the about screen from BaseAct hooks. setContentViewId installs the layout, and initView
 * looks up the title, back button and three rows, registering this activity as their click
 * listener. onClick plays one shared alpha animation on the tapped view, then routes the tap. Back
 * closes the screen, two rows open other activities, and the helper row opens Configs.helper
 * through a VIEW intent.
 */
package com.lorraria.juju;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.setter.FunctionPresentAct;
import com.lorraria.juju.setter.SettingContactAct;

public class AboutAct extends BaseAct implements View.OnClickListener {

	private Animation mAnimation;

	private TextView tvTitle;
	private View vBack;

	private View setting_llyt_personal = null;
	private View setting_llyt_helper = null;
	private View setting_llyt_contact = null;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_about);
	}

	@Override
	protected void initView() {
		// These lookups only find views once activity_about has been set. Without it, findViewById
		// returns null and the setOnClickListener calls below fail.
		tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
		vBack = findViewById(R.id.titleact1_llyt_back);

		setting_llyt_personal = findViewById(R.id.setting_llyt_personal);
		setting_llyt_helper = findViewById(R.id.setting_llyt_helper);
		setting_llyt_contact = findViewById(R.id.setting_llyt_contact);

		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);

		vBack.setOnClickListener(this);
		setting_llyt_personal.setOnClickListener(this);
		setting_llyt_helper.setOnClickListener(this);
		setting_llyt_contact.setOnClickListener(this);

		tvTitle.setText("关于聚会");
	}

	@Override
	public void onClick(View v) {
		// The same Animation instance is restarted on whichever view was tapped, including just
		// before finish.
		v.startAnimation(mAnimation);
		if (v == vBack) {
			finish();
		} else if (v == setting_llyt_personal) {
			startActivity(FunctionPresentAct.class, false);
		} else if (v == setting_llyt_helper) {
			// This is an implicit VIEW intent on the helper URL. If no installed app handles it,
			// startActivity throws ActivityNotFoundException.
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(Configs.helper);
			intent.setData(content_url);
			startActivity(intent);
		} else if (v == setting_llyt_contact) {
			startActivity(SettingContactAct.class, false);
		}

	}

}
