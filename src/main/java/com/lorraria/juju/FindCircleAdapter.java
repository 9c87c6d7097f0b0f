package com.lorraria.juju;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorraria.juju.pojo.GroupModel;

import java.util.List;

/**
 * Circle rows of FindAct's circle tab, shown as the circle search shows them. FindAct opens the
 * circle from its own item listener, so the rows take no click of their own.
 */
public class FindCircleAdapter extends SearchCircleAdapter {

	public FindCircleAdapter(Context c, List<GroupModel> list) {
		super(c, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		view.setOnClickListener(null);
		view.setClickable(false);
		return view;
	}
}
