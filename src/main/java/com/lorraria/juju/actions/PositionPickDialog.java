/*
 * Shows a confirmation sheet anchored to the bottom of the screen, with the typed address in one
 * text view and the reverse-geocoded address in another. Tapping the "here" view animates it,
 * packs both strings into a Bundle under "inputAddress" and "detailAddress", and hands that bundle
 * to the listener. The dialog itself is not dismissed on that tap, so the listener decides what
 * follows; NewActionMapAct finishes its activity. Touching outside cancels the sheet.
 */
package com.lorraria.juju.actions;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.juju.R;
import com.lorraria.juju.common.AnimationHelper;

/**
 * 位置确认弹框
 * 
 */
public class PositionPickDialog {
	private Animation mNormalAnimation;

	public void showDialog(Context context, final String inputAddress,
			final String detailAddress,final NewActionMapAct.onSelectedListener listener) {
		mNormalAnimation = AnimationHelper.getNormalAlphaAnimation(context);
		final Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
		LinearLayout layout = (LinearLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_show_position, null);
		final Window w = dlg.getWindow();
		// As in the content picker, an oversized minimum width makes the layout span the whole
		// window.
		layout.setMinimumWidth(10000);
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		final int cMakeBottom = -1000;
		lp.y = cMakeBottom;
		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
		TextView tv1 = (TextView) dlg.findViewById(R.id.tv1);
		TextView tv2 = (TextView) dlg.findViewById(R.id.tv2);
		TextView tv3 = (TextView) dlg.findViewById(R.id.here);
		tv3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				v.startAnimation(mNormalAnimation);
				// With a null listener the tap only plays the animation.
				if(listener!=null){
					Bundle bundle = new Bundle();
					bundle.putString("inputAddress", inputAddress);
					bundle.putString("detailAddress", detailAddress);
					listener.onSeflected(bundle);
				}
			}
		});

		tv1.setText(inputAddress);
		tv2.setText(detailAddress);
		dlg.show();

	}

}
