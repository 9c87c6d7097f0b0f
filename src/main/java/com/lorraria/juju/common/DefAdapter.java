/*
 * Reports zero rows, so a list using it asks for no views; getItem and getView are only defaults,
 * returning null and the recycled view.
 */
package com.lorraria.juju.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 列表的占位适配器：首次数据到达前不显示任何行
 */
public class DefAdapter extends BaseAdapter {

	public DefAdapter(Context context) {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
