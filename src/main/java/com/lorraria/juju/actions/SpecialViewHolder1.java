/*
 * Holds one list row's photo, user name and love-count views so an adapter can fill them without
 * repeated lookups.
 */
package com.lorraria.juju.actions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.R;

public class SpecialViewHolder1 {

	public ImageView ivPhoto1;
	public TextView tvUserName;
	public TextView tvLoveCount1;

	/**
	 * Finds the three views in the row and returns that same row; until this runs, the fields are
	 * null.
	 */
	public View initViews(View convertView) {
		ivPhoto1 = (ImageView) convertView
				.findViewById(R.id.actionspecialact1_iv_photo);
		tvUserName = (TextView) convertView
				.findViewById(R.id.actionspecialact1_tv_username);
		tvLoveCount1 = (TextView) convertView
				.findViewById(R.id.actionspecialact1_tv_lovecount);

		return convertView;
	}

}
