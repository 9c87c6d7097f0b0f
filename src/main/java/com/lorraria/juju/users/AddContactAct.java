/*
 * Shows a small window of three tappable rows, placed on screen at an x and y offset passed in the
 * launching intent. onCreate stores those offsets, and onAttachedToWindow applies them to the
 * already attached window. Each row has a layout, an icon and a label, all routed to onClick. A
 * tap animates that row and opens one of three screens.
 */
package com.lorraria.juju.users;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.juju.QRCodeAct;
import com.lorraria.juju.R;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;

public class AddContactAct extends BaseAct implements OnClickListener {
	public static final String PositionX = "PositionX";
	public static final String PositionY = "PositionY";
	protected Animation mAnimation;
	private LinearLayout mllyt1;
	private ImageView mllyt1_iv;
	private TextView mllyt1_tv;
	private LinearLayout mllyt2;
	private ImageView mllyt2_iv;
	private TextView mllyt2_tv;
	private LinearLayout mllyt3;
	private ImageView mllyt3_iv;
	private TextView mllyt3_tv;

	/**
	 * Both stay 0 when an extra is absent; if the intent has no extras, getExtras returns null,
	 * the getInt call throws into showError, and the window is placed at the top-left corner.
	 */
	private int mPositionX = 0;
	private int mPositionY = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
			Bundle bundle = getIntent().getExtras();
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

			// With LEFT|TOP gravity, x and y count from the screen's top-left, so extras of 100
			// and 200 put the window's corner 100 right and 200 down.
			View decorView = getWindow().getDecorView();
			WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) decorView
					.getLayoutParams();
			layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			layoutParams.x = mPositionX;
			layoutParams.y = mPositionY;
			// The window is already attached by this point, so changing the params has no effect
			// until they are pushed back through the window manager.
			getWindowManager().updateViewLayout(decorView, layoutParams);
		} catch (Exception e) {
			showError(e);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// The icon and label have their own listeners, so a tap on any of a row's three views
			// takes the same branch, and all three play the shared animation.
			if (v == mllyt1 || v == mllyt1_iv || v == mllyt1_tv) {
				mllyt1.startAnimation(mAnimation);
				mllyt1_iv.startAnimation(mAnimation);
				mllyt1_tv.startAnimation(mAnimation);
				startActivity(SearchFriendAct.class, false);
				finish();
			} else if (v == mllyt2 || v == mllyt2_iv || v == mllyt2_tv) {
				mllyt2.startAnimation(mAnimation);
				mllyt2_iv.startAnimation(mAnimation);
				mllyt2_tv.startAnimation(mAnimation);
				startActivity(AddressListAct.class, false);
				finish();
			} else if (v == mllyt3 || v == mllyt3_iv || v == mllyt3_tv) {
				mllyt3.startAnimation(mAnimation);
				mllyt3_iv.startAnimation(mAnimation);
				mllyt3_tv.startAnimation(mAnimation);

				// Unlike the first two rows, this branch does not call finish, so this window
				// stays open beneath the QR screen.
				Bundle bundle=new Bundle();
				bundle.putString("type", "0");
				startActivity(QRCodeAct.class,bundle,true);

			}

		} catch (Exception e) {
			showError(e);
		}
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_mypopupwindow);
	}

	@Override
	protected void initView() {
		// Each cast must match the view type declared in the layout, or a ClassCastException is
		// thrown here.
		mllyt1 = (LinearLayout) findViewById(R.id.popupwindowview_llyt1);
		mllyt1_iv = (ImageView) findViewById(R.id.popupwindowview_llyt1_iv);
		mllyt1_tv = (TextView) findViewById(R.id.popupwindowview_llyt1_tv);
		mllyt2 = (LinearLayout) findViewById(R.id.popupwindowview_llyt2);
		mllyt2_iv = (ImageView) findViewById(R.id.popupwindowview_llyt2_iv);
		mllyt2_tv = (TextView) findViewById(R.id.popupwindowview_llyt2_tv);
		mllyt3 = (LinearLayout) findViewById(R.id.popupwindowview_llyt3);
		mllyt3_iv = (ImageView) findViewById(R.id.popupwindowview_llyt3_iv);
		mllyt3_tv = (TextView) findViewById(R.id.popupwindowview_llyt3_tv);

		mllyt1.setOnClickListener(this);
		mllyt1_iv.setOnClickListener(this);
		mllyt1_tv.setOnClickListener(this);
		mllyt2.setOnClickListener(this);
		mllyt2_iv.setOnClickListener(this);
		mllyt2_tv.setOnClickListener(this);
		mllyt3.setOnClickListener(this);
		mllyt3_iv.setOnClickListener(this);
		mllyt3_tv.setOnClickListener(this);

	}

}
