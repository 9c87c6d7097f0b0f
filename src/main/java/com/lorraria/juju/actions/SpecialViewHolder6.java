/*
 * Holds references to a layout's user-name text and six photo slots, each slot paired with a count
 * text and a bottom bar, so code that fills the layout can reach them without repeated lookups.
 * initViews must run first on the inflated view: it resolves every field by id and returns that
 * same view. Only after that can showBlackBar switch all six bottom bars together. Until initViews
 * has run, every field is null and showBlackBar would throw.
 */
package com.lorraria.juju.actions;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.juju.R;

public class SpecialViewHolder6 {
	public TextView tvUserName;
	/**
	 * Slots are numbered 1 to 6, and ivPhotoN, tvLoveCountN and llytBottomN with the same N are
	 * looked up from ids ending in that same N.
	 */
	public ImageView ivPhoto1;
	public ImageView ivPhoto2;
	public ImageView ivPhoto3;
	public ImageView ivPhoto4;
	public ImageView ivPhoto5;
	public ImageView ivPhoto6;
	public TextView tvLoveCount1;
	public TextView tvLoveCount2;
	public TextView tvLoveCount3;
	public TextView tvLoveCount4;
	public TextView tvLoveCount5;
	public TextView tvLoveCount6;
	public LinearLayout llytBottom1;
	public LinearLayout llytBottom2;
	public LinearLayout llytBottom3;
	public LinearLayout llytBottom4;
	public LinearLayout llytBottom5;
	public LinearLayout llytBottom6;
	
	/**
	 * Each cast assumes the element with that id has the cast type. An id absent from the layout
	 * leaves its field null here instead of failing, so the error appears at first use. Returning
	 * the view lets a caller assign and hold it in one step.
	 */
	public View initViews(View view) {
		tvUserName = (TextView) view
				.findViewById(R.id.actionspecialact6_tv_username);
		ivPhoto1 = (ImageView) view.findViewById(R.id.actionspecialact6_iv_photo1);
		tvLoveCount1 = (TextView) view
				.findViewById(R.id.actionspecialact6_tv_lovecount1);
		ivPhoto2 = (ImageView) view.findViewById(R.id.actionspecialact6_iv_photo2);
		tvLoveCount2 = (TextView) view
				.findViewById(R.id.actionspecialact6_tv_lovecount2);
		ivPhoto3 = (ImageView) view.findViewById(R.id.actionspecialact6_iv_photo3);
		tvLoveCount3 = (TextView) view
				.findViewById(R.id.actionspecialact6_tv_lovecount3);
		ivPhoto4 = (ImageView) view.findViewById(R.id.actionspecialact6_iv_photo4);
		tvLoveCount4 = (TextView) view
				.findViewById(R.id.actionspecialact6_tv_lovecount4);
		ivPhoto5 = (ImageView) view.findViewById(R.id.actionspecialact6_iv_photo5);
		tvLoveCount5 = (TextView) view
				.findViewById(R.id.actionspecialact6_tv_lovecount5);
		ivPhoto6 = (ImageView) view.findViewById(R.id.actionspecialact6_iv_photo6);
		tvLoveCount6 = (TextView) view
				.findViewById(R.id.actionspecialact6_tv_lovecount6);
		llytBottom1=(LinearLayout) view.findViewById(R.id.actionspecialact6_llyt_bottom1);
		llytBottom2=(LinearLayout) view.findViewById(R.id.actionspecialact6_llyt_bottom2);
		llytBottom3=(LinearLayout) view.findViewById(R.id.actionspecialact6_llyt_bottom3);
		llytBottom4=(LinearLayout) view.findViewById(R.id.actionspecialact6_llyt_bottom4);
		llytBottom5=(LinearLayout) view.findViewById(R.id.actionspecialact6_llyt_bottom5);
		llytBottom6=(LinearLayout) view.findViewById(R.id.actionspecialact6_llyt_bottom6);
		return view;

	}
	
	
	/**
	 * GONE, unlike INVISIBLE, removes the bars from layout so neighbouring views take their space.
	 * Each bar is set on its own, so true shows all six again even if only some were hidden
	 * before.
	 */
	public void showBlackBar(boolean isShow){
		if(isShow){
			llytBottom1.setVisibility(View.VISIBLE);
			llytBottom2.setVisibility(View.VISIBLE);
			llytBottom3.setVisibility(View.VISIBLE);
			llytBottom4.setVisibility(View.VISIBLE);
			llytBottom5.setVisibility(View.VISIBLE);
			llytBottom6.setVisibility(View.VISIBLE);
		}else {
			llytBottom1.setVisibility(View.GONE);
			llytBottom2.setVisibility(View.GONE);
			llytBottom3.setVisibility(View.GONE);
			llytBottom4.setVisibility(View.GONE);
			llytBottom5.setVisibility(View.GONE);
			llytBottom6.setVisibility(View.GONE);
		}
	}
	
	
}
