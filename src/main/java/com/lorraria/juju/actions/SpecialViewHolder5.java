/*
 * Holds the user name and five photo and love-count pairs of one list row, the largest of the row
 * holders in this package. initViews is called once on the inflated row, and an adapter then sets
 * every image and count through these public fields. Slots are numbered 1 to 5 to match the row's
 * ids.
 */
package com.lorraria.juju.actions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.R;

public class SpecialViewHolder5 {

	public TextView tvUserName;
	public ImageView ivPhoto1;
	public TextView tvLoveCount1;
	public ImageView ivPhoto2;
	public TextView tvLoveCount2;
	public ImageView ivPhoto3;
	public TextView tvLoveCount3;
	public ImageView ivPhoto4;
	public TextView tvLoveCount4;
	public ImageView ivPhoto5;
	public TextView tvLoveCount5;

	/**
	 * Looks up all eleven views by id, pairing each photoN with lovecountN, and returns the same
	 * row. The fields stay null until this is called.
	 */
	public View initViews(View convertView) {
		tvUserName = (TextView) convertView
				.findViewById(R.id.actionspecialact5_tv_username);
		ivPhoto1 = (ImageView) convertView
				.findViewById(R.id.actionspecialact5_iv_photo1);
		tvLoveCount1 = (TextView) convertView
				.findViewById(R.id.actionspecialact5_tv_lovecount1);
		ivPhoto2 = (ImageView) convertView
				.findViewById(R.id.actionspecialact5_iv_photo2);
		tvLoveCount2 = (TextView) convertView
				.findViewById(R.id.actionspecialact5_tv_lovecount2);
		ivPhoto3 = (ImageView) convertView
				.findViewById(R.id.actionspecialact5_iv_photo3);
		tvLoveCount3 = (TextView) convertView
				.findViewById(R.id.actionspecialact5_tv_lovecount3);
		ivPhoto4 = (ImageView) convertView
				.findViewById(R.id.actionspecialact5_iv_photo4);
		tvLoveCount4 = (TextView) convertView
				.findViewById(R.id.actionspecialact5_tv_lovecount4);
		ivPhoto5 = (ImageView) convertView
				.findViewById(R.id.actionspecialact5_iv_photo5);
		tvLoveCount5 = (TextView) convertView
				.findViewById(R.id.actionspecialact5_tv_lovecount5);

		return convertView;
	}
}
