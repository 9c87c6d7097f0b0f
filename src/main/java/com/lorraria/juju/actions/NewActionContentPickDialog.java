/*
 * Shows a dialog anchored to the bottom of the screen with a cyclic wheel listing the caller's
 * content strings, and writes the chosen entry back into the caller's TextView. showDialog first
 * stores both arrays in fields, then initWheel builds the wheel adapter from mContent. The finish
 * listener later reads the same fields using the wheel's current position. It sets that entry of
 * content as the view's text and the same entry of contentIndex as its tag, so the two arrays are
 * parallel and contentIndex must be at least as long as content. Cancel only animates and
 * dismisses.
 */
package com.lorraria.juju.actions;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.juju.R;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.view.ContentListWheelAdapter;
import com.lorraria.juju.view.WheelView;

/**
 * 内容选择器工具弹框
 * 
 */
public class NewActionContentPickDialog {
	private Dialog dlg;
	private TextView ivFinish;
	private Animation mNormalAnimation;
	private TextView ivCancle;

	public void showDialog(Context context, final TextView view, final String[] content,
			final String[] contentIndex) {
		// The fields must be filled before initWheel runs, because the adapter is built from
		// mContent.
		mContent = content;
		mContentIndex = contentIndex;
		mNormalAnimation = AnimationHelper.getNormalAlphaAnimation(context);

		final Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
		LinearLayout layout = (LinearLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.newaction_pick_date, null);
		final Window w = dlg.getWindow();
		// A minimum width far wider than any screen stretches the sheet across the full window
		// width.
		layout.setMinimumWidth(10000);
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		final int cMakeBottom = -1000;
		lp.y = cMakeBottom;
		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
		this.dlg = dlg;
		// This must come after setContentView, since the dialog's findViewById searches its
		// content view; the wheel starts at item 0.
		initWheel(dlg, R.id.passw_1, 0);
		ivFinish = (TextView) dlg.findViewById(R.id.pickdate_iv_finish);

		ivCancle = (TextView) dlg.findViewById(R.id.pickdate_iv_cancle);
		ivCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(mNormalAnimation);
				dlg.dismiss();
			}
		});

		ivFinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(mNormalAnimation);
				// One wheel position indexes both arrays: with content {"A","B"} and contentIndex
				// {"1","2"}, position 1 sets the text to "B" and the tag to "2".
				int index = getWheel(dlg, R.id.passw_1).getCurrentItem();
				view.setText(mContent[index]);
				view.setTag(mContentIndex[index]);
				dlg.dismiss();
			}
		});

		dlg.show();

	}

	private void initWheel(Dialog dlg, int id, int currentItem) {
		WheelView wheel = getWheel(dlg, id);
		wheel.setTEXT_SIZE(24);
		wheel.setAdapter(new ContentListWheelAdapter(mContent));
		// With the wheel cyclic, scrolling past the last entry wraps around to the first.
		wheel.setCyclic(true);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
	}

	private WheelView getWheel(Dialog dlg, int id) {
		return (WheelView) dlg.findViewById(id);
	}

	private String[] mContent = null;
	private String[] mContentIndex = null;
}
