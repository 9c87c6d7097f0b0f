/*
 * Holds the views for a photo post with one picture: the poster's head, name, time and text come
 * from the first view, and the photo and its count text come from the second.
 */
package com.lorraria.juju.actions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.R;
import com.lorraria.juju.view.CircleImageView;

public class ActionDetailDoingPhotosViewHolder1 {
	
	public TextView tvContent, tvTime, tvName,tvLove1;
	public CircleImageView ivHead;
	public ImageView ivPhoto1;
	
	/**
	 * view is the poster header row and view1 is the single-photo layout; each id is looked up
	 * only in its own view.
	 */
	public ActionDetailDoingPhotosViewHolder1(View view,View view1) {
		ivHead = (CircleImageView) view.findViewById(R.id.actiondetailphotodoingact_civ_head);
		tvContent = (TextView) view.findViewById(R.id.actiondetailphotodoingact_tv_content);
		tvName = (TextView) view.findViewById(R.id.actiondetailphotodoingact_tv_username);
		tvTime = (TextView) view.findViewById(R.id.actiondetailphotodoingact_tv_time);
		
		ivPhoto1 = (ImageView) view1.findViewById(R.id.actionspecialact1_iv_photo);
		tvLove1 = (TextView) view1.findViewById(R.id.actionspecialact1_tv_lovecount);
	}
}
