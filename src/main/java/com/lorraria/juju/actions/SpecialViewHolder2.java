/*
 * Holds the user name and two photo and love-count pairs of one list row, looked up once so an
 * adapter can refill them cheaply.
 */
package com.lorraria.juju.actions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.R;

public class SpecialViewHolder2 {

	public TextView tvUserName;
	public ImageView ivPhoto1;
	public TextView tvLoveCount1;
	public ImageView ivPhoto2;
	public TextView tvLoveCount2;

	/**
	 * Each numbered field takes the view with the matching numbered id. The row must come from a
	 * layout containing all five ids, and the row is returned unchanged.
	 */
	public View initViews(View convertView) {
		tvUserName = (TextView) convertView
				.findViewById(R.id.actionspecialact2_tv_username);
		ivPhoto1 = (ImageView) convertView
				.findViewById(R.id.actionspecialact2_iv_photo1);
		tvLoveCount1 = (TextView) convertView
				.findViewById(R.id.actionspecialact2_tv_lovecount1);
		ivPhoto2 = (ImageView) convertView
				.findViewById(R.id.actionspecialact2_iv_photo2);
		tvLoveCount2 = (TextView) convertView
				.findViewById(R.id.actionspecialact2_tv_lovecount2);
		return convertView;

	}

}
