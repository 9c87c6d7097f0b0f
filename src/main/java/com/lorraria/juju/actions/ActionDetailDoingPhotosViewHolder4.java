/*
 * Caches the views of a row that shows a post with four photos. The header views (avatar, text,
 * name, time) are found in the row view under the same ids the other photo holders use. The four
 * photo and love-count pairs are found in a second view. The constructor does every lookup once,
 * so a caller binding data only reads the public fields.
 */
package com.lorraria.juju.actions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.R;
import com.lorraria.juju.view.CircleImageView;

public class ActionDetailDoingPhotosViewHolder4  {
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
	/**
	 * specialview4 must carry all eight actionspecialact4 ids. Each missing one leaves its field
	 * null until a caller touches it.
	 */
	public ActionDetailDoingPhotosViewHolder4(View convertView,View specialview4){
        ivHead = (CircleImageView) convertView
                .findViewById(R.id.actiondetailphotodoingact_civ_head);
        tvContent = (TextView) convertView
                .findViewById(R.id.actiondetailphotodoingact_tv_content);
        tvName = (TextView) convertView
                .findViewById(R.id.actiondetailphotodoingact_tv_username);
        tvTime = (TextView) convertView
                .findViewById(R.id.actiondetailphotodoingact_tv_time);

        // The photo lookups differ from the three-photo holder only in the id prefix and one extra
        // pair. The fourth pair, photo4 with lovecount4, is the last assignment.
        ivPhoto1 = (ImageView)specialview4.findViewById(R.id.actionspecialact4_iv_photo1);

        tvLove1 = (TextView)specialview4.findViewById(R.id.actionspecialact4_tv_lovecount1);

        ivPhoto2 = (ImageView)specialview4.findViewById(R.id.actionspecialact4_iv_photo2);

        tvLove2 = (TextView)specialview4.findViewById(R.id.actionspecialact4_tv_lovecount2);

        ivPhoto3 = (ImageView)specialview4.findViewById(R.id.actionspecialact4_iv_photo3);

        tvLove3= (TextView)specialview4.findViewById(R.id.actionspecialact4_tv_lovecount3);

        ivPhoto4 = (ImageView)specialview4.findViewById(R.id.actionspecialact4_iv_photo4);

        tvLove4= (TextView)specialview4.findViewById(R.id.actionspecialact4_tv_lovecount4);

    }
}
