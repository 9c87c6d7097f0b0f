/*
 * Shows the detail page of an action that is under way. AsyncActionInfo loads the action and hands
 * the result to ActionDetailDoingAdapter, which fills the list. Taps start three flows that all
 * run through onActivityResult: a photo chosen or taken for upload, a camera photo that is cropped
 * and then used to sign in, and editing by the creator; each ends by requesting the action info
 * again. Comments typed into the bottom bar are posted by AsyncComment and added at once to the
 * loaded data, so the list shows them without a reload. mTakePhotoFullPath carries the camera file
 * path from the capture request to its result.
 */
package com.lorraria.juju.actions;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.R;
import com.lorraria.juju.bll.action.ActionCommentBll;
import com.lorraria.juju.bll.action.ActionInfoBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CropperPhotoAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.PhotoFloatDialogAct;
import com.lorraria.juju.pojo.ActionInfoResult;
import com.lorraria.juju.pojo.ActionInfoResult.Img;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.DisplayHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.pojo.utils.Utils;
import com.lorraria.juju.users.ContactDetailAct;

import java.io.File;
import java.util.List;

public class ActionDetailDoingActNew extends BaseAct implements
		OnClickListener {
	/**
	 * Request codes that onActivityResult tells apart; the sign-in crop, the sign-in page and the
	 * edit page use the bare codes 1, 3 and 4, so new codes must not reuse those numbers.
	 */
	private final static int REQUEST_UPLOAD_PHOTOS_CODE = 1001;
	private final static int REQUEST_PHOTO_FROM_CAMERA = 1002;
	private final static int Request_Photo_FromCamara_Code = 1003;
	private final static int Request_Photo_CropperPhoto_Code = 1004;
	private final static int Request_Photo_For_Sign = 1005;
	private final static int Request_photo_code = 1008;
	/**
	 * Action id from the "actionId" extra and the login hash, both passed to every info request.
	 */
	private String aid, hash;
	private MyApplicationMember app;
	private TextView tvTitle, tvModify, footerView;
	private ImageView ivTakePhoto;
	private LinearLayout llytSign, llytPhoto;
	private View vBack;
	private ListView mListView;
	/**
	 * First visible list row and a capped end index, kept up to date by the scroll listener and
	 * handed to pageImgLoad when scrolling stops.
	 */
	private int startIndex, endIndex;
	private Animation mAnimation;
	/**
	 * Path the camera is told to write to; it is read again when the capture result arrives.
	 */
	private String mTakePhotoFullPath = "";// 拍照地址
	private LayoutInflater inflater;
	private ActionDetailDoingAdapter mDetailAdapter;
	/**
	 * Both hold the latest loaded result; data is the one the comment and sign-in flows change and
	 * read.
	 */
	private ActionInfoResult mActionInfoResult, data;
	/**
	 * Set from outside before tvSend is tapped: llytContainer must carry its list position as an
	 * Integer tag, and type picks a comment on the item (1) or a reply (2); with any other type,
	 * Send does nothing.
	 */
	public LinearLayout llytComment, llytContainer;
	public EditText etComment;
	public TextView tvSend;
	public View vLine;
	public String itemId; // 评论的Id
	public int type; // 1 评论活动项，2评论回复项
	public String replyUserId; // 被回复用户ID
	public String replyUserName;

	/**
	 * Reads the login hash and the action id before the layout is set; a missing extras bundle
	 * would throw here.
	 */
	@Override
	protected void setContentViewId() {
		app = new MyApplicationMember();
		hash = app.getLoginHash();
		aid = getIntent().getExtras().getString("actionId");
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentView(R.layout.activity_action_detail_doing_new);
	}

	@Override
	protected void initView() {
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		tvTitle = (TextView) findViewById(R.id.titleact2_tv_title);
		vBack = findViewById(R.id.titleact2_llyt_back);
		mListView = (ListView) findViewById(R.id.actiondetaildoingact_lv);
		tvModify = (TextView) findViewById(R.id.titleact2_tv_action);
		tvModify.setVisibility(View.INVISIBLE);
		llytSign = (LinearLayout) findViewById(R.id.actiondetaildoing_llyt_sign);
		llytComment = (LinearLayout) findViewById(R.id.actiondetaildoing_llyt_comment);
		llytPhoto = (LinearLayout) findViewById(R.id.actiondetaildoingact_llyt_bottom);
		vLine = findViewById(R.id.actiondetaildoing_v_line);
		etComment = (EditText) findViewById(R.id.actiondetaildoing_et);
		tvSend = (TextView) findViewById(R.id.actiondetaildoing_tv_send);
		ivTakePhoto = (ImageView) findViewById(R.id.actiondetailpage_iv_takephoto);

		// A blank 50dp footer row, so the last list item can scroll above the bottom bars.
		footerView = new TextView(this);
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, DisplayHelper.dip2px(this, 50));
		footerView.setLayoutParams(param);
		mListView.addFooterView(footerView);

		tvTitle.setText("活动详情");
		vBack.setOnClickListener(this);
		tvModify.setOnClickListener(this);
		tvSend.setOnClickListener(this);
		ivTakePhoto.setOnClickListener(this);
		llytSign.setOnClickListener(this);

		// 异步请求数据
		new AsyncActionInfo().execute(hash, aid);
		mListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				// Acts only when scrolling settles, and only once the first row has left the top
				// and data has loaded.
				if (arg1 == SCROLL_STATE_IDLE) {
					if (startIndex >= 1 && data.actioning != null) {
						pageImgLoad(startIndex, endIndex);
					}
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				// endIndex is the first visible row plus the visible count, capped at the last
				// index; e.g. first 3, 5 visible and 7 in total gives 8, which is capped to 6.
				startIndex = arg1;
				endIndex = arg1 + arg2;
				if (endIndex >= arg3) {
					endIndex = arg3 - 1;
				}
			}
		});
	}

	/**
	 * Routes taps from the views registered in initView; each tapped view plays the fade animation
	 * first.
	 */
	@Override
	public void onClick(View v) {
		v.startAnimation(mAnimation);
		if (v == vBack) {
			finish();
		} else if (v == tvModify) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("actionDoing", true);
			bundle.putSerializable("actionId", aid);
			// Request code 4 makes onActivityResult reload the action when editing returns OK.
			startActivityForResult(ActionDetailModifyAct.class, bundle, 4);
		} else if (v == tvSend) { // 评论
			if (type == 1) { // 评论活动项
				// Posts the comment in the background and, without waiting for the reply, appends
				// it to the tapped item's container and to its commentList.
				new AsyncComment().execute(app.getLoginHash(), itemId,
						etComment.getText().toString(), "", "");
				View view = inflater.inflate(R.layout.comment_item, null);

				TextView tvContent = (TextView) view
						.findViewById(R.id.childcomment_tv_cotent);
				SpannableStringBuilder style = new SpannableStringBuilder(
						app.loginInfo.nickname + ":" + etComment.getText());
				// Makes the "nickname:" prefix clickable; e.g. nickname "Ann" gives "Ann:hi", with
				// the span over indices 0 to 4, covering "Ann:".
				style.setSpan(new MyClickableSpan(hash), 0,
						app.loginInfo.nickname.length() + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// position is the item's index in data.actioning.list, taken from the container's
				// tag.
				int position = (Integer) llytContainer.getTag();

				ActionInfoResult.ChildComment childComment = data.new ChildComment();
				childComment.nickname = app.getLoginInfo().nickname;
				childComment.content = etComment.getText().toString();
				childComment.userId = app.getLoginHash();
				data.actioning.list.get(position).commentList.add(childComment);
				tvContent.setText(style);
				tvContent.setMovementMethod(LinkMovementMethod.getInstance());
				llytContainer.addView(view);

				// Clears and hides the input and closes the keyboard, so the next tap starts a new
				// comment.
				etComment.setText("");
				llytComment.setVisibility(View.GONE);

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etComment.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

			} else if (type == 2) { // 评论回复项
				// A reply also sends the replied user's id and name, and the new entry reaches the
				// screen through notifyDataSetChanged instead of a direct addView.
				new AsyncComment().execute(app.getLoginHash(), itemId,
						etComment.getText().toString(), replyUserId,
						replyUserName);
				View view = inflater
						.inflate(R.layout.comment_reply_item, null);
				TextView tvContent = (TextView) view
						.findViewById(R.id.childcomment_tv_cotent);

				ActionInfoResult.ChildComment childComment = data.new ChildComment();
				int position = (Integer) llytContainer.getTag();
				childComment.nickname = app.getLoginInfo().nickname;
				childComment.content = etComment.getText().toString();
				childComment.username = replyUserName;
				childComment.replyUserId = replyUserId;
				data.actioning.list.get(position).commentList.add(childComment);
				mDetailAdapter.notifyDataSetChanged();

				etComment.setText("");
				llytComment.setVisibility(View.GONE);

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etComment.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} else if (v == ivTakePhoto) {
			// Passes the screen width and height to PhotoFloatDialogAct; its photoPath result is
			// handled under Request_photo_code.
			int[] xy = PhoneHelper.getDisplayMetrics(this);
			int x = xy[0];
			int y = xy[1];
			Bundle bundle = new Bundle();
			bundle.putInt("PositionX", x);
			bundle.putInt("PositionY", y);
			startActivityForResult(PhotoFloatDialogAct.class, bundle,
					Request_photo_code);
		} else if (v == llytSign) {
			getPhotoFromCameraForSign();
		}
	}

	/**
	 * While the comment bar is showing, only touches inside the screen width and inside the 50dp
	 * band from the bar's top reach the views. Any other touch hides the bar and the line and is
	 * consumed by returning true. E.g. with the bar top at y 1200 and 50dp as 150px, a touch at y
	 * 1250 is passed on, while one at y 1000 only hides the bar.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean flag = true;
		if (llytComment.getVisibility() == View.VISIBLE) {
			int[] location = new int[2];
			llytComment.getLocationOnScreen(location);
			if (ev.getRawX() > 0
					&& ev.getRawX() < PhoneHelper.getDisplayMetrics(this)[0]
					&& (ev.getRawY() > location[1] && ev.getRawY() < location[1]
							+ DisplayHelper.dip2px(this, 50))) {
				flag = super.dispatchTouchEvent(ev);
			} else {
				llytComment.setVisibility(View.GONE);
				vLine.setVisibility(View.GONE);
			}
		} else {
			flag = super.dispatchTouchEvent(ev);
		}
		return flag;
	}

	// 打开手机摄像头进行照相签到
	private void getPhotoFromCameraForSign() {
		// Names the target file from the current time in milliseconds plus ".png" inside
		// Configs.photoPath, creating the folder first, then asks a camera app to write there; the
		// result comes back under Request_Photo_For_Sign.
		try {
			String savePath = "";
			savePath = Configs.photoPath;
			File file = new File(savePath);
			if (!file.exists()) {
				file.mkdir();
				file.mkdirs();
			}

			String filename = Utils.getNowDate().getTime() + ".png";
			file = new File(file, filename);
			Uri uri = Uri.fromFile(file);
			mTakePhotoFullPath = savePath + filename;
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(intent, Request_Photo_For_Sign);
		} catch (Exception e) {
			DialogHelper.getInstance(this).showToastLong("拍照获取图片时出错！");
		}
	}

	/**
	 * Same capture as the sign-in one, but answered under Request_Photo_FromCamara_Code, which
	 * leads to cropping and then upload.
	 */
	private void getPhotoFromCamera() {
		try {
			String savePath = "";
			savePath = Configs.photoPath;
			File file = new File(savePath);
			if (!file.exists()) {
				file.mkdir();
				file.mkdirs();
			}

			String filename = Utils.getNowDate().getTime() + ".png";
			file = new File(file, filename);
			Uri uri = Uri.fromFile(file);
			mTakePhotoFullPath = savePath + filename;
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(intent, Request_Photo_FromCamara_Code);
		} catch (Exception e) {
			DialogHelper.getInstance(this).showToastLong("拍照获取图片时出错！");
		}
	}

	/**
	 * Chains each step of the photo, sign-in and edit flows. Results other than RESULT_OK are
	 * ignored, and any exception, such as one from a missing extras bundle, is caught and printed.
	 */
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		try {
			super.onActivityResult(arg0, arg1, arg2);
			if (arg1 == RESULT_OK) {
				// Upload finished: reload to show the new photo.
				if (arg0 == REQUEST_UPLOAD_PHOTOS_CODE) {// 上传图片
					new AsyncActionInfo().execute(hash, aid);
				} else if (arg0 == Request_Photo_FromCamara_Code) {// 拍照取照片时回调，发布动态时上传图片时用到
					Bundle bundle = new Bundle();
					bundle.putString("photoPath", mTakePhotoFullPath);
					startActivityForResult(CropperPhotoAct.class, bundle,
							Request_Photo_CropperPhoto_Code);
				} else if (arg0 == Request_photo_code) {
					// A photo chosen in PhotoFloatDialogAct goes to the upload page for this
					// action.
					Bundle bundle = arg2.getExtras();
					String path = bundle.getString("photoPath");
					Bundle bundle1 = new Bundle();
					bundle1.putString("actionId", aid);
					bundle1.putString("photoPath", path);
					startActivityForResult(ActionUploadPhotosAct.class,
							bundle1, REQUEST_UPLOAD_PHOTOS_CODE);
				} else if (arg0 == Request_Photo_CropperPhoto_Code) {
					// 裁剪图片后的回调
					mTakePhotoFullPath = arg2.getExtras().getString("photoPath");
					// The cropped camera photo goes to the upload page with the same request code,
					// so a finished upload also reloads.
					Bundle bundle = new Bundle();
					bundle.putString("actionId", aid);
					bundle.putString("photoPath", mTakePhotoFullPath);
					startActivityForResult(ActionUploadPhotosAct.class,
							bundle, REQUEST_UPLOAD_PHOTOS_CODE);
				} else if (arg0 == Request_Photo_For_Sign) {
					// 签到拍照回调
					Bundle bundle = new Bundle();
					// The sign-in capture is cropped next; code 1 brings the cropped path back in
					// the branch below.
					bundle.putString("photoPath", mTakePhotoFullPath);
					startActivityForResult(CropperPhotoAct.class, bundle, 1);
				} else if (arg0 == 1) {
					// 签到照片裁剪完成，进入签到页
					mTakePhotoFullPath = arg2.getExtras().getString("photoPath");
					// Opens the sign-in page with the cropped image and with the action name from
					// the loaded data.
					Bundle bundle = new Bundle();
					bundle.putString("mImage", mTakePhotoFullPath);
					bundle.putString("actionId", aid);
					bundle.putString("mActionName", data.actionName);
					startActivityForResult(ActionSignInAct.class, bundle, 3);
				} else if (arg0 == 3) {
					// 活动签到完成
					llytSign.setVisibility(View.GONE);
					// After signing in, the sign bar gives way to the photo bar and the info is
					// reloaded.
					llytPhoto.setVisibility(View.VISIBLE);
					new AsyncActionInfo().execute(hash, aid);
				} else if (arg0 == 4) {
					new AsyncActionInfo().execute(hash, aid);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera path if the activity is recreated while the camera is in front;
		// onRestoreInstanceState puts it back only when it is present.
		outState.putString("takePhotoFullPath", mTakePhotoFullPath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		String path = savedInstanceState.getString("takePhotoFullPath");
		if (path != null) {
			mTakePhotoFullPath = path;
		}
	}

	/**
	 * Fetches the action info off the main thread, with a progress dialog shown from onPreExecute
	 * until doInBackground ends; a failure becomes a ResponseType built from the exception.
	 */
	private class AsyncActionInfo extends
			AsyncTask<String, Integer, ResponseType<ActionInfoResult>> {

		CustomProgressDialog mCustomProgressDialog;
		DialogHelperNewInstance mDialogHelperNewInstance;

		@Override
		protected ResponseType<ActionInfoResult> doInBackground(
				String... params) {
			String hash = params[0], id = params[1];
			try {
				ActionInfoBll bll = new ActionInfoBll(ActionDetailDoingActNew.this);
				return bll.getActionInfo(hash, id);
			} catch (Exception e) {
				LogHelper.log(e.getMessage(), e);
				return new ResponseType<ActionInfoResult>(e);
			} finally {
				mDialogHelperNewInstance.cancelProgressDialog(mCustomProgressDialog);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialogHelperNewInstance = new DialogHelperNewInstance();
			mCustomProgressDialog = mDialogHelperNewInstance.showProgressDialog(
					ActionDetailDoingActNew.this, "", null);
		}

		@Override
		protected void onPostExecute(
				ResponseType<ActionInfoResult> result) {
			// On code 1 it sets the bottom bars and the edit button, then replaces data and builds
			// a new adapter; other codes show the message, and a null result changes nothing.
			try {
				if (result != null) {
					if (result.code == 1) {
						mActionInfoResult = result.data;
						if (mActionInfoResult != null) {
							String actionStatus = mActionInfoResult.actionSatus;
							String isSign = mActionInfoResult.isSign;
							/** 根据活动运行状态显示需要上传照片的状态 **/
							if (isSign.trim().equals("1")) {
								llytSign.setVisibility(View.VISIBLE);
							} else {
								if (actionStatus.equals("2")) {// 活动运行中
									llytPhoto.setVisibility(View.VISIBLE);
									vLine.setVisibility(View.VISIBLE);
								} else {
									llytPhoto.setVisibility(View.GONE);
								}
							}

							/** 根据是否是创建人状态显示编辑状态 **/
							String isCreater = mActionInfoResult.isCreater;
							// The edit button appears only for the creator and only when the
							// status is not "4".
							if (isCreater != null && isCreater.equals("1")
									&& !actionStatus.equals("4")) {
								tvModify.setText("编辑");
								tvModify.setVisibility(View.VISIBLE);
								tvModify.setClickable(true);
							} else {
								tvModify.setText("");
								tvModify.setVisibility(View.GONE);
								tvModify.setClickable(false);
							}
						}

						data = result.data;
						mDetailAdapter = new ActionDetailDoingAdapter(
								ActionDetailDoingActNew.this, result.data, aid);
						mListView.setAdapter(mDetailAdapter);

					} else {
						showToast(result.message, true);
					}
					super.onPostExecute(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Posts one comment or reply; params are hash, item id, content, replied user id and replied
	 * user name, with empty strings in the last two for a plain comment.
	 */
	class AsyncComment extends
			AsyncTask<String, Integer, ResponseType<String>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Shows a success toast on code 1 and a failure toast otherwise; a null result shows
		 * nothing. The comment is already on screen either way.
		 */
		@Override
		protected void onPostExecute(ResponseType<String> result) {
			super.onPostExecute(result);
			try {
				if (result != null) {
					if (result.code == 1) {
						Toast.makeText(ActionDetailDoingActNew.this, "评论成功！",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ActionDetailDoingActNew.this, "评论失败！",
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected ResponseType<String> doInBackground(String... params) {
			try {
				String hash = params[0];
				String itemId = params[1];
				String content = params[2];
				String parentId = params[3]; // 被回复用户ID
				String userName = params[4]; // 被回复用户名称
				ActionCommentBll bll = new ActionCommentBll(ActionDetailDoingActNew.this);
				return bll.addComment(hash, itemId, content, parentId,
						userName);
			} catch (Exception e) {
				LogHelper.log(e.getMessage(), e);
				return new ResponseType<String>(e);
			}
		}
	}

	/**
	 * Link span for a commenter's name that opens ContactDetailAct with the stored value as the
	 * "userId" extra; it is drawn teal with no underline.
	 */
	class MyClickableSpan extends ClickableSpan {

		private String userId;

		public MyClickableSpan(String userId) {
			this.userId = userId;
		}

		@Override
		public void onClick(View arg0) {
			Bundle bundle = new Bundle();
			bundle.putString("userId", userId);
			Intent intent = new Intent();
			intent.setClass(ActionDetailDoingActNew.this, ContactDetailAct.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(Color.argb(255, 56, 206, 197));
			ds.setUnderlineText(false);
		}

	}

	/**
	 * Walks the adapter rows from staIndex up to but not including endIndex, casting each item to
	 * a list of Img.
	 */
	public void pageImgLoad(int staIndex, int endIndex) {
		for (int i = staIndex; i < endIndex; i++) {
			List<Img> data = (List<ActionInfoResult.Img>) mDetailAdapter
					.getItem(i);
			for (Img img : data) {
			}
		}

	}

}
