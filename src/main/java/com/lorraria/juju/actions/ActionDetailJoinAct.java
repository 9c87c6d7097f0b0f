package com.lorraria.juju.actions;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.R;
import com.lorraria.juju.bll.action.ActionInfoBll;
import com.lorraria.juju.bll.action.JoinActionBll;
import com.lorraria.juju.bll.utils.ImageCacheBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CropperPhotoAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.IDialogAction;
import com.lorraria.juju.common.LoveLikeListener;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.OnImageBindInstance;
import com.lorraria.juju.common.ShareDialog;
import com.lorraria.juju.pojo.ActionInfoResult;
import com.lorraria.juju.pojo.JoinActionResult;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.PreferenceHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.pojo.utils.Utils;
import com.lorraria.juju.pojo.utils.ZDException;

import java.io.File;
import java.util.Date;

/**
 * 活动详情界面 可参与或拒绝活动，结果返回给前一个页面
 */
public class ActionDetailJoinAct extends BaseAct implements View.OnClickListener {
	private String actionType;
	private String actionId, hash, actionInviteId;
	/**
	 * 参与或者拒绝
	 */
	private int state;
	private int[] mScreenWidthHeight;
	private TextView tvTitle;
	private View vBack;
	private ImageView ivPage, ivAddress, ivLove, ivShare, ivPeople,
			ivAddressArrow;
	private TextView tvModify, tvTag, tvActionName1, tvActionName2, tvJoin,
			tvRefuse, tvStartTime, tvEndTime, tvAddress1, tvAddress2,
			tvDescription, tvCost, tvPeopleCount, tvLoverCount;
	private View join = null;
	private TextView signin = null;
	// 活动地址布局
	private LinearLayout llytAddress;
	/** 图片加喜欢的按钮布局 */
	private View loveLike = null;
	private View content_body = null;
	private ActionInfoResult mActionInfoResult;
	/**
	 * 动画
	 */
	private Animation mAnimation;
	private String longitude, latitude;
	/** 喜欢数是否改变过 每次进入此页都初始化为false，返回时判断并传递给前一个页面 */
	private boolean mLoveCountChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			mAnimation = AnimationHelper.getNormalAlphaAnimation(getApplication());
			Intent intent = getIntent();
			actionId = intent.getExtras().getString("actionId");
			actionType = intent.getExtras().getString("actionType");
			actionInviteId = intent.getExtras().getString("actionInviteId");
			MyApplicationMember app = (MyApplicationMember) getApplication();
			hash = app.getLoginHash();
			// tvRefuse and tvJoin are read here, so initView must have run before this point. Type
			// "1" hides only the refuse button; type "2" hides both buttons; any other value
			// leaves both visible.
			if (actionType != null) {
				if (actionType.equals("1")) {
					tvRefuse.setVisibility(View.GONE);
				} else if (actionType.equals("2")) {
					tvRefuse.setVisibility(View.GONE);
					tvJoin.setVisibility(View.GONE);
				}
			}
			mScreenWidthHeight = PhoneHelper.getDisplayMetrics(this);
			//点赞
			loveLike.setOnClickListener(new LoveLikeListener(this, ivLove,tvLoverCount, hash, actionId,
					new IDialogAction() {
						@Override
						public void action() {
							// 喜欢数发生了改变，需要传递给前一个页面处理。
							mLoveCountChanged = true;
						}
					}));
			//开始执行内容
			new AsyncActionInfo().execute(new String[] { hash, actionId });
		} catch (Exception e) {
			showError(e);
			e.printStackTrace();
		}
	}

	/**
	 * 设置视图
	 */
	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_action_detail_join);
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initView() {
		content_body = findViewById(R.id.content_body);
		llytAddress = (LinearLayout) findViewById(R.id.actiondetailjoinact_llyt_address);
		vBack = findViewById(R.id.titleact2_llyt_back);
		tvTitle = (TextView) findViewById(R.id.titleact2_tv_title);
		tvModify = (TextView) findViewById(R.id.titleact2_tv_action);
		tvModify.setVisibility(View.GONE);
		ivPage = (ImageView) findViewById(R.id.actiondetailpageact_iv_page);
		tvTag = (TextView) findViewById(R.id.actiondetailpageact_tv_tag);
		tvActionName1 = (TextView) findViewById(R.id.actiondetailpageact_tv_actionname1);
		tvActionName2 = (TextView) findViewById(R.id.actiondetailpageact_tv_actionname2);
		tvLoverCount = (TextView) findViewById(R.id.actiondetailpageact_tv_lovecount);
		ivPeople = (ImageView) findViewById(R.id.actiondetailpageact_iv_people);
		tvPeopleCount = (TextView) findViewById(R.id.actiondetailpageact_tv_peoplecount);
		ivShare = (ImageView) findViewById(R.id.actiondetailpageact_iv_share);
		tvStartTime = (TextView) findViewById(R.id.actiondetailjoinact_tv_starttime);
		tvEndTime = (TextView) findViewById(R.id.actiondetailjoinact_tv_endtime);
		ivAddress = (ImageView) findViewById(R.id.actiondetailjoinact_iv_address);
		tvAddress1 = (TextView) findViewById(R.id.actiondetailjoinact_tv_address1);
		tvAddress2 = (TextView) findViewById(R.id.actiondetailjoinact_tv_address2);
		ivAddressArrow = (ImageView) findViewById(R.id.actiondetailjoinact_iv_address_arrow);
		tvDescription = (TextView) findViewById(R.id.actiondetailjoinact_tv_description);
		tvCost = (TextView) findViewById(R.id.actiondetailjoinact_tv_cost);
		tvJoin = (TextView) findViewById(R.id.actiondetailjoinact_tv_join);
		tvRefuse = (TextView) findViewById(R.id.actiondetailjoinact_tv_refuse);
		join = findViewById(R.id.actiondetailjoinact_llyt_bottom);
		signin = (TextView) findViewById(R.id.signinllyt);
		loveLike = findViewById(R.id.actiondetailpageact_love);
		ivLove = (ImageView) findViewById(R.id.actiondetailpageact_iv_love);

		tvTitle.setText("活动详情");
		tvModify.setText("编辑");
		vBack.setOnClickListener(this);
		tvModify.setOnClickListener(this);
		ivPeople.setOnClickListener(this);
		ivShare.setOnClickListener(this);
		ivAddress.setOnClickListener(this);
		tvAddress1.setOnClickListener(this);
		tvAddress2.setOnClickListener(this);
		tvJoin.setOnClickListener(this);
		tvRefuse.setOnClickListener(this);
		llytAddress.setOnClickListener(this);
		signin.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// actionId and loverCount are added only when the like count changed, so the previous page
		// can tell by their absence that nothing changed.
		Bundle bundle = new Bundle();
		if (mLoveCountChanged) {
			bundle.putString("actionId", actionId); //返回actionId
			bundle.putString("loverCount", tvLoverCount.getText().toString());
		}
		setResult(RESULT_OK, bundle);
	}
	
	/**
	 * 响应用户的单击动作
	 */
	@Override
	public void onClick(View v) {
		try {
			// Every click plays the same shared alpha animation before it is handled.
			v.startAnimation(mAnimation);
			if (v == vBack) {
				Bundle bundle = new Bundle();
				if (mLoveCountChanged) {
					bundle.putString("actionId", actionId); //返回actionId
					bundle.putString("loverCount", tvLoverCount.getText().toString());
				}
				setResult(RESULT_OK, bundle);
			} else if (v == tvModify) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("actionDoing", false);
				// mActionInfoResult stays null until the first successful load. Tapping here
				// earlier throws, and the catch below passes that to showError.
				bundle.putSerializable("actionId", mActionInfoResult.actionId);
				startActivityForResult(ActionDetailModifyAct.class, bundle, 4);
			} else if (v == ivPeople) {
				Bundle bundle = new Bundle();
				bundle.putString("aid", mActionInfoResult.actionId);
				bundle.putString("isCreater", mActionInfoResult.isCreater);
				startActivity(ActionMemberAct.class, bundle, false);
			} else if (v == ivShare) {
				Bundle bundle = new Bundle();
				bundle.putString("actionId", mActionInfoResult.actionId);
				new ShareDialog().showDialog(this, bundle);
			} else if (v == tvJoin) {
				state = 1;
				// Params are hash, actionId, state and reason, in that order; reason is always
				// empty. state must be set before execute because onPostExecute reads it.
				new AsyncJoinAction().execute(new String[] { hash, actionId,
						"" + state, "" });
			} else if (v == tvRefuse) {
				state = 2;
				new AsyncJoinAction().execute(new String[] { hash, actionId,
						"" + state, "" });
			}else if (v==llytAddress) {
				// Both coordinates are filled in only by a successful load. An empty string in
				// either one skips opening the map.
				if (!latitude.equals("") && !longitude.equals("")) {
					Bundle bundle = new Bundle();
					bundle.putString("latitude", latitude);
					bundle.putString("longitude", longitude);

					startActivity(ActionDetailMapAct.class, bundle,false);
				}
			}else if (v==signin) {
				getPhotoFromCamera();
			}
		} catch (Exception e) {
			showError(e);
			e.printStackTrace();
		}
	}

	private String mTakePhotoFullPath=null;
	/** 从相机获取图片 保存到sdcard上并加载修图页面 */
	private void getPhotoFromCamera() {
		try {
			String imgDirStr = Configs.photoPath;// 照片文件夹路径
			File imgDir = new File(imgDirStr);
			if (!imgDir.exists()) {
				imgDir.mkdir();
				imgDir.mkdirs();
			}
			String imageName = getNewNameOfPhoto();
			File imgFile = new File(imgDir, imageName);
			Uri imgUri = Uri.fromFile(imgFile);
			// This is built by plain concatenation, so it names the same file as imgFile only when
			// Configs.photoPath ends with a separator.
			mTakePhotoFullPath=imgDirStr+imageName;
			Log.i("test", "path --- "+mTakePhotoFullPath);
			//将保存到sdCard上的照片地址保存到Preved文件中，发生内部程序重启事件时使用
			PreferenceHelper preferenceHelper = new PreferenceHelper(this, null);
			// This is saved before the camera starts so that result code 1 can recover the path.
			preferenceHelper.putString("mTakePhotoFullPath", mTakePhotoFullPath);

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full image to imgUri, so the result Intent is not read for
			// image data.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); // 设置图片质量
			startActivityForResult(intent, 1);
		} catch (Exception e) {
			DialogHelper.getInstance(getApplication()).showToastLong(
					"拍照获取图片时出错！");
		}
	}
	
	/**
	 * 获取新图片的名字
	 */
	public static String getNewNameOfPhoto() {
		// The name is the current time in milliseconds plus ".png". For example, 1234567890123
		// gives "1234567890123.png". Two shots in the same millisecond get the same name.
		return Utils.getNowDate().getTime() + ".png";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes chain the sign-in flow: 1 is the camera, 2 is the cropper, 3 is the
		// sign-in page, and 4 is the edit page, which triggers a reload.
		if (requestCode == 1 && resultCode == RESULT_OK) {// 拿到拍照数据
			//拍照之前将照片的绝对路径保存在成员变量中
			Bundle bundle = new Bundle();
			String mPath = mTakePhotoFullPath;
			//获取内部程序重启之前拍照保存的照片地址
			PreferenceHelper preferenceHelper = new PreferenceHelper(this, null);
			// The path is read back from preferences and overrides the field, so it survives the
			// activity being recreated while the camera app was open; it was stored there before
			// the camera was launched.
			mPath = preferenceHelper.getString("mTakePhotoFullPath");
			bundle.putString("photoPath", mPath);
			Log.i("test", "path " + mPath);
			startActivityForResult(CropperPhotoAct.class, bundle, 2);
		} else if (requestCode == 2 && resultCode == RESULT_OK) {// 图片裁剪后处理
			
			// Sign-in needs the loaded action id and name. Without them this throws here instead
			// of opening the sign-in page.
			if (mActionInfoResult == null) {
				throw new NullPointerException("onActivityResult ActionDetailJoinAct.java");
			}
			String pathUrl = data.getExtras().getString("photoPath");
			Log.i("test", "photoPath "+ pathUrl);
			Bundle bundle = new Bundle();
			bundle.putString("mImage", pathUrl);
			bundle.putString("actionId", mActionInfoResult.actionId);
			bundle.putString("mActionName", mActionInfoResult.actionName);
			startActivityForResult(ActionSignInAct.class, bundle, 3);
		}else if (requestCode==3&&resultCode==RESULT_OK) {
			Log.i("test", "签到成功"+requestCode);
			// signin is re-checked because this can run on a recreated instance.
			if (signin != null) {
				signin.setText("已签到");
				signin.setEnabled(false);
			}
		}else if (requestCode==4&&resultCode==RESULT_OK) {
			// The edit page returned OK, so the details are reloaded to show the changes.
			new AsyncActionInfo().execute(new String[] { hash, actionId });
		}
	}

	/**
	 * 活动信息
	 */
	public class AsyncActionInfo extends
			AsyncTask<String, Integer, ResponseType<ActionInfoResult>> {
		@Override
		protected ResponseType<ActionInfoResult> doInBackground(String... params) {
			String hash = params[0];
			String aid = params[1];
			Log.i("test", "执行");
			ResponseType<ActionInfoResult> responseType;
			try {
				responseType = new ActionInfoBll(ActionDetailJoinAct.this.getApplication()).
						getActionInfo(hash, aid);
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
				// Failures are wrapped in a response rather than thrown, so onPostExecute normally
				// receives a non-null result.
				responseType = new ResponseType<ActionInfoResult>(e);
			}
			return responseType;
		}

		private CustomProgressDialog mCustomProgressDialog;
		private DialogHelperNewInstance mDialogHelperNewInstance;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialogHelperNewInstance = new DialogHelperNewInstance();
			mCustomProgressDialog = mDialogHelperNewInstance
					.showProgressDialog(ActionDetailJoinAct.this, "", null);
		}

		@Override
		protected void onPostExecute(ResponseType<ActionInfoResult> result) {
			// A null result only dismisses the dialog and leaves the content hidden.
			if (result == null) {
				mDialogHelperNewInstance
						.cancelProgressDialog(mCustomProgressDialog);
				return;
			}
			try {
				// Code 1 means success. Any other code shows the server message and binds nothing.
				if (result.code == 1) {
					content_body.setVisibility(View.VISIBLE);
					mActionInfoResult = result.data;
					// An empty cover URL keeps whatever image the layout already shows.
					if (!mActionInfoResult.coverimg.trim().equals("")) {
						ImageCacheBll.bindBitmapToView(
								getApplication(),
								mActionInfoResult.coverimg,
								ivPage,
								R.drawable.def_image,
								new OnImageBindInstance(ivPage));
					}
					String isCreater = mActionInfoResult.isCreater;
					// Only the creator, marked "1", sees the edit button. For everyone else it is
					// hidden and made unclickable.
					if (isCreater != null && isCreater.equals("1")) {
						tvModify.setText("编辑");
						tvModify.setVisibility(View.VISIBLE);
						tvModify.setClickable(true);
					} else {
						tvModify.setText("");
						tvModify.setVisibility(View.GONE);
						tvModify.setClickable(false);
					}

					tvTag.setText(mActionInfoResult.tag);
					tvActionName1.setText(mActionInfoResult.actionName);
					tvActionName2.setText(mActionInfoResult.groupName);
					tvLoverCount.setText(mActionInfoResult.likeCount);
					if ("1".equals(mActionInfoResult.isLike)) {
						ivLove.setImageResource(R.drawable.fav);
						// The tag mirrors the liked state, "1" when liked and null when not,
						// alongside the icon.
						ivLove.setTag("1");
					} else {
						ivLove.setImageResource(R.drawable.def_fav);
						ivLove.setTag(null);
					}

					String startTime = mActionInfoResult.startTime;
					if (startTime != null && !startTime.isEmpty()) {
						// Times arrive as numeric strings. A parse failure is caught below and
						// skips every field after this point, while the finally block still
						// dismisses the dialog.
						Date startTime1 = Utils.getDate(Long
								.parseLong(startTime));
						String time = Utils.getDateFormateString(Utils.format5,
								startTime1);
						tvStartTime.setText(time);
					}

					String endTime = mActionInfoResult.endTime;
					if (endTime != null && !endTime.isEmpty()) {
						Date endTime1 = Utils.getDate(Long.parseLong(endTime));
						String time = Utils.getDateFormateString(Utils.format5,
								endTime1);
						tvEndTime.setText(time);
					}

					if (mActionInfoResult.addressTitle != null
							&& mActionInfoResult.addressTitle.length() > 0) {
						tvAddress1.setText(mActionInfoResult.addressTitle);
						tvAddress1.setVisibility(View.VISIBLE);
					}else {
						tvAddress1.setVisibility(View.GONE);
					}
					if (mActionInfoResult.addressInfo != null
							&& mActionInfoResult.addressInfo.length() > 0) {
						tvAddress2.setText(mActionInfoResult.addressInfo);
						tvAddress2.setVisibility(View.VISIBLE);
					}else {
						tvAddress2.setVisibility(View.GONE);
					}
				
					Log.i("test", "mActionInfoResult.memberCount  --- "+mActionInfoResult.memberCount);
					tvDescription.setText(mActionInfoResult.description);
					tvPeopleCount.setText(mActionInfoResult.memberCount);
					
					longitude=mActionInfoResult.longitude;
					latitude=mActionInfoResult.latitude;
					
					// payType maps 1 to free, 2 to AA, 3 to membership fee and 4 to host pays. An
					// empty value gives 0, and any unlisted value leaves tvCost unchanged.
					int cost = 0;
					if (!mActionInfoResult.payType.trim().equals("")) {
						cost = Integer.parseInt(mActionInfoResult.payType.trim());
					}
					if (cost == 1) {
						tvCost.setText("免费");
					} else if (cost == 2) {
						tvCost.setText("AA制");
					} else if (cost == 3) {
						tvCost.setText("会费制");
					} else if(cost==4) {
						tvCost.setText("土豪买单");
					}
					Log.i("test", "data.isJoin  "+mActionInfoResult.isJoin+" data.isSign  "+mActionInfoResult.isSign);
					// A joined user sees no join bar, and sign-in follows isSign. A user who has
					// not joined never sees sign-in. A full action removes the join listener
					// instead of disabling the view.
					if ("1".equals(mActionInfoResult.isJoin)) {
						join.setVisibility(View.GONE);
						updateJoin(mActionInfoResult.isSign);
					} else {
						join.setVisibility(View.VISIBLE);
						signin.setVisibility(View.GONE);
						if ("1".equals(mActionInfoResult.isJoinMemberFull)) {
							tvJoin.setText("人数已满");
							tvJoin.setOnClickListener(null);
						}
					}
				} else {
					showToast(result.message, true);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (ZDException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mDialogHelperNewInstance.cancelProgressDialog(mCustomProgressDialog);
			}
			super.onPostExecute(result);
		}
	}

	public void updateJoin(String isSign) {
		// Visibility is set first, so only "0" ends hidden. Any value other than "1" or "0",
		// including null, shows the signed-in text and disables the button.
		signin.setVisibility(View.VISIBLE);
		if ("1".equals(isSign)) {
			signin.setText("签到");
		} else if ("0".equals(isSign)) {
			signin.setVisibility(View.GONE);
		} else {
			signin.setText("已签到");
			signin.setEnabled(false);
		}
	}

	/**
	 * 参与或者拒绝活动
	 */
	class AsyncJoinAction extends
			AsyncTask<String, Integer, ResponseType<JoinActionResult>> {
		CustomProgressDialog mCustomProgressDialog;
		DialogHelperNewInstance mDialogHelperNewInstance;

		@Override
		protected void onPreExecute() {
			mDialogHelperNewInstance = new DialogHelperNewInstance();
			mCustomProgressDialog = mDialogHelperNewInstance
					.showProgressDialog(ActionDetailJoinAct.this, "", null);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ResponseType<JoinActionResult> result) {
			// A null result only dismisses the dialog. No result is set for the previous page.
			if(result==null){
				mDialogHelperNewInstance.cancelProgressDialog(mCustomProgressDialog);
				return;
			}
			try {
				if (result.code == 1) {
					// This reads the activity's state field when the task finishes, not when it
					// started, so a later tap on the other button changes which branch runs.
					if (state == 1) {
						updateJoin(result.data.isSign);
						Toast.makeText(getApplication(), "参与成功！", Toast.LENGTH_SHORT).show();
						// 参与成功之后，返回一个RESULT_OK给前一个页面来更新信息
						Bundle bundle = new Bundle();
						bundle.putBoolean("join", true);
						bundle.putString("actionInviteId", actionInviteId);
						if (mLoveCountChanged) {
							bundle.putString("actionId", actionId); //返回actionId
							bundle.putString("loverCount", tvLoverCount.getText().toString());
						}
						setResult(RESULT_OK, bundle);
					} else if (state == 2) {
						Toast.makeText(getApplication(), "拒绝成功！", Toast.LENGTH_SHORT).show();
						// 拒绝成功之后，返回一个RESULT_OK给前一个页面来更新信息
						Bundle bundle = new Bundle();
						bundle.putBoolean("reject", true);
						bundle.putString("actionInviteId", actionInviteId);
						// Unlike joining, a rejection always returns actionId and loverCount,
						// whether or not the like count changed.
						bundle.putString("actionId", actionId); //返回actionId
						bundle.putString("loverCount", tvLoverCount.getText().toString());
						if (mLoveCountChanged) {
							bundle.putString("actionId", actionId); //返回actionId
							bundle.putString("loverCount", tvLoverCount.getText().toString());
						}
						setResult(RESULT_OK, bundle);
					}
				} else {
					showToast(result.message, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mDialogHelperNewInstance
						.cancelProgressDialog(mCustomProgressDialog);
			}
		}

		@Override
		protected ResponseType<JoinActionResult> doInBackground(String... params) {
			String hash = params[0];
			String actionId = params[1];
			String state = params[2];
			String reason = params[3];
			ResponseType<JoinActionResult> responseType;
			try {
				// actionInviteId is read from the activity field rather than from params. It is
				// passed through unchanged, including when it is null.
				responseType = new JoinActionBll(getApplication())
						.joinAction(hash, actionId, state, reason, actionInviteId);
			} catch (Exception e) {
				LogHelper.log(e.getMessage(), e);
				// Errors become a response object, so the progress dialog is still dismissed in
				// onPostExecute.
				responseType = new ResponseType<JoinActionResult>(e);
			}
			return responseType;
		}
	}
}
