/*
 * Holds direct references to the views of one row that shows a post with three photos. The avatar,
 * text, name and time are found in the row view, and each photo with its love count is found in a
 * second view. All lookups run once in the constructor, and callers then read the public fields
 * without searching again.
 */
package com.lorraria.juju.actions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.R;
import com.lorraria.juju.view.CircleImageView;

public class ActionDetailDoingPhotosViewHolder3 {
    public CircleImageView ivHead;
    public TextView tvContent;
    public TextView tvName;
    public TextView tvTime;

    public ImageView ivPhoto1;
    public TextView tvLove1;
    public ImageView ivPhoto2;
    public TextView tvLove2;
    public ImageView ivPhoto3;
    public TextView tvLove3;
	/**
	 * Both views must contain the listed ids. A missing id leaves its field null, and a view of
	 * another type makes the cast throw ClassCastException.
	 */
	public ActionDetailDoingPhotosViewHolder3(View convertView,View specialView3){
        ivHead = (CircleImageView) convertView
                .findViewById(R.id.actiondetailphotodoingact_civ_head);
        tvContent = (TextView) convertView
                .findViewById(R.id.actiondetailphotodoingact_tv_content);
        tvName = (TextView) convertView
                .findViewById(R.id.actiondetailphotodoingact_tv_username);
        tvTime = (TextView) convertView
                .findViewById(R.id.actiondetailphotodoingact_tv_time);

        // Slot ids carry the actionspecialact3 prefix and run from 1 to 3, so photo N always pairs
        // with love count N.
        ivPhoto1 = (ImageView)specialView3.findViewById(R.id.actionspecialact3_iv_photo1);

        tvLove1 = (TextView)specialView3.findViewById(R.id.actionspecialact3_tv_lovecount1);

        ivPhoto2 = (ImageView)specialView3.findViewById(R.id.actionspecialact3_iv_photo2);

        tvLove2 = (TextView)specialView3.findViewById(R.id.actionspecialact3_tv_lovecount2);

        ivPhoto3 = (ImageView)specialView3.findViewById(R.id.actionspecialact3_iv_photo3);

        tvLove3= (TextView)specialView3.findViewById(R.id.actionspecialact3_tv_lovecount3);
    }

}
