/*
 * Holds the user name and four photo and love-count pairs of one list row. An adapter fills a row
 * through these public fields after calling initViews once on the inflated view. Slots are
 * numbered 1 to 4 to match the row's ids.
 */
package com.lorraria.juju.actions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.R;

public class SpecialViewHolder4 {

	public TextView tvUserName;
	public ImageView ivPhoto1;
	public TextView tvLoveCount1;
	public ImageView ivPhoto2;
	public TextView tvLoveCount2;
	public ImageView ivPhoto3;
	public TextView tvLoveCount3;
	public ImageView ivPhoto4;
	public TextView tvLoveCount4;

	/**
	 * Each field is looked up from the given row by its numbered id, and the row is returned as
	 * is. The row must come from a layout containing all nine ids, and the fields are null before
	 * this call.
	 */
	public View initViews(View convertView) {
		tvUserName = (TextView) convertView
				.findViewById(R.id.actionspecialact4_tv_username);
		ivPhoto1 = (ImageView) convertView
				.findViewById(R.id.actionspecialact4_iv_photo1);
		tvLoveCount1 = (TextView) convertView
				.findViewById(R.id.actionspecialact4_tv_lovecount1);
		ivPhoto2 = (ImageView) convertView
				.findViewById(R.id.actionspecialact4_iv_photo2);
		tvLoveCount2 = (TextView) convertView
				.findViewById(R.id.actionspecialact4_tv_lovecount2);
		ivPhoto3 = (ImageView) convertView
				.findViewById(R.id.actionspecialact4_iv_photo3);
		tvLoveCount3 = (TextView) convertView
				.findViewById(R.id.actionspecialact4_tv_lovecount3);
		ivPhoto4 = (ImageView) convertView
				.findViewById(R.id.actionspecialact4_iv_photo4);
		tvLoveCount4 = (TextView) convertView
				.findViewById(R.id.actionspecialact4_tv_lovecount4);

		return convertView;
	}
}
