/*
 * Holds direct references to the eleven views of one photo-style timeline row, so an adapter can
 * fill them without searching the row again. The constructor looks up every view once from the row
 * passed in.
 */
package com.lorraria.juju;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class MainActItemPhotoViewHolder {
	public TextView tvTime;
	public TextView tvMonth;
	public TextView tvDay;
	public TextView tvTemperature;
	public TextView tvWeather;
	public ImageView ivWeather;
	public ImageView ivPhoto1;
	public ImageView ivPhoto2;
	public ImageView ivPhoto3;
	public ImageView ivPhoto4;
	public ImageView ivPhoto5;

	/**
	 * Each field gets whatever findViewById returns for its id in this view's tree, which is null
	 * when that id is absent. The view passed in must therefore be inflated from a layout holding
	 * all eleven ids.
	 */
	public MainActItemPhotoViewHolder(View view) {
		tvTime = (TextView) view
				.findViewById(R.id.mainact_time_axis_item3_tv_time);
		tvMonth = (TextView) view
				.findViewById(R.id.mainact_time_axis_item3_tv_month);
		tvDay = (TextView) view
				.findViewById(R.id.mainact_time_axis_item3_tv_day);
		tvTemperature = (TextView) view
				.findViewById(R.id.mainact_time_axis_item3_tv_temperature);
		tvWeather = (TextView) view
				.findViewById(R.id.mainact_time_axis_item3_tv_weather);
		ivWeather = (ImageView) view
				.findViewById(R.id.mainact_time_axis_item3_iv_weather);
		ivPhoto1 = (ImageView) view
				.findViewById(R.id.mainact_time_axis_item3_iv_photo1);
		ivPhoto2 = (ImageView) view
				.findViewById(R.id.mainact_time_axis_item3_iv_photo2);
		ivPhoto3 = (ImageView) view
				.findViewById(R.id.mainact_time_axis_item3_iv_photo3);
		ivPhoto4 = (ImageView) view
				.findViewById(R.id.mainact_time_axis_item3_iv_photo4);
		ivPhoto5 = (ImageView) view
				.findViewById(R.id.mainact_time_axis_item3_iv_photo5);
	}
}
