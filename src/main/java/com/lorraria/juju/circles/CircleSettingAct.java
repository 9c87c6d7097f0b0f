/*
 * Settings screen for one circle: it reads the circle's fields from the launching Intent, fills
 * the controls, and turns each change into a background server call. The AsyncSetting task sends
 * one key/value pair for each change, whether a switch toggle, a rename or an uploaded cover URL.
 * AsyncExit leaves or dissolves the circle, and AsyncChageMaster hands over ownership. Owner-only
 * controls depend on the login hash matching createUserId, and checkVisible re-applies that rule
 * after the owner changes. A successful setting sets isUpdate, and leaving the screen then returns
 * RESULT_OK to the caller.
 */
package com.lorraria.juju.circles;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.accumulation.imageblurring.app.jni.FastBlur;
import com.easemob.chat.EMGroupManager;
import com.lorraria.juju.R;
import com.lorraria.juju.bll.circle.ChangeGroupMasterBll;
import com.lorraria.juju.bll.circle.CircleSettingBll;
import com.lorraria.juju.bll.circle.ExitCircleBll;
import com.lorraria.juju.bll.utils.ImageCacheBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.AsyncUploadImage;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.IDialogAction;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.PhotoFloatDialogAct;
import com.lorraria.juju.pojo.utils.ExecuteResultListener;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.pojo.utils.Utils;
import com.lorraria.juju.view.SlipButton;

/**
 * 圈子设置
 * 
 */
public class CircleSettingAct extends BaseAct implements View.OnClickListener {

	private TextView ivTitle, tvAction, tvCircleProperty;
	private EditText etCircleName;
	private SlipButton spQuestion, spIndex, spChat;
	private TextView tvExitCircle, tvCircleName, tvUpdate;

	private ToggleButton tgQuestion;
	private LinearLayout llyt1, llyt2, llytClearMessage, llytMember,
			llytExitCircle, llytExit, llytChangeMaster,llytProperty;

	private RadioButton rbGongkai, rbSimi;
	private ImageView ivTouxiang, ivCover;
	private View vBack;

	/**
	 * hash holds the login hash; comparing it with createUserId decides whether the current user
	 * gets the owner controls.
	 */
	private String groupId, groupName, coverimg, hash, createUserId;

	private Animation mNormalAnimation;
	private MyApplicationMember app;
	private int[] mScreenWidthHeight;
	/** 此变量控制按下返回键是否更新页面 */
	private boolean isUpdate;

	private String publicFlag;
	/**
	 * Each flag counts as on only when it is the string "1"; null or any other value shows the
	 * switch off.
	 */
	private String questionFlag,isNeedIndex=null,isNeedTalk=null;

	/**
	 * Built once in initView and reused on every avatar tap.
	 */
	private Bundle mBundleForPhotoAct;
	private String imGroupId;
	
	/**
	 * When true, checkVisible hides the member, exit and clear-message rows.
	 */
	private boolean isOffical;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setContentViewId() {
		// Reads every Intent extra into fields; initView uses them, so they must be read before it
		// runs.
		setContentView(R.layout.activity_circle_setting);
		Intent mIntent = getIntent();
		publicFlag = mIntent.getStringExtra("publicFlag");
		questionFlag = mIntent.getStringExtra("questionFlag");
		isOffical = mIntent.getBooleanExtra("isofficial", false);
		groupId = mIntent.getStringExtra("groupId");
		createUserId = mIntent.getStringExtra("createUserId");
		groupName = mIntent.getStringExtra("groupName");
		coverimg = mIntent.getStringExtra("coverimg");
		imGroupId = mIntent.getStringExtra("IMGroupId");
		isNeedIndex = mIntent.getStringExtra("isNeedIndex");
		isNeedTalk = mIntent.getStringExtra("isNeedTalk");
		app = (MyApplicationMember) getApplication();
		hash = app.getLoginHash();
	}

