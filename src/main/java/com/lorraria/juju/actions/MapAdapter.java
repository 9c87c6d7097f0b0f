package com.lorraria.juju.actions;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Rows of the place suggestions in NewActionMapAct, one line each, in the order of the array.
 */
public class MapAdapter extends ArrayAdapter<String> {

	public MapAdapter(Context context, String[] suggestions) {
		super(context, android.R.layout.simple_list_item_1, suggestions);
	}
}
