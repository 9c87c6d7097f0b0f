/*
 * Binds InvitationActionModel entries to list rows showing the action's image, names, tag, like
 * count and an ongoing marker. getView inflates a row only when no recycled view is offered and
 * caches its child views in a ViewHolder kept as the view's tag. Images load through ImageCacheBll
 * with a default drawable, and the share button opens a ShareDialog for that row's action.
 */
package com.lorraria.juju.actions;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.R;
import com.lorraria.juju.bll.utils.ImageCacheBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.OnImageBindInstance;
import com.lorraria.juju.common.ShareDialog;
import com.lorraria.juju.pojo.InvitationActionModel;

import java.util.List;

public class InvitationAdapter extends BaseAdapter {

	private Context mContext;
	private List<InvitationActionModel> mActionList;
	private LayoutInflater mInflater;

	/**
	 * Holds the caller's list by reference; getCount and getView read it live.
	 */
	public InvitationAdapter(Context context, List<InvitationActionModel> al) {
		this.mContext = context;
		this.mActionList = al;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mActionList.size();
	}

	@Override
	public Object getItem(int position) {
		return mActionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, not taken from the model.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A recycled row still shows its previous item, so every field below is rebound on each
		// call.
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.activity_invitation_item,
					null);
			holder = new ViewHolder();
			holder.ivActionImg = (ImageView) convertView
					.findViewById(R.id.invitation_iv_actionImg);
			holder.tvActionName = (TextView) convertView
					.findViewById(R.id.mainact_time_axis_item1_tv_actionname1);
			holder.tvGroupName = (TextView) convertView
					.findViewById(R.id.mainact_time_axis_item1_tv_actionname2);
			holder.tvLoveNumber = (TextView) convertView
					.findViewById(R.id.mainact_time_axis_item1_tv_lovenumber);
			holder.ivLoveLove = (ImageView) convertView
					.findViewById(R.id.mainact_time_axis_item1_iv_love);
			holder.ivLoveShare = (ImageView) convertView
					.findViewById(R.id.mainact_time_axis_item1_iv_share);
			holder.tvTag = (TextView) convertView
					.findViewById(R.id.invitation_tv_tag);
			holder.ivTag = (ImageView) convertView 
					.findViewById(R.id.invitation_iv_tagType);
			holder.ivActioning = (ImageView) convertView
					.findViewById(R.id.iv_actioning);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// A blank or whitespace-only actionImg gets the default image; actionImg must not be null
		// since trim is called on it. Binding failures are only printed.
		if(!mActionList.get(position).actionImg.trim().equals("")){
			try {
				ImageView ivActionImg = holder.ivActionImg;
				ImageCacheBll.bindBitmapToView(mContext,
						mActionList.get(position).actionImg, ivActionImg,
						R.drawable.def_image, new OnImageBindInstance(ivActionImg));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			holder.ivActionImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			holder.ivActionImg.setImageResource(R.drawable.def_image);
		}
		// Captured as final so the share listener sends this row's actionId even after the holder
		// is reused for other positions.
		final InvitationActionModel item = mActionList.get(position);

		holder.tvActionName.setText(mActionList.get(position).actionName);
		holder.tvGroupName.setText(mActionList.get(position).groupName);
		holder.tvTag.setText(mActionList.get(position).tags);
		String tagType = mActionList.get(position).tagType;
		// Codes "100" to "105" pick tag1 to tag6; any other code gets tag7. tagType must not be
		// null.
		if(tagType.equals("100")) {
			holder.tvTag.setBackgroundResource(R.drawable.tag1);
		} else if(tagType.equals("101")) {
			holder.tvTag.setBackgroundResource(R.drawable.tag2);
		} else if(tagType.equals("102")) {
			holder.tvTag.setBackgroundResource(R.drawable.tag3);
		} else if(tagType.equals("103")) {
			holder.tvTag.setBackgroundResource(R.drawable.tag4);
		} else if(tagType.equals("104")) {
			holder.tvTag.setBackgroundResource(R.drawable.tag5);
		} else if(tagType.equals("105")) {
			holder.tvTag.setBackgroundResource(R.drawable.tag6);
		} else {
			holder.tvTag.setBackgroundResource(R.drawable.tag7);
		}
		
		// Any other status hides the marker, which a recycled row may still show.
		if(mActionList.get(position).actionStatus.equals("2")) { //正在进行中的活动
			holder.ivActioning.setVisibility(View.VISIBLE);
		} else {
			holder.ivActioning.setVisibility(View.GONE);
		}

		// A null or empty likeQty shows as 0.
		String loveNumber = mActionList.get(position).likeQty;
		holder.tvLoveNumber
				.setText((loveNumber == null || loveNumber.equals("") ? "0"
						: loveNumber));
		final Animation normalAnimation = AnimationHelper
				.getNormalAlphaAnimation(mContext);
		// The like button only plays the press animation.
		holder.ivLoveLove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(normalAnimation);
			}
		});
		holder.ivLoveShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(normalAnimation);
				Bundle bundle = new Bundle();
				bundle.putString("actionId", item.actionId);
				ShareDialog sDialog = new ShareDialog();
				sDialog.showDialog(mContext, bundle);
			}
		});

		return convertView;
	}

	class ViewHolder {
		public TextView tvActionName;
		public TextView tvGroupName;
		public TextView tvInviteName;
		public ImageView ivActionImg;
		public TextView tvLoveNumber = null;
		public ImageView ivLoveLove = null;
		public ImageView ivLoveShare = null;
		public TextView tvTag;
		public ImageView ivTag;
		public ImageView ivActioning;
	}
}
