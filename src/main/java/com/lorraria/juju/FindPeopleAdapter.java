package com.lorraria.juju;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorraria.juju.pojo.PeopleModel;

import java.util.List;

/**
 * People rows of FindAct's people tab, shown as the people search shows them. FindAct opens the
 * profile from its own item listener, so the rows take no click of their own.
 */
public class FindPeopleAdapter extends SearchPeopleAdapter {

	public FindPeopleAdapter(Context context, List<PeopleModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		view.setOnClickListener(null);
		view.setClickable(false);
		return view;
	}
}
