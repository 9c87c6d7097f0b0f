/*
 * Binds a list of action models to a timeline list with two recyclable row layouts, chosen per
 * item from its numeric status. Status 1 or 2 rows show a cached cover image, name, tag and
 * formatted start time. Other rows show up to five album images and, when weather text is present,
 * a weather panel whose background is a blurred snapshot of the album strip, refreshed by a
 * pre-draw listener. Each row keeps its child views in a holder stored as the view tag, so
 * recycled rows are rebound rather than inflated again. Clicks go through MyOnClickListener, which
 * opens a different screen depending on status and join flags.
 */
package com.lorraria.juju;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.accumulation.imageblurring.app.jni.FastBlur;
import com.lorraria.juju.actions.ActionDetailDoingActNew;
import com.lorraria.juju.actions.ActionDetailJoinAct;
import com.lorraria.juju.actions.ActionSpecialAct;
import com.lorraria.juju.bll.utils.ImageCacheBll;
import com.lorraria.juju.pojo.ActionModel;
import com.lorraria.juju.pojo.WeatherModel;
import com.lorraria.juju.pojo.utils.DisplayHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.Utils;
import com.lorraria.juju.service.imgcache.DownloadImage.OnImageBind;
import com.lorraria.juju.service.imgcache.ImageCache;

import java.util.Date;
import java.util.List;

/**
 * Holds the caller's list by reference, so every method reads whatever that list contains at call
 * time.
 */
public class FindActionAdapter extends BaseAdapter {
	List<ActionModel> mActionList;
	Activity mActivity;
	LayoutInflater mInflater;

	public FindActionAdapter(Activity activity, List<ActionModel> al) {
		this.mActivity = activity;
		this.mActionList = al;
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getItemViewType(int position) {
		// Trims before parsing, so " 2 " counts as status 2; a non-numeric status throws
		// NumberFormatException here, and both getView branches call this method.
		int actionStatus = Integer.parseInt(mActionList.get(position).actionStatus
				.trim());
		// Example: status "1" or "2" gives type 0, and "3" or any other number gives type 1.
		if (actionStatus == 1 || actionStatus == 2) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns, so the list only
		// passes a recycled view to a row of the same type, which keeps the getTag casts in
		// getView valid.
		return 2;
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
		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 0) {
			TimeAxis1 time;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.time_axis_item1, null);
				time = new TimeAxis1();
				time.ivCoverimg = (ImageView) convertView
						.findViewById(R.id.iv_coverimg);
				time.tvActionName = (TextView) convertView
						.findViewById(R.id.tv_actionname);
				time.tvActionType = (TextView) convertView
						.findViewById(R.id.tv_actiontype);
				time.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
				time.ivActioning = (ImageView) convertView
						.findViewById(R.id.iv_actioning);
				convertView.setTag(time);
			} else {
				time = (TimeAxis1) convertView.getTag();
			}

