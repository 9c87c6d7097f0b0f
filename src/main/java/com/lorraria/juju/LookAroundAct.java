/*
 * Shows a paged feed in a pull-to-refresh list, loaded from LookAroundBll by a background task. A
 * pull from the end asks for the page after currPage. Any other refresh asks for page 1. Each
 * request asks for 10 items with an empty city string. AsyncGetLookAroundData fetches off the UI
 * thread, then filters the items and appends them to globalLitemList; IndexInfoBaseAdapter holds
 * that same list, so a notify redraws the rows. The adapter picks one of four row layouts per item
 * and binds three of them through view holders kept in each row's tag.
 */
package com.lorraria.juju;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorraria.juju.bll.user.LookAroundBll;
import com.lorraria.juju.bll.utils.ImageCacheBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.DefAdapter;
import com.lorraria.juju.common.ShareDialog;
import com.lorraria.juju.pojo.IndexInfo;
import com.lorraria.juju.pojo.IndexInfoItem;
import com.lorraria.juju.pojo.WeatherModel;
import com.lorraria.juju.pojo.utils.DisplayHelper;
import com.lorraria.juju.pojo.utils.Enums;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.NetworkHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.pojo.utils.Utils;
import com.lorraria.juju.service.imgcache.DownloadImage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as the click listener for the two title text views and as the list's item click listener,
 * so onClick tells the sources apart by identity.
 */
public class LookAroundAct extends BaseAct implements View.OnClickListener,AdapterView.OnItemClickListener {      // 实现OnClickListener接口重写onClick()方法

