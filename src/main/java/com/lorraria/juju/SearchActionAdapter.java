/*
 * Binds a list of ActionModel search results to list rows, each showing a cover image, the action
 * name and its description, and opens ActionSpecialAct when a row is tapped. getView reuses
 * recycled rows through a SearchActionItem holder kept as the row's tag, so findViewById runs only
 * when a row is first inflated. The tap listener captures the row's model at bind time and copies
 * its fields into a Bundle for the new screen. The adapter keeps the caller's list reference, so
 * changes to that list show only after notifyDataSetChanged.
 */
package com.lorraria.juju;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.actions.ActionDetailDoingActNew;
import com.lorraria.juju.actions.ActionDetailJoinAct;
import com.lorraria.juju.actions.ActionSpecialAct;
import com.lorraria.juju.bll.utils.ImageCacheBll;
import com.lorraria.juju.pojo.ActionModel;
import com.lorraria.juju.pojo.utils.LogHelper;

import java.util.List;

public class SearchActionAdapter extends BaseAdapter {

	LayoutInflater mInflater;
	/**
	 * Used both as the context for loading cover images and as the activity that starts the detail
	 * screens.
	 */
	Activity mActivity;
	/**
	 * Same list object the caller passed in; getCount and getView read it on every call.
	 */
	List<ActionModel> mActionList;

	public SearchActionAdapter(Activity activity, List<ActionModel> actionList) {
		super();
		mActivity = activity;
		mActionList = actionList;
		mInflater = (LayoutInflater) activity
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
		// The row id is just the position, not the action's actionId.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchActionItem item = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.searchactionitem, null);
			item = new SearchActionItem();
			item.title = (TextView) convertView.findViewById(R.id.title);
			item.content = (TextView) convertView.findViewById(R.id.content);
			item.searchCover = (ImageView) convertView
					.findViewById(R.id.search_cover);
			// Stores the holder so a recycled row skips the findViewById lookups.
			convertView.setTag(item);
		} else {
			item = (SearchActionItem) convertView.getTag();
		}
		
		// Declared final so the anonymous click listener below can capture the model for this
		// position.
		final ActionModel action = mActionList.get(position);
		
		// coverimg must not be null. A blank or all-space URL skips the image load and clears the cover.
		if (!mActionList.get(position).coverimg.trim().equals("")) {
			ImageCacheBll.bindBitmapToView(
					mActivity,
					mActionList.get(position).coverimg.trim(),
					item.searchCover);
		} else {
			// Clearing the drawable stops a recycled row from still showing the previous action's
			// cover.
			item.searchCover.setImageDrawable(null);
		}

		item.title.setText(action.actionName);
		item.content.setText(action.description);
		// A new listener replaces the old one on every bind, so a recycled row opens the action it
		// now shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String actionId = action.actionId;
				final String actionName = action.actionName;
				final String groupName = action.groupName;
				final String loveCount = action.likeQty;
				// The people count is always sent as "0" rather than read from the model.
				final String peopleCount = "0";
				// The cover URL is passed untrimmed, while the image load above uses the trimmed
				// value.
				final String pageUrl = action.coverimg;

				Bundle bundle = new Bundle();
				bundle.putString("actionId", actionId);
				bundle.putString("actionName", actionName);
				bundle.putString("groupName", groupName);
				bundle.putString("loveCount", loveCount);
				bundle.putString("peopleCount", peopleCount);
				bundle.putString("pageUrl", pageUrl);
				Intent intent = new Intent();
				intent.setClass(mActivity, ActionSpecialAct.class);
				intent.putExtras(bundle);

				mActivity.startActivity(intent);
			}
		});
		return convertView;
	}

	// 活动跳转：按活动状态和是否已加入打开对应页面
	private class MyOnClickListener implements View.OnClickListener {

		/**
		 * Snapshot of the model taken when the listener is built; later list changes at that
		 * position are not seen.
		 */
		ActionModel mActionInfo;

		public MyOnClickListener(int position) {
			mActionInfo = mActionList.get(position);
		}

		@Override
		public void onClick(View v) {
			// Any exception, such as a null actionStatus or isJoin, is printed and logged and no
			// screen opens.
			try {
				String actionStatus = mActionInfo.actionStatus;
				String isJoin = mActionInfo.isJoin;

				// Status "3" builds the same Bundle and target as the row tap listener in getView.
				if (actionStatus.equals("3")) {

					final String actionId = mActionInfo.actionId;
					final String actionName = mActionInfo.actionName;
					final String groupName = mActionInfo.groupName;
					final String loveCount = mActionInfo.likeQty;
					final String peopleCount = "0";
					final String pageUrl = mActionInfo.coverimg;

					Bundle bundle = new Bundle();
					bundle.putString("actionId", actionId);
					bundle.putString("actionName", actionName);
					bundle.putString("groupName", groupName);
					bundle.putString("loveCount", loveCount);
					bundle.putString("peopleCount", peopleCount);
					bundle.putString("pageUrl", pageUrl);
					Intent intent = new Intent();
					intent.setClass(mActivity, ActionSpecialAct.class);
					intent.putExtras(bundle);

					mActivity.startActivity(intent);
				} else if ((isJoin.equals("0") && (actionStatus
						.equals("1")))
						|| (isJoin.endsWith("0") && (actionStatus
								.equals("2")))) {
					// 未加入活动
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// actionType "0" here and "2" in the joined branch let ActionDetailJoinAct
					// tell the two cases apart.
					bundle.putString("actionType", "0");
					bundle.putString("actionId", mActionInfo.actionId);
					intent.putExtras(bundle);
					intent.setClass(mActivity, ActionDetailJoinAct.class);
					// All three detail branches use request code 4, so results come back to the
					// activity's onActivityResult with that code; status and join combinations not
					// listed fall through and open nothing.
					mActivity.startActivityForResult(intent, 4);
				} else if (isJoin.equals("1")
						&& actionStatus.equals("1")) {
					// 已加入活动
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("actionType", "2");
					bundle.putString("actionId", mActionInfo.actionId);
					intent.putExtras(bundle);
					intent.setClass(mActivity, ActionDetailJoinAct.class);
					mActivity.startActivityForResult(intent, 4);
				} else if (isJoin.equals("1")
						&& actionStatus.equals("2")) {
					// 已加入活动

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("actionId", mActionInfo.actionStatus);
					intent.putExtras(bundle);
					intent.setClass(mActivity, ActionDetailDoingActNew.class);
					mActivity.startActivityForResult(intent, 4);
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage());
			}
		}
	}

	/**
	 * Holder for one inflated row's views, kept as the row's tag by getView.
	 */
	class SearchActionItem {
		public TextView title;
		public TextView content;
		public ImageView searchCover;
	}
}
