/*
 * Drives the home tab: a pull-to-refresh list of feed items fetched ten per page, plus title and
 * bottom buttons that open search and creation screens. A pull records its direction, onRefresh
 * turns that direction into a page number, and AsyncGetIndexInfo fetches the page off the main
 * thread, stores it in currPage, filters the items and appends them to indexInfoItems.
 * IndexInfoBaseAdapter reads that same list by reference, picks one of five row layouts per item,
 * and hands each row to bindTouPiaoView, bindPhotoView or bindLoveView. Like quantities returned
 * by detail screens are written back into the list, group ids are fetched once at start and stored
 * on the application, and two back presses within two seconds exit.
 */
package com.lorraria.juju;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.accumulation.imageblurring.app.jni.FastBlur;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorraria.juju.actions.ActionDetailDoingActNew;
import com.lorraria.juju.actions.ActionDetailJoinAct;
import com.lorraria.juju.actions.ActionDetailVoteAct;
import com.lorraria.juju.actions.ActionSpecialAct;
import com.lorraria.juju.actions.ActionVoteAct;
import com.lorraria.juju.actions.NewActionAct;
import com.lorraria.juju.bll.circle.NewCircleBll;
import com.lorraria.juju.bll.pub.IndexInfoBll;
import com.lorraria.juju.bll.utils.ImageCacheBll;
import com.lorraria.juju.circles.CreateCircleActivity;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.DefAdapter;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.OnImageBindInstance;
import com.lorraria.juju.common.OnTabActivityResultListener;
import com.lorraria.juju.common.ShareDialog;
import com.lorraria.juju.pojo.CircleModel;
import com.lorraria.juju.pojo.IndexInfo;
import com.lorraria.juju.pojo.IndexInfoItem;
import com.lorraria.juju.pojo.NewCircleResult;
import com.lorraria.juju.pojo.WeatherModel;
import com.lorraria.juju.pojo.utils.DisplayHelper;
import com.lorraria.juju.pojo.utils.Enums;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.NetworkHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.pojo.utils.Utils;
import com.lorraria.juju.service.imgcache.DownloadImage.OnImageBind;
import com.lorraria.juju.update.CheckUpdateTask;
import com.lorraria.juju.xmpp.thirdparty.InitEMChat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Runs as a child of MainMenuTabHostAct: it registers itself in slot 1 of that host's sub-activity
 * array and starts most detail screens through getParent(). Because of this, the results of those
 * screens reach the parent activity, which is why onTabActivityResult exists beside
 * onActivityResult.
 */
public class MainAct extends BaseAct implements OnClickListener,OnItemClickListener, OnTabActivityResultListener {
	// 标题控件
	private View tvNewVote = null;
	private View ivMore;
	private View vSearch;
	/**
	 * Both pull directions are enabled in initView. A pull from the end loads the next page, and
	 * any other refresh reloads page 1.
	 */
	private PullToRefreshListView mLvCommonList;
	private TextView tvTitle;
	private FrameLayout bottomFrameLayout;
	private LinearLayout bottomLinearLayout;
	private View tvNewAction;
	private View tvNewCircle;
	private Animation mNormalAnimation;
	/**
	 * Time of the last back press that showed the exit hint. Its start value of 0 makes the first
	 * press always count as "more than two seconds ago", so that press only shows the hint.
	 */
	private long mBackPressTime = 0;
	/**
	 * Request code for ActionVoteAct. The switch in onActivityResult acts only on request code 4,
	 * so results for this code change nothing there.
	 */
	private static final int Request_NewVote_Code = 1007;
	// 数据
	private String mHash = "";
	/**
	 * Last page that loaded with code 1. A pull from the end requests currPage + 1, so a failed
	 * request leaves it unchanged and the same page is asked for again.
	 */
	private int currPage = 0;
	// 图层控件
	private ImageCacheBll mImageCacheBll;
	private IndexInfo mIndexInfo;
	/**
	 * Direction reported by the last pull event. It stays null until the user first pulls, so a
	 * refresh started by setRefreshing before any pull falls into the page-1 branch of onRefresh.
	 */
	private Mode directionMode = null;
	/**
	 * Stays null until the first response that leaves at least one item in indexInfoItems. After
	 * that it is created once and only notified of changes.
	 */
	private IndexInfoBaseAdapter indexInfoBaseAdapter = null;
	/**
	 * The same list object is given to IndexInfoBaseAdapter, so clearing or appending here and
	 * calling notifyDataSetChanged is all the adapter needs.
	 */
	private List<IndexInfoItem> indexInfoItems = new ArrayList<IndexInfoItem>();

	// 动画
	private Animation mPullUp = null;
	private Animation mPullDown = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup, including a null list view, goes to showError instead of
		// ending the activity.
		try {
			super.onCreate(savedInstanceState);
			// 初始化环信SDK
			InitEMChat.getInstance(this).initOnMain();
			// An IOException from the network check leaves hashNet false, so it is treated the
			// same as having no connection.
			boolean hashNet = false;
			try {
				hashNet = NetworkHelper.isNetworkConnected(this);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The warning does not stop setup; the refresh and update check below still start and
			// fail on their own.
			if (!hashNet) {
				Toast.makeText(this, "当前没有网络，请检查网络连接。", Toast.LENGTH_LONG).show();
			}
			// 初始化动画
			mNormalAnimation = AnimationUtils.loadAnimation(this, R.anim.normal_btn_alpha);
			mPullUp = AnimationUtils.loadAnimation(this, R.anim.layout_appear);
			mPullDown = AnimationUtils.loadAnimation(this, R.anim.layout_disappear);

			MyApplicationMember app = (MyApplicationMember) this.getApplication();
			mHash = app.getLoginHash();
			// A null or empty hash only produces a toast. The list refresh and group request below
			// are still sent with that value.
			if(mHash==null || mHash.isEmpty()){
				DialogHelper.getInstance(this).showToastLong("身份信息过期，请重新登录");
			}
			// 刷新列表
			// 列表初始显示"正在加载"
			mLvCommonList.setRefreshing(true);
			// 检查更新
			CheckUpdateTask checkUpdateTask =new CheckUpdateTask(this, mHash, false);
			checkUpdateTask.execute();
			// Runs at the same time as the index refresh. Its result only feeds the group ids on
			// the application, not the list.
			new AsyncGetGroupId().execute(mHash);
			// 将该页面添加到子activity中
			MainMenuTabHostAct.subActivities[1] = this;
			
			
		} catch (Exception e) {
			this.showError(e);
		}
	}

