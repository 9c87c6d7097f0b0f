/*
 * Abstract activity base that implements View.OnClickListener; its onCreate only calls BaseAct,
 * and its setContentViewId, initView and onClick overrides are empty.
 */
package com.lorraria.juju.common;

import android.os.Bundle;
import android.view.View;

/**
 * 使用4个按钮进行TabHost切换的Activity<br>
 */

public abstract class FourTabHostAct extends BaseAct implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setContentViewId() {
	}

	@Override
	protected void initView() {

	}

	@Override
	public void onClick(View v) {

	}
}