	/** 监控手机上的返回键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下的如果是BACK，同时页面已更新
		if ((keyCode == KeyEvent.KEYCODE_BACK) && isUpdate) {
			// Only a Back press after a successful setting reports RESULT_OK; otherwise the
			// default Back handling applies.
			setResult(RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initView() {
		mNormalAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		llytChangeMaster = (LinearLayout) findViewById(R.id.circlesetting_llyt_changemaster);

		ivTitle = (TextView) findViewById(R.id.titleact2_tv_title);
		vBack = findViewById(R.id.titleact2_llyt_back);
		tvAction = (TextView) findViewById(R.id.titleact2_tv_action);

		llyt1 = (LinearLayout) findViewById(R.id.circlesetting_llyt_1);
		
		llyt2 = (LinearLayout) findViewById(R.id.circlesetting_llyt_2);

		etCircleName = (EditText) findViewById(R.id.circlesetting_et_circlename);
		tvCircleProperty = (TextView) findViewById(R.id.circlesetting_tv_circleproperty);
		tvExitCircle = (TextView) findViewById(R.id.circlesetting_tv_exit);
		llytMember = (LinearLayout) findViewById(R.id.circlesetting_llyt_member);
		tvUpdate = (TextView) findViewById(R.id.circlesetting_tv_update);
		ivTouxiang = (ImageView) findViewById(R.id.circlesetting_iv_circletouxiang);
		ivCover = (ImageView) findViewById(R.id.circlesetting_iv_coverimg);
		spQuestion = (SlipButton) findViewById(R.id.circlesetting_sp_questionflag);
		
		spIndex = (SlipButton) findViewById(R.id.circlesetting_sp_indexnotification);
		spChat = (SlipButton) findViewById(R.id.circlesetting_sp_messagetoast);
		
		llytExit = (LinearLayout) findViewById(R.id.circlesetting_llyt_exit);
		llytClearMessage = (LinearLayout) findViewById(R.id.circlesetting_llyt_clearmessage);

		ivTitle.setText(getString(R.string.circle_setting));
		// The save action starts hidden and only appears once the typed name differs from
		// groupName.
		tvAction.setVisibility(View.GONE);
		mScreenWidthHeight = PhoneHelper.getDisplayMetrics(this);
		int x = mScreenWidthHeight[0];
		int y = mScreenWidthHeight[1];
		// Passes the screen width and height as PositionX and PositionY to the photo picker.
		mBundleForPhotoAct = new Bundle();
		mBundleForPhotoAct.putInt("PositionX", x);
		mBundleForPhotoAct.putInt("PositionY", y);
		vBack.setOnClickListener(this);
		tvAction.setOnClickListener(this);
		tvExitCircle.setOnClickListener(this);
		llytMember.setOnClickListener(this);
		tvUpdate.setOnClickListener(this);
		llytChangeMaster.setOnClickListener(this);

		etCircleName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// This compares the whole field with the original name, so typing the name back to
				// its old value hides the save action again.
				if (etCircleName.getText().toString().equals(groupName)) {
					tvAction.setVisibility(View.GONE);
				} else {
					tvAction.setVisibility(View.VISIBLE);
				}
			}
		});

        // The initial states are set before any change listener is attached, so filling the
        // switches sends no request.
        if ("1".equals(questionFlag)) {
            spQuestion.setChecked(true);
        } else {
            spQuestion.setChecked(false);
        }
        
        if ("1".equals(isNeedIndex)) {
            spIndex.setChecked(true);
        } else {
            spIndex.setChecked(false);
        }
        
        if ("1".equals(isNeedTalk)) {
            spChat.setChecked(true);
        } else {
            spChat.setChecked(false);
        }
		//问答开关
		spQuestion.SetOnChangedListener(new SlipButton.SlipButtonChangeListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				// Each toggle sends its setting at once, as "1" for checked and "0" for unchecked.
				new AsyncSetting().execute("questionFlag", CheckState?"1":"0");
			}
		});
		//同首页通知
		spIndex.SetOnChangedListener(new SlipButton.SlipButtonChangeListener() {
			
			@Override
			public void OnChanged(boolean CheckState) {
				new AsyncSetting().execute("isNeedIndex", CheckState?"1":"0");
			}
		});
		//通知提醒
		spChat.SetOnChangedListener(new SlipButton.SlipButtonChangeListener() {
			
			@Override
			public void OnChanged(boolean CheckState) {
				new AsyncSetting().execute("isNeedTalk", CheckState?"1":"0");
			}
		});

		// This runs after the watcher is attached, so it fires afterTextChanged, which finds the
		// text equal to groupName and keeps the action hidden.
		etCircleName.setText(groupName);

		// With a null flag the property label keeps its layout text.
		if (publicFlag != null) {
			if (publicFlag.equals("1")) {
				tvCircleProperty.setText("公开");
			} else {
				tvCircleProperty.setText("私密");
			}
		}
		// Both the avatar and the cover use the same image; with a null or empty URL, both keep
		// their layout defaults.
		if (coverimg != null && !(coverimg.equals(""))) {
			ImageCacheBll.bindBitmapToView(this, coverimg, ivTouxiang);
			ImageCacheBll.bindBitmapToView(this, coverimg, ivCover);
		}
		checkVisible();
		// Only the owner can tap the avatar to pick a new image.
		if (hash.equals(createUserId)) {
			ivTouxiang.setOnClickListener(this);
		}
		// The cover is blurred just before its first draw, when the view has been measured and its
		// drawing cache can be built.
		ivCover.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						Log.i("CircleIndexActivity.onPreDraw()", "onPreDraw()");
						// Removing the listener first makes the blur run once, because setting the
						// blurred drawable would otherwise trigger another pre-draw.
						ivCover.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						ivCover.buildDrawingCache();

						Bitmap bmp = ivCover.getDrawingCache();

						blur(bmp, ivCover);
						// Returning true lets the current frame draw.
						return true;
					}
				});

	}

	/**
	 * Draws the source bitmap at one eighth of the view's size, then blurs that small copy and
	 * sets it as the view's image. Scaling down first makes the blur cheaper and wider.
	 */
	private void blur(Bitmap bkg, View view) {
		long startMs = System.currentTimeMillis();

		float scaleFactor = 8;
		float radius = 5;

		// For example, a 720x400 view gives a 90x50 overlay; the int cast drops any fraction.
		Bitmap overlay = Bitmap.createBitmap(
				(int) (view.getMeasuredWidth() / scaleFactor),
				(int) (view.getMeasuredHeight() / scaleFactor),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		// Shifting by the view's left and top, divided by the scale, and then scaling by 1/8 maps
		// the view's own area onto the small overlay.
		canvas.translate(-view.getLeft() / scaleFactor, -view.getTop()
				/ scaleFactor);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		// Bitmap filtering smooths the downscale instead of just picking pixels.
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);
		// The blur radius of 5 applies to the 1/8-size bitmap, so on screen it spans about 40
		// pixels once scaled back up.
		overlay = FastBlur.doBlurJniArray(overlay, (int) radius,
				true);
		ImageView iv = (ImageView) view;
		iv.setImageDrawable(new BitmapDrawable(getResources(), overlay));

	}

