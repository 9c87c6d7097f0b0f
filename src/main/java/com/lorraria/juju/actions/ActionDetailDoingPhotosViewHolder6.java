/*
 * Collects the views of a row that shows a post with six photos. The avatar, content, name and
 * time views are taken from convertView under the ids shared with the other photo holders. Six
 * photo and love-count pairs are taken from specialview6 under actionspecialact6 ids. The
 * constructor is the only place fields are assigned, so a caller can build the holder once per row
 * and reuse its public fields for each later binding.
 */
package com.lorraria.juju.actions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.R;
import com.lorraria.juju.view.CircleImageView;

public class ActionDetailDoingPhotosViewHolder6 {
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
        public ImageView ivPhoto6;
        public TextView tvLove6;
    /**
     * A lookup that finds no view returns null, which is stored without complaint. A view of the
     * wrong class throws ClassCastException here, not later.
     */
    public ActionDetailDoingPhotosViewHolder6(View convertView,View specialview6){
        ivHead = (CircleImageView) convertView
                .findViewById(R.id.actiondetailphotodoingact_civ_head);
        tvContent = (TextView) convertView
                .findViewById(R.id.actiondetailphotodoingact_tv_content);
        tvName = (TextView) convertView
                .findViewById(R.id.actiondetailphotodoingact_tv_username);
        tvTime = (TextView) convertView
                .findViewById(R.id.actiondetailphotodoingact_tv_time);

        // The twelve slot ids follow one pattern: photoN and lovecountN for N from 1 to 6, with
        // each count field matching the photo of the same number.
        ivPhoto1 = (ImageView)specialview6.findViewById(R.id.actionspecialact6_iv_photo1);

        tvLove1 = (TextView)specialview6.findViewById(R.id.actionspecialact6_tv_lovecount1);

        ivPhoto2 = (ImageView)specialview6.findViewById(R.id.actionspecialact6_iv_photo2);

        tvLove2 = (TextView)specialview6.findViewById(R.id.actionspecialact6_tv_lovecount2);

        ivPhoto3 = (ImageView)specialview6.findViewById(R.id.actionspecialact6_iv_photo3);

        tvLove3= (TextView)specialview6.findViewById(R.id.actionspecialact6_tv_lovecount3);

        ivPhoto4 = (ImageView)specialview6.findViewById(R.id.actionspecialact6_iv_photo4);

        tvLove4= (TextView)specialview6.findViewById(R.id.actionspecialact6_tv_lovecount4);

        ivPhoto5 = (ImageView)specialview6.findViewById(R.id.actionspecialact6_iv_photo5);

        tvLove5= (TextView)specialview6.findViewById(R.id.actionspecialact6_tv_lovecount5);

        // The sixth pair comes last. Adding a seventh slot would need a new field pair and two
        // more lookups in the same pattern.
        ivPhoto6 = (ImageView)specialview6.findViewById(R.id.actionspecialact6_iv_photo6);

        tvLove6= (TextView)specialview6.findViewById(R.id.actionspecialact6_tv_lovecount6);


    }
}
