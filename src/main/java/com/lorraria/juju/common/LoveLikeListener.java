/*
 * Toggles a like when clicked. The ImageView's tag holds the current state: a null tag sends "1"
 * to AsyncLike and any other tag sends "0", together with the hash and action id. The result
 * callback updates the count text, heart image and tag, and shows a toast. The optional extra
 * action runs only after a successful toggle.
 */
package com.lorraria.juju.common;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.R;

public class LoveLikeListener implements View.OnClickListener {

	private ImageView ivLove = null;
	private TextView tvLove = null;
	private Context mContext = null;

	private String mHash = null;
	private String mActionId = null;

	private IDialogAction mOnAction = null;

	public LoveLikeListener(Context context, ImageView ivLove, TextView tvLove,
			String mHash, String mActionId, IDialogAction onAction) {
		this.mContext = context;
		this.ivLove = ivLove;
		this.tvLove = tvLove;
		this.mHash = mHash;
		this.mActionId = mActionId;
		this.mOnAction = onAction;
	}

	@Override
	public void onClick(View v) {

		v.startAnimation(AnimationHelper.getNormalAlphaAnimation(mContext));
		LikeExecuteResultListener listener = new LikeExecuteResultListener() {

			// Success sets the tag to "1" or null, so the next click sends the opposite value.
			@Override
			public void success(String message, String isLove) {
				// 成功点赞或取消点赞
				if ("1".equals(isLove)) {
					tvLove.setText(message);
					ivLove.setImageResource(R.drawable.fav);
					ivLove.setTag("1");
					Toast.makeText(mContext, "点赞成功!", Toast.LENGTH_SHORT).show();
				} else {
					tvLove.setText(message);
					ivLove.setImageResource(R.drawable.def_fav);
					ivLove.setTag(null);
					Toast.makeText(mContext, "取消赞成功!", Toast.LENGTH_SHORT).show();
				}
				// 执行Like成功后的附加动作
				if (mOnAction != null) {
					mOnAction.action();
				}
			}

			@Override
			public void failure(String message, String data) {
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
			}

			// When the server reports an existing state, the image and tag are synced to isLove,
			// but the count text is left unchanged.
			@Override
			public void alreadyLike(String message, String isLove) {
				// 已经点赞过
				if ("1".equals(isLove)) {
					ivLove.setImageResource(R.drawable.fav);
					ivLove.setTag("1");
				} else {
					ivLove.setImageResource(R.drawable.def_fav);
					ivLove.setTag(null);
				}
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
			}
		};
		// 未点赞时点赞，已点赞时取消
		if (ivLove.getTag() == null) {
			new AsyncLike(listener, mContext).execute(mHash, mActionId, "1");
		} else {
			new AsyncLike(listener, mContext).execute(mHash, mActionId, "0");
		}
	}

}
