/*
 * Shows and edits the logged-in user's profile. initView wires the views and starts AsyncPersonal,
 * which fetches the profile with the login hash, fills the fields and keeps the loaded values.
 * Only after that does it attach the text and radio-button listeners, so the initial fill does not
 * count as an edit. Each later edit runs checkUpdate, which copies differences into the shared
 * userInfo and shows or hides the action button that submits it through AsyncUpdateUserInfo.
 * Picking a new head image goes through PhotoFloatDialogAct, blurs it as the background, uploads
 * it, and then sends an image-only update. Both tasks rewrite the cached left menu JSON on
 * success.
 */
package com.lorraria.juju;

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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.accumulation.imageblurring.app.jni.FastBlur;
import com.lorraria.juju.bll.user.LoginBll;
import com.lorraria.juju.bll.user.UserInfoBll;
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
import com.lorraria.juju.pojo.LeftMenu;
import com.lorraria.juju.pojo.UserInfo;
import com.lorraria.juju.pojo.UserInfoResult;
import com.lorraria.juju.pojo.utils.ExecuteResultListener;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.PreferenceHelper;
import com.lorraria.juju.pojo.utils.ResponseType;

import java.net.URLDecoder;

/**
 * @ClassName: PersonalAct
 * @Description: 个人信息界面
 * 
 */
