/*
 * Shows a screen to bind or unbind a Weixin account, picked by the intent's integer "type" extra:
 * 0 gives the bind texts and 1 gives the unbind texts and logo. The animation is built in
 * setContentViewId, so it exists before any click reaches onClick. onClick reuses it and checks
 * type again to choose its toast.
 */
package com.lorraria.juju.setter;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.R;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;

public class BindWeixinAct extends BaseAct implements View.OnClickListener {
	private TextView bindWeixin = null;
	private TextView title = null;
	private ImageView weixinLogo = null;
	private View vBack = null;
	private int type = 0;
	private TextView tvTitle;
	private Animation mAnimation;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.bindweixin);
		mAnimation = AnimationHelper.getNormalAlphaAnimation(BindWeixinAct.this);
	}

	@Override
	protected void initView() {
		bindWeixin = (TextView) findViewById(R.id.bind_weixin);
		title = (TextView) findViewById(R.id.title);
		weixinLogo = (ImageView) findViewById(R.id.weixin_logo);
		vBack = findViewById(R.id.titleact1_llyt_back);
		tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
		// The title bar text is fixed here, while the separate title view below changes with type.
		tvTitle.setText("微信绑定");
		// Defaults to 0 when the extra is absent; other values leave the layout's texts and logo
		// untouched and make a button click show no toast.
		type = getIntent().getIntExtra("type", 0);
		if (type == 0) {
			title.setText("微信绑定");
			bindWeixin.setText("绑定微信");
		} else if (type == 1) {
			title.setText("微信解绑");
			weixinLogo.setImageResource(R.drawable.unbind_weixin);
			bindWeixin.setText("解绑微信");
		}

		bindWeixin.setOnClickListener(this);
		vBack.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		v.startAnimation(mAnimation);
		if (vBack == v) {
			finish();

		} else if (v == bindWeixin) {
			if (type == 0) {
				Toast.makeText(BindWeixinAct.this, "绑定微信", Toast.LENGTH_SHORT)
						.show();
			} else if (type == 1) {
				Toast.makeText(BindWeixinAct.this, "微信解绑", Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

}
