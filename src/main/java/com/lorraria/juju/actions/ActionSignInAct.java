/*
 * Lets the user sign in to an event: it shows the event's cached image, finds the device location,
 * and then submits a text note with that image and location. onCreate reads the extras, loads and
 * scales the image, and starts the location client. onReceiveLocation stores the coordinates and
 * address as strings and stops the client after the first non-null fix. On send, onClick checks
 * the text and starts AsyncAddActionJoin, which uploads the image first and then calls the
 * sign-in. On success the activity finishes with RESULT_OK; on any other outcome it offers a
 * dialog that retries with the same values.
 */
package com.lorraria.juju.actions;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lorraria.juju.R;
import com.lorraria.juju.bll.action.JoinActionBll;
import com.lorraria.juju.bll.pub.ImageBll;
import com.lorraria.juju.bll.utils.ImageCacheBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.IDialogAction;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.utils.BitmapHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseType;

/**
 * 活动签到
 */
public class ActionSignInAct extends BaseAct implements OnClickListener,
		BDLocationListener {
	private static final int REQUEST_PHOTO1_CODE = 1001;
	private static final int REQUEST_PHOTO2_CODE = 1002;
	private static final int REQUEST_PHOTO3_CODE = 1003;
	private static final int REQUEST_PHOTO4_CODE = 1004;
	private static final int REQUEST_PHOTO5_CODE = 1005;
	private static final int REQUEST_PHOTO6_CODE = 1006;

	private ImageView[] ivPhotoViews;
	private String[] mPhotoPath;// 照片第一次加载时的路径
	/**
	 * mHash holds the login hash from the application object and is passed to both the image
	 * upload and the sign-in call.
	 */
	private String mPhotoNameUploaded = "";// 已上传的照片命名，第一次为空
	private int mPhotoCountUploaded = 1;
	private String mHash = "";
	/**
	 * Holds the screen width at index 0 and the height at index 1, as returned by PhoneHelper;
	 * only these two entries are read.
	 */
	private int[] mScreenWidthHeight;
	private Bundle mBundleForPhotoAct;
	/**
	 * A normal alpha animation that onClick plays on every clicked view.
	 */
	private Animation mAnimation;

	private View vBack;
	private TextView tvSend, tvTitle;
	private TextView tvSign;
	private EditText etContent;

	/**
	 * A local cache key for the event image; the same value is used for the cache lookup and for
	 * the upload.
	 */
	private String mImage = "";
	private String mActionId = "";
	private String mActionName = null;
	private ImageView ivPhoto1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			// The expected extras are "actionId", "mImage" and "mActionName". With no extras,
			// mImage stays empty, so no bitmap is loaded.
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				mActionId = bundle.getString("actionId");
				mImage = bundle.getString("mImage");
				mActionName = bundle.getString("mActionName");
				// tvTitle, tvSend and ivPhoto1 are used here, so initView must already have bound
				// them; otherwise the catch below reports the exception.
				tvTitle.setText(mActionName);
				tvSend.setText("发送");
			}

			mAnimation = AnimationHelper.getNormalAlphaAnimation(this);

			MyApplicationMember app = ((MyApplicationMember) this
					.getApplication());
			mHash = app.getLoginHash();

			mScreenWidthHeight = PhoneHelper.getDisplayMetrics(ActionSignInAct.this);
			int screenWidth = mScreenWidthHeight[0];
			int screenHeight = mScreenWidthHeight[1];

			mBundleForPhotoAct = new Bundle();
			mBundleForPhotoAct.putInt("PositionX", screenWidth);
			mBundleForPhotoAct.putInt("PositionY", screenHeight);

			int bitMapWidth = getBitMapWidth();
			Bitmap bitmap = null;
			// getString can return null, so both null and empty names skip the cache lookup.
			if (!(mImage == null || mImage.isEmpty())) {
				bitmap = ImageCacheBll.getLocalBitmap(ActionSignInAct.this,
						mImage);

				if (bitmap != null) {
					// Scales the bitmap into a square with side bitMapWidth, for example 360 by
					// 360 on a screen 1080 pixels wide.
					bitmap = BitmapHelper.getBitmap(bitmap, bitMapWidth,
							bitMapWidth);
				}
			}

			// The bitmap may still be null, either because there was no image name or because of a
			// cache miss; in that case the view is left empty.
			ivPhoto1.setImageBitmap(bitmap);
			ivPhoto1.setScaleType(ScaleType.CENTER_CROP);
			
			// 百度定位
			mLocationClient = new LocationClient(getApplicationContext());
			LocationClientOption locationOption = new LocationClientOption();
			locationOption.setOpenGps(true); // 打开GPS
			locationOption.setAddrType("detail"); // 设置地址信息，仅设置为详细地址的时候，才可以获取到地址描述.
			locationOption.setCoorType("gcj02"); // 设置返回值的坐标类型。
			// The client repeats its request every 5000 ms until onReceiveLocation stops it after
			// a usable fix.
			locationOption.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
			locationOption.disableCache(true); // 禁止启用缓存定位
			locationOption.setPoiNumber(5); // 最多返回POI个数
			locationOption.setPoiDistance(1000); // poi查询距离
			locationOption.setPoiExtraInfo(true); // 是否需要POI的电话和地址等详细信息
			locationOption.setIsNeedAddress(true);
			mLocationClient.setLocOption(locationOption);
			mLocationClient.registerLocationListener(this); // 注册监听函数
			mLocationClient.start();
			mLocationClient.requestLocation();
		} catch (Exception e) {
			// Any setup failure is only reported, and the activity stays open.
			showError(e);
			e.printStackTrace();
		}
	}

	/**
	 * Uses integer division of the screen width by three, for example 1080 / 3 = 360 or 720 / 3 =
	 * 240. mScreenWidthHeight must be set before this is called.
	 */
	private int getBitMapWidth() {
		return mScreenWidthHeight[0] / 3;
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_actionjoin_upload_photos);
	}

	@Override
	protected void initView() {
		vBack = findViewById(R.id.titleact2_llyt_back);
		tvTitle = (TextView) findViewById(R.id.titleact2_tv_title);
		tvSend = (TextView) findViewById(R.id.titleact2_tv_action);
		tvSign = (TextView) findViewById(R.id.sign_tv_position);
		etContent = (EditText) findViewById(R.id.actionuploadphotosact_et_content);
		ivPhoto1 = (ImageView) findViewById(R.id.actionuploadphotosact_iv_photo1);

		vBack.setOnClickListener(this);
		tvSend.setOnClickListener(this);
		// onClick has no branch for ivPhoto1, so tapping it only plays the animation.
		ivPhoto1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try {
			v.startAnimation(mAnimation);

			if (v == vBack) {
				finish();
			} else if (v == tvSend) {
				String content = etContent.getText().toString();
				// Accepts only 1 to 140 characters; an empty note or one of 141 characters shows
				// the toast and sends nothing.
				if (content == null || content.length() < 1
						|| content.length() > 140) {
					Toast.makeText(ActionSignInAct.this, "请输入140个字符以内",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// The location fields are read at click time; if no fix has arrived yet, they are
				// still empty strings.
				AsyncAddActionJoin asyncAddActionJoin = new AsyncAddActionJoin(
						this,mHash, mActionId, mImage, content, longitude,
						latitude, address);
				asyncAddActionJoin.execute();
			}
		} catch (Exception e) {
			showError(e);
			e.printStackTrace();
		}
	}

	/**
	 * Keeps its own copy of every value so that a retry resends exactly the same snapshot. The
	 * varargs parameters are unused, which is why execute() is called with no arguments.
	 */
	private class AsyncAddActionJoin extends
			AsyncTask<String, Integer, ResponseType<String>> {
		String mHash = null;
		String mActionId = null;
		String mImage = null;
		String content = null;
		String longitude = null;
		String latitude = null;
		String address = null;
		Context context = null;

		public AsyncAddActionJoin(Context context,String mHash, String id, String mImage,
				String content, String longitude, String latitude,
				String address) {
			this.mHash = mHash;
			this.mActionId = id;
			this.mImage = mImage;
			this.content = content;
			this.longitude = longitude;
			this.latitude = latitude;
			this.address = address;
			this.context = context;
		}

		/**
		 * Both fields are created in onPreExecute and used in onPostExecute to dismiss the
		 * progress dialog.
		 */
		private CustomProgressDialog mCustomProgressDialog;
		private DialogHelperNewInstance mDialogHelperNewInstance;

		@Override
		protected void onPreExecute() {
			try {
				super.onPreExecute();

				mDialogHelperNewInstance = new DialogHelperNewInstance();
				mCustomProgressDialog = mDialogHelperNewInstance
						.showProgressDialog(ActionSignInAct.this, "添加描述内容...",
								null);
			} catch (Exception e) {
				showError(e);
				e.printStackTrace();
			}
		}

		@Override
		protected ResponseType<String> doInBackground(String... params) {
			ResponseType<String> result = null;
			try {
				Log.i("test", mActionId + " " + mImage + " "
						+ content + " " + longitude + " " + latitude + " "
						+ address);
				ImageBll imageBll = new ImageBll(ActionSignInAct.this);
				ResponseType<String> imageRes = imageBll.uploadImage(mHash,
						mImage);
				if (imageRes == null)
					return result;
				if (imageRes.code != 1) {
					return result;
				} else {
					JoinActionBll bll = new JoinActionBll(ActionSignInAct.this);
					result = bll.actionSignIn(mHash, mActionId, content,
							imageRes.data, longitude, latitude, address);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResponseType<String> result) {
			super.onPostExecute(result);

			// The progress dialog is dismissed before any branch, so it closes whether the sign-in
			// succeeds or fails.
			mDialogHelperNewInstance
					.cancelProgressDialog(mCustomProgressDialog);
			if (result != null) {
				if (result.code == 1) {
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					// A non-1 code shows the server message, then a dialog whose confirm action
					// runs a new task, since an AsyncTask instance can execute only once.
					showToast(result.message, false);
					DialogHelper.getInstance(context).showDialog("",
							new StringBuilder().append(result.message)
									.append(",是否继续上传").toString(), "确定",
									new IDialogAction() {
										@Override
										public void action() {
											
											AsyncAddActionJoin asyncAddActionJoin = new AsyncAddActionJoin(
													context,mHash, mActionId,
													mImage, content, longitude, latitude,
													address);
											asyncAddActionJoin.execute();
											
										}

									}, "取消", null);
				}
			} else {
				// A null result covers a failed upload, an upload code other than 1, and
				// exceptions; all of these get the same generic retry dialog.
				DialogHelper.getInstance(context).showDialog("",
						"签到失败,是否继续签到", "确定", new IDialogAction() {

							@Override
							public void action() {
								AsyncAddActionJoin asyncAddActionJoin = new AsyncAddActionJoin(
										context,mHash, mActionId,
										mImage, content, longitude, latitude,
										address);
								asyncAddActionJoin.execute();
							}
						}, "取消", null);
			}
		}
	}

	private LocationClient mLocationClient = null;
	/**
	 * These start empty and are filled only by onReceiveLocation.
	 */
	private String longitude = "";
	private String latitude = "";
	private String address = "";

	@Override
	public void onReceiveLocation(BDLocation location) {
		// The coordinates are stored as decimal strings, for example 39.9 becomes "39.9".
		// getAddrStr may return null, and that value is passed on to tvSign and to the sign-in
		// unchanged.
		if (location != null) {
			latitude = new StringBuilder().append(location.getLatitude())
					.toString();
			longitude = new StringBuilder().append(location.getLongitude())
					.toString();
			address = location.getAddrStr();
			tvSign.setText(address);
			// Stops after the first non-null fix, so later movement does not update the values
			// sent.
			mLocationClient.stop(); // 停止定位
		}
	}

	@Override
	public void onReceivePoi(BDLocation arg0) {

	}

	@Override
	protected void onDestroy() {
		// The client is null if onCreate failed before creating it. Unregistering before stopping
		// keeps callbacks away from a destroyed activity.
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(this);
			mLocationClient.stop();
		}
		super.onDestroy();
	}

}