public class PersonalAct extends BaseAct implements View.OnClickListener,
		TextWatcher, CompoundButton.OnCheckedChangeListener {

	/**
	 * Opened on the "loginInfo" preferences; both tasks replace the "leftMenu" entry in it.
	 */
	private PreferenceHelper mPreferenceHelper;
	private View vBack;
	private TextView tvTitle;
	private TextView tvAction;
	private EditText tvNickname;
	private EditText tvAccount;
	private EditText tvSign;

	private EditText tvDiqu;
	private EditText tvMobile;
	private EditText tvEmail;
	private EditText tvCompany;
	private ImageView ivTouxiang;// 头像
	private ImageView ivBackground;// 模糊的背景
	private RadioButton rbMen;
	private RadioButton rbWomen;
	private MyApplicationMember app;
	/**
	 * Read once in initView and used by the action button; the avatar path reads
	 * app.getLoginHash() afresh instead.
	 */
	private String mHash;

	private Animation mAnimation;

	/**
	 * Handed to PhotoFloatDialogAct with the first two display-metric values under PositionX and
	 * PositionY.
	 */
	private Bundle mBundleForPhotoAct;

	private int[] mScreenWidthHeight;

	/**
	 * Blurs ivBackground on its next draw; it is added each time a new background bitmap is set
	 * and removes itself on its first run.
	 */
	private ViewTreeObserver.OnPreDrawListener listener;
	private LeftMenu mLeftMenu;

	/**
	 * Decoded values as loaded from the server; checkUpdate compares the edit fields against
	 * these.
	 */
	private String nickname;
	private String sign;
	/**
	 * Set to "0" when the server sends none; it stays null until AsyncPersonal succeeds, which is
	 * also when the listeners that call checkUpdate are attached.
	 */
	private String gender;
	private String address;
	private String company;
	/**
	 * Collects changed fields across edits and is exactly what the action button submits.
	 */
	private UserInfo userInfo = new UserInfo();
	private String mHeadImgPath;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_personal);
	}

	@Override
	protected void initView() {
		mPreferenceHelper = new PreferenceHelper(PersonalAct.this, "loginInfo");
		app = MyApplicationMember.shareInstance();
		mHash = app.getLoginHash();
		mLeftMenu = app.getLeftMenu();
		rbMen = (RadioButton) findViewById(R.id.personal_rb_men);
		rbWomen = (RadioButton) findViewById(R.id.personal_rb_women);
		tvTitle = (TextView) findViewById(R.id.titleact2_tv_title);
		vBack = findViewById(R.id.titleact2_llyt_back);
		tvAction = (TextView) findViewById(R.id.titleact2_tv_action);
		tvNickname = (EditText) findViewById(R.id.personal_tv_nickname);
		tvAccount = (EditText) findViewById(R.id.personal_tv_account);
		tvSign = (EditText) findViewById(R.id.personal_tv_sign);
		tvDiqu = (EditText) findViewById(R.id.personal_tv_diqu);
		tvMobile = (EditText) findViewById(R.id.personal_tv_mobile);
		tvEmail = (EditText) findViewById(R.id.personal_tv_email);
		tvCompany = (EditText) findViewById(R.id.personal_tv_company);
		ivTouxiang = (ImageView) findViewById(R.id.personal_iv_touxiang);
		ivBackground = (ImageView) findViewById(R.id.personal_iv_bg);
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		// Hidden until checkUpdate finds a difference; its visibility also decides whether leaving
		// asks for confirmation.
		tvAction.setVisibility(View.GONE);
		tvTitle.setText("个人信息");
		tvAction.setOnClickListener(this);
		vBack.setOnClickListener(this);
		ivTouxiang.setOnClickListener(this);
		mScreenWidthHeight = PhoneHelper.getDisplayMetrics(this);

		int x = mScreenWidthHeight[0];
		int y = mScreenWidthHeight[1];
		mBundleForPhotoAct = new Bundle();
		mBundleForPhotoAct.putInt("PositionX", x);
		mBundleForPhotoAct.putInt("PositionY", y);

		listener = new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {

				// At this point the drawing cache holds the newly set, still sharp bitmap.
				ivBackground.buildDrawingCache();

				// Removed before blurring, because blur sets a new drawable that would trigger
				// another pre-draw and blur the result again.
				ivBackground.getViewTreeObserver().removeOnPreDrawListener(
						this);

				Bitmap bmp = ivBackground.getDrawingCache();
				blur(bmp, ivBackground);

				return true;
			}

		};
		// The change listeners are attached only when this load succeeds, so until then edits are
		// not tracked.
		new AsyncPersonal().execute(app.getLoginHash());

	}

	/**
	 * Shrinks the view's bitmap by scaleFactor before blurring: a 1080 by 1920 view becomes a 54
	 * by 96 overlay, and the radius of 5 spans about 100 screen pixels once stretched back. The
	 * view must be measured, since a side under 20 pixels gives a zero dimension, which
	 * createBitmap rejects.
	 */
	private void blur(Bitmap bkg, View view) {
		float scaleFactor = 20;
		float radius = 5;

		Bitmap overlay = Bitmap.createBitmap(
				(int) (view.getMeasuredWidth() / scaleFactor),
				(int) (view.getMeasuredHeight() / scaleFactor),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		// The translate is in overlay pixels, hence divided by scaleFactor, and the scale then
		// shrinks the full-size source into the overlay.
		canvas.translate(-view.getLeft() / scaleFactor, -view.getTop()
				/ scaleFactor);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		// Filtering smooths the downscale, so the image is already soft before the blur pass.
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);

		overlay = FastBlur.doBlurJniArray(overlay, (int) radius, true);
		ImageView iv = ((ImageView) view);
		iv.setImageDrawable(new BitmapDrawable(getResources(), overlay));
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean bRtn = false;

		// Back behaves like the back arrow in onClick: a visible action button means unsaved
		// changes, so a confirmation is shown instead of finishing. Returning true consumes the
		// key so the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (tvAction.getVisibility() == View.VISIBLE) {
				back();
			} else
				finish();
			bRtn = true;
		} else
			bRtn = super.onKeyUp(keyCode, event);

		return bRtn;
	}

	/**
	 * @Title: back
	 * @Description: 返回
	 * @return void
	 */
	public void back() {
		// Only the dialog's action finishes the activity; nothing is saved first.
		DialogHelper.getInstance(PersonalAct.this).showDialog("",
				PersonalAct.this.getString(R.string.edit_content_prompt),
				new IDialogAction() {

					@Override
					public void action() {
						PersonalAct.this.finish();
					}

				});
	}

	/**
	 * @Title: checkUpdate
	 * @Description: 检测数据有没有变化
	 * @return boolean
	 */
	public boolean checkUpdate() {
		// Every changed field is copied into userInfo, so changes to several fields save
		// together. Values already copied into userInfo are never cleared.
		boolean bFlag = false;
		if (!(tvNickname.getText().toString().equals(nickname))) {
			userInfo.nickname = tvNickname.getText().toString();
			bFlag = true;
		}
		if (!(tvDiqu.getText().toString().equals(address))) {
			userInfo.city = tvDiqu.getText().toString();
			bFlag = true;
		}
		if (!(tvSign.getText().toString().equals(sign))) {
			userInfo.usersign = tvSign.getText().toString();
			bFlag = true;
		}
		if (!(tvCompany.getText().toString().equals(company))) {
			userInfo.company = tvCompany.getText().toString();
			bFlag = true;
		}
		// Relies on AsyncPersonal having set gender; a loaded value other than "0" or "1" never
		// counts as a change.
		if (gender.equals("1") && !rbMen.isChecked()) {
			userInfo.gender = "0";
			bFlag = true;
		} else if (gender.equals("0") && !rbWomen.isChecked()) {
			userInfo.gender = "1";
			bFlag = true;
		}
		return bFlag;
	}

	@Override
	public void onClick(View v) {
		// Every click plays the shared alpha animation before it is dispatched.
		v.startAnimation(mAnimation);
		if (v == vBack) {

			Log.i("test", "tvAction " + tvAction.getVisibility());
			if (tvAction.getVisibility() == View.VISIBLE) {

				back();
			} else
				finish();
		} else if (v == ivTouxiang) {
			// Request code 1 is the one onActivityResult handles.
			startActivityForResult(PhotoFloatDialogAct.class, mBundleForPhotoAct,
					1);
		} else if (v == tvAction) {
			// Submits the collected userInfo; the button is only visible while checkUpdate reports
			// a change.
			new AsyncUpdateUserInfo(mHash, userInfo).execute();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Runs on every keystroke in any of the four watched fields, so the button tracks whether
		// they differ from the loaded values.
		if (checkUpdate()) {
			tvAction.setVisibility(View.VISIBLE);
		} else
			tvAction.setVisibility(View.GONE);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// One watcher serves four fields, so the Editable is compared by identity to find which
		// one fired. Setting truncated text re-enters this method, but the new length is within
		// the limit, so it stops after one round; for example, a ninth nickname character is cut
		// back to the first 8.
		if (tvNickname.getText() == s) {
			if (tvNickname.getText().length() > 8) {
				Toast.makeText(this, "昵称最多8个字！", Toast.LENGTH_SHORT).show();
				tvNickname.setText(tvNickname.getText().toString()
						.substring(0, 8));
				// setText moves the cursor, so it is put back at the end.
				tvNickname.setSelection(tvNickname.getText().toString()
						.length());
			}
		} else if (tvSign.getText() == s) {
			if (tvSign.getText().length() > 50) {
				Toast.makeText(this, "简介最多50个字！", Toast.LENGTH_SHORT).show();
				tvSign.setText(tvSign.getText().toString().substring(0, 50));
			}
		} else if (tvDiqu.getText() == s) {
			if (tvDiqu.getText().length() > 50) {
				Toast.makeText(this, "地区最多100个字！", Toast.LENGTH_SHORT).show();
				tvDiqu.setText(tvDiqu.getText().toString().substring(0, 50));
			}
		} else if (tvCompany.getText() == s) {
			if (tvCompany.getText().length() > 50) {
				Toast.makeText(this, "公司最多50个字！", Toast.LENGTH_SHORT).show();
				tvCompany.setText(tvCompany.getText().toString()
						.substring(0, 50));
				tvCompany.setSelection(tvCompany.getText().toString().length());
			}
		}
	}

	// 调用相册的返回值
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK && requestCode == 1) {

			// The picker returns the chosen file under "photoPath"; a missing or empty path is
			// ignored.
			Bundle resultBundle = data.getExtras();

			String imgPath = resultBundle.getString("photoPath");
			if (imgPath != null && !imgPath.isEmpty()) {
				Bitmap bitmap = ImageCacheBll.getLocalBitmap(this,
						imgPath);
				ivTouxiang.setImageBitmap(bitmap);
				// The same bitmap fills the background, and the re-added pre-draw listener blurs
				// it on the next draw.
				ivBackground.setImageBitmap(bitmap);
				ivBackground.getViewTreeObserver().addOnPreDrawListener(
						listener);
				// The upload starts after the local preview is shown, so the screen updates even
				// if the upload fails.
				submitPersionInfo(imgPath);
			}
		}
	}

	// 上传头像
	public void submitPersionInfo(final String imgPath) {
		// On success a second request changes only the image, using a fresh UserInfo so pending
		// text edits in the shared userInfo are not sent with it.
		AsyncUploadImage async = new AsyncUploadImage(this, imgPath,
				new ExecuteResultListener() {
					@Override
					public void success(Object obj) {
						// The upload result is taken as the stored image reference.
						String pic = (String) obj;
						UserInfo userInfo = new UserInfo();
						userInfo.img = pic;
						new AsyncUpdateUserInfo(app.getLoginHash(), userInfo).execute("");
					}

					@Override
					public void failure(Object obj) {
						DialogHelper.getInstance(PersonalAct.this).showDialog(
								"", obj + ",是否继续上传", "取消", null, "确定",
								new IDialogAction() {

									@Override
									public void action() {

										// Confirming retries by calling this method again, which
										// builds a new task, as an AsyncTask instance runs only
										// once.
										submitPersionInfo(imgPath);
									}
								});
					}
				});
		async.execute("");
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Log.i("PersonalAct", "redioButton.onCheckedChanged");
		// Uses the same check as the text watchers, so gender changes show or hide the same save
		// button.
		if (checkUpdate()) {
			tvAction.setVisibility(View.VISIBLE);
		} else
			tvAction.setVisibility(View.GONE);
	}

	/**
	 * Loads the profile off the main thread behind a progress dialog, which the finally block
	 * closes on every path out of onPostExecute.
	 */
	class AsyncPersonal extends
			AsyncTask<String, Integer, ResponseType<UserInfoResult>> {

		private CustomProgressDialog mCustomProgressDialog;
		private DialogHelperNewInstance mDialogHelperNewInstance;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mDialogHelperNewInstance = new DialogHelperNewInstance();
			mCustomProgressDialog = mDialogHelperNewInstance
					.showProgressDialog(PersonalAct.this, "", null);
		}

		@Override
		protected ResponseType<UserInfoResult> doInBackground(String... params) {
			ResponseType<UserInfoResult> response;

			try {
				String hash = params[0];
				UserInfoBll bll = new UserInfoBll(PersonalAct.this);
				response = bll.getUserInfo(hash);
			} catch (Exception ex) {
				LogHelper.log(ex.getMessage(), ex);
				// Exceptions are wrapped in a ResponseType instead of propagating, so
				// onPostExecute still gets a result.
				response = new ResponseType<UserInfoResult>(ex);
			}
			return response;
		}

		@Override
		protected void onPostExecute(ResponseType<UserInfoResult> result) {
			try {
				super.onPostExecute(result);
				if (result == null) {
					// The finally block still runs after this return, so the dialog closes.
					return;
				}
				// Code 1 means success; any other code shows the server's message as a toast.
				if (result.code == 1) {
					UserInfoResult info = result.data;

					// The cached menu gets the raw, still-encoded nickname and the cover image,
					// then is saved as JSON in place of the old entry.
					if (mLeftMenu != null) {
						mLeftMenu.UserInfo.userName = info.nickname;
						mLeftMenu.UserInfo.coverimg = info.coverimg;
						try {
							mPreferenceHelper.remove("leftMenu");
							String infoJson = JsonHelper.getInstance().toJson(
									mLeftMenu);
							mPreferenceHelper.putString("leftMenu", infoJson);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					// Text fields arrive URL-encoded and are decoded as UTF-8 for display. The
					// fields below keep the decoded values for comparison. Any exception jumps to
					// the outer catch and skips the remaining bindings.
					tvNickname.setText(URLDecoder.decode(info.nickname, "utf-8"));
					tvAccount.setText(info.jhID);
					tvSign.setText(URLDecoder.decode(info.usersign, "utf-8"));
					tvDiqu.setText(URLDecoder.decode(info.address, "utf-8"));
					nickname = URLDecoder.decode(info.nickname, "utf-8");
					sign = URLDecoder.decode(info.usersign, "utf-8");
					// An empty or missing gender is treated as "0", so the women button is
					// checked.
					gender = (info.gender == null || info.gender.isEmpty()) ? "0"
							: info.gender;
					address = URLDecoder.decode(info.address, "utf-8");
					company = URLDecoder.decode(info.company, "utf-8");
					if (gender.equals("1")) {
						rbMen.setChecked(true);
					} else
						rbWomen.setChecked(true);
					// Attached after setChecked, so the initial check does not trigger
					// checkUpdate.
					rbMen.setOnCheckedChangeListener(PersonalAct.this);
					rbWomen.setOnCheckedChangeListener(PersonalAct.this);

					tvMobile.setText(info.mobile);
					if (info.email == null || info.email.isEmpty()) {
						// A placeholder text replaces a missing email.
						tvEmail.setText("未绑定");
					} else
						tvEmail.setText(info.email);
					tvCompany.setText(URLDecoder.decode(info.company,"utf-8"));
					// Attached after every setText above, including the company field, so the
					// loaded values do not count as edits.
					tvNickname.addTextChangedListener(PersonalAct.this);
					tvSign.addTextChangedListener(PersonalAct.this);
					tvDiqu.addTextChangedListener(PersonalAct.this);
					tvCompany.addTextChangedListener(PersonalAct.this);

					// An empty cover image leaves the head and background as they were.
					if (!info.coverimg.equals("")) {
						// The head is bound directly, while the background loads the same image
						// separately so it can be blurred once it is set.
						ImageCacheBll.bindBitmapToView(
								PersonalAct.this, info.coverimg,
								ivTouxiang);
						@SuppressWarnings("unused")
						String url = info.coverimg;

						ImageCacheBll cache = new ImageCacheBll();

						cache.getBitmap(PersonalAct.this,
								info.coverimg, new ExecuteResultListener() {

									@Override
									public void success(Object obj) {

										Bitmap bmp = (Bitmap) obj;

										ivBackground.setImageBitmap(bmp);
										ivBackground.getViewTreeObserver()
												.addOnPreDrawListener(listener);
									}

									@Override
									public void failure(Object obj) {

									}
								});
					}
				} else {
					showToast(result.message, true);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				mDialogHelperNewInstance.cancelProgressDialog(mCustomProgressDialog);
			}
		}
	}

	/**
	 * 更新数据
	 * 
	 */
	public class AsyncUpdateUserInfo extends
			AsyncTask<String, Integer, ResponseType<Object>> {

		/**
		 * Own copy of the hash, so the avatar path can pass a freshly read one instead of the
		 * activity field.
		 */
		private String mHash = "";
		private UserInfo mUserInfo = null;

		public AsyncUpdateUserInfo(String hash, UserInfo userinf) {
			mHash = hash;
			mUserInfo = userinf;
		}

		@Override
		protected ResponseType<Object> doInBackground(String... params) {
			ResponseType<Object> result;

			try {
				LoginBll loginBll = new LoginBll(PersonalAct.this);
				result = loginBll.updateUserInfo(mHash, mUserInfo);
			} catch (Exception e) {
				LogHelper.log(e.getMessage(), e);
				result = new ResponseType<Object>(e);
			}

			return result;
		}

		@Override
		protected void onPostExecute(final ResponseType<Object> result) {
			try {
				if (null != result) {
					// Code 1 means success; otherwise the server's message is shown.
					if (result.code == 1) {
						// Rewrites the cached left menu with what was submitted: the nickname, and
						// the new head under userImg, which SideMenuAct reads.
						if (mLeftMenu != null) {
							if (mUserInfo.nickname != null)
								mLeftMenu.UserInfo.userName = mUserInfo.nickname;
							if (mUserInfo.img != null)
								mLeftMenu.UserInfo.userImg = mUserInfo.img;
							try {
								mPreferenceHelper.remove("leftMenu");
								String infoJson = JsonHelper.getInstance()
										.toJson(mLeftMenu);
								mPreferenceHelper.putString("leftMenu",
										infoJson);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
						DialogHelper.getInstance(PersonalAct.this)
								.showToastLong("更新个人信息成功");
					} else
						DialogHelper.getInstance(PersonalAct.this)
								.showToastLong(result.message);
				} else
					DialogHelper.getInstance(PersonalAct.this).showToastLong(
							"更新个人信息成功！");
				super.onPostExecute(result);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

}
