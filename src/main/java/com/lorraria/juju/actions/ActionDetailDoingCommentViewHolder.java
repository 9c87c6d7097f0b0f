/*
 * Holds the views of one comment row, looked up by id once from the inflated row so they can be
 * refilled when the row is reused.
 */
package com.lorraria.juju.actions;

import android.view.View;
import android.widget.TextView;

import com.lorraria.juju.R;
import com.lorraria.juju.view.CircleImageView;

public class ActionDetailDoingCommentViewHolder {

	public TextView tvContent, tvTime, tvName;
	public CircleImageView ivHead;

	/**
	 * The view must be a row that contains all four ids, or the matching fields stay null.
	 */
	public ActionDetailDoingCommentViewHolder(View view) {
		tvContent = (TextView) view
				.findViewById(R.id.actiondetailcommentdoingact_tv_content);
		ivHead = (CircleImageView) view
				.findViewById(R.id.actiondetailcommentdoingact_civ_head);
		tvName = (TextView) view
				.findViewById(R.id.actiondetailcommentdoingact_tv_username);
		tvTime = (TextView) view
				.findViewById(R.id.actiondetailcommentdoingact_tv_time);
	}
}
