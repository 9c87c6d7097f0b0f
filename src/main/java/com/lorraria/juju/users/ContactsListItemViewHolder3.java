/*
 * Caches the four child views of one contact row, so the list adapter looks them up once per
 * inflated row and reuses them when the row is recycled.
 */
package com.lorraria.juju.users;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.R;
import com.lorraria.juju.view.CircleImageView;

public class ContactsListItemViewHolder3
{
	public ImageView ivCheck = null;
	public CircleImageView civHead = null;
	public TextView tvName = null;
	public TextView tvSortkey = null;

	/**
	 * Call once on a newly inflated row; each lookup assumes that row's layout ids.
	 */
	public void initViewHolder(View convertView)
	{
		tvSortkey = (TextView) convertView.findViewById(R.id.contactslistitemact3_tv_sortkey);
		ivCheck = (ImageView) convertView.findViewById(R.id.contactslistitemact3_iv_check);
		civHead = (CircleImageView) convertView.findViewById(R.id.contactslistitemact3_iv_touxiang);
		tvName = (TextView) convertView.findViewById(R.id.contactslistitemact3_tv_name);
	}

}