	/**
	 * Runs at start and again after the owner changes. Non-owners lose rows llyt1 and llyt2 and
	 * rename rights, and the exit label reads quit instead of dissolve.
	 */
	public void checkVisible() {
		if(isOffical){
			llytMember.setVisibility(View.GONE);
			llytExit.setVisibility(View.GONE);
			llytClearMessage.setVisibility(View.GONE);
		}
		if (!hash.equalsIgnoreCase(createUserId)) {
			llyt1.setVisibility(View.GONE);
			llyt2.setVisibility(View.GONE);
			etCircleName.setEnabled(false);
			tvExitCircle.setText("退出圈子");
		} else {
			tvExitCircle.setText("解散圈子");
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// Every tap plays the shared alpha animation before it is handled.
			v.startAnimation(mNormalAnimation);
			if (v == vBack) {
				// Like the hardware Back key, the title Back returns RESULT_OK only if a setting
				// succeeded.
				if (isUpdate) {
					setResult(RESULT_OK);
				}
				finish();
			} else if (v == tvExitCircle) {
				// The same task serves both quitting and dissolving; its result handler tells the
				// two apart by ownership.
				new AsyncExit().execute();
			} else if (v == llytMember) {
				Intent intent = new Intent();
				intent.setClass(this, CircleMemberAct.class);
				intent.putExtra("hash", hash);
				intent.putExtra("gid", groupId);
				intent.putExtra("createUserId", createUserId);
				intent.putExtra("type", "0");
				intent.putExtra("IMGroupId", imGroupId);
				startActivity(intent);
			} else if (v == tvUpdate) {
				Bundle mBundle = new Bundle();
				mBundle.putString("gid", groupId);
				mBundle.putString("gname", groupName);
				// Request code 1 is the upgrade flow; onActivityResult shows a toast when it
				// succeeds.
				startActivityForResult(CircleUpgradeInfoAct.class, mBundle, 1);
			} else if (v == ivTouxiang) {
				// Request code 2 is the avatar picker; its result carries photoPath.
				startActivityForResult(PhotoFloatDialogAct.class,
						mBundleForPhotoAct, 2);
			} else if (v == llytChangeMaster) {
				Bundle mBundle = new Bundle();
				mBundle.putString("type", "1");
				mBundle.putString("gid", groupId);
				// Request code 3 picks the new owner; its result carries userid and username.
				startActivityForResult(CirclesUpgraderMemberAct.class, mBundle,
						3);
			} else if (v == tvAction) {
				// Saving the name sends it under the key groupname.
				new AsyncSetting().execute("groupname", etCircleName.getText()
						.toString());
			}
		} catch (Exception e) {
			// Any exception from a tap handler goes to showError instead of crashing the screen.
			showError(e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 判断升级是否成功
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// The early return stops the other result branches from running.
			Toast.makeText(this, "升级成功", Toast.LENGTH_SHORT).show();
			return;
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			String imgPath = data.getExtras().getString("photoPath");
			// A missing or empty path means no image was chosen, so nothing changes.
			if (imgPath == null || imgPath.isEmpty()) {
				return;
			}

			// The new local image replaces both views at once, and the cover is blurred again on
			// its next draw, as in initView.
			Bitmap bitmap = ImageCacheBll.getLocalBitmap(this, imgPath);
			ivTouxiang.setImageBitmap(bitmap);

			ivCover.setImageBitmap(bitmap);
			ivCover.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							ivCover.getViewTreeObserver()
									.removeOnPreDrawListener(this);
							ivCover.buildDrawingCache();
							Bitmap bmp = ivCover.getDrawingCache();
							blur(bmp, ivCover);
							return true;
						}
					});
			// The image is uploaded after the display changes, so the UI shows the new image even
			// if the upload fails.
			submitCicleImageInfo(imgPath);

		} else if (requestCode == 3 && resultCode == RESULT_OK) {
			String userid = data.getExtras().getString("userid");
			String username = data.getExtras().getString("username");
			Log.i("test", "userid " + userid + " " + username);
			// Params are hash, group id, chat group id and new owner id; the chat group id is sent
			// empty.
			new AsyncChageMaster(username).execute(app.getLoginHash(), groupId,
					"", userid);
		}

	}

	/**
	 * Uploads the local file; on success, the returned URL is saved as the coverimg setting
	 * through AsyncSetting.
	 */
	public void submitCicleImageInfo(final String imgPath) {
		new AsyncUploadImage(this, imgPath, new ExecuteResultListener() {
			@Override
			public void success(Object result) {
				String url = (String) result;
				new AsyncSetting().execute("coverimg", url);
			}

			// Keeps the path so the retry below can resend the same file.
			final String path = imgPath;

			@Override
			public void failure(Object result) {
				DialogHelper.getInstance(CircleSettingAct.this).showDialog(
						"", result + ",是否继续上传", "取消", null, "确定",
						new IDialogAction() {
							@Override
							public void action() {
								// Each confirmed retry starts a fresh upload, so the user can
								// retry as many times as they confirm.
								submitCicleImageInfo(path);
							}
						});

			}
		}).execute("");
	}
	/**
	 * Runs the ownership transfer off the main thread; doInBackground records the new owner id so
	 * onPostExecute can use it on success.
	 */
	class AsyncChageMaster extends
			AsyncTask<String, Integer, ResponseType<Object>> {

		String username = null;
		String wUserId;

		public AsyncChageMaster(String user) {
			username = user;
		}

		@Override
		protected ResponseType<Object> doInBackground(String... params) {
			ResponseType<Object> result = null;
			String hash = params[0];
			String gid = params[1];
			String IMGroupId = params[2];
			wUserId = params[3];
			try {
				result = new ChangeGroupMasterBll(CircleSettingAct.this)
						.changeMaster(hash, gid, IMGroupId, wUserId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResponseType<Object> result) {
			// A null result means the call threw and the exception was only logged.
			if (result == null) {
				showToast(R.string.gaib_circle_fail);
			} else if (result.code == 1) {
				Toast.makeText(CircleSettingAct.this,
						"圈主已成功更改为【" + username + "】", 0).show();
				// Adopting the new owner id and re-running checkVisible hides the owner controls
				// if the current user was the owner.
				createUserId = wUserId;
				checkVisible();
			} else {
				Toast.makeText(CircleSettingAct.this, result.message, Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Shows a progress dialog, calls the exit service, and on code 1 also leaves the chat group,
	 * then closes the screen.
	 */
	class AsyncExit extends AsyncTask<Void, Integer, ResponseType<String>> {
		CustomProgressDialog mCustomDialogAct;
		DialogHelperNewInstance mDialogHelperNewInstance;

		@Override
		protected ResponseType<String> doInBackground(Void... params) {
			ResponseType<String> result = null;
			try {
				result = new ExitCircleBll(CircleSettingAct.this).exitCircle(
						hash, groupId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialogHelperNewInstance = new DialogHelperNewInstance();
			mCustomDialogAct = mDialogHelperNewInstance.showProgressDialog(
					CircleSettingAct.this, "", null);
		}

		@Override
		protected void onPostExecute(ResponseType<String> result) {
			super.onPostExecute(result);
			if (result == null) {
				// On failure the dialog is closed with no message.
				mDialogHelperNewInstance.cancelProgressDialog(mCustomDialogAct);
			} else {
				try {
					if (result.code == 1) {
						showToast(R.string.tuichu_circle);
						// The owner dissolves the chat group and a member only leaves it; both
						// steps are skipped when there is no chat group id.
						if (createUserId.equals(hash)) {
							if(!Utils.isEmpty(imGroupId)){
								EMGroupManager.getInstance().exitAndDeleteGroup(
									imGroupId);
							}
						} else {
							if(!Utils.isEmpty(imGroupId)){
								EMGroupManager.getInstance().exitFromGroup(
									imGroupId);
							}
						}
						CircleSettingAct.this.finish();
					}else{
						showToast(result.message,true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The finally block closes the dialog even if leaving the chat group throws.
					mDialogHelperNewInstance
							.cancelProgressDialog(mCustomDialogAct);
				}
			}
		}

	}

	/**
	 * params[0] is the setting key and params[1] its value. A null result, from an exception,
	 * shows a failure toast. A success marks the page as updated for the Back result.
	 */
	class AsyncSetting extends AsyncTask<String, Integer, ResponseType<String>> {
		@Override
		protected void onPostExecute(ResponseType<String> result) {
			super.onPostExecute(result);

			if (result != null) {
				// Code 1 counts as success; any other code shows the server's message.
				if (result.code == 1) {
					isUpdate = true;
					Toast.makeText(CircleSettingAct.this,"圈子设置成功！",Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(CircleSettingAct.this,result.message,Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(CircleSettingAct.this,R.string.gaib_circle_fail,Toast.LENGTH_LONG).show();
			}

		}

		@Override
		protected ResponseType<String> doInBackground(String... params) {

			ResponseType<String> result = null;
			String keyName = params[0];
			String valuestr = params[1];
			try {
				result = new CircleSettingBll(CircleSettingAct.this)
						.settingCircle(hash, groupId, keyName, valuestr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

	}
}
