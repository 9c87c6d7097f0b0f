/*
 * Holds the views for a photo post with two pictures, each with its own count text; the header
 * fields come from the first view and both photos from the second.
 */
package com.lorraria.juju.actions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.R;
import com.lorraria.juju.view.CircleImageView;

public class ActionDetailDoingPhotosViewHolder2 {
	
	public TextView tvContent, tvTime, tvName,tvLove1,tvLove2;
	public CircleImageView ivHead;
	public ImageView ivPhoto1,ivPhoto2;
	
	/**
	 * view2 must be the two-photo layout, because the photo and count ids are looked up only
	 * there; ivPhoto1 pairs with tvLove1, and ivPhoto2 pairs with tvLove2.
	 */
	public ActionDetailDoingPhotosViewHolder2(View view,View view2) {
		ivHead = (CircleImageView) view.findViewById(R.id.actiondetailphotodoingact_civ_head);
		tvContent = (TextView) view.findViewById(R.id.actiondetailphotodoingact_tv_content);
		tvName = (TextView) view.findViewById(R.id.actiondetailphotodoingact_tv_username);
		tvTime = (TextView) view.findViewById(R.id.actiondetailphotodoingact_tv_time);
		
		ivPhoto1 = (ImageView) view2.findViewById(R.id.actionspecialact2_iv_photo1);
		tvLove1 = (TextView) view2.findViewById(R.id.actionspecialact2_tv_lovecount1);
		ivPhoto2 = (ImageView) view2.findViewById(R.id.actionspecialact2_iv_photo2);
		tvLove2 = (TextView) view2.findViewById(R.id.actionspecialact2_tv_lovecount2);
		
	}
}
