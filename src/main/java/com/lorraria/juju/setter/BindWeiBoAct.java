/*
 * Shows a screen to bind or unbind a Weibo account, chosen by the integer "type" extra of the
 * launching intent: 0 selects the bind texts and 1 selects the unbind texts and logo.
 * setContentViewId supplies the layout that initView then queries, so it must run first. onClick
 * reads the same type to pick its toast.
 */
package com.lorraria.juju.setter;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.R;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;

public class BindWeiBoAct extends BaseAct implements View.OnClickListener {
	private Animation mAnimation;
	private TextView bindWeibo = null;
	private TextView tvTitle = null;
	private ImageView weiboLogo = null;
	private View vBack = null;
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One alpha animation, built once and replayed on whichever view is clicked in onClick.
		mAnimation = AnimationHelper.getNormalAlphaAnimation(BindWeiBoAct.this);
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.bindweibo);

	}

	@Override
	protected void initView() {
		bindWeibo = (TextView) findViewById(R.id.bind_weibo);
		tvTitle = (TextView) findViewById(R.id.title);
		weiboLogo = (ImageView) findViewById(R.id.weibo_logo);
		vBack = findViewById(R.id.titleact1_llyt_back);

		// A missing extra gives 0, so the bind wording is the default; any value other than 0 or 1
		// keeps the layout's own texts and logo, and a button click then shows no toast.
		type = getIntent().getIntExtra("type", 0);
		if (type == 0) {
			tvTitle.setText("微博绑定");
			bindWeibo.setText("绑定微博");
		} else if (type == 1) {
			tvTitle.setText("微博解绑");
			weiboLogo.setImageResource(R.drawable.unbindweibo);
			bindWeibo.setText("解绑微博");
		}

		bindWeibo.setOnClickListener(this);
		vBack.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		v.startAnimation(mAnimation);
		if (vBack == v) {
			finish();
		} else if (v == bindWeibo) {
			if (type == 0) {
				Toast.makeText(BindWeiBoAct.this, "绑定微博", Toast.LENGTH_SHORT)
						.show();
			} else if (type == 1) {
				Toast.makeText(BindWeiBoAct.this, "微博解绑", Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

}
