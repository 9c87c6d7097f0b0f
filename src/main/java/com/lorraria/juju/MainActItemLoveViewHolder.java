/*
 * Holds the views of one love-timeline list row, found once from the inflated row so an adapter
 * can reuse them without repeated findViewById calls.
 */
package com.lorraria.juju;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class MainActItemLoveViewHolder {

	public TextView tvTime;
	public TextView tvActionName;
	public TextView tvActionName2;
	public TextView tvLoveNumber;
	public TextView tvTag;
	public ImageView ivPage;
	public ImageView ivLove;
	public ImageView ivShare;

	/**
	 * Every id comes from the mainact_time_axis_item1 layout; an id that is absent from
	 * convertView leaves that field null.
	 */
	public MainActItemLoveViewHolder(View convertView) {
		tvTime = (TextView) convertView.findViewById(R.id.mainact_time_axis_item1_tv_time);
		tvActionName = (TextView) convertView.findViewById(R.id.mainact_time_axis_item1_tv_actionname1);
		tvActionName2 = (TextView) convertView.findViewById(R.id.mainact_time_axis_item1_tv_actionname2);
		tvLoveNumber = (TextView) convertView.findViewById(R.id.mainact_time_axis_item1_tv_lovenumber);
		tvTag = (TextView) convertView.findViewById(R.id.mainact_time_axis_item1_tv_tag);
		ivPage = (ImageView) convertView.findViewById(R.id.mainact_time_axis_item1_iv_page);
		ivLove = (ImageView) convertView.findViewById(R.id.mainact_time_axis_item1_iv_love);
		ivShare = (ImageView) convertView.findViewById(R.id.mainact_time_axis_item1_iv_share);
	}

}