			// 活动封面
			if (!mActionList.get(position).coverimg.trim().equals("")) {
				try {
					final TimeAxis1 holder = time;
					ImageCacheBll.bindBitmapToView(mActivity,
							mActionList.get(position).coverimg.trim(),
							holder.ivCoverimg, R.drawable.def_image,
							new OnImageBind() {

								// The placeholder is centered while loading, then the loaded
								// bitmap is cropped to fill the view.
								@Override
								public void onStart() {
									holder.ivCoverimg.setScaleType(ScaleType.CENTER_INSIDE);
								}

								@Override
								public void onFinish() {
									holder.ivCoverimg.setScaleType(ScaleType.CENTER_CROP);
								}

							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				time.ivCoverimg.setScaleType(ScaleType.CENTER_INSIDE);
				time.ivCoverimg.setImageResource(R.drawable.def_image);
			}

			// Replaced on every bind because a recycled row would otherwise keep the listener of
			// the item it showed before.
			time.ivCoverimg
					.setOnClickListener(new MyOnClickListener(position));

			// 活动名称
			if (mActionList.get(position).actionStatus.equals("2")) {
				time.ivActioning.setVisibility(View.VISIBLE);
			} else {
				time.ivActioning.setVisibility(View.GONE);
			}
			time.tvActionName.setText(mActionList.get(position).actionName);

			// 活动类型
			time.tvActionType.setText(mActionList.get(position).actionTag);

			// 时间显示
			String beginTime = mActionList.get(position).beginTime == null ? null
					: mActionList.get(position).beginTime.trim();
			// beginTime holds a millisecond count; it is parsed to a long, turned into a Date and
			// formatted with Utils.format1, while an empty string is shown unchanged.
			if (null != beginTime && !beginTime.isEmpty()) {
				Date beginDateTime = Utils.getDate(Long.parseLong(beginTime));
				beginTime = Utils.getDateFormateString(Utils.format1,
						beginDateTime);
			}
			time.tvTime.setText(beginTime == null ? "" : beginTime);

		} else if (getItemViewType(position) == 1) {
			TimeAxis2 time;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.time_axis_item3, null);
				time = new TimeAxis2();

				// 显示的专辑
				final ImageView[] ivs = new ImageView[] {
						(ImageView) convertView.findViewById(R.id.iv_zhuanji1),
						(ImageView) convertView.findViewById(R.id.iv_zhuanji2),
						(ImageView) convertView.findViewById(R.id.iv_zhuanji3),
						(ImageView) convertView.findViewById(R.id.iv_zhuanji4),
						(ImageView) convertView.findViewById(R.id.iv_zhuanji5) };
				// These listeners are set only when the row is first inflated; the reset loop
				// below replaces them on every bind.
				for (int i = 0; i < ivs.length; i++) {
					ivs[i].setOnClickListener(new MyOnClickListener(position));
				}
				time.ivZhuanjis = ivs;

				// 显示天气
				time.rlytWeather = convertView
						.findViewById(R.id.time_axis_item3_rlyt_weather);
				time.tvTianqi = (TextView) convertView.findViewById(R.id.tv_tianqi);
				time.tvWendu = (TextView) convertView.findViewById(R.id.tv_wendu);
				// 显示时间
				time.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
				time.tvRi = (TextView) convertView.findViewById(R.id.tv_ri);
				time.tvYue = (TextView) convertView.findViewById(R.id.tv_yue);

				time.mHorizontalScrollView = (HorizontalScrollView) convertView
						.findViewById(R.id.time_axis_item3_sc);
				time.ivWeather = (ImageView) convertView
						.findViewById(R.id.time_axis_item3_iv_weather);

				convertView.setTag(time);
			} else {
				time = (TimeAxis2) convertView.getTag();
			}

			// Final so the album click listeners can read this item's fields later.
			final ActionModel actionInfo = mActionList.get(position);

			// 重置专辑
			for (int i = 0; i < time.ivZhuanjis.length; i++) {
				time.ivZhuanjis[i].setScaleType(ScaleType.CENTER_INSIDE);
				time.ivZhuanjis[i].setImageResource(R.drawable.def_image);
				time.ivZhuanjis[i].setOnClickListener(new MyOnClickListener(position));
			}

			// 获取专辑
			ActionModel actionModel = mActionList.get(position);
			if (actionModel != null) {
				List<String> albumList = actionModel.album;
				if (albumList != null) {
					int size = albumList.size();
					// Capped because the layout has exactly five album views; a sixth entry is
					// ignored.
					if (size > 5) {
						size = 5;
					}

					for (int i = 0; i < size; i++) {
						final ImageView iview = time.ivZhuanjis[i];

						// A blank entry keeps the default image and the click handler set by the
						// reset loop.
						if (!mActionList.get(position).album.get(i).trim()
								.equals("")) {

							int length = DisplayHelper.dip2px(mActivity,
									300.0F);

							String url = mActionList.get(position).album
									.get(i);
							// A size suffix is inserted before the extension. For example, at
							// density 2, dip2px(300) is 600, and "a/b.jpg" becomes
							// "a/b_TRUE_600x600.jpg".
							url = ImageCacheBll.getDesignUrl(url, length, length);

							try {

								ImageCache.bindBitmapToView(mActivity, url,
										iview, R.drawable.def_image,
										new OnImageBind() {

											@Override
											public void onStart() {
												iview.setScaleType(ScaleType.CENTER_INSIDE);
											}

											@Override
											public void onFinish() {
												iview.setScaleType(ScaleType.CENTER_CROP);
											}
										});
							} catch (Exception e) {
								e.printStackTrace();
							}

							// Loaded album images open the special-action screen directly,
							// whatever the item's status, with peopleCount fixed at "0".
							time.ivZhuanjis[i]
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View arg0) {

											String actionId = actionInfo.actionId;
											String actionName = actionInfo.actionName;
											String groupName = actionInfo.groupName;
											String loveCount = actionInfo.likeQty;
											String peopleCount = "0";
											String pageUrl = actionInfo.coverimg;

											Bundle bundle = new Bundle();
											bundle.putString("actionId",
													actionId);
											bundle.putString("actionName",
													actionName);
											bundle.putString("groupName",
													groupName);
											bundle.putString("loveCount",
													loveCount);
											bundle.putString("peopleCount",
													peopleCount);
											bundle.putString("pageUrl", pageUrl);

											Intent intent = new Intent();
											intent.setClass(mActivity,
													ActionSpecialAct.class);
											intent.putExtras(bundle);
											mActivity.startActivity(intent);
										}

									});

						} else {
							iview.setScaleType(ScaleType.CENTER_INSIDE);
							iview.setImageResource(R.drawable.def_image);
						}
					}
				}
			}

			// 天气
			time.tvTime.setText("");
			WeatherModel weatherModel = actionInfo.weather;
			if (weatherModel != null) {
				String tianqi = weatherModel.info;
				if (tianqi != null && !tianqi.isEmpty()) {
					time.rlytWeather.setVisibility(View.VISIBLE);

					// 时间
					String timeStr = actionInfo.beginTime;
					if (timeStr != null && !timeStr.equals("")) {
						// getMonth is zero-based, hence the +1: month index 0 shows "1月", and
						// getDate gives the day of the month.
						Date date = new Date(Long.parseLong(timeStr));
						time.tvRi.setText(date.getDate() + "日");
						time.tvYue.setText((date.getMonth() + 1) + "月");
					} else {
						time.tvRi.setText("");
						time.tvYue.setText("");
					}

					// 温度
					time.tvWendu.setText(actionInfo.weather.temperatur);
					// 天气状况 晴 雨等等
					time.tvTianqi.setText(actionInfo.weather.info);

					// 设置背景虚化
					final TimeAxis2 holder = time;
					// The holder outlives this bind, so the previous listener is removed first;
					// otherwise every rebind would add another listener to the same observer.
					if (holder.preDrawListener != null) {
						holder.mHorizontalScrollView.getViewTreeObserver()
								.removeOnPreDrawListener(holder.preDrawListener);
					}
					holder.preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
										@Override
										public boolean onPreDraw() {
											// onPreDraw runs before each frame, so the drawing
											// cache and the blur are rebuilt on every draw;
											// returning true lets the frame draw.
											holder.mHorizontalScrollView
													.buildDrawingCache();
											Bitmap bitmap = holder.mHorizontalScrollView
													.getDrawingCache();
											blur(bitmap, holder.ivWeather);
											return true;
										}
									};
					holder.mHorizontalScrollView.getViewTreeObserver()
							.addOnPreDrawListener(holder.preDrawListener);

					// The same formatting as the status 1/2 row, except the value is not trimmed.
					String beginTime = actionInfo.beginTime;
					if (null != beginTime && !beginTime.isEmpty()) {
						Date beginDateTime = Utils.getDate(Long
								.parseLong(beginTime));
						beginTime = Utils.getDateFormateString(Utils.format1,
								beginDateTime);
					}
					time.tvTime.setText(beginTime == null ? "" : beginTime);

				} else {
					time.rlytWeather.setVisibility(View.GONE);
				}
			} else {
				time.rlytWeather.setVisibility(View.GONE);
			}

			// 整体点击
			convertView.setOnClickListener(new MyOnClickListener(position));
		}
		return convertView;

	}

	/**
	 * 模糊背景
	 */
	private void blur(Bitmap bkg, View view) {
		// Shrinks the snapshot eightfold before blurring, so a radius of 10 on the small bitmap
		// spreads over about 80 original pixels at a fraction of the cost. The view must measure
		// at least 8 pixels on each side, or the integer division gives a zero size and
		// createBitmap throws.
		System.currentTimeMillis();

		// 模糊度
		float radius = 10;
		// 缩放比例
		float scaleFactor = 8;

		Bitmap overlay = Bitmap.createBitmap(
				(int) (view.getMeasuredWidth() / scaleFactor),
				(int) (view.getMeasuredHeight() / scaleFactor),
				Config.ARGB_8888);

		Canvas canvas = new Canvas(overlay);
		// Translate then scale maps a source point x to x/8 + tx, so the source pixel at the
		// view's left edge plus 20dp lands at overlay x 0. Example: left 30 and 20dp = 40 at
		// density 2, so source x 70 maps to 0.
		canvas.translate((-view.getLeft()
				- DisplayHelper.dip2px(mActivity, 20)) / scaleFactor, -view
				.getTop() / scaleFactor);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		// Bilinear filtering smooths the downscale so the blur does not show blocky aliasing.
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);

		overlay = FastBlur.doBlurJniArray(overlay, (int) radius, true);

		ImageView iv = (ImageView) view;
		// Set as the background so any image source of the view still draws on top.
		iv.setBackgroundDrawable(new BitmapDrawable(mActivity.getResources(),
				overlay));
	}

	/**
	 * 列表项的点击事件
	 */
	private class MyOnClickListener implements OnClickListener {

		/**
		 * Captured when the listener is built, so the click acts on the item bound at that time
		 * even if the list changes later.
		 */
		ActionModel mActionInfo;

		public MyOnClickListener(int position) {
			mActionInfo = mActionList.get(position);
		}

		@Override
		public void onClick(View v) {
			try {

				String actionStatus = mActionInfo.actionStatus;
				String isJoin = mActionInfo.isJoin;
				String isInvite = mActionInfo.isInvite;

				// Status "3" opens the special-action screen with the same extras as the album
				// click; the remaining branches need isJoin "0" or "1" with status "1" or "2", and
				// any other combination does nothing.
				if (actionStatus.equals("3")) {

					String actionId = mActionInfo.actionId;
					String actionName = mActionInfo.actionName;
					String groupName = mActionInfo.groupName;
					String loveCount = mActionInfo.likeQty;
					String peopleCount = "0";
					String pageUrl = mActionInfo.coverimg;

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

				} else

				// 未参加
				if ((isJoin.equals("0") && actionStatus.equals("1"))
						|| (isJoin.equals("0") && actionStatus.equals("2"))) {

					Intent intent = new Intent();
					Bundle bundle = new Bundle();

					// An isInvite of "0" gives actionType "1"; any other value gives "0". A joined
					// status 1 item gives "2" below.
					if (isInvite.equals("0")) {
						bundle.putString("actionType", "1");
					} else{
						
						bundle.putString("actionType", "0");
					}
					bundle.putString("actionId", mActionInfo.actionId);

					intent.putExtras(bundle);
					intent.setClass(mActivity, ActionDetailJoinAct.class);

					// Request code 4 is shared by all three detail launches, so the hosting
					// activity's result handler cannot tell them apart by code.
					mActivity.startActivityForResult(intent, 4);// 参加活动详情界面
					Log.i("test", "--- test --- ");
				} else

				// 参加者
				if (isJoin.equals("1") && actionStatus.equals("1")) {

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("actionType", "2");
					bundle.putString("actionId", mActionInfo.actionId);

					intent.putExtras(bundle);
					intent.setClass(mActivity, ActionDetailJoinAct.class);
					mActivity.startActivityForResult(intent, 4);// 参加活动详情界面
				} else

				// ---------------------查看活动中的信息----------------------------
				if (isJoin.equals("1") && actionStatus.equals("2")) {

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("actionId", mActionInfo.actionId);
					intent.putExtras(bundle);
					intent.setClass(mActivity, ActionDetailDoingActNew.class);
					mActivity.startActivityForResult(intent, 4);
				}

			} catch (Exception e) {
				// A null flag, such as a missing isJoin, throws inside the try and is only logged,
				// so the click has no effect.
				e.printStackTrace();
				LogHelper.log(e.getMessage());
			}
		}

	}

	// 状态为1或2的活动条目
	class TimeAxis1 {
		public ImageView ivCoverimg;
		public TextView tvActionName;
		public TextView tvActionType;
		public TextView tvTime;
		public ImageView ivActioning;
	}

	// 其他状态的活动条目，显示专辑与天气
	class TimeAxis2 {
		public View rlytWeather = null;// 天气

		public ImageView ivWeather;// 天气背景
		public ImageView[] ivZhuanjis;// 显示的专辑
		public HorizontalScrollView mHorizontalScrollView;
		/**
		 * Kept on the holder so the next bind of this row can unregister it before adding a new
		 * one.
		 */
		public ViewTreeObserver.OnPreDrawListener preDrawListener;
		public TextView tvTianqi;// 天气
		public TextView tvWendu;// 温度
		public TextView tvTime;// 时间
		public TextView tvRi;// 天
		public TextView tvYue;// 月
	}
}
