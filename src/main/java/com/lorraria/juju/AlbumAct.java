/*
 * Shows one album as a swipeable pager of its sub-images, with a list of comments below for the
 * image on screen and actions to like or comment on it. initView reads the SpecialInfo passed in
 * the launching Intent, fills the header and selects the starting page. Each page selection then
 * either reuses that sub-image's response from commentMap or starts AsyncCommentList to fetch it.
 * commentMap, keyed by sub-image id, is the shared state: successful fetches are stored there, the
 * like listener updates its flag and count, and AsyncComment adds new comments to the top of its
 * list. subImgId follows the selected page and is the target of like and send actions.
 */
package com.lorraria.juju;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.bll.action.ActionCommentBll;
import com.lorraria.juju.bll.common.AlbumBll;
import com.lorraria.juju.bll.utils.ImageCacheBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.AsyncLike;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.LikeExecuteResultListener;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.PictureBrowseAct;
import com.lorraria.juju.common.viewpager.AlbumViewPager;
import com.lorraria.juju.pojo.AlbumComResult;
import com.lorraria.juju.pojo.AlbumComment;
import com.lorraria.juju.pojo.SpecialImgInfo;
import com.lorraria.juju.pojo.SpecialInfo;
import com.lorraria.juju.pojo.utils.DisplayHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.imgcache.DownloadImage;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumAct extends BaseAct implements OnClickListener {
	private ListView album_lst_content = null;
	private AlbumViewPager album_content_cover = null;
	private ImageView album_image_author = null;
	private TextView album_txt_name = null;
	private TextView album_txt_comment = null;
	private TextView album_txt_fav = null;
	private ImageView album_image_fav = null;
	private TextView album_txt_comment_click = null;
	private View album_llyt_comment = null;
	private TextView album_tv_send = null;
	private EditText album_et = null;
	private View vback = null;
	private TextView tvTitle;
	/**
	 * Login hash taken from the application object; it is the first parameter of every background
	 * request started here.
	 */
	private String mHash = null;
	private InputMethodManager mInputMethodManager = null;
	private AlbumLstContentAdapter albumLstContentAdapter = null;
	private AlbumPagerAdapter albumPagerAdapter = null;
	private DefAlbumLstContentAdapter defAlbumLstContentAdapter = null;

	private SpecialInfo mSpecialInfo = null;
	private List<SpecialImgInfo> subImgList = new ArrayList<>();
	/**
	 * Comment responses keyed by sub-image id. Only responses with code 1 are stored, so a key
	 * that is present means the like state and comments for that image are known.
	 */
	Map<String, ResponseType<AlbumComResult>> commentMap = new HashMap<>();
	/**
	 * Album id from the Intent, sent with each comment-list fetch together with the sub-image id.
	 */
	private String itemId = "";
	/**
	 * Id of the sub-image on the selected page. It stays null until the first onPageSelected call
	 * at the end of initView.
	 */
	private String subImgId = null;
	private MyApplicationMember app = null;
	private Animation mAnimation = null;

	@Override
	protected void setContentViewId() {
		// The click animation and keyboard manager are kept in fields because onClick and
		// dispatchTouchEvent both use them.
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		setContentView(R.layout.album_llyt);
	}

	@Override
	protected void initView() {

		// The header is inflated without a parent and added to the list below, so the pager,
		// author, name and like controls scroll together with the comments.
		View header = LayoutInflater.from(this).inflate(R.layout.album_llyt_content_header, null);
		album_txt_comment_click = (TextView) header.findViewById(R.id.album_txt_comment_click);
		album_txt_fav = (TextView) header.findViewById(R.id.album_txt_fav);
		album_image_fav = (ImageView) header.findViewById(R.id.album_image_fav);
		album_content_cover = (AlbumViewPager) header.findViewById(R.id.album_content_cover);
		album_image_author = (ImageView) header.findViewById(R.id.albun_image_header_author);
		album_txt_name = (TextView) header.findViewById(R.id.album_txt_header_name);
		album_txt_comment = (TextView) header.findViewById(R.id.album_txt_header_content);
		album_lst_content = (ListView) findViewById(R.id.album_lst_content);
		vback = findViewById(R.id.titleact1_llyt_back);
		tvTitle = ((TextView) findViewById(R.id.titleact1_tv_title));
		tvTitle.setText("专辑详情");
		album_llyt_comment = findViewById(R.id.album_llyt_comment);
		album_tv_send = (TextView) findViewById(R.id.album_tv_send);
		album_et = (EditText) findViewById(R.id.album_et);

		album_txt_comment_click.setOnClickListener(this);
		vback.setOnClickListener(this);
		album_txt_fav.setOnClickListener(this);
		album_image_fav.setOnClickListener(this);
		album_tv_send.setOnClickListener(this);

		album_content_cover.setOnPageChangeListener(onPageChangeListener);
		albumPagerAdapter = new AlbumPagerAdapter();
		album_content_cover.setAdapter(albumPagerAdapter);
		album_lst_content.setDivider(new ColorDrawable(Color.parseColor("#dcdcdc")));
		album_lst_content.setDividerHeight(1);
		// The header is added before any adapter is set, as older Android versions require. The
		// empty default adapter then shows only the header until comments arrive.
		album_lst_content.addHeaderView(header);
		defAlbumLstContentAdapter = new DefAlbumLstContentAdapter();
		album_lst_content.setAdapter(defAlbumLstContentAdapter);
		Intent intent = this.getIntent();
		// Falls back to page 0 when the Intent carries no index.
		int imgIndex = intent.getIntExtra("imgIndex", 0);
		mSpecialInfo = (SpecialInfo) intent.getSerializableExtra("specialInfo");
		// The pager adapter and page listener read this field directly, so replacing it here
		// changes what they show.
		subImgList = mSpecialInfo.subImgList;
		itemId = mSpecialInfo.itemId;
		app = (MyApplicationMember) this.getApplication();
		mHash = app.getLoginHash();
		album_txt_name.setText(mSpecialInfo.nickname);
		String author_url = mSpecialInfo.userimg;
		Log.i("test","author_url " + author_url);
		// The author avatar is bound only for a non-empty URL. A binding failure is logged and
		// leaves the view as it was.
		if (author_url != null && author_url.length() > 0) {
			try {
				ImageCacheBll.bindBitmapToView(this, author_url, album_image_author);
			} catch (Exception e) {
				LogHelper.log(e.getMessage(), e);
			}
		}
		album_content_cover.setCurrentItem(imgIndex);
		// onPageSelected is called directly so the first page's date and comments load even when
		// setCurrentItem leaves the page unchanged and fires no callback.
		onPageChangeListener.onPageSelected(imgIndex); 
	}
	
	/**
	 * Treats time as seconds since the epoch and multiplies by 1000 to get milliseconds, then
	 * formats the result in the default time zone. In a UTC zone "86400" becomes 86400000 ms and
	 * shows as 01月02日 00:00. Input that is not a number throws NumberFormatException.
	 */
	public String timeConvert(String time){
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
		 String date = sdf.format(new Date(Long.parseLong(time)*1000));
		 return date;
	}

	/**
	 * Only onPageSelected does work. It sets subImgId, shows the image's add time in the header,
	 * and shows that image's comments.
	 */
	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			
			SpecialImgInfo specialImgInfo = subImgList.get(position);
			subImgId = specialImgInfo.itemId;
			album_txt_comment.setText(timeConvert(specialImgInfo.addTime));
			
			// A cached response is shown at once with no request. Otherwise the list keeps its
			// current adapter until AsyncCommentList finishes and stores the result.
			if (commentMap.containsKey(subImgId)) {
				AlbumComResult albumComResult = commentMap.get(subImgId).data;
				albumLstContentAdapter = new AlbumLstContentAdapter(AlbumAct.this, albumComResult.albumComList);
				album_lst_content.setAdapter(albumLstContentAdapter);
				updFavInfo(albumComResult);
			} else {
				AsyncCommentList asyncCommentList = new AsyncCommentList();
				// The parameters follow the order doInBackground reads them: hash, album id,
				// sub-image id.
				asyncCommentList.execute(new String[] { mHash, itemId, subImgId });
			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * The flag "1" selects the filled icon. Any other value, null included, selects the unfilled
	 * one. likeQty is shown exactly as the server sent it.
	 */
	public void updFavInfo(AlbumComResult albumComResult) {
		if ("1".equals(albumComResult.isLike)){
			album_image_fav.setImageResource(R.drawable.fav);
		} else {
			album_image_fav.setImageResource(R.drawable.def_fav);
		}
		album_txt_fav.setText(albumComResult.likeQty);
	}

	/**
	 * Shows one AlbumComment per row. The list it is given is the same list object held in
	 * commentMap, so comments added there appear once a new adapter is set.
	 */
	public class AlbumLstContentAdapter extends BaseAdapter {

		public Context context = null;
		List<AlbumComment> commentList = null;

		public AlbumLstContentAdapter(Context context, List<AlbumComment> commentList) {
			this.context = context;
			this.commentList = commentList;
		}

		@Override
		public int getCount() {
			// A null list gives zero rows instead of failing.
			return commentList != null ? commentList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. A view is inflated only when none is passed in, and every field
			// below is rebound so a reused row loses its old content.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.album_llyt_content_item, null);
			}
			ImageView album_image_author = (ImageView) convertView.findViewById(R.id.album_image_author);
			TextView album_txt_name = (TextView) convertView.findViewById(R.id.album_txt_name);
			TextView album_txt_comment = (TextView) convertView.findViewById(R.id.album_txt_comment);

			AlbumComment albumComment = commentList.get(position);

			album_txt_name.setText(albumComment.nickname);
			album_txt_comment.setText(albumComment.content);
			String url = albumComment.userimg;
			// A missing or empty avatar URL gets the default contact image. Setting it explicitly
			// stops a recycled row from keeping another user's avatar.
			if (url != null && url.length() > 0) {
				ImageCacheBll.bindBitmapToView(AlbumAct.this, url, album_image_author);
			} else {
				album_image_author.setImageResource(R.drawable.default_contact);
			}
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			return convertView;
		}
	}

	/**
	 * Opens PictureBrowseAct on the tapped page. It builds an array of every sub-image's medialink
	 * in list order and passes it with the tapped index, so browsing starts at the same picture.
	 */
	public class ViewPageItemClickListener implements OnClickListener {
		private int index = 0;
		private List<SpecialImgInfo> specialImgInfos = null;

		public ViewPageItemClickListener(List<SpecialImgInfo> specialImgInfos, int index) {
			this.specialImgInfos = specialImgInfos;
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			String[] pictures = new String[specialImgInfos.size()];
			for (int i = 0; i < specialImgInfos.size(); i++) {
				pictures[i] = specialImgInfos.get(i).medialink;
			}
			Bundle bundle = new Bundle();
			bundle.putInt("index", index);
			bundle.putStringArray("pictures", pictures);
			startActivity(PictureBrowseAct.class, bundle, false);
		}
	}

	/**
	 * Builds one page per entry of the activity's subImgList field.
	 */
	public class AlbumPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return subImgList.size();
		}

		/**
		 * Uses the View-based PagerAdapter callbacks. Each page inflates a cover view and requests
		 * its image sized to the screen width by 250 dp. The page is added at index 0 of the
		 * pager, and the view itself is returned as the page key.
		 */
		@Override
		public Object instantiateItem(View collection, int position) {
			View view = LayoutInflater.from(AlbumAct.this).inflate(R.layout.album_cover_item, null);
			final ImageView cover_item = (ImageView) view.findViewById(R.id.album_image_cover_item);
			String url = subImgList.get(position).medialink;
			if (url != null && url.length() > 0) {
				int wdith = PhoneHelper.getDisplayMetrics(AlbumAct.this)[0];
				int height = DisplayHelper.dip2px(AlbumAct.this, 250);
				try {
					// While loading, the placeholder is centred inside the view. Once onFinish
					// runs, the loaded image is cropped to fill it.
					ImageCacheBll.bindBitmapToView(AlbumAct.this, url, cover_item, wdith, height, R.drawable.def_image, new DownloadImage.OnImageBind() {
						@Override
						public void onStart() {
							cover_item.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						}
						@Override
						public void onFinish() {
							cover_item.setScaleType(ImageView.ScaleType.CENTER_CROP);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			((ViewPager) collection).addView(view, 0);

			// The position is passed so the picture browser opens on this same image.
			view.setOnClickListener(new ViewPageItemClickListener(subImgList, position));

			return view;

		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {

			return null;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			// Pages are matched by identity because each page's key is its own view.
			return arg0 == arg1;
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	/**
	 * Adapter with zero rows, so the list shows only its header. It is used before comments load,
	 * after a null result, and after a response whose code is not 1.
	 */
	public class DefAlbumLstContentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			return convertView;
		}
	}

	// While the comment bar is open, a touch outside it closes the bar and hides the keyboard.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (album_llyt_comment.getVisibility() == View.VISIBLE) {
			int[] location = new int[2];
			album_llyt_comment.getLocationOnScreen(location);
			// A touch counts as inside when its raw X is within the screen width and its raw Y
			// falls in the 50 dp band starting at the bar's top edge. With the bar at y=1000 on a
			// density-2 screen, Y strictly between 1000 and 1100 passes on to normal dispatch.
			if (ev.getRawX() > 0 && ev.getRawX() < PhoneHelper.getDisplayMetrics(this)[0] && ev.getRawY() > location[1]
					&& ev.getRawY() < location[1] + (int) DisplayHelper.dip2px(this, 50)) {
				return super.dispatchTouchEvent(ev);
			} else {
				album_llyt_comment.setVisibility(View.GONE);
				mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				// Returning true consumes the touch, so the tap that closes the bar does not also
				// reach the view beneath it.
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		// Every click first plays the alpha animation on the clicked view.
		v.startAnimation(mAnimation);
		if (v == album_txt_comment_click) {
			album_llyt_comment.setVisibility(View.VISIBLE);
			// Focus is requested before showSoftInput, which works on the focused view.
			album_et.requestFocus();
			mInputMethodManager.showSoftInput(album_et, 0);
		} else if (v == vback) {
			finish();
		} else if (v == album_txt_fav || v == album_image_fav) {
			album_txt_fav.startAnimation(mAnimation);
			album_image_fav.startAnimation(mAnimation);
			// The image id is captured now, so the listener updates the cache entry for the image
			// that was tapped even if a later page is selected before the reply arrives.
			final String likeImgId = subImgId;
			LikeExecuteResultListener listener = new LikeExecuteResultListener() {
				
				@Override
				public void success(String msg, String stat) {
					// stat "1" means the image is now liked. msg is used as the new like count,
					// both on screen and in the cache.
					if ("1".equals(stat)){
						album_txt_fav.setText(msg);
						commentMap.get(likeImgId).data.likeQty = msg;
						commentMap.get(likeImgId).data.isLike = "1";
						album_image_fav.setImageResource(R.drawable.fav);
						Toast.makeText(AlbumAct.this, "点赞成功!", Toast.LENGTH_SHORT).show();
					} else {
						album_txt_fav.setText(msg);
						commentMap.get(likeImgId).data.likeQty = msg;
						commentMap.get(likeImgId).data.isLike = "0";
						album_image_fav.setImageResource(R.drawable.def_fav);
						Toast.makeText(AlbumAct.this, "取消赞成功!", Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void failure(String msg ,String stat) {
					Toast.makeText(AlbumAct.this, msg, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void alreadyLike(String msg, String stat) {
					if ("1".equals(stat)){
						album_image_fav.setImageResource(R.drawable.fav);
						commentMap.get(likeImgId).data.isLike = "1";
					} else {
						album_image_fav.setImageResource(R.drawable.def_fav);
						commentMap.get(likeImgId).data.isLike = "0";
					}
					Toast.makeText(AlbumAct.this, msg, Toast.LENGTH_SHORT).show();
				}

			};  
			// With no cached response the like state is unknown, so the tap does nothing. This
			// covers the time before the first fetch finishes and the time after a failed one.
			if (!commentMap.containsKey(subImgId)) {
				return;
			}
			// The third parameter is the requested new state: "1" to like when the cached flag is
			// "0", and "0" to unlike otherwise. Any flag other than "0", null included, counts as
			// liked.
			if ("0".equals(commentMap.get(subImgId).data.isLike)) {
				new AsyncLike(listener,this).execute(new String[]{mHash, subImgId, "1"});
			} else {
				new AsyncLike(listener,this).execute(new String[]{mHash, subImgId, "0"});
			}
		} else if (v == album_tv_send) {
			String content = album_et.getText().toString();
			// A comment must be 1 to 140 characters long. Outside that range only a toast appears,
			// and the bar stays open with the text still in it.
			if (content == null || content.length() < 1 || content.length() > 140) {
				Toast.makeText(AlbumAct.this, "请输入140字以内评论", Toast.LENGTH_SHORT).show();
				return;
			}
			// With no selected image or no login hash nothing is sent, but the field is still
			// cleared and the bar closed below.
			if (subImgId != null && mHash != null) {
				new AsyncComment().execute(new String[] { mHash, subImgId, content });
			}
			album_et.setText("");
			album_llyt_comment.setVisibility(View.GONE);
			mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Fetches the comments and like state for one sub-image while a progress dialog shows. A
	 * successful response is cached in commentMap and displayed.
	 */
	class AsyncCommentList extends AsyncTask<String, String, ResponseType<AlbumComResult>> {
		String subItemId = null;
		DialogHelperNewInstance mDialogHelperNewInstance = null;
		CustomProgressDialog mProgressDialog = null;
		protected void onPreExecute() {
			super.onPreExecute();
			mDialogHelperNewInstance = new DialogHelperNewInstance();
			mProgressDialog = mDialogHelperNewInstance.showProgressDialog(AlbumAct.this, "", null);
		}

		@Override
		protected void onPostExecute(ResponseType<AlbumComResult> result) {
			super.onPostExecute(result);
			try {
				// A null result closes the dialog, shows a toast and resets the list to the empty
				// adapter.
				if (result == null) {
					mDialogHelperNewInstance.cancelProgressDialog(mProgressDialog);
					Toast.makeText(AlbumAct.this, "下载失败", Toast.LENGTH_SHORT).show();
					defAlbumLstContentAdapter = new DefAlbumLstContentAdapter();
					album_lst_content.setAdapter(defAlbumLstContentAdapter);
					return;
				}

				// Only code 1 counts as success. The response is cached under its sub-image id,
				// replacing any earlier entry, and its comments and like info are shown.
				if (result.code == 1) {
					commentMap.remove(subItemId);
					commentMap.put(subItemId, result);
					albumLstContentAdapter = new AlbumLstContentAdapter(AlbumAct.this, result.data.albumComList);
					album_lst_content.setAdapter(albumLstContentAdapter);
					updFavInfo(commentMap.get(subItemId).data);
				} else {
					defAlbumLstContentAdapter = new DefAlbumLstContentAdapter();
					album_lst_content.setAdapter(defAlbumLstContentAdapter);
					Toast.makeText(AlbumAct.this, result.message, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Closes the dialog after both the success and failure branches and after a caught
			// exception. The null branch closes it itself before returning.
			mDialogHelperNewInstance.cancelProgressDialog(mProgressDialog);
		}

		@Override
		protected ResponseType<AlbumComResult> doInBackground(String... params) {
			ResponseType<AlbumComResult> responseType;
			try {
				String hash = params[0];
				String itemId = params[1];
				// subItemId is kept on the task so onPostExecute knows which cache key the result
				// belongs to.
				subItemId = params[2];
				responseType = new AlbumBll(AlbumAct.this).getAlbumComList(hash, itemId, subItemId);
			} catch (Exception e) {
				LogHelper.log(e.getMessage(), e);
				// An exception becomes a ResponseType built from it, which onPostExecute then
				// handles by its code like any other response.
				responseType = new ResponseType<AlbumComResult>(e);
			}
			return responseType;
		}
	}

	/**
	 * Posts one comment for a sub-image. On success it adds the comment locally at the top of that
	 * image's cached list instead of fetching again.
	 */
	class AsyncComment extends AsyncTask<String, Integer, ResponseType<String>> {
		String content = null;
		String imgId = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ResponseType<String> result) {
			super.onPostExecute(result);
			try {
				if (result == null) {
					Toast.makeText(AlbumAct.this, "评论失败！", Toast.LENGTH_SHORT).show();
				} else if (result.code == 1) {
					AlbumComment comment = new AlbumComment();
					comment.content = content;
					// The display name is the login nickname when it is not empty, and the user
					// name otherwise.
					if (app.loginInfo.nickname != null && app.loginInfo.nickname.length() >= 1){
						comment.nickname = app.loginInfo.nickname;
					} else {
						comment.nickname = app.loginInfo.UserName;
					}
					comment.userimg = app.getLeftMenu().UserInfo.userImg;
					// The local list changes only if that image's comments were already fetched.
					// The list view is rebuilt only when that image is still the selected page.
					if (commentMap.containsKey(imgId)) {
						commentMap.get(imgId).data.albumComList.add(0, comment);
						if (imgId.equals(subImgId)) {
							albumLstContentAdapter = new AlbumLstContentAdapter(AlbumAct.this, commentMap.get(imgId).data.albumComList);
							album_lst_content.setAdapter(albumLstContentAdapter);
						}
					}
					Toast.makeText(AlbumAct.this, "评论成功！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(AlbumAct.this, result.message, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected ResponseType<String> doInBackground(String... params) {
			ResponseType<String> responseType;
			try {
				String hash = params[0];
				String itemId = params[1];
				// imgId and content are stored on the task for onPostExecute, which runs after
				// doInBackground returns.
				imgId = itemId;
				content = params[2];
				responseType = new ActionCommentBll(AlbumAct.this).addComment(hash, itemId, content, "", "");
			} catch (Exception e) {
				LogHelper.log(e.getMessage(), e);
				responseType = new ResponseType<String>(e);
			}
			return responseType;
		}
	}
}