	/**
	 * Number of the last page that loaded with code 1; it stays 0 until the first success and is
	 * not changed by a failed request.
	 */
	private int currPage = 0;
	private TextView login;
	private TextView register;
	private TextView tvTitle;
	private PullToRefreshListView mLvCommonList;
	private IndexInfoBaseAdapter adapter;
	/**
	 * Backing list for the rows; the adapter is built over this same instance, so it is cleared
	 * and appended in place and never replaced.
	 */
	private List<IndexInfoItem> globalLitemList = new ArrayList<IndexInfoItem>();// 定义一个数组列表对象。
	/**
	 * Last pull direction reported by the pull event listener; it is null until the user first
	 * drags the list.
	 */
	private PullToRefreshBase.Mode directionMode = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {// 重写Activity的onCreate()方法
		try {
			super.onCreate(savedInstanceState); // 调用父类的onCreate()方法
			// A missing network only produces a warning toast; the refresh below still runs.
			boolean hashNet = NetworkHelper.isNetworkConnected(this);
			if (!hashNet) {
				Toast.makeText(this, "当前没有网络，请检查网络连接。", Toast.LENGTH_LONG).show();
			}
			// Relies on super.onCreate having already run initView, the only place mLvCommonList
			// is assigned. The refresh reaches the OnRefreshListener while directionMode is still
			// null, so the first load asks for page 1.
			mLvCommonList.setRefreshing();
		} catch (Exception ex) {
			showError(ex);
		}
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_look_round); // 设置当前Activity页面布局的View。
	}

	@Override
	protected void initView() {
		register = (TextView) findViewById(R.id.lookaroundtitle_iv_Left);// 注册按钮
		tvTitle = (TextView) findViewById(R.id.lookaroundtitle_tv_title);
		login = (TextView) findViewById(R.id.lookaroundtitle_iv_right);// 登录按钮

		mLvCommonList = (PullToRefreshListView) findViewById(R.id.commonlist);
		// DefAdapter only fills the list until the first non-empty page arrives, when
		// onPostExecute swaps in an IndexInfoBaseAdapter.
		mLvCommonList.setAdapter(new DefAdapter(this));
		
		// 显示标题文字
		tvTitle.setText("随便看看");
		login.setOnClickListener(this);// 为点击事件设置监听器
		register.setOnClickListener(this);// 为点击事件设置监听器
		mLvCommonList.setOnItemClickListener(this);
		
		
		// BOTH enables pulling from the start and from the end, which the refresh listener maps to
		// reload and next page.
		mLvCommonList.setMode(PullToRefreshBase.Mode.BOTH);
		// 记录拉动方向，用于区分刷新和加载下一页
		mLvCommonList.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
					public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
							 PullToRefreshBase.Mode direction) {
						Log.i("test","stat "+state+" "+direction);
						// Saved on every pull event so onRefresh, which receives no direction, can
						// read which end was pulled.
						directionMode = direction;
					}
		});
		mLvCommonList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: with currPage 2, a pull from the end requests page 3; if that request
				// fails, currPage stays 2 and the next pull asks for page 3 again.
				if(directionMode == PullToRefreshBase.Mode.PULL_FROM_END){
					int page = currPage+1;
					Log.i("test","page "+page);
					AsyncGetLookAroundData asyncGetIndexInfo = new AsyncGetLookAroundData();
					asyncGetIndexInfo.execute(new String[]{"",String.valueOf(page),"10"});
		    	} else {
		    		// A pull from the start, or a refresh begun in code, always restarts at page
		    		// 1; the task then sets clearList so the old rows are replaced.
		    		int page = 1;
		    		AsyncGetLookAroundData asyncGetIndexInfo = new AsyncGetLookAroundData();
					asyncGetIndexInfo.execute(new String[]{"",String.valueOf(page),"10"});
		    	}
			}
		});
		
	}


	@Override
	public void onClick(View v) {// click后执行相应的操作
		// Compares references against the views saved in initView, so only those two title views
		// lead anywhere.
		if (v == login) {
			// 跳转到登录的界面
			startActivity(LoginAct.class, false);
		} else if (v == register) {
			startActivity(RegistGetAuthenticodeAct.class, false);
		}
	}

	/** 绑定投票列表项目 */
	private void bindTouPiaoView(final MainListItemViewHolder1 holder, IndexInfoItem item) {
		// 圈子名称
		holder.tvVoteQuanziName.setText(item.getGroupName());
		// 新动态
		holder.tvVoteNewAction.setText(item.getActionName());

		// 时间
		String beginTime = item.getBeginTime();
		// beginTime must be a whole-number string for Long.parseLong; a null or empty value skips
		// formatting and is shown as it is.
		if (beginTime != null && !beginTime.isEmpty()) {
			Date beginDateTime = Utils.getDate(Long.parseLong(beginTime));
			beginTime = Utils.getDateFormateString(Utils.format1, beginDateTime);
		}
		holder.tvVoteTime.setText(beginTime);

		// 投票头像
		String touxiangUrl = item.getGroupImg();
		if (touxiangUrl != null && !touxiangUrl.isEmpty()) {
			try {
				// The scale type shows the default image centered inside at the start of a bind
				// and cropped once the bind finishes.
				ImageCacheBll.bindBitmapToView(this, touxiangUrl, holder.ivVoteTouxiang, R.drawable.def_image,
						new DownloadImage.OnImageBind() {

							@Override
							public void onStart() {
								holder.ivVoteTouxiang.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							}

							@Override
							public void onFinish() {
								holder.ivVoteTouxiang.setScaleType(ImageView.ScaleType.CENTER_CROP);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 绑定照片列表项目 */
	private void bindPhotoView(final MainListItemViewHolder2 holder, IndexInfoItem item) {
		// 天气预报
		WeatherModel weather = item.getWeather();
		// The weather block is shown only when weather.info has text; otherwise it is hidden and
		// none of its fields are touched.
		if (weather != null && weather.info != null && !weather.info.isEmpty()) {
			holder.rlytWeather.setVisibility(View.VISIBLE);

			// 温度
			String temperature = weather.temperatur;
			String temperatureSource = getResources().getString(R.string.time_axis_photo_temperature);
			if (temperature != null && !temperature.isEmpty()) {
				// The temperature is inserted into the time_axis_photo_temperature format string;
				// an empty value clears the text rather than showing a bare format.
				holder.tvPhotoTemperature.setText(String.format(temperatureSource, temperature));
			} else {
				holder.tvPhotoTemperature.setText("");
			}

			// 天气
			String weatherInfo = weather.info;
			if (weatherInfo != null && !weatherInfo.isEmpty()) {
				holder.tvPhotoWeather.setText(weatherInfo);
			} else {
				holder.tvPhotoWeather.setText("");
			}

			// 日期
			String weatherDay = weather.day;
			Log.i("LookAroundAct", String.valueOf(weatherDay));
			String month = "", day = "";
			// Splitting on hyphens puts the second part in month and the third in day, so "a-b-c"
			// gives month "b" and day "c"; with no hyphen both stay empty.
			if (weatherDay != null && !weatherDay.isEmpty() && weatherDay.contains("-")) {
				String[] strs = weatherDay.split("-");
				month = strs[1];
				day = strs[2];
			}
			holder.tvPhotoMonth.setText(month);
			String daySource = getResources().getString(R.string.time_axis_photo_month);
			holder.tvPhotoDay.setText(String.format(daySource, day));

			// 天气图标
			String iconkey = weather.iconKey;
			if (iconkey != null && !iconkey.isEmpty()) {
				// The key is turned into a short by Utils.getShort and compared with eleven enum
				// values; one that matches none leaves ivPhotoWeather as it was.
				short iconKeyInt = Utils.getShort(iconkey);
				if (iconKeyInt == Enums.WeatherIconKey.Baoyu.getValue()) {
					holder.ivPhotoWeather.setImageResource(R.drawable.tq_baoyu);
				} else if (iconKeyInt == Enums.WeatherIconKey.Bingbao.getValue()) {
					holder.ivPhotoWeather.setImageResource(R.drawable.tq_bingbao);
				} else if (iconKeyInt == Enums.WeatherIconKey.Duoyun.getValue()) {
					holder.ivPhotoWeather.setImageResource(R.drawable.tq_duoyun);
				} else if (iconKeyInt == Enums.WeatherIconKey.Leibao.getValue()) {
					holder.ivPhotoWeather.setImageResource(R.drawable.tq_leibao);
				} else if (iconKeyInt == Enums.WeatherIconKey.Leizhenyu.getValue()) {
					holder.ivPhotoWeather.setImageResource(R.drawable.tq_leizhenyu);
				} else if (iconKeyInt == Enums.WeatherIconKey.Qing.getValue()) {
					holder.ivPhotoWeather.setImageResource(R.drawable.tq_qing);
				} else if (iconKeyInt == Enums.WeatherIconKey.QingZhuanDuoyun.getValue()) {
					holder.ivPhotoWeather.setImageResource(R.drawable.tq_qingzhuanduoyun);
				} else if (iconKeyInt == Enums.WeatherIconKey.QingZhuanyu.getValue()) {
					holder.ivPhotoWeather.setImageResource(R.drawable.tq_qingzhuanyu);
				} else if (iconKeyInt == Enums.WeatherIconKey.Wumai.getValue()) {
					holder.ivPhotoWeather.setImageResource(R.drawable.tq_wumai);
				} else if (iconKeyInt == Enums.WeatherIconKey.Xue.getValue()) {
					holder.ivPhotoWeather.setImageResource(R.drawable.tq_xue);
				} else if (iconKeyInt == Enums.WeatherIconKey.Zhenyu.getValue()) {
					holder.ivPhotoWeather.setImageResource(R.drawable.tq_zhenyu);
				}
			}
		} else {
			holder.rlytWeather.setVisibility(View.GONE);
		}

		// 时间
		String beginTime = item.getBeginTime() != null ? item.getBeginTime().trim() : null;
		if (beginTime != null && !beginTime.isEmpty()) {
			Date beginDateTime = Utils.getDate(Long.parseLong(beginTime));
			beginTime = Utils.getDateFormateString(Utils.format1, beginDateTime);
		}
		holder.tvPhotoTime.setText(beginTime != null ? beginTime : "");

		// Album列表
		List<String> pathList = item.getAlbum();
		if (pathList != null && pathList.size() > 0) {
			ImageView[] ivPhotos = new ImageView[] { holder.ivPhotoPhoto1, holder.ivPhotoPhoto2, holder.ivPhotoPhoto3,
					holder.ivPhotoPhoto4, holder.ivPhotoPhoto5 };
			// Each thumbnail is requested as a square one third of the screen width; a 1080 px
			// wide screen gives 360 by 360.
			int width = PhoneHelper.getDisplayMetrics(this)[0] / 3;
			int height = width;
			if (pathList != null && pathList.size() > 0) {
				for (int i1 = 0; i1 < ivPhotos.length; i1++) {
					// Only the first five album paths are shown. With two paths, slots 1 and 2
					// load images and slots 3 to 5 are cleared, so a recycled row keeps no older
					// pictures.
					String albumString = i1 < pathList.size() ? pathList.get(i1) : null;
					if (albumString != null && !albumString.isEmpty()) {
						final ImageView iview = ivPhotos[i1];
						try {
							ImageCacheBll.bindBitmapToView(this, albumString, iview, width, height, R.drawable.def_image,
									new DownloadImage.OnImageBind() {

										@Override
										public void onStart() {
											iview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
										}

										@Override
										public void onFinish() {
											iview.setScaleType(ImageView.ScaleType.CENTER_CROP);
										}
									});
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						ivPhotos[i1].setImageDrawable(null);
					}
				}
			}
		}
	}

	/** 绑定爱情列表项目 */
	private void bindLoveView(final MainListItemViewHolder3 holder, final IndexInfoItem item) {
		// 图片
		String imgUrl = item.getCoverimg();
		if (imgUrl != null && !imgUrl.isEmpty()) {
			// The cover is requested at full screen width and at the height returned by
			// DisplayHelper.dip2px(this, 180).
			int width = PhoneHelper.getDisplayMetrics(this)[0];
			int height = DisplayHelper.dip2px(this, 180);
			try {
				ImageCacheBll.bindBitmapToView(this, imgUrl, holder.ivLovePage, width, height, R.drawable.def_image,
						new DownloadImage.OnImageBind() {

							@Override
							public void onStart() {
								holder.ivLovePage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							}

							@Override
							public void onFinish() {
								holder.ivLovePage.setScaleType(ImageView.ScaleType.CENTER_CROP);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// With no cover URL the default image is set directly with CENTER_INSIDE, the same
			// look a loading image has.
			holder.ivLovePage.setImageResource(R.drawable.def_image);
			holder.ivLovePage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}

		// 新动态
		String actionName = item.getActionName();
		// Null fields become empty strings so a recycled row does not keep text from the item it
		// showed before.
		holder.tvLoveActionName.setText(actionName != null ? actionName : "");

		// 圈子名称
		String groupName = item.getGroupName();
		holder.tvLoveActionName2.setText(groupName != null ? groupName : "");

		// 喜爱数
		String loveNumber = item.getLikeQty();
		holder.tvLoveNumber.setText(loveNumber != null ? loveNumber : "");

		// 类别
		String actionTag = item.getActionTag();
		holder.tvLoveTag.setText(actionTag != null ? actionTag : "");

		// 时间
		String beginTime = item.getBeginTime();
		if (beginTime != null && !beginTime.isEmpty()) {
			Date beginDateTime = Utils.getDate(Long.parseLong(beginTime));
			beginTime = Utils.getDateFormateString(Utils.format1, beginDateTime);
		}
		holder.tvLoveTime.setText(beginTime != null ? beginTime : "");

		// 动画
		final Animation normalAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		// 喜爱
		holder.ivLoveLove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(normalAnimation);
			}
		});
		// 分享
		holder.ivLoveShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(normalAnimation);
				// 分享
				Bundle bundle = new Bundle();// 传递参数
				// Only the action id reaches ShareDialog, inside a Bundle under the key
				// "actionId".
				bundle.putString("actionId", item.getActionId());
				new ShareDialog().showDialog(LookAroundAct.this, bundle);
			}
		});
	}

	/** 异步获取随便看看列表 */
	private class AsyncGetLookAroundData extends AsyncTask<String, Integer, ResponseType<IndexInfo>> {
		/**
		 * Set in doInBackground and read in onPostExecute; AsyncTask runs those two in that order,
		 * so the value is ready when the list is updated.
		 */
		private boolean clearList = false;

		@Override
		protected ResponseType<IndexInfo> doInBackground(String... params) {
			ResponseType<IndexInfo> result = null;
			try {
				// params holds city, page and count as strings, in that order, as built in
				// onRefresh.
				String city = params[0];
				int page = Integer.parseInt(params[1]);
				int count = Integer.parseInt(params[2]);
				LookAroundBll indexInfoBll = new LookAroundBll(LookAroundAct.this);
				result = indexInfoBll.getLookAroundData(city, page, count);
				if(result!=null && result.code==1){
					// currPage and clearList change only when the response code is 1, so a failed
					// page changes neither the counter nor the rows.
					currPage = page;
					// A successful page 1 has onPostExecute empty the shared list before it appends
					// to it. This makes a pull from the start replace the rows, while later pages add
					// to them.
					if(page == 1){
						clearList = true;
					}
				}
			} catch (Exception e) {
				LogHelper.log(e.getMessage(), e);
				// Any exception, including a bad number in params, is logged and turned into a
				// ResponseType instead of escaping the background thread.
				result = new ResponseType<IndexInfo>(e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResponseType<IndexInfo> result) {
			// Called before anything else so the refresh indicator stops on success, on error and
			// on an empty page alike.
			mLvCommonList.onRefreshComplete();
			if (result != null && result.code == 1) {
				if (clearList) {
					// Emptying the list and notifying at once makes a page-1 reload drop the old
					// rows even if the new page then turns out empty.
					globalLitemList.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				IndexInfo mIndexInfo = result.data;
				// mIndexInfo is used without a null check, so a response with code 1 is expected
				// to carry data.
				List<IndexInfoItem> itemList = mIndexInfo.getList();
				// 判断是否还有数据
				if (itemList != null && itemList.size() >= 1) {
					// 去除不正常的数据
					if (itemList != null && itemList.size() > 0) {
						// Removes status "3" items whose album is present but empty, and items
						// whose action name is an empty string.
						for (int i = 0; i < itemList.size(); i++) {
							IndexInfoItem item = itemList.get(i);
							if ((item.getActionStatus().equals("3") && item.getAlbum() != null && item.getAlbum().size() <= 0)
									|| (item.getActionName() !=null && item.getActionName().isEmpty())) {
								itemList.remove(i);
								// After a removal the next item shifts into index i, so i is
								// stepped back to check it; removing index 2 of five means the old
								// index 3 is checked as the new index 2.
								i--;
							}
						}
					}
					globalLitemList.addAll(itemList);
					// The adapter is built once, over the shared list, and only after it holds
					// rows; later pages just notify it.
					if (adapter == null && globalLitemList.size() > 0) {
						adapter = new IndexInfoBaseAdapter(globalLitemList, LookAroundAct.this);
						mLvCommonList.setAdapter(adapter);
					} else if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					// An empty page leaves the rows as they are, apart from a page-1 clear already
					// done above, and only shows a toast.
					Toast.makeText(LookAroundAct.this, "没有下一批的数据", Toast.LENGTH_SHORT).show();
				}

			} else if (result != null && result.code != 1) {
				// For a response with a code other than 1, the server's own message is shown.
				Toast.makeText(LookAroundAct.this, result.message, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(LookAroundAct.this, "没有获取到相关的数据", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** 列表适配点击 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/** 列表适配 */
	private class IndexInfoBaseAdapter extends BaseAdapter {

		/**
		 * Built from the activity context that is passed in; every row layout is inflated through
		 * it with no parent.
		 */
		LayoutInflater inflater = null;
		private List<IndexInfoItem> mItemList;

		public IndexInfoBaseAdapter(List<IndexInfoItem> itemList, Context context) {
			super();
			mItemList = itemList;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mItemList != null ? mItemList.size() : 0;
		}

		public Object getItem(int position) {
			return mItemList != null ? mItemList.get(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Example: actionType "10" gives 0 whatever the status. Status "3" with two album paths
		 * gives 1. Status "3" with a null album, or any other status but "2", gives 3.
		 */
		public int getItemViewType(int position) {
			IndexInfoItem item = mItemList.get(position);
			String actionType = item.getActionType();
			String actionStatus = item.getActionStatus();
			return "10".equals(actionType) ? 0 // 投票
					: "3".equals(actionStatus) && item.getAlbum() != null && item.getAlbum().size() > 0 ? 1 // 照片多
					: "2".equals(actionStatus) ? 2 // 爱情
							: 3; // 通知
		}

		/**
		 * Must equal the number of values getItemViewType can return, 0 to 3, so that ListView
		 * recycles each row only into a view of the same type.
		 */
		public int getViewTypeCount() {
			return 4;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final int type = getItemViewType(position);
			IndexInfoItem item = mItemList.get(position);
			// A new view is built only when none is handed back. The holder stored with setTag is
			// what the second switch reads on every call, whether the view is new or recycled.
			if (convertView == null) {
				switch (type) {
				case 0:// 投票
					convertView = inflater.inflate(R.layout.activity_main_time_axis_item2, null);
					ImageView ivVoteTouxiang = (ImageView) convertView.findViewById(R.id.mainact_time_axis_item2_iv_circletouxiang);
					TextView tvVoteTime = (TextView) convertView.findViewById(R.id.mainact_time_axis_item2_tv_time);
					TextView tvVoteQuanziName = (TextView) convertView.findViewById(R.id.mainact_time_axis_item2_tv_quanziname);
					TextView tvVoteNewAction = (TextView) convertView.findViewById(R.id.mainact_time_axis_item2_tv_newaction);
					TextView tvVoteToupiao = (TextView) convertView.findViewById(R.id.mainact_time_axis_item2_tv_toupiao);// 投票

					MainListItemViewHolder1 viewHolder1 = new MainListItemViewHolder1();
					viewHolder1.ivVoteTouxiang = ivVoteTouxiang;
					viewHolder1.tvVoteTime = tvVoteTime;
					viewHolder1.tvVoteQuanziName = tvVoteQuanziName;
					viewHolder1.tvVoteNewAction = tvVoteNewAction;
					viewHolder1.tvVoteToupiao = tvVoteToupiao;
					convertView.setTag(viewHolder1);
					break;
				case 1:// 照片多
					convertView = inflater.inflate(R.layout.activity_main_time_axis_item3, null);
					TextView tvPhotoTime = (TextView) convertView.findViewById(R.id.mainact_time_axis_item3_tv_time);// 时间
					View rlytWeather = convertView.findViewById(R.id.mainact_time_axis_item3_rlyt_weather);// 天气
					TextView tvPhotoMonth = (TextView) convertView.findViewById(R.id.mainact_time_axis_item3_tv_month);// 月份
					TextView tvPhotoDay = (TextView) convertView.findViewById(R.id.mainact_time_axis_item3_tv_day);// 天份
					TextView tvPhotoTemperature = (TextView) convertView.findViewById(R.id.mainact_time_axis_item3_tv_temperature);// 气温
					TextView tvPhotoWeather = (TextView) convertView.findViewById(R.id.mainact_time_axis_item3_tv_weather);// 天气
					ImageView ivPhotoWeather = (ImageView) convertView.findViewById(R.id.mainact_time_axis_item3_iv_weather);
					ImageView ivPhotoPhoto1 = (ImageView) convertView.findViewById(R.id.mainact_time_axis_item3_iv_photo1);
					ImageView ivPhotoPhoto2 = (ImageView) convertView.findViewById(R.id.mainact_time_axis_item3_iv_photo2);
					ImageView ivPhotoPhoto3 = (ImageView) convertView.findViewById(R.id.mainact_time_axis_item3_iv_photo3);
					ImageView ivPhotoPhoto4 = (ImageView) convertView.findViewById(R.id.mainact_time_axis_item3_iv_photo4);
					ImageView ivPhotoPhoto5 = (ImageView) convertView.findViewById(R.id.mainact_time_axis_item3_iv_photo5);

					MainListItemViewHolder2 viewHolder2 = new MainListItemViewHolder2();
					viewHolder2.tvPhotoTime = tvPhotoTime;
					viewHolder2.rlytWeather = rlytWeather;
					viewHolder2.tvPhotoMonth = tvPhotoMonth;
					viewHolder2.tvPhotoDay = tvPhotoDay;
					viewHolder2.tvPhotoTemperature = tvPhotoTemperature;
					viewHolder2.tvPhotoWeather = tvPhotoWeather;
					viewHolder2.ivPhotoWeather = ivPhotoWeather;
					viewHolder2.ivPhotoPhoto1 = ivPhotoPhoto1;
					viewHolder2.ivPhotoPhoto2 = ivPhotoPhoto2;
					viewHolder2.ivPhotoPhoto3 = ivPhotoPhoto3;
					viewHolder2.ivPhotoPhoto4 = ivPhotoPhoto4;
					viewHolder2.ivPhotoPhoto5 = ivPhotoPhoto5;
					convertView.setTag(viewHolder2);
					break;
				case 2:// 爱情
					convertView = inflater.inflate(R.layout.activity_main_time_axis_item1, null);
					TextView tvLoveTime = (TextView) convertView.findViewById(R.id.mainact_time_axis_item1_tv_time);
					TextView tvLoveActionName = (TextView) convertView.findViewById(R.id.mainact_time_axis_item1_tv_actionname1);
					TextView tvLoveActionName2 = (TextView) convertView.findViewById(R.id.mainact_time_axis_item1_tv_actionname2);
					TextView tvLoveNumber = (TextView) convertView.findViewById(R.id.mainact_time_axis_item1_tv_lovenumber);
					TextView tvLoveTag = (TextView) convertView.findViewById(R.id.mainact_time_axis_item1_tv_tag);
					ImageView ivLovePage = (ImageView) convertView.findViewById(R.id.mainact_time_axis_item1_iv_page);
					ImageView ivLoveLove = (ImageView) convertView.findViewById(R.id.mainact_time_axis_item1_iv_love);
					ImageView ivLoveShare = (ImageView) convertView.findViewById(R.id.mainact_time_axis_item1_iv_share);

					MainListItemViewHolder3 viewHolder3 = new MainListItemViewHolder3();
					viewHolder3.tvLoveTime = tvLoveTime;
					viewHolder3.tvLoveActionName = tvLoveActionName;
					viewHolder3.tvLoveActionName2 = tvLoveActionName2;
					viewHolder3.tvLoveNumber = tvLoveNumber;
					viewHolder3.tvLoveTag = tvLoveTag;
					viewHolder3.ivLovePage = ivLovePage;
					viewHolder3.ivLoveLove = ivLoveLove;
					viewHolder3.ivLoveShare = ivLoveShare;
					convertView.setTag(viewHolder3);
					break;
				case 3:// 通知
					// The type-3 layout gets no holder and no binding, so it shows only what the
					// layout itself contains.
					convertView = inflater.inflate(R.layout.activity_main_time_axis_item4, null);
					break;
				default:
					break;
				}
			}
			// Because the view types keep recycled views matched to the current row's type, each
			// getTag cast here finds the holder made for that layout.
			switch (type) {
			case 0:
				MainListItemViewHolder1 holder1 = (MainListItemViewHolder1) convertView.getTag();
				bindTouPiaoView(holder1, item);
				break;
			case 1:
				MainListItemViewHolder2 holder2 = (MainListItemViewHolder2) convertView.getTag();
				bindPhotoView(holder2, item);
				break;
			case 2:
				MainListItemViewHolder3 holder3 = (MainListItemViewHolder3) convertView.getTag();
				bindLoveView(holder3, item);
				break;
			case 3:
				break;
			}

			return convertView;
		}
	}

	/**
	 * Time Axis Item 1 TouPiao View Holder
	 */
	public class MainListItemViewHolder1 {
		/**
		 * Filled once for a type-0 row in getView and stored as its tag; bindTouPiaoView writes
		 * the avatar, time, group name and action name into it.
		 */
		public ImageView ivVoteTouxiang = null;
		public TextView tvVoteTime = null;
		public TextView tvVoteQuanziName = null;
		public TextView tvVoteNewAction = null;
		public TextView tvVoteToupiao = null;
	}

	/**
	 * Time Axis Item 2 Photo View Holder
	 */
	public class MainListItemViewHolder2 {
		/**
		 * Filled once for a type-1 row in getView; bindPhotoView sets the time, the weather block
		 * under rlytWeather, and up to five album thumbnails.
		 */
		public TextView tvPhotoTime = null;

		public View rlytWeather = null;
		public TextView tvPhotoMonth = null;
		public TextView tvPhotoDay = null;
		public TextView tvPhotoTemperature = null;
		public TextView tvPhotoWeather = null;
		public ImageView ivPhotoWeather = null;

		public ImageView ivPhotoPhoto1 = null;
		public ImageView ivPhotoPhoto2 = null;
		public ImageView ivPhotoPhoto3 = null;
		public ImageView ivPhotoPhoto4 = null;
		public ImageView ivPhotoPhoto5 = null;
	}

	/**
	 * Time Axis Item 3 Love View Holder
	 */
	public class MainListItemViewHolder3 {
		/**
		 * Filled once for a type-2 row in getView; bindLoveView sets the cover, texts and time,
		 * and attaches the love and share click handlers.
		 */
		public TextView tvLoveTime = null;
		public TextView tvLoveActionName = null;
		public TextView tvLoveActionName2 = null;
		public TextView tvLoveNumber = null;
		public TextView tvLoveTag = null;
		public ImageView ivLovePage = null;
		public ImageView ivLoveLove = null;
		public ImageView ivLoveShare = null;
	}
}
