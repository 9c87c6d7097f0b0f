/*
 * Upgrade prompt screen: it shows a fixed description with a leading image and a colored span, and
 * opens the upgrade screen for the given circle. When the app's super-circle count is "1", the
 * confirm button is greyed and disabled. After the upgrade screen returns, this screen always
 * closes, and it passes RESULT_OK back only when the upgrade succeeded.
 */
package com.lorraria.juju.circles;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.lorraria.juju.R;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;

/**
 * 圈子升级提示
 *
 */
public class CircleUpgradeInfoAct extends BaseAct implements View.OnClickListener {
	private TextView circlTxtUpgraderinfo = null;
	private TextView circlTxtUpgraderOk = null;
	private View vBack = null;
	Animation mAnimation = null;
	private TextView tvInfo;
	private String count;
	private String gid = null;
	private String gname = null;
	private MyApplicationMember app;

	@Override
	protected void setContentViewId() {
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		app = (MyApplicationMember) getApplication();
		// Read before the layout is set; initView compares it with "1".
		count = app.getSuperCircleCount();
		setContentView(R.layout.circleupgraderinfo);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void initView() {
		vBack = findViewById(R.id.vback);
		circlTxtUpgraderOk = (TextView) findViewById(R.id.circl_txt_upgrader_ok);
		circlTxtUpgraderinfo = (TextView) findViewById(R.id.circl_txt_upgraderinfo);
		tvInfo=(TextView) findViewById(R.id.circleupdateinfo_tv);
		Drawable d = getResources().getDrawable(R.drawable.circl_upgrader_point);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		ImageSpan imgSpan = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
		SpannableString spanString = new SpannableString(
				"    升级到高级版,你可以创建\" 圈中圈\"，即在原来的圈子中会产生新的私密圈子作为原来圈子的管理圈，管理您原来的圈子。您还以进行详细的活动计划和资源管理，活动策划管理更加方便快捷！");
		// The image replaces the first character, which is a space, so it appears as a bullet
		// before the text.
		spanString.setSpan(imgSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Characters 64 up to 71, end excluded, are drawn in the accent color; these offsets
		// depend on the exact text above.
		spanString.setSpan(new ForegroundColorSpan(
				Color.parseColor("#fea901")), 64, 71,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// A null count leaves the button enabled and the info label at its layout text.
		if (count != null && count.equals("1")) {
			tvInfo.setText("您还可以免费升级0个高级圈子");
			circlTxtUpgraderOk.setBackgroundColor(getResources().getColor(R.color.gray));
			circlTxtUpgraderOk.setEnabled(false);
		}
		circlTxtUpgraderinfo.setText(spanString);
		vBack.setOnClickListener(this);
		circlTxtUpgraderOk.setOnClickListener(this);
		// gid and gname are only passed on to the upgrade screen.
		gid = getIntent().getStringExtra("gid");
		gname = getIntent().getStringExtra("gname");

	}

	@Override
	public void onClick(View v) {
		if (v == circlTxtUpgraderOk) {
			Bundle mBundle = new Bundle();
			mBundle.putString("gid", gid);
			mBundle.putString("gname", gname);
			// Request code 1 is the only one this screen starts.
			startActivityForResult(CirclesUpgraderAct.class, mBundle, 1);
		} else if (v == vBack) {
			vBack.startAnimation(mAnimation);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
		}
		// This screen closes whether the upgrade succeeded or was cancelled; only a success passes
		// RESULT_OK back.
		finish();
	}

}