	@Override
	protected void setContentViewId() {
		this.setContentView(R.layout.activity_main);
	}

	/**
	 * Looks up and wires every view used later. Each field set here is read without a null check
	 * in onCreate, onClick and the refresh listener.
	 */
	@Override
	protected void initView() {
		ivMore = this.findViewById(R.id.titleact3_llyt_Left);
		tvTitle = (TextView) this.findViewById(R.id.titleact3_tv_title);
		vSearch = this.findViewById(R.id.titleact3_llyt_right);
		mLvCommonList = (PullToRefreshListView) findViewById(R.id.commonlist);
		// DefAdapter fills the list until AsyncGetIndexInfo has items, at which point
		// onPostExecute replaces it with IndexInfoBaseAdapter.
		mLvCommonList.setAdapter(new DefAdapter(this));
		bottomFrameLayout = (FrameLayout) findViewById(R.id.mainact_bottom_flyt);
		bottomLinearLayout = (LinearLayout) findViewById(R.id.mainact_bottom_llyt);
		tvNewAction = findViewById(R.id.mainact_tv_newaction);
		tvNewCircle = findViewById(R.id.mainact_tv_newcircle);

		tvTitle.setText("首页");
		vSearch.setOnClickListener(this);
		tvNewAction.setOnClickListener(this);
		tvNewCircle.setOnClickListener(this);
		ivMore.setOnClickListener(this);
		mLvCommonList.setOnItemClickListener(this);

		tvNewVote = this.findViewById(R.id.mainact_tv_newvote);
		tvNewVote.setOnClickListener(this);

		mLvCommonList.setMode(Mode.BOTH);
		mLvCommonList.setOnPullEventListener(new OnPullEventListener<ListView>() {
			// 记录拉动方向
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
				// Only stores the direction; onRefresh reads it afterwards, so the pull event has
				// to arrive before the refresh callback for pull-up paging to work.
				directionMode = direction;
			}

		});

