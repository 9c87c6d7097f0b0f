/*
 * Holds the avatar, name and sort-key views of one contact list row so they are looked up once per
 * inflated view.
 */
package com.lorraria.juju.users;

import android.view.View;
import android.widget.TextView;

import com.lorraria.juju.R;
import com.lorraria.juju.view.CircleImageView;

public class ContactsListItemViewHolder {
	public CircleImageView civHead;// 头像控件；
	public TextView tvName;// 名字；
	public TextView tvSortKey;// 名字首字母首字母；
	
	/**
	 * 初始化控件
	 * */
	public void initViewHolder(View v){
		tvSortKey=(TextView) v.findViewById(R.id.contactslistitemact_tv_sortkey);
		civHead=(CircleImageView) v.findViewById(R.id.contactslistitemact_iv_touxiang);
		tvName=(TextView) v.findViewById(R.id.contactslistitemact_tv_name);
	}
}
