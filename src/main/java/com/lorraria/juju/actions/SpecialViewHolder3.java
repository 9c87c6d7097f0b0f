/*
 * Holds the user name and three photo and love-count pairs of one list row. An adapter calls
 * initViews once per inflated row and then sets the images and counts through these public fields.
 */
package com.lorraria.juju.actions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.R;

public class SpecialViewHolder3 {

	public TextView tvUserName;
	public ImageView ivPhoto1;
	public TextView tvLoveCount1;
	public ImageView ivPhoto2;
	public TextView tvLoveCount2;
	public ImageView ivPhoto3;
	public TextView tvLoveCount3;

	/**
	 * Every field is assigned from the row by id, with photoN paired with lovecountN, and the same
	 * row is returned so the caller can keep using it. The fields stay null until this is called.
	 */
	public View initViews(View convertView) {
		tvUserName = (TextView) convertView
				.findViewById(R.id.actionspecialact3_tv_username);
		ivPhoto1 = (ImageView) convertView
				.findViewById(R.id.actionspecialact3_iv_photo1);
		tvLoveCount1 = (TextView) convertView
				.findViewById(R.id.actionspecialact3_tv_lovecount1);
		ivPhoto2 = (ImageView) convertView
				.findViewById(R.id.actionspecialact3_iv_photo2);
		tvLoveCount2 = (TextView) convertView
				.findViewById(R.id.actionspecialact3_tv_lovecount2);
		ivPhoto3 = (ImageView) convertView
				.findViewById(R.id.actionspecialact3_iv_photo3);
		tvLoveCount3 = (TextView) convertView
				.findViewById(R.id.actionspecialact3_tv_lovecount3);
		return convertView;
	}
}