		// 上拉与下拉事件处理
		mLvCommonList.setOnRefreshListener(new OnRefreshListener<ListView>() {
			// 下拉刷新
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.i("test", "刷新----" + directionMode);
				// The page number is the only difference between the two branches, and "10" is
				// sent as the count. Worked example: with currPage 2, a pull from the end requests
				// page 3; a pull from the start, or no recorded pull, requests page 1 whatever
				// currPage holds.
				int page = 1;
				AsyncGetIndexInfo asyncGetIndex = null;
				if (directionMode == Mode.PULL_FROM_END) {// 上拉
					page = currPage + 1;
					Log.i("test", "page " + page);
					asyncGetIndex = new AsyncGetIndexInfo();
					asyncGetIndex.execute(mHash, "10", String.valueOf(page));
				} else {// 下拉
					page = 1;
					Log.i("test", "page " + page);
					asyncGetIndex = new AsyncGetIndexInfo();
					asyncGetIndex.execute(mHash, "10", String.valueOf(page));
				}

			}

		});
	}

	@Override
	public void onClick(View v) {
		// Every clicked view plays the alpha animation before the switch, including ids that match
		// no case.
		v.startAnimation(mNormalAnimation);
		Bundle bundle;
		switch (v.getId()) {
		case R.id.titleact3_llyt_Left:
			MainMenuTabHostAct.setCurrentItem(0);
			break;
		case R.id.titleact3_llyt_right:
			Intent searchIntent = new Intent();
			searchIntent.setClass(this, FindAct.class);
			// Started on the parent activity, so the result with code 198123 goes to the tab host
			// and not to this activity's onActivityResult.
			this.getParent().startActivityForResult(searchIntent, 198123);
			break;
		case R.id.mainact_tv_newaction:
			bundle = new Bundle();
			// Uses BaseAct's startActivityForResult helper with request code 1, which
			// onActivityResult does not handle.
			this.startActivityForResult(NewActionAct.class, bundle, 1);
			break;
		case R.id.mainact_tv_newcircle:
			this.startActivity(CreateCircleActivity.class, false);
			break;
		case R.id.mainact_tv_newvote: {
			this.startActivityForResult(ActionVoteAct.class, null, Request_NewVote_Code);
			break;
		}
		}
	}

    /**
     * 模糊
     * @param bkg 需要模糊的图
     * @param view 放置位图的view
     */  
    private void blur(Bitmap bkg, View view) {
    	// Null bitmap or view means there is nothing to blur, so the view is left as it was.
    	if(bkg==null || view==null){
    		return;
    	}
    	try{
             long startMs = System.currentTimeMillis();
    		// The blur is done on a copy 8 times smaller to cut the work. For a view measured 720
    		// by 200 px, the overlay is 90 by 25 px. A view narrower or shorter than 8 px gives a
    		// zero size, createBitmap throws, and the catch below leaves the view unchanged.
    		float scaleFactor = 8;
    		float radius = 10;
    		Bitmap overlay = Bitmap.createBitmap((int) (view
    				.getMeasuredWidth() / scaleFactor), (int) (view
    				.getMeasuredHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
		    
    		Canvas canvas = new Canvas(overlay);
    		
    		// Shifts the canvas by the view's left edge plus 20 dp and by its top, both divided by
    		// the scale factor. This places the part of the source bitmap that lies under the view
    		// at the overlay's origin once the 1/8 scale below is applied.
    		canvas.translate((-view.getLeft() - DisplayHelper.dip2px(this,20)) / scaleFactor, -view.getTop()
    				/ scaleFactor);
             canvas.scale(1 / scaleFactor, 1 / scaleFactor);
             Paint paint = new Paint();
             // Bitmap filtering smooths the downscaled drawing so the blur starts from averaged
             // pixels instead of sampled ones.
             paint.setFlags(Paint.FILTER_BITMAP_FLAG);
 		    canvas.drawBitmap(bkg, 0, 0, paint);

    		// The radius of 10 applies to the small overlay, so on screen the blur looks about 8
    		// times wider.
    		overlay = FastBlur.doBlurJniArray(overlay, (int)radius, true);
    		// The cast fails for a view that is not an ImageView; that exception is caught and
    		// only printed.
    		ImageView iv = (ImageView)view;
    		iv.setBackgroundDrawable(new BitmapDrawable(getResources(), overlay));
    	}catch(Exception e){
    		e.printStackTrace();
    	}
	}
    
    // 绑定投票视图
    private void bindTouPiaoView(final MainListItemViewHolder1 holder, IndexInfoItem item) {
		// 圈子名字
    	holder.tvVoteQuanziName.setText(item.getGroupName());
		// 投票时间
    	String beginTime = item.getBeginTime();
		// beginTime is parsed as a long for Utils.getDate. A non-numeric value throws
		// NumberFormatException out of this method, which getView catches, leaving the rest of the
		// row unbound.
		if (beginTime != null && !beginTime.isEmpty()) {
			Date beginDateTime = Utils.getDate(Long.parseLong(beginTime));
			beginTime = Utils.getDateFormateString(Utils.format1, beginDateTime);
		}
		holder.tvVoteTime.setText(beginTime);
		// 圈子头像
		String touxiangUrl = item.getGroupImg();
		if (touxiangUrl != null && !touxiangUrl.isEmpty()) {
			try {
				// The scale type switches when the download starts and when it finishes: the
				// def_image placeholder is shown centred without cropping, and the loaded picture
				// is cropped to fill the view.
				ImageCacheBll.bindBitmapToView(this, touxiangUrl, holder.ivVoteTouxiang, R.drawable.def_image,
						new OnImageBind() {
							@Override
							public void onStart() {
								holder.ivVoteTouxiang.setScaleType(ScaleType.CENTER_INSIDE);
							}

							@Override
							public void onFinish() {
								holder.ivVoteTouxiang.setScaleType(ScaleType.CENTER_CROP);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// With no group image URL the fixed circle_heads drawable is shown instead, so a
			// recycled row never keeps an earlier avatar.
			holder.ivVoteTouxiang.setImageResource(R.drawable.circle_heads);
		}
	}

    // 设置图像为空
    private void setImageViewNull(ImageView iv){
    	// Resets a photo slot to the default image and hides it, so a recycled row does not keep a
    	// picture from the item it showed before.
    	iv.setScaleType(ScaleType.CENTER_INSIDE);
		iv.setBackgroundResource(R.color.def_image);
		iv.setImageResource(R.drawable.def_image);
		iv.setVisibility(View.GONE);
    }
    
    /**
     * 绑定相册视图
     * @param holder
     * @param item
     */
    private void bindPhotoView(final MainListItemViewHolder2 holder, final IndexInfoItem item) {
		WeatherModel weather = item.getWeather();
		holder.tvActionName.setText(item.getActionName());
		holder.tvCircleName.setText(item.getGroupName());
		// The weather block is shown only when weather.info has text; otherwise it is hidden and
		// none of its fields are touched.
		if (weather != null && weather.info != null && !weather.info.isEmpty()) {
			// 天气
			holder.rlytWeather.setVisibility(View.VISIBLE);
			// Rows are recycled and the holder is reused with them, so the listener added by the
			// previous bind is removed first. Without this, every bind would add another listener
			// and each one would blur again on every frame.
			if (holder.mPreDrawListener != null) {
				holder.mScrollView.getViewTreeObserver().removeOnPreDrawListener(holder.mPreDrawListener);
			}
			// Runs before every draw of the scroll view. It takes the scroll view's drawing cache
			// and blurs it into ivWeather's background, so the weather panel shows a blurred copy
			// of the photos behind it.
			holder.mPreDrawListener = new OnPreDrawListener() {
				
				@Override
				public boolean onPreDraw() {
					try{
						holder.mScrollView.buildDrawingCache();
						Bitmap bitmap = holder.mScrollView.getDrawingCache();
						blur(bitmap, holder.ivWeather);
					}catch(Exception e){
						e.printStackTrace();
					}
					// Returning true lets the draw go ahead even when the blur fails.
					return true;
				}
			};
			holder.mScrollView.getViewTreeObserver().addOnPreDrawListener(holder.mPreDrawListener);
			
			// 气温
			String temperature = weather.temperatur;
			if (temperature != null && !temperature.isEmpty()) {
				holder.tvPhotoTemperature.setText(temperature);
			} else {
				holder.tvPhotoTemperature.setText("");
			}
			// 天气详情
			String weatherInfo = weather.info;
			if (weatherInfo != null && !weatherInfo.isEmpty()) {
				holder.tvPhotoWeather.setText(weatherInfo);
			} else {
				holder.tvPhotoWeather.setText("");
			}
			// 月份、天
			String weatherDay = weather.day;
			String month = "";
			String day = "";
			// A day of the form year-month-day split on '-' gives the month from index 1 and the
			// day from index 2. A value without '-' leaves both empty.
			if (weatherDay != null && !weatherDay.isEmpty()) {
				if (weatherDay.contains("-")) {
					String[] strs = weatherDay.split("-");
					month = strs[1];
					day = strs[2];
				}
			}
			holder.tvPhotoMonth.setText(month);
			String daySource = this.getResources().getString(R.string.time_axis_photo_month);
			// The day is formatted into the time_axis_photo_month string resource, and an empty
			// day is formatted the same way as any other.
			holder.tvPhotoDay.setText(String.format(daySource, day));
			// 天气图标
			String iconkey = weather.iconKey;
			if (iconkey != null && !iconkey.isEmpty()) {
				// The key is turned into a short and compared with each WeatherIconKey value in
				// turn. A key matching none of them leaves ivPhotoWeather with whatever image it
				// already had.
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
		String beginTime = item.getBeginTime() == null ? null : item.getBeginTime().trim();
		if (beginTime != null && !beginTime.isEmpty()) {
			Date beginDateTime = Utils.getDate(Long.parseLong(beginTime));
			beginTime = Utils.getDateFormateString(Utils.format1, beginDateTime);
		}
		holder.tvPhotoTime.setText(beginTime == null ? "" : beginTime);
		// 图片
		List<String> pathList = item.getAlbum();
		if (pathList != null && pathList.size() > 0) {
			// The five photo views are gathered in order so that album path i goes to slot i.
			ImageView[] ivPhotos = new ImageView[5];
			ivPhotos[0] = holder.ivPhotoPhoto1;
			ivPhotos[1] = holder.ivPhotoPhoto2;
			ivPhotos[2] = holder.ivPhotoPhoto3;
			ivPhotos[3] = holder.ivPhotoPhoto4;
			ivPhotos[4] = holder.ivPhotoPhoto5;
			
			// 初始化图片
			for (int i = 0; i < ivPhotos.length; i++) {
				if (i < pathList.size()) continue;
				setImageViewNull(ivPhotos[i]);
			}
			
			// 获取图片宽度
			int width = PhoneHelper.getDisplayMetrics(this)[0] / 3;
			if (pathList != null && pathList.size() > 0) {
				for (int i = 0; i < pathList.size(); i++) {
					final ImageView iview = ivPhotos[i];
					final String albumString = pathList.get(i);
					// Clears the old bitmap before the asynchronous load, so a recycled slot does
					// not show the previous item's photo while the new one downloads.
					ivPhotos[i].setImageBitmap(null);
					if (albumString != null && !albumString.isEmpty()) {

						// 点击事件
						ivPhotos[i].setVisibility(View.VISIBLE);
						// Opens ActionSpecialAct with the same extras that onItemClick builds for
						// ended actions, with peopleCount fixed at "0" and request code 4. Because
						// it is started from this activity, the result comes to onActivityResult
						// here.
						ivPhotos[i].setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								String actionId = item.getActionId();
								String actionName = item.getActionName();
								String groupName = item.getGroupName();
								String loveCount = item.getLikeQty();
								String peopleCount = "0";
								String pageUrl = item.getCoverimg();

								Bundle bundle = new Bundle();
								bundle.putString("actionId", actionId);
								bundle.putString("actionName", actionName);
								bundle.putString("groupName", groupName);
								bundle.putString("loveCount", loveCount);
								bundle.putString("peopleCount", peopleCount);
								Log.i("test", "peopleCount -- "+peopleCount);
								bundle.putString("pageUrl", pageUrl);
								startActivityForResult(ActionSpecialAct.class, bundle, 4);
							}
						});
						try {
							ImageCacheBll.bindBitmapToView(this, albumString, iview, width, width, R.drawable.def_image,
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
					} else {
						iview.setScaleType(ScaleType.CENTER_INSIDE);
						iview.setBackgroundResource(R.color.def_image);
						iview.setImageResource(R.drawable.def_image);
						iview.setVisibility(View.GONE);
					}
				}
			}

		}

	}

    
    
    
	// 绑定爱过的视图
	private void bindLoveView(final MainListItemViewHolder3 holder, final IndexInfoItem item) throws Exception {
		// 设置封面
		String imgUrl = item.getCoverimg();
		if (imgUrl != null && !imgUrl.isEmpty()) {
			// The cover is requested at full screen width and 180 dp high to match the cover area
			// of the row layout.
			int width = PhoneHelper.getDisplayMetrics(this)[0];
			int height = DisplayHelper.dip2px(this, 180);
			ImageCacheBll.bindBitmapToView(this, imgUrl, holder.ivLovePage, width,height, R.drawable.def_image,
					new OnImageBindInstance(holder.ivLovePage));
		} else {
			holder.ivLovePage.setImageResource(R.drawable.def_image);
			holder.ivLovePage.setScaleType(ScaleType.CENTER_INSIDE);
		}
		// Only actionStatus "2" shows the in-progress marker. A null status throws here, which
		// getView catches and prints.
		if (item.getActionStatus().equals("2")) {
			holder.ivActioning.setVisibility(View.VISIBLE);
		} else {
			holder.ivActioning.setVisibility(View.GONE);
		}
		// 活动圈子
		String actionName = item.getActionName();
		holder.tvLoveActionName.setText(actionName == null ? "" : actionName);
		String groupName = item.getGroupName();

		holder.tvLoveActionName2.setText(groupName == null ? "" : groupName);
		String loveNumber = item.getLikeQty();
		holder.tvLoveNumber.setText(loveNumber == null ? "" : loveNumber);
		// 标签
		String actionTag = item.getActionTag();
		holder.tvLoveTag.setText(actionTag == null ? "" : actionTag);
		String tagType = item.getTagType();
		System.out.println(item.getTagType());
		// Tag types "100" to "105" map in order to the backgrounds tag1 to tag6, and every other
		// value gets tag7. A null tag type throws before any background is set.
		if (tagType.equals("100")) {
			holder.tvLoveTag.setBackgroundResource(R.drawable.tag1);
		} else if (tagType.equals("101")) {
			holder.tvLoveTag.setBackgroundResource(R.drawable.tag2);
		} else if (tagType.equals("102")) {
			holder.tvLoveTag.setBackgroundResource(R.drawable.tag3);
		} else if (tagType.equals("103")) {
			holder.tvLoveTag.setBackgroundResource(R.drawable.tag4);
		} else if (tagType.equals("104")) {
			holder.tvLoveTag.setBackgroundResource(R.drawable.tag5);
		} else if (tagType.equals("105")) {
			holder.tvLoveTag.setBackgroundResource(R.drawable.tag6);
		} else {// 其他
			holder.tvLoveTag.setBackgroundResource(R.drawable.tag7);
		}
		// 时间
		String beginTime = item.getBeginTime();
		if (beginTime != null && !beginTime.isEmpty()) {
			Date beginDateTime = Utils.getDate(Long.parseLong(beginTime));
			beginTime = Utils.getDateFormateString(Utils.format1, beginDateTime);
		}
		holder.tvLoveTime.setText(beginTime == null ? "" : beginTime);
		
		// 点击事件
		final Animation normalAnimation = AnimationHelper.getNormalAlphaAnimation(MainAct.this);
		// 爱心
		holder.ivLoveLove.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(normalAnimation);
			}
		});
		// 分享
		holder.ivLoveShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(normalAnimation);
				Bundle bundle = new Bundle();
				bundle.putString("actionId", item.getActionId());
				new ShareDialog().showDialog(MainAct.this, bundle);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts 1 because the pull-to-refresh list counts its own header row as position 0, so
		// the first feed item arrives as position 1.
		IndexInfoItem item = (IndexInfoItem) indexInfoBaseAdapter.getItem(position - 1);
		if (item != null) {
			// Vote items (type "10") always open the vote detail. For other items the status and
			// join flag pick the screen: status "3" opens ActionSpecialAct. Join flag "0" with
			// status "1" or "2" opens the join screen with actionType "0". Join flag "1" with
			// status "1" opens it with actionType "2". Join flag "1" with status "2" opens
			// ActionDetailDoingActNew. Any other combination opens nothing.
			if (item.getActionType().equals("10")) {
				String actionId = item.getActionId();
				Bundle bundle = new Bundle();
				bundle.putString("actionId", actionId);
				Intent intent = new Intent();
				intent.setClass(this.getParent(), ActionDetailVoteAct.class);
				intent.putExtras(bundle);
				// Started on the parent, so the result goes to the tab host rather than to this
				// activity's onActivityResult.
				this.getParent().startActivityForResult(intent, 4);
			} else {
				if (item.getActionStatus().equals("3")) {
					Log.i("test", "ActionSpecialAct ");
					String actionId = item.getActionId();
					String actionName = item.getActionName();
					String groupName = item.getGroupName();
					String loveCount = item.getLikeQty();
					String peopleCount = "0";
					String pageUrl = item.getCoverimg();

					Bundle bundle = new Bundle();
					bundle.putString("actionId", actionId);
					bundle.putString("actionName", actionName);
					bundle.putString("groupName", groupName);
					bundle.putString("loveCount", loveCount);
					bundle.putString("peopleCount", peopleCount);
					bundle.putString("pageUrl", pageUrl);
					Log.i("test", "peopleCount --- "+peopleCount);
					Intent intent = new Intent();
					intent.setClass(this.getParent(), ActionSpecialAct.class);
					intent.putExtras(bundle);
					this.getParent().startActivityForResult(intent, 4);
				}
				if (item.getIsJoin().equals("0") && item.getActionStatus().equals("1")
						|| item.getIsJoin().endsWith("0") && item.getActionStatus().equals("2")) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("actionType", "0");
					bundle.putString("actionId", item.getActionId());
					intent.putExtras(bundle);
					intent.setClass(this.getParent(), ActionDetailJoinAct.class);
					this.getParent().startActivityForResult(intent, 4);
				} else if (item.getIsJoin().equals("1") && item.getActionStatus().equals("1")) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("actionType", "2");
					bundle.putString("actionId", item.getActionId());
					intent.putExtras(bundle);
					intent.setClass(this.getParent(), ActionDetailJoinAct.class);
					this.getParent().startActivityForResult(intent, 4);
				} else if (item.getIsJoin().equals("1") && item.getActionStatus().equals("2")) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("actionId", item.getActionId());
					intent.putExtras(bundle);
					intent.setClass(this.getParent(), ActionDetailDoingActNew.class);
					this.getParent().startActivityForResult(intent, 4);
				}
			}
		}

	}

	/**
	 * Starts the same refresh as a user pull. The page comes from the last recorded pull
	 * direction, so after a pull from the end this asks for the next page rather than page 1.
	 */
	public void againLoad() {
		Log.i("test", "刷新");
		mLvCommonList.setRefreshing(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("test", "返回");
		// Only RESULT_OK for request code 4 is handled. The first item whose actionId matches gets
		// the returned "loverCount" as its like quantity, and then the list is refreshed.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 4:
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String actionId = bundle.getString("actionId");
					String loverCount = bundle.getString("loverCount");
					if (indexInfoItems != null && indexInfoItems.size() > 0) {
						for (int i = 0; i < indexInfoItems.size(); i++) {
							IndexInfoItem item = indexInfoItems.get(i);
							if (item != null) {
								if (item.getActionId() != null) {
									if (item.getActionId().equals(actionId)) {
										item.setLikeQty(loverCount);
										break;
									}
								}
							}
						}
					}
				}
				// The reload runs even when no item matched or the extras were missing.
				this.againLoad();
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		try {
			// 判断是否需要退出程序
			if (System.currentTimeMillis() - mBackPressTime > 2000) {
				DialogHelper.getInstance(this).showToastShort("再按一次退出系统");
				mBackPressTime = System.currentTimeMillis();
			} else {
    			MyApplicationMember app = (MyApplicationMember)this.getApplication();
    			// The IM connection is closed before exit_all so it is not left open after the
    			// activities finish.
    			if(app.getIMConnection()!=null){
    				app.getIMConnection().disconnect();
    			}

		        super.exit_all();
			}
		} catch (Exception e) {
			super.showError(e);
		}
	}

	/***************** 异步类 ******************/
	// 获取首页数据
	private class AsyncGetIndexInfo extends AsyncTask<String, Integer, ResponseType<IndexInfo>> {
		/**
		 * Set only in the background step and only for a successful page 1, so each task instance
		 * carries its own decision to replace the list instead of appending to it.
		 */
		private boolean mClearItems = false;

		@Override
		protected ResponseType<IndexInfo> doInBackground(String... params) {
			// Stays null when the request throws, which makes onPostExecute show the generic "no
			// data" toast.
			ResponseType<IndexInfo> result = null;
			try {
				Log.i("test", "AsyncGetIndexInfo.doInBackground");
				String hash = params[0];
				String count = params[1];
				String page = params[2];
				IndexInfoBll indexInfoBll = new IndexInfoBll(MainAct.this);
				result = indexInfoBll.getIndexInfo(hash, count, page);
				if (result != null && result.code == 1) {// 当前请求单独记录请求页，存起来
					// Only a successful response advances currPage, so a failed pull-up asks for
					// the same page again next time. A successful page 1 also marks the
					// accumulated items for clearing, which onPostExecute does before refilling.
					currPage = Integer.parseInt(page);
					if (Integer.parseInt(page) == 1) {// 首次请求，清除一次缓冲数据
						mClearItems = true;
					}
				}
			} catch (Exception e) {
				LogHelper.log(e.getMessage(), e);
			}
			return result;
		}

		/**
		 * 处理数据
		 */
		@Override
		protected void onPostExecute(ResponseType<IndexInfo> result) {
			Log.i("test", "AsyncGetIndexInfo.onPostExecute");
			Log.i("test", "result " + (result != null ? result.code : "-1"));
			// Called first and for every outcome, so the refresh indicator stops even when the
			// request failed.
			mLvCommonList.onRefreshComplete();
			if (result != null && result.code == 1) {
				// Clearing before addAll below makes a successful page 1 replace the whole list,
				// while later pages append to it.
				if (mClearItems) {
					indexInfoItems.clear();
					if (indexInfoBaseAdapter != null) {
						indexInfoBaseAdapter.notifyDataSetChanged();
					}
				}
				// 获取数据
				// 赋值给数组
				mIndexInfo = result.data;
				List<IndexInfoItem> itemList = mIndexInfo.getList();
				if (itemList != null && itemList.size() >= 1) {
					// 去掉空活动数据
					if (itemList != null && itemList.size() > 0) {
						// Removes ended items whose album is present but empty, and vote items
						// whose name is present but empty. After each removal i is decremented so
						// the element that moved into index i is checked next. Example: with an
						// ended, empty-album A at 0 and B at 1, A is removed, i goes to -1, then
						// to 0, and B is checked.
						for (int i = 0; i < itemList.size(); i++) {
							IndexInfoItem item = itemList.get(i);
							String actionStatus = item.getActionStatus();
							Log.i("test", "title " + item.getActionName() + " " + item.getActionStatus() + " " + item.getActionType());
							if (actionStatus.equals("3")) {// 已结束活动

								if (item.getAlbum() != null) {
									if (item.getAlbum().size() <= 0) {
										itemList.remove(i);
										Log.i("test", "title " + item.getActionName() + " " + item.getActionStatus() + " " + item.getActionType());
										i--;
										continue;
									}
								}

							}
							if (item.getActionType().equals("10")) {// 投票
								if (item.getActionName() != null && item.getActionName().isEmpty()) {
									itemList.remove(i);
									i--;
								}
							}
						}
					}
					Log.i("test", "itemList " + itemList.size());
					// Logging only; it has no effect on the list.
					if (itemList.size() == 1) {
						IndexInfoItem item = itemList.get(0);
						Log.i("test", "item " + item.getActionName());
					}
					// 添加到List中
					indexInfoItems.addAll(itemList);
					// 给Adapter刷新数据
					if (indexInfoBaseAdapter == null && indexInfoItems.size() > 0) {
						Log.i("test", "获取到活动个数 " + indexInfoItems.size());
						Log.i("test", "new IndexInfoBaseAdapter");
						indexInfoBaseAdapter = new IndexInfoBaseAdapter(indexInfoItems, MainAct.this);
						mLvCommonList.setAdapter(indexInfoBaseAdapter);
					} else {
						Log.i("test", "获取到活动个数 " + indexInfoItems.size());
						Log.i("test", "notifyDataSetChanged");
						if (indexInfoBaseAdapter != null) {
							indexInfoBaseAdapter.notifyDataSetChanged();
						}
					}
				} else {
					// Reached when the page, after filtering, has no items. On page 1 the list was
					// already cleared above, so the screen is left empty.
					Toast.makeText(MainAct.this, "没有下一批的数据", Toast.LENGTH_SHORT).show();
				}
			} else if (result != null && result.code != 1) {
				// A response with a code other than 1 shows the server's own message.
				Toast.makeText(MainAct.this, result.message, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(MainAct.this, "没有获取到相关的数据", Toast.LENGTH_SHORT).show();
			}
		}

	}

	// 设置视图元素（用于ListView）
	public class MainListItemViewHolder1 {
		public ImageView ivVoteTouxiang = null;// 头像
		public TextView tvVoteTime = null;// 时间
		public TextView tvVoteQuanziName = null;// 圈子名字
		public TextView tvVoteNewAction = null;// 标识符，发起活动
		public TextView tvVoteToupiao = null;// 标识符，投票
	}

	// 设置视图元素（用于ListView）
	public class MainListItemViewHolder2 {
		public TextView tvPhotoTime = null;// 时间
		public View rlytWeather = null;// 天气模块
		public TextView tvPhotoMonth = null;// 月份
		public TextView tvPhotoDay = null;// 天
		public TextView tvPhotoTemperature = null;// 气温
		public TextView tvPhotoWeather = null;// 天气情况

		public ImageView ivPhotoWeather;// 天气图标
		public ImageView ivPhotoPhoto1 = null;// 图片1
		public ImageView ivPhotoPhoto2 = null;// 图片2
		public ImageView ivPhotoPhoto3 = null;// 图片3
		public ImageView ivPhotoPhoto4 = null;// 图片4
		public ImageView ivPhotoPhoto5 = null;// 图片5
		public HorizontalScrollView mScrollView;
		public ImageView ivWeather;
		public TextView tvActionName;
		public TextView tvCircleName;
		/**
		 * Kept on the holder so the next bind of this recycled row can remove the blur listener it
		 * added before.
		 */
		public OnPreDrawListener mPreDrawListener;
	}

	// 设置视图元素（用于ListView）
	public class MainListItemViewHolder3 {
		public TextView tvLoveTime = null;// 时间
		public TextView tvLoveActionName = null;// 活动
		public TextView tvLoveActionName2 = null;// 圈子
		public TextView tvLoveNumber = null;// 喜欢数
		public TextView tvLoveTag = null;// 标签
		public ImageView ivLovePage = null;// 封面图
		public ImageView ivLoveLove = null;// 爱过
		public ImageView ivLoveShare = null;// 分享
		public ImageView ivActioning = null;// 进行中
	}

	/**
	 * 首页数据Adapter
	 */
	private class IndexInfoBaseAdapter extends BaseAdapter {
		LayoutInflater inflater = null;
		private List<IndexInfoItem> mItemList;

		public IndexInfoBaseAdapter(List<IndexInfoItem> itemList, Context context) {
			this.mItemList = itemList;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mItemList != null ? mItemList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Takes positions from 0; onItemClick converts list positions by subtracting the
			// header row first.
			return mItemList != null ? mItemList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		// 0投票，1相册，2进行中，3即将发生，4可报名
		@Override
		public int getItemViewType(int position) {
			IndexInfoItem item = mItemList.get(position);
			String actionType = item.getActionType();
			String actionStatus = item.getActionStatus();
			if ("10".equals(actionType))
				return 0;
			else if ("3".equals(actionStatus) && item.getAlbum() != null && item.getAlbum().size() > 0) {
				return 1;
			} else if ("2".equals(actionStatus) || actionStatus.equals("4")) {
				return 2;
			} else if ("1".equals(actionStatus)) {
				return 4;//可报名
			} else {
				return 3;//即将发生
			}
		}
		
		@Override
		public int getViewTypeCount() {
			// ListView needs every value from getItemViewType to be in the range 0 to this count
			// minus 1, and it recycles a row only for another row of the same type.
			return 5;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MainListItemViewHolder1 holder1;
			MainListItemViewHolder2 holder2;
			MainListItemViewHolder3 holder3;

			int type = this.getItemViewType(position);
			final IndexInfoItem item = mItemList.get(position);
			// Inflates only when no recycled row is given. A recycled row always has the same
			// type, so its tag can be cast to that type's holder below.
			if (convertView == null) {
				switch (type) {
				case 0:
					convertView = inflater.inflate(R.layout.activity_main_time_axis_item2, null);
					ImageView ivVoteTouxiang = (ImageView) convertView.findViewById(R.id.mainact_time_axis_item2_iv_circletouxiang);
					TextView tvVoteTime = (TextView) convertView.findViewById(R.id.mainact_time_axis_item2_tv_time);
					TextView tvVoteQuanziName = (TextView) convertView.findViewById(R.id.mainact_time_axis_item2_tv_quanziname);
					TextView tvVoteNewAction = (TextView) convertView.findViewById(R.id.mainact_time_axis_item2_tv_newaction);
					TextView tvVoteToupiao = (TextView) convertView.findViewById(R.id.mainact_time_axis_item2_tv_toupiao);
					holder1 = new MainListItemViewHolder1();
					holder1.ivVoteTouxiang = ivVoteTouxiang;
					holder1.tvVoteTime = tvVoteTime;
					holder1.tvVoteQuanziName = tvVoteQuanziName;
					holder1.tvVoteNewAction = tvVoteNewAction;
					holder1.tvVoteToupiao = tvVoteToupiao;
					convertView.setTag(holder1);
					break;
				case 1:
					convertView = inflater.inflate(R.layout.activity_main_time_axis_item3, null);
					TextView tvPhotoTime = (TextView) convertView.findViewById(R.id.mainact_time_axis_item3_tv_time);
					View rlytWeather = convertView.findViewById(R.id.mainact_time_axis_item3_rlyt_weather);
					TextView tvPhotoMonth = (TextView) convertView.findViewById(R.id.mainact_time_axis_item3_tv_month);
					TextView tvPhotoDay = (TextView) convertView.findViewById(R.id.mainact_time_axis_item3_tv_day);
					TextView tvPhotoTemperature = (TextView) convertView.findViewById(R.id.mainact_time_axis_item3_tv_temperature);
					TextView tvPhotoWeather = (TextView) convertView.findViewById(R.id.mainact_time_axis_item3_tv_weather);
					ImageView ivPhotoWeather = (ImageView) convertView.findViewById(R.id.mainact_time_axis_item3_iv_weather);
					ImageView ivPhotoPhoto1 = (ImageView) convertView.findViewById(R.id.mainact_time_axis_item3_iv_photo1);
					ImageView ivPhotoPhoto2 = (ImageView) convertView.findViewById(R.id.mainact_time_axis_item3_iv_photo2);
					ImageView ivPhotoPhoto3 = (ImageView) convertView.findViewById(R.id.mainact_time_axis_item3_iv_photo3);
					ImageView ivPhotoPhoto4 = (ImageView) convertView.findViewById(R.id.mainact_time_axis_item3_iv_photo4);
					ImageView ivPhotoPhoto5 = (ImageView) convertView.findViewById(R.id.mainact_time_axis_item3_iv_photo5);
					HorizontalScrollView mScrollView = (HorizontalScrollView)convertView.findViewById(R.id.mainact_time_axis_time3_sc);
					ImageView ivWeather = (ImageView)convertView.findViewById(R.id.mainact_time_axis_item3_iv_weather_bg);
					TextView tvActionName = (TextView)convertView.findViewById(R.id.mainact_time_axis_item3_tv_actionname);
					TextView tvCircleName = (TextView)convertView.findViewById(R.id.mainact_time_axis_item3_tv_circlename);
					holder2 = new MainListItemViewHolder2();
					holder2.tvPhotoTime = tvPhotoTime;
					holder2.rlytWeather = rlytWeather;
					holder2.tvPhotoMonth = tvPhotoMonth;
					holder2.tvPhotoDay = tvPhotoDay;
					holder2.tvPhotoTemperature = tvPhotoTemperature;
					holder2.tvPhotoWeather = tvPhotoWeather;
					holder2.ivPhotoWeather = ivPhotoWeather;
					holder2.ivPhotoPhoto1 = ivPhotoPhoto1;
					holder2.ivPhotoPhoto2 = ivPhotoPhoto2;
					holder2.ivPhotoPhoto3 = ivPhotoPhoto3;
					holder2.ivPhotoPhoto4 = ivPhotoPhoto4;
					holder2.ivPhotoPhoto5 = ivPhotoPhoto5;
					holder2.mScrollView = mScrollView;
					holder2.ivWeather = ivWeather;
					holder2.tvActionName = tvActionName;
					holder2.tvCircleName = tvCircleName;
					convertView.setTag(holder2);

					break;
				case 4://可报名
					convertView = inflater.inflate(R.layout.activity_main_time_axis_item1, null);
					// 找出控件
					TextView tvLoveTime = (TextView) convertView.findViewById(R.id.mainact_time_axis_item1_tv_time);
					TextView tvLoveActionName = (TextView) convertView.findViewById(R.id.mainact_time_axis_item1_tv_actionname1);
					TextView tvLoveActionName2 = (TextView) convertView.findViewById(R.id.mainact_time_axis_item1_tv_actionname2);
					TextView tvLoveNumber = (TextView) convertView.findViewById(R.id.mainact_time_axis_item1_tv_lovenumber);
					TextView tvLoveTag = (TextView) convertView.findViewById(R.id.mainact_time_axis_item1_tv_tag);
					ImageView ivLovePage = (ImageView) convertView.findViewById(R.id.mainact_time_axis_item1_iv_page);
					ImageView ivLoveLove = (ImageView) convertView.findViewById(R.id.mainact_time_axis_item1_iv_love);
					ImageView ivLoveShare = (ImageView) convertView.findViewById(R.id.mainact_time_axis_item1_iv_share);
					ImageView ivActioning = (ImageView) convertView.findViewById(R.id.mainact_iv_ing);
					// 实例化对象
					holder3 = new MainListItemViewHolder3();
					holder3.tvLoveTime = tvLoveTime;
					holder3.tvLoveActionName = tvLoveActionName;
					holder3.tvLoveActionName2 = tvLoveActionName2;
					holder3.tvLoveNumber = tvLoveNumber;
					holder3.tvLoveTag = tvLoveTag;
					holder3.ivLovePage = ivLovePage;
					holder3.ivLoveLove = ivLoveLove;
					holder3.ivLoveShare = ivLoveShare;
					holder3.ivActioning = ivActioning;
					// 设置缓存
					convertView.setTag(holder3);
					break;
				case 3://即将发生
					// Type 3 rows get no holder and are not bound below, so they show the layout
					// as inflated.
					convertView = inflater.inflate(R.layout.activity_main_time_axis_item4, null);
					break;
				case 2://活动进行中
					convertView = inflater.inflate(R.layout.activity_main_time_axis_item1, null);

					// 找出控件
					TextView tvLoveTime4 = (TextView) convertView.findViewById(R.id.mainact_time_axis_item1_tv_time);
					TextView tvLoveActionName4 = (TextView) convertView.findViewById(R.id.mainact_time_axis_item1_tv_actionname1);
					TextView tvLoveActionNamet4 = (TextView) convertView.findViewById(R.id.mainact_time_axis_item1_tv_actionname2);
					TextView tvLoveNumber4 = (TextView) convertView.findViewById(R.id.mainact_time_axis_item1_tv_lovenumber);
					TextView tvLoveTag4 = (TextView) convertView.findViewById(R.id.mainact_time_axis_item1_tv_tag);
					ImageView ivLovePage4 = (ImageView) convertView.findViewById(R.id.mainact_time_axis_item1_iv_page);
					ImageView ivLoveLove4 = (ImageView) convertView.findViewById(R.id.mainact_time_axis_item1_iv_love);
					ImageView ivLoveShare4 = (ImageView) convertView.findViewById(R.id.mainact_time_axis_item1_iv_share);
					ImageView ivActioning4 = (ImageView) convertView.findViewById(R.id.mainact_iv_ing);
					// 实例化对象
					holder3 = new MainListItemViewHolder3();
					holder3.tvLoveTime = tvLoveTime4;
					holder3.tvLoveActionName = tvLoveActionName4;
					holder3.tvLoveActionName2 = tvLoveActionNamet4;
					holder3.tvLoveNumber = tvLoveNumber4;
					holder3.tvLoveTag = tvLoveTag4;
					holder3.ivLovePage = ivLovePage4;
					holder3.ivLoveLove = ivLoveLove4;
					holder3.ivLoveShare = ivLoveShare4;
					holder3.ivActioning = ivActioning4;
					// 设置缓存
					convertView.setTag(holder3);
					break;
				}
			}

			// Binding runs for both new and recycled rows. Each binder's exceptions are caught per
			// row, so one bad item leaves its row partly filled instead of breaking the list.
			switch (type) {
			case 0:
				try {
					holder1 = (MainListItemViewHolder1) convertView.getTag();
					MainAct.this.bindTouPiaoView(holder1, item);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				try {
					holder2 = (MainListItemViewHolder2) convertView.getTag();
					MainAct.this.bindPhotoView(holder2, item);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4:
				try {
					holder3 = (MainListItemViewHolder3) convertView.getTag();
					MainAct.this.bindLoveView(holder3, item);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					holder3 = (MainListItemViewHolder3) convertView.getTag();
					MainAct.this.bindLoveView(holder3, item);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			return convertView;
		}

	}

	

	
	/**
	 * 
	 * 获取圈子id
	 */
	class AsyncGetGroupId extends AsyncTask<String, Integer, ResponseType<NewCircleResult>> {
	    private String hash = null;
		@Override
		protected ResponseType<NewCircleResult> doInBackground(String... params) {
			ResponseType<NewCircleResult> responseType = null;
			hash = params[0];
			try {
				NewCircleBll newCircleBll=new NewCircleBll(MainAct.this);
				responseType = newCircleBll.FetchNewCircle(hash);
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage());
				// A thrown exception is turned into a ResponseType built from it, so onPostExecute
				// still receives a response object.
				responseType = new ResponseType<NewCircleResult>(e);
			}
			return responseType;
		}
		@Override
		protected void onPostExecute(ResponseType<NewCircleResult> result) {
			super.onPostExecute(result);
			if (result != null) {
			    try {
                    if (result.code == 1) {
                        // Each group id has its '-' characters replaced by '_', so "a-b-c" is
                        // stored as "a_b_c". A null data object or group list throws here and is
                        // only printed.
                        List<CircleModel> list=result.data.groupList;
                        String[] groupIds=new String[list.size()];
                        
                        for (int i = 0; i < groupIds.length; i++) {
                            groupIds[i]=list.get(i).groupId.replace('-', '_');
                        }
                        // 保存圈子ID
                        MyApplicationMember app = (MyApplicationMember) getApplication();
                        app.setGroupIds(groupIds);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
			}

		}

	}

	/**
	 * Applies the same like-quantity update as onActivityResult for results that reach the tab
	 * host, but only when both extras are present. It refreshes the rows without reloading from
	 * the server.
	 */
	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				String actionId = bundle.getString("actionId");
				String loverCount = bundle.getString("loverCount");
				if (actionId != null && loverCount != null) {
					if (indexInfoItems != null && indexInfoItems.size() > 0) {
						for (int i = 0; i < indexInfoItems.size(); i++) {
							IndexInfoItem item = indexInfoItems.get(i);
							if (item != null) {
								if (item.getActionId() != null && actionId != null) {
									if (item.getActionId().equals(actionId)) {
										item.setLikeQty(loverCount);
										break;
									}
								}
							}
						}
						// indexInfoItems only becomes non-empty in onPostExecute, which creates
						// the adapter at the same moment, so inside this size check the adapter is
						// never null.
						indexInfoBaseAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

}
