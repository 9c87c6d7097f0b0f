/*
 * Shows a pop-up list of super circles: a header image on top, then one row per circle with its
 * image and name. getSuperDialog hands out one shared instance, and showDialog builds a new Dialog
 * on every call. If tvCircleName carries a tag, that tag is read as the index of the circle now
 * shown. In that case the header loads that circle's image, the matching row shows "我" with the
 * given drawable, and tapping that row calls the no-argument callback. Tapping any other row plays
 * a fade-zoom animation, dismisses the dialog, then calls callback with the tapped view and that
 * circle's name.
 */
package com.lorraria.juju;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.juju.bll.utils.ImageCacheBll;

import java.util.ArrayList;

public class SuperCircleDialog {
	/**
	 * Created on the first getSuperDialog call and returned unchanged afterwards.
	 */
	static SuperCircleDialog mSuperCircleDialog;
	public Dialog mDialog;

	public static SuperCircleDialog getSuperDialog() {
		if (mSuperCircleDialog == null) {
			mSuperCircleDialog = new SuperCircleDialog();
		}
		return mSuperCircleDialog;
	}

	/**
	 * Set only when a tag is present, and held on the shared instance. It keeps the last parsed
	 * index across showDialog calls, and click handlers read it when tapped, not when built.
	 */
	int myIndex = -1;

	/**
	 * al and alName must each hold at least superCircleCount entries, because rows 0 to
	 * superCircleCount-1 read both lists by position.
	 */
	@SuppressLint("NewApi")
	public void showDialog(final Context context, Drawable drawable,
			int superCircleCount, final ArrayList<String> al,
			final ArrayList<String> alName, ImageView ivSuperCircle,
			final TextView tvCircleName, final int index,
			ImageView ivInvitation, final SideMenuAct.OnClickCallBack callback) {

		final Dialog dialog = new Dialog(context, R.style.supercircle);

		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.dialog_supercircle, null);
		layout.setMinimumWidth(10000);
		layout.setMinimumHeight(100000);

		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		dialog.onWindowAttributesChanged(lp);

		// Tapping outside closes the dialog without any callback.
		dialog.setCanceledOnTouchOutside(true);

		dialog.setContentView(layout);

		LinearLayout llyt = (LinearLayout) layout
				.findViewById(R.id.supercircle_llyt);

		// The layout animation plays push_up_in on each row that is later added to llyt, when the
		// container is first laid out.
		Animation anim = AnimationUtils.loadAnimation(context,
				R.anim.push_up_in);
		LayoutAnimationController controller = new LayoutAnimationController(
				anim);
		llyt.setLayoutAnimation(controller);

		// 超级圈头象像
		ImageView ivHead = (ImageView) dialog
				.findViewById(R.id.supercircle_iv_head);

		// Tapping the header only dismisses; no callback runs.
		ivHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// The tag's string must be a decimal integer, or parseInt throws. The index must also lie
		// within al. The value is kept final so that the row listeners can tell both modes apart.
		final Object tag = tvCircleName.getTag();
		if (tag != null) {
			myIndex = Integer.parseInt(tag.toString());
			ImageCacheBll.bindBitmapToView(context, al.get(myIndex), ivHead);
		} else {
			ivHead.setImageDrawable(drawable);
		}

		// For example, with superCircleCount 3 and tag "1", rows 0 and 2 show alName and al
		// entries, and row 1 shows "我" with the drawable.
		for (int i = 0; i < superCircleCount; i++) {

			final LinearLayout ivCircle = (LinearLayout) inflater.inflate(
					R.layout.supercircle_item, null);
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.WRAP_CONTENT);

			llyt.addView(ivCircle, params);

			final ImageView iv = (ImageView) ivCircle.getChildAt(0);
			final TextView tv = (TextView) ivCircle.getChildAt(1);
			if (tag == null) {
				tv.setText(alName.get(i));
				ImageCacheBll.bindBitmapToView(context, al.get(i), iv);
				// The row position stored as the tag is read back in onAnimationEnd to pick the
				// name passed to the callback.
				iv.setTag(i);

			} else {
				if (i != myIndex) { // 不是当前显示的超级圈（头）超级圈
					tv.setText(alName.get(i));
					ImageCacheBll.bindBitmapToView(context, al.get(i), iv);
					iv.setTag(i);

				} else {
					tv.setText("我");
					iv.setImageDrawable(drawable);
					iv.setTag(i);

				}
			}

			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					Animation animation = AnimationUtils.loadAnimation(context,
							R.anim.fade_zoom_out);
					iv.startAnimation(animation);

					animation.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// The dialog is dismissed first. The callback then runs with no
							// arguments only for the current circle's row; every other row sends
							// the view and alName at its stored position.
							dialog.dismiss();
							int position = (Integer) v.getTag();
							if (tag != null && position == myIndex) {

								callback.callback();
							} else {

								callback.callback(v, alName.get(position));
							}
						}
					});
				}
			});

		}
		dialog.show();
	}
}
