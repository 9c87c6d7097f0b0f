/*
 * Keeps the view references for a row that shows a post with five photos. The four header views
 * come from convertView under ids shared with the other photo holders. The five photos and their
 * love counts come from specialView5 under actionspecialact5 ids. Every field is set once in the
 * constructor and then read directly, which avoids repeated findViewById tree walks while rows are
 * bound.
 */
package com.lorraria.juju.actions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.R;
import com.lorraria.juju.view.CircleImageView;

public class ActionDetailDoingPhotosViewHolder5 {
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
        public ImageView ivPhoto4;
        public TextView tvLove4;

        public ImageView ivPhoto5;
        public TextView tvLove5;
	/**
	 * Each lookup searches only its own view, so the header ids must exist in convertView and the
	 * photo ids in specialView5. Finding an id in the other view does not count.
	 */
	public ActionDetailDoingPhotosViewHolder5(View convertView,View specialView5){

        ivHead = (CircleImageView) convertView
                .findViewById(R.id.actiondetailphotodoingact_civ_head);
        tvContent = (TextView) convertView
                .findViewById(R.id.actiondetailphotodoingact_tv_content);
        tvName = (TextView) convertView
                .findViewById(R.id.actiondetailphotodoingact_tv_username);
        tvTime = (TextView) convertView
                .findViewById(R.id.actiondetailphotodoingact_tv_time);

        // Photo and count slots are numbered 1 to 5 and matched by number. For example, ivPhoto3
        // pairs with tvLove3.
        ivPhoto1 = (ImageView)specialView5.findViewById(R.id.actionspecialact5_iv_photo1);

        tvLove1 = (TextView)specialView5.findViewById(R.id.actionspecialact5_tv_lovecount1);

        ivPhoto2 = (ImageView)specialView5.findViewById(R.id.actionspecialact5_iv_photo2);

        tvLove2 = (TextView)specialView5.findViewById(R.id.actionspecialact5_tv_lovecount2);

        ivPhoto3 = (ImageView)specialView5.findViewById(R.id.actionspecialact5_iv_photo3);

        tvLove3= (TextView)specialView5.findViewById(R.id.actionspecialact5_tv_lovecount3);

        ivPhoto4 = (ImageView)specialView5.findViewById(R.id.actionspecialact5_iv_photo4);

        tvLove4= (TextView)specialView5.findViewById(R.id.actionspecialact5_tv_lovecount4);

        // The fifth pair is the one this holder adds beyond the four-photo holder.
        ivPhoto5 = (ImageView)specialView5.findViewById(R.id.actionspecialact5_iv_photo5);

        tvLove5= (TextView)specialView5.findViewById(R.id.actionspecialact5_tv_lovecount5);

    }
}
