/*
 * Places an activity's window at an absolute offset read from the PositionX and PositionY intent
 * extras. onCreate stores the offsets, and onAttachedToWindow then writes them into the decor
 * view's layout params and pushes those through the window manager. A failure in either step goes
 * to showError instead of propagating.
 */
package com.lorraria.juju.common;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public abstract class FloatDialogAct extends BaseAct {
	public static final String PositionX = "PositionX";
	public static final String PositionY = "PositionY";

	protected WindowManager.LayoutParams mWindowParams;
	protected View mView;

	protected int mPositionX = 0;
	protected int mPositionY = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			Bundle bundle = this.getIntent().getExtras();
			// A missing extra yields 0, which puts the window at the top-left corner.
			mPositionX = bundle.getInt(PositionX, 0);
			mPositionY = bundle.getInt(PositionY, 0);
		} catch (Exception e) {
			showError(e);
		}
	}

	@Override
	public void onAttachedToWindow() {
		try {
			super.onAttachedToWindow();
			mView = getWindow().getDecorView();
			mWindowParams = (WindowManager.LayoutParams) mView
					.getLayoutParams();
			// TOP|LEFT gravity makes x and y count from the upper-left corner.
			mWindowParams.gravity = Gravity.TOP | Gravity.LEFT;
			mWindowParams.x = mPositionX;
			mWindowParams.y = mPositionY;
			updateViewLayout2();
		} catch (Exception e) {
			showError(e);
		}
	}

	protected abstract void updateViewLayout1();

	protected void updateViewLayout2() {
		getWindowManager().updateViewLayout(mView, mWindowParams);
	}
}
