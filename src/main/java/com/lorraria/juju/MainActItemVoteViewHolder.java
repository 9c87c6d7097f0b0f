/*
 * Caches the five views of one vote-style timeline row. It has no constructor, so initViews must
 * run before any field is read; until then every field is null.
 */
package com.lorraria.juju;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class MainActItemVoteViewHolder {
	public ImageView ivTouxiang;
	public TextView tvTime;
	public TextView tvQuanziName;
	public TextView tvNewAction;
	public TextView tvToupiao;

	public void initViews(View view) {
		ivTouxiang = (ImageView) view.findViewById(R.id.mainact_time_axis_item2_iv_circletouxiang);
		tvTime = (TextView) view.findViewById(R.id.mainact_time_axis_item2_tv_time);
		tvQuanziName = (TextView) view.findViewById(R.id.mainact_time_axis_item2_tv_quanziname);
		tvNewAction = (TextView) view.findViewById(R.id.mainact_time_axis_item2_tv_newaction);
		tvToupiao = (TextView) view.findViewById(R.id.mainact_time_axis_item2_tv_toupiao);
	}
}
