/*
 * Holds the avatar, name, message, added label and add button of one friend row; initViewHolder
 * must run on the inflated row before any field is used.
 */
package com.lorraria.juju.users;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorraria.juju.R;
import com.lorraria.juju.view.CircleImageView;

public class ContactsListItemViewHolder2 {
	public CircleImageView civHead;// 头像控件；
	public TextView tvName;// 名字；
	public TextView tvMsg;// 消息；
	public TextView tvAdded;//已添加
	public Button btnAdd;// 添加按钮
	
	/**
	 * Looks each view up by id in the given row; the casts assume the row layout contains these
	 * ids.
	 */
	public void initViewHolder(View v){
		civHead=(CircleImageView) v.findViewById(R.id.contactslistitemact2_iv_touxiang);
		tvName=(TextView) v.findViewById(R.id.contactslistitemact2_tv_uername);
		tvMsg=(TextView) v.findViewById(R.id.contactslistitemact2_tv_msg);
		tvAdded=(TextView) v.findViewById(R.id.contactslistitemact2_tv_addedfriend);
		btnAdd=(Button) v.findViewById(R.id.contactslistitemact2_btn_addfriend);
	}
}
