/*
 * Supplies the rows for a list of actions, picking one of three row layouts per item: current
 * actions, finished actions with a photo strip, weather and date, and vote actions.
 * getItemViewType decides the layout from actionType and actionStatus. getView reuses a recycled
 * row where it can, keeps the row's child views in a holder stored as the view's tag, binds the
 * item and attaches click handlers that open detail screens or start a vote-info task. Finished
 * rows that have weather register a pre-draw listener that snapshots the horizontal scroll view
 * and hands it to blur, which sets a downscaled, blurred copy as the weather image's background.
 */
package com.lorraria.juju.circles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.accumulation.imageblurring.app.jni.FastBlur;
import com.lorraria.juju.MainActItemVoteViewHolder;
import com.lorraria.juju.R;
import com.lorraria.juju.actions.ActionDetailDoingActNew;
import com.lorraria.juju.actions.ActionDetailJoinAct;
import com.lorraria.juju.actions.ActionDetailVoteAsyncGetActionVoteInfo;
import com.lorraria.juju.actions.ActionSpecialAct;
import com.lorraria.juju.bll.utils.ImageCacheBll;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.ActionModel;
import com.lorraria.juju.pojo.WeatherModel;
import com.lorraria.juju.pojo.utils.DisplayHelper;
import com.lorraria.juju.pojo.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CircleIndexAdapter extends BaseAdapter {
	private Activity mActivity;
	private LayoutInflater mInflater;
	private List<ActionModel> mActionList = null;
	/**
	 * Read once at construction and passed to the vote task on click, so a login that changes
	 * later is not picked up by this adapter.
	 */
	private String mHash;
	/**
	 * Month-day pattern in the default locale and time zone, shared by both timeline row types.
	 */
	private SimpleDateFormat format;
	
	public CircleIndexAdapter(Activity activity, final List<ActionModel> al) {
		mActivity = activity;
		mActionList = al;
		mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		MyApplicationMember app = (MyApplicationMember) mActivity.getApplication();
		mHash = app.getLoginHash();
		format = new SimpleDateFormat("MM月dd日");
	}

	@Override
	public int getItemViewType(int position) {
		// Parsed for every item before the type test, so a null or non-numeric actionStatus throws
		// even for vote items. Example: type "10" gives 2; status 1 or 2 gives 0; status 3 gives
		// 1.
		int statusInt = Integer.parseInt(mActionList.get(position).actionStatus.trim());
		if (mActionList.get(position).actionType.equals("10")) {//投票
			return 2;
		}else {//正常
			if (statusInt == 1 || statusInt == 2) {
				return 0;
			}else {//结束
				return 1;
			}
		}
	}
	
	@Override
	public int getViewTypeCount() {
		// Must match the distinct values getItemViewType returns (0, 1, 2). ListView recycles rows
		// per type, which is why each branch of getView can cast the tag of convertView to its own
		// holder class.
		return 3;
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
		// The position doubles as the id, so ids follow the list order rather than the action.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		//==================1 有效
		if(getItemViewType(position) == 0){//有效的时间轴
			TimeAxis1 time = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.time_axis_item1, null);
				time = new TimeAxis1();
				time.ivCoverimg = (ImageView) convertView.findViewById(R.id.iv_coverimg);
				time.tvActionName = (TextView) convertView.findViewById(R.id.tv_actionname);
				time.tvActionType = (TextView) convertView.findViewById(R.id.tv_actiontype);
				time.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
				time.ivActionIng = (ImageView) convertView.findViewById(R.id.iv_actioning);
				convertView.setTag(time);
			}else {
				time = (TimeAxis1) convertView.getTag();
			}
			
			// A new listener is set on every bind because it captures this position, and it reads
			// the list when clicked rather than when bound.
			convertView.setOnClickListener(new View.OnClickListener() {//跳转至详细活动
				@Override
				public void onClick(View v) {
					Context context = mActivity;
					String isJoin = mActionList.get(position).isJoin;//是否参加该活动 0:否,1:是
					String actionStatus = mActionList.get(position).actionStatus;//当前活动状态 1:待参加,2:活动中
					// Status is compared untrimmed here, while getItemViewType trims it, so a
					// status with surrounding spaces reaches this row type but matches none of
					// these branches and the click does nothing.
					if (isJoin.equals("0")) {//未参加
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// The join screen gets actionType "0" when not joined and "2" when joined
						// but not started; the in-progress screen gets only the actionId.
						bundle.putString("actionType", "0");
						bundle.putString("actionId", mActionList.get(position).actionId);
						intent.putExtras(bundle);
						intent.setClass(context, ActionDetailJoinAct.class);
						context.startActivity(intent);
					}else if (isJoin.equals("1") && actionStatus.equals("1")) {//已参加未开始
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("actionType", "2");
						bundle.putString("actionId", mActionList.get(position).actionId);
						intent.putExtras(bundle);
						intent.setClass(context, ActionDetailJoinAct.class);
						context.startActivity(intent);
					}else if (isJoin.equals("1") && actionStatus.equals("2")) {//已参加进行中
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("actionId", mActionList.get(position).actionId);
						intent.putExtras(bundle);
						intent.setClass(context, ActionDetailDoingActNew.class);
						context.startActivity(intent);
					}	
				}
			});
			
			// Clearing the drawable on an empty URL stops a recycled row from showing the previous
			// item's cover.
			if (!mActionList.get(position).coverimg.trim().equals("")) {
				ImageCacheBll.bindBitmapToView(mActivity, mActionList.get(position).coverimg.trim(), time.ivCoverimg);
			} else {
				time.ivCoverimg.setImageDrawable(null);
			}
			
			time.tvActionName.setText(mActionList.get(position).actionName);
			
			time.tvActionType.setText(mActionList.get(position).actionTag);
			
			// beginTime is read as epoch milliseconds; an empty or non-numeric value throws
			// NumberFormatException.
			Date date = new Date(Long.parseLong(mActionList.get(position).beginTime.trim()));
			time.tvTime.setText(format.format(date));
			
			// Both branches are needed because a recycled row keeps whatever visibility its last
			// item set.
			if (mActionList.get(position).actionStatus.equals("2")) {//活动中
				time.ivActionIng.setVisibility(View.VISIBLE);
			}else {
				time.ivActionIng.setVisibility(View.GONE);
			}
			
		}else if(getItemViewType(position) == 1){//过期的时间轴
			TimeAxis2 time = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.time_axis_item3, null);
				time = new TimeAxis2();
				{
					// Five fixed slots, where slot i shows album entry i.
					ImageView[] ivs= {
							(ImageView) convertView.findViewById(R.id.iv_zhuanji1),
							(ImageView) convertView.findViewById(R.id.iv_zhuanji2),
							(ImageView) convertView.findViewById(R.id.iv_zhuanji3),
							(ImageView) convertView.findViewById(R.id.iv_zhuanji4),
							(ImageView) convertView.findViewById(R.id.iv_zhuanji5)
					};
					time.rlytWeather = convertView.findViewById(R.id.time_axis_item3_rlyt_weather);
					time.ivZhuanjis = ivs;
				}
				time.tvTianqi = (TextView) convertView.findViewById(R.id.tv_tianqi);
				time.tvWendu = (TextView) convertView.findViewById(R.id.tv_wendu);
				time.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
				time.tvRi = (TextView) convertView.findViewById(R.id.tv_ri);
				time.tvYue = (TextView) convertView.findViewById(R.id.tv_yue);
				time.mHorizontalScrollView = (HorizontalScrollView) convertView.findViewById(R.id.time_axis_item3_sc);
				time.ivWeather = (ImageView) convertView.findViewById(R.id.time_axis_item3_iv_weather);
				convertView.setTag(time);
			}else {
				time = (TimeAxis2) convertView.getTag();
			}
			// 2 将最近活动的剪辑加入到相应的时间上
			{
				ActionModel action = mActionList.get(position);
				// Every slot is reset before binding. Example: the previous item had 5 photos and
				// this one has 2, so slots 3 to 5 end up empty and unclickable instead of keeping
				// the old images and listeners.
				for (ImageView iv : time.ivZhuanjis) {
					iv.setImageDrawable(null);
					iv.setOnClickListener(null);
					iv.setClickable(false);
				}
				
				if (action != null && action.album != null) {
					int count = action.album.size();
					int num = 5;//最多显示5张
					// Caps the count at five: an album of 8 shows 5, an album of 3 shows 3.
					if (count > 5) {
						count = num;
					}
					for (int i = 0; i < count; i++) {
						if (!mActionList.get(position).album.get(i).trim().equals("")) {
							// Requested thumbnail edge in pixels, used for both width and height.
							int wh = 300;
							// "a/b.jpg" becomes "a/b_TRUE_300x300.jpg".
							String urlThumb = ImageCacheBll.getDesignUrl(mActionList.get(position).album.get(i), wh, wh);
							ImageCacheBll.bindBitmapToView(mActivity, urlThumb, time.ivZhuanjis[i]);
							
							// A photo opens the same screen with the same extras as a click on the
							// row; peopleCount is always "0" and pageUrl carries the cover image.
							time.ivZhuanjis[i].setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									String ActionId = mActionList.get(position).actionId;
									String ActionName = mActionList.get(position).actionName;
									String GroupName = mActionList.get(position).groupName;
									String LoveCount = mActionList.get(position).likeQty;
									String PeopleCount = "0";
									String PageUrl = mActionList.get(position).coverimg;

									Bundle bundle = new Bundle();
									bundle.putString("actionId", ActionId);
									bundle.putString("actionName", ActionName);
									bundle.putString("groupName", GroupName);
									bundle.putString("loveCount", LoveCount);
									bundle.putString("peopleCount", PeopleCount);
									bundle.putString("pageUrl", PageUrl);
									
									Intent intent = new Intent();
									intent.setClass(mActivity, ActionSpecialAct.class);
									intent.putExtras(bundle);
									mActivity.startActivity(intent);
								}
							});
						}else {//图片空
							// An empty URL gets the placeholder drawable and no click handler,
							// since the reset above already cleared it.
							time.ivZhuanjis[i].setImageResource(R.drawable.action_loading);
							time.ivZhuanjis[i].setScaleType(ImageView.ScaleType.FIT_XY);
						}

					}
				}
			}
			
			{//天气
				WeatherModel weather = mActionList.get(position).weather;
				// Removing the old listener keeps a reused row from running two blurs, or from
				// blurring for an item that has no weather.
				if (time.preDrawListener != null) {
					time.mHorizontalScrollView.getViewTreeObserver().removeOnPreDrawListener(time.preDrawListener);
					time.preDrawListener = null;
				}
				// The weather block shows only when info is non-empty; the temperature comes from
				// the temperatur field.
				if (weather != null && weather.info != null && !weather.info.isEmpty()) {
					time.rlytWeather.setVisibility(View.VISIBLE);
					time.tvTianqi.setText(mActionList.get(position).weather.info);
					time.tvWendu.setText(mActionList.get(position).weather.temperatur);
					final TimeAxis2 holder = time;
					// One listener is kept per row; the previous one is removed before binding.
					// While it is registered, it recaptures and blurs the scroll view before each
					// draw. Returning true lets the draw go ahead.
					holder.mHorizontalScrollView.getViewTreeObserver().addOnPreDrawListener(holder.preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
								// 这里我们将截屏的代码放到预加载的过程中
								@Override
								public boolean onPreDraw() {
									// The drawing cache is rebuilt on every pre-draw, so the blur
									// follows the strip's current scroll position.
									holder.mHorizontalScrollView.buildDrawingCache();
									Bitmap bitmap = holder.mHorizontalScrollView.getDrawingCache();
									blur(bitmap, holder.ivWeather);
									return true;
								}
					});
				}else {
					time.rlytWeather.setVisibility(View.GONE);
				}
			}
			
			{//时间
				String beginTime = mActionList.get(position).beginTime;
				if (beginTime != null && !beginTime.isEmpty()) {
					// beginTime is read as epoch milliseconds. An empty or null value clears the
					// date fields.
					Date beDate = Utils.getDate(Long.parseLong(beginTime));
					time.tvTime.setText(format.format(beDate));
					// getMonth is zero-based, so January (0) is shown as "1月"; getDate already
					// counts from 1.
					time.tvRi.setText(beDate.getDate() + "日");
					time.tvYue.setText((beDate.getMonth() + 1) + "月");
				} else {
					time.tvTime.setText("");
					time.tvRi.setText("");
					time.tvYue.setText("");
				}
			}
			
			// 3 其他细节
			{
				// Opens the same screen as a photo in the strip; it is set on every bind because
				// it captures this position.
				convertView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						String ActionId = mActionList.get(position).actionId;
						String ActionName = mActionList.get(position).actionName;
						String GroupName = mActionList.get(position).groupName;
						String LoveCount = mActionList.get(position).likeQty;
						String PeopleCount = "0";
						String PageUrl = mActionList.get(position).coverimg;

						Bundle bundle = new Bundle();
						bundle.putString("actionId", ActionId);
						bundle.putString("actionName", ActionName);
						bundle.putString("groupName", GroupName);
						bundle.putString("loveCount", LoveCount);
						bundle.putString("peopleCount", PeopleCount);
						bundle.putString("pageUrl", PageUrl);
						
						Intent intent = new Intent();
						intent.setClass(mActivity, ActionSpecialAct.class);
						intent.putExtras(bundle);
						mActivity.startActivity(intent);
					}
				});
			}
		}else if (getItemViewType(position) == 2) {//==================2 投票
			// Vote rows are always inflated again and the holder is never stored as a tag, so
			// convertView is ignored and no old image can show through.
			convertView = mInflater.inflate(R.layout.activity_main_time_axis_item2, null);
			MainActItemVoteViewHolder holder = new MainActItemVoteViewHolder();
			holder.initViews(convertView);
			final ActionModel actionModel = mActionList.get(position);
			holder.tvQuanziName.setText(actionModel.groupName);
			holder.tvNewAction.setText(actionModel.actionName);
			// beginTime is shown as the raw string here, not formatted as in the timeline rows.
			holder.tvTime.setText(actionModel.beginTime);
			final String touxiangUrl = actionModel.coverimg;
			if (touxiangUrl != null && !touxiangUrl.isEmpty()) {
				ImageCacheBll.bindBitmapToView(mActivity, touxiangUrl, holder.ivTouxiang);
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The task is built with the login hash and this item's actionId; any
						// exception from building or starting it is printed and swallowed.
						ActionDetailVoteAsyncGetActionVoteInfo getActionInfo = new ActionDetailVoteAsyncGetActionVoteInfo(mActivity, mHash, actionModel.actionId);
						getActionInfo.execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		return convertView;
	}
	
	private Handler hd = new Handler();
	
	/**
	 * Draws bkg into a bitmap one eighth the size of view, then blurs it with radius 10 and sets
	 * it as the background of view, which must be an ImageView. Example: a 400x160 view gives a
	 * 50x20 bitmap. A view narrower or shorter than 8 pixels gives a zero dimension, which
	 * Bitmap.createBitmap rejects with an exception.
	 */
	private void blur(Bitmap bkg, View view) {
		System.currentTimeMillis();
		float scaleFactor = 8;
		float radius = 10;
		
		Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / scaleFactor),
				(int) (view.getMeasuredHeight() / scaleFactor),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		// The translate applies before the scale, so a point (x, y) of bkg lands at ((x - left -
		// 20dp) / 8, (y - top) / 8), which puts the part of bkg at the view's position, shifted a
		// further 20dp right, at the bitmap's origin. Example: left 40 and 20dp = 40px gives an
		// offset of -(40 + 40) / 8 = -10.
		canvas.translate(-view.getLeft() / scaleFactor - DisplayHelper.dip2px(mActivity, 20) / scaleFactor, -view.getTop() / scaleFactor);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		// Bitmap filtering smooths the downscale before the blur is applied.
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);
		
		overlay = FastBlur.doBlurJniArray(overlay, (int) radius, true);
		ImageView iv = (ImageView) view;
		iv.setBackgroundDrawable(new BitmapDrawable(mActivity.getResources(), overlay));
	}
	
	/**
	 * Row holder for current actions, created once per inflated row and kept as the view's tag.
	 */
	class TimeAxis1 {// 视图缓存,有效活动
		public ImageView ivCoverimg;
		public TextView tvActionName;
		public TextView tvActionType;
		public TextView tvTime;
		public ImageView ivActionIng;
	}
	
	/**
	 * Row holder for finished actions; it also keeps the pre-draw listener that is currently
	 * registered, so the next bind can remove it.
	 */
	class TimeAxis2 {// 视图缓存,时间轴
		public View rlytWeather = null;
		public ImageView[] ivZhuanjis = null;
		
		public TextView tvTianqi;
		public TextView tvWendu;
		public TextView tvTime;// 01月01日
		public TextView tvRi;
		public TextView tvYue;
		public ImageView ivWeather;
		public HorizontalScrollView mHorizontalScrollView;
		/**
		 * Null when no listener is registered; set together with addOnPreDrawListener and cleared
		 * after removal.
		 */
		public ViewTreeObserver.OnPreDrawListener preDrawListener;
	}
}
