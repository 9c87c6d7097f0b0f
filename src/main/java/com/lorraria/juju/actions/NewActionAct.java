/*
 * Lets the user fill in and publish a new activity, or reuse the form to edit one whose values
 * arrive as intent extras. Photo, map, circle and tag pickers run as separate screens and return
 * through onActivityResult. Option and time pickers are dialogs. All of them write their choices
 * into view text, view tags or fields. The publish button runs validation first, and only on
 * success does startActionNew pack those values into an ActionDataModel. AsyncStartAction then
 * uploads the photo if one was chosen, creates the activity off the UI thread and, on success,
 * opens the detail screen with the returned id.
 */
package com.lorraria.juju.actions;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.R;
import com.lorraria.juju.bll.action.ActionImgBll;
import com.lorraria.juju.bll.action.StartActionBll;
import com.lorraria.juju.bll.utils.ImageCacheBll;
import com.lorraria.juju.circles.ChooseCircleAct;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.IDialogAction;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.PhotoFloatDialogAct;
import com.lorraria.juju.pojo.ActionDataModel;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.pojo.utils.Utils;
import com.lorraria.juju.view.SlipButton;

import java.text.ParseException;
import java.util.Date;

public class NewActionAct extends BaseAct implements View.OnClickListener,
		View.OnFocusChangeListener {

	/**
	 * Request codes for the screens started for a result; onActivityResult tells the replies apart
	 * only by these values, so they must stay distinct.
	 */
	private static final int Request_gomap_code0 = 3;
	private static final int Request_photo_code = 1008;// PhohoAlbum
	private static final int Request_ChooseCircle_Code = 1000;
	private static final int Request_ChooseTag_Code = 1001;

	private ImageView ivPhoto, ivUploadPhoto, ivCost, ivArrow;
	private TextView tvTitle, tvCircleName, tvTag, tvUploadPhoto, tvCost,
			tvGoMap, tvStartAction;
	private LinearLayout llytTime0, llytAddress0, llytCost, llytFeiyong;
	private EditText etActionSubject, etDescription, etAddress, etStartTime,
			etEndTime;

	private View vBack;

	private SlipButton startactionactSbJoin = null;// "是否签到开关"
	private View actionCost = null; // "活动费用"的选择
	private View albumTime = null; // "相册生成时间"的选择
	private View actionLimitNumber = null; // "活动人数"的选择

	private TextView action_cost_tv = null; // "活动费用"
	private TextView actionlimit_number_tv = null; // "活动人数"
	private TextView album_time_tv = null; // "相册生成时间"

	private String uploadImg = "";
	/**
	 * Local path of the picked photo, set only from the photo picker's reply. While it is null or
	 * empty, AsyncStartAction creates the activity with an empty image instead of uploading.
	 */
	private String filePath;

	/**
	 * Filled from the map screen's inputAddress, but validation overwrites it with whatever
	 * etAddress holds, so the submitted address is the edited text. detailAddress keeps the map
	 * value.
	 */
	private String address = "";
	private String detailAddress = "";

	/**
	 * Coordinates as returned by the map screen; they stay null and are sent as null when the map
	 * was never used.
	 */
	private String latitude;
	private String longitude;

	private MyApplicationMember app = null;

	private Animation mAnimation;

	private boolean mGroupCanModify = true; // 是否允许修改圈子

	/**
	 * Read from the isSuperCircle extra; it only decides whether the participant-limit row is
	 * shown.
	 */
	private boolean mIsSuperCirle = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is caught below and shown through showError rather than
		// closing the screen.
		try {
			// The application object is cast before super.onCreate so it is available from the
			// start; startActionNew and the retry dialogs read the login hash from it.
			app = (MyApplicationMember) getApplication();
			super.onCreate(savedInstanceState);
			mAnimation = AnimationHelper.getNormalAlphaAnimation(this);

			// 若没有更改，默认为需要签到的
			startactionactSbJoin.setChecked(true);

			// Extras may preselect a circle. The id goes into the view's tag and the name into its
			// text, the same split the circle picker reply and startActionNew use.
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				String groupId = bundle.getString("groupId");
				String groupName = bundle.getString("groupName");

				if (groupId != null && !groupId.isEmpty()) {
					tvCircleName.setTag(groupId);
				}

				if (groupName != null && !groupName.isEmpty()) {
					tvCircleName.setText(groupName);
				}

				mIsSuperCirle = bundle.getBoolean("isSuperCircle", false);
				if (mIsSuperCirle) {
					actionLimitNumber.setVisibility(View.VISIBLE);
				} else {
					actionLimitNumber.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

			showError(e);
		}
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_start_action);
	}

	@Override
	protected void initView() {

		// The time, cost and album views keep a display label in their text and the value sent to
		// the server in their tag. Cost starts as the free option with code 1, and album time
		// starts as three days with code 3D.
		vBack = findViewById(R.id.titleact2_llyt_back);
		tvTitle = (TextView) findViewById(R.id.titleact2_tv_title);
		ivPhoto = (ImageView) findViewById(R.id.startactionact_iv_photo);
		ivUploadPhoto = (ImageView) findViewById(R.id.startactionact_iv_upload_photo);
		tvUploadPhoto = (TextView) findViewById(R.id.startactionact_tv_upload_photo);
		tvStartAction = (TextView) findViewById(R.id.titleact2_tv_action);
		tvStartAction.setText("发布");
		etActionSubject = (EditText) findViewById(R.id.startactionact_et_subject);
		tvCircleName = (TextView) findViewById(R.id.startactionact_tv_circlename);
		tvTag = (TextView) findViewById(R.id.startactionact_tv_tag);
		etDescription = (EditText) findViewById(R.id.startactionact_et_des);
		etStartTime = (EditText) findViewById(R.id.startactionact_et_starttime);
		etEndTime = (EditText) findViewById(R.id.startactionact_et_endtime);
		etAddress = (EditText) findViewById(R.id.startactionact_et_address);
		tvGoMap = (TextView) findViewById(R.id.startactionact_tv_gomap);
		llytCost = (LinearLayout) findViewById(R.id.startactionact_llyt_cost);
		ivCost = (ImageView) findViewById(R.id.startactionact_iv_cost);
		tvCost = (TextView) findViewById(R.id.startactionact_tv_cost);
		llytFeiyong = (LinearLayout) findViewById(R.id.newaction_rbg);
		ivArrow = (ImageView) findViewById(R.id.startactionact_iv_arrow);
		llytTime0 = (LinearLayout) findViewById(R.id.startactionact_llyt_time0);
		llytAddress0 = (LinearLayout) findViewById(R.id.startactionact_llyt_address0);

		startactionactSbJoin = (SlipButton) findViewById(R.id.startactionact_sb_join);
		action_cost_tv = (TextView) findViewById(R.id.action_cost_tv);
		action_cost_tv.setText("免费");
		action_cost_tv.setTag("1");
		actionlimit_number_tv = (TextView) findViewById(R.id.actionlimit_number_tv);
		album_time_tv = (TextView) findViewById(R.id.album_time_tv);
		album_time_tv.setText("3天");
		album_time_tv.setTag("3D");

		actionCost = findViewById(R.id.actioncost);
		albumTime = findViewById(R.id.albumtime);
		actionLimitNumber = findViewById(R.id.actionlimitnumber);

		// The fee section starts collapsed with a right arrow; onClick toggles it together with
		// the arrow image.
		llytFeiyong.setVisibility(View.GONE);
		ivArrow.setImageResource(R.drawable.rightarrow);
		tvTitle.setText("新活动");

		vBack.setOnClickListener(this);
		llytCost.setOnClickListener(this);
		ivUploadPhoto.setOnClickListener(this);
		tvUploadPhoto.setOnClickListener(this);
		ivArrow.setOnClickListener(this);
		etStartTime.setOnClickListener(this);
		etEndTime.setOnClickListener(this);

		// With input type TYPE_NULL no keyboard opens for the time fields, so times can only be
		// set through the DatePickDialog opened from onClick.
		etStartTime.setInputType(InputType.TYPE_NULL);
		etEndTime.setInputType(InputType.TYPE_NULL);

		tvGoMap.setOnClickListener(this);
		tvTag.setOnClickListener(this);
		tvStartAction.setOnClickListener(this);
		tvCircleName.setOnClickListener(this);

		actionCost.setOnClickListener(this);
		albumTime.setOnClickListener(this);
		actionLimitNumber.setOnClickListener(this);

		// 直接把原来的活动拿来修改 ，重用此界面
		String type = getIntent().getStringExtra("type");
		// A non-empty type extra switches the form into edit mode and prefills it from the extras
		// of an existing activity.
		if (type != null && type.length() > 0) {

			String title = getIntent().getStringExtra("title");
			getIntent().getStringExtra("circle");
			String stime = getIntent().getStringExtra("stime");
			String etime = getIntent().getStringExtra("etime");
			String address = getIntent().getStringExtra("address");
			String description = getIntent().getStringExtra("description");

			String groupName = getIntent().getStringExtra("groupname");
			String groupId = getIntent().getStringExtra("groupid");

			mGroupCanModify = getIntent().getBooleanExtra("groupCanModify",
					true);
			// When the caller forbids changing the circle, the circle name stops responding to
			// clicks, so ChooseCircleAct cannot be opened.
			if (!mGroupCanModify) {
				tvCircleName.setClickable(false);
			} else {
				tvCircleName.setClickable(true);
			}

			etActionSubject.setText(title);
			etDescription.setText(description);

			// The raw time string is kept in the tag for submission, while the text shows the
			// Utils.getStrTime2 formatting; getTextTime later reads the tag, not the text.
			if (stime != null && stime.length() > 0) {
				etStartTime.setTag(stime);
				etStartTime.setText(Utils.getStrTime2(stime));
			}

			if (etime != null && etime.length() > 0) {
				etEndTime.setTag(etime);
				etEndTime.setText(Utils.getStrTime2(etime));
			}

			etAddress.setText(address);

			tvCircleName.setTag(groupId);
			tvCircleName.setText(groupName);

		}

	}

	/**
	 * The hardware back key is routed to the same confirmation as the title-bar back button
	 * instead of closing immediately.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Shows the edit-content prompt and finishes only when the user confirms; passing null as the
	 * second action leaves the screen open on cancel.
	 */
	public void back() {
		DialogHelper.getInstance(NewActionAct.this).showDialog("",
				getString(R.string.edit_content_prompt), new IDialogAction() {

					@Override
					public void action() {
						finish();
					}
				}, null);
	}

	@Override
	public void onClick(View view) {
		// Every clicked view gets the shared fade animation first; branches are matched by view
		// identity.
		view.startAnimation(mAnimation);
		try {

			if (view == vBack) {
				back();

			} else if (view == ivUploadPhoto || view == tvUploadPhoto) {

				ivUploadPhoto.startAnimation(mAnimation);
				tvUploadPhoto.startAnimation(mAnimation);

				// The screen's display metrics are passed to the photo dialog as PositionX and
				// PositionY.
				int[] xy = PhoneHelper.getDisplayMetrics(this);
				int x = xy[0], y = xy[1];

				Bundle bundle = new Bundle();
				bundle.putInt("PositionX", x);
				bundle.putInt("PositionY", y);

				startActivityForResult(PhotoFloatDialogAct.class, bundle,
						Request_photo_code);

			} else if (view == tvTag) {
				startActivityForResult(ChooseTagAct.class, null,
						Request_ChooseTag_Code);

			} else if (view == tvCircleName) {
				Bundle bundle = new Bundle();
				// The current circle id, if any, is sent so the picker can preselect it;
				// isNewCircle is always set for this screen.
				String circleId = tvCircleName.getTag() == null ? ""
						: tvCircleName.getTag().toString();
				if (circleId != null && !circleId.isEmpty()) {
					bundle.putString("circleIdDefaultSelect", circleId);
				}

				bundle.putBoolean("isNewCircle", true);
				startActivityForResult(ChooseCircleAct.class, bundle,
						Request_ChooseCircle_Code);

			} else if (view == tvGoMap) {
				Intent intent = new Intent();
				intent.setClass(this, NewActionMapAct.class);
				startActivityForResult(intent, Request_gomap_code0);

			} else if (view == etEndTime || view == etStartTime) {
				DatePickDialog dlg = new DatePickDialog();
				dlg.showDialog(this, (EditText) view);

			} else if (view == llytCost || view == ivArrow) {
				// Collapses or expands the fee section. Expanding moves focus to the
				// participant-limit row so that it becomes visible.
				if (llytFeiyong.getVisibility() == View.VISIBLE) {
					llytFeiyong.setVisibility(View.GONE);
					ivArrow.setImageResource(R.drawable.rightarrow);
					view.setVisibility(View.VISIBLE);
				} else {
					llytFeiyong.setVisibility(View.VISIBLE);
					ivArrow.setImageResource(R.drawable.uparrow);
					actionLimitNumber.requestFocus();
					actionLimitNumber.requestFocusFromTouch();
				}

			} else if (view == tvStartAction) {
				if (this.validation()) {// 发起活动按钮，用于验证填写的数据
					startActionNew();

				}
			} else if (view == actionCost) { // 活动费用的选择

				// Labels and codes are paired by position. The codes 1 and 3D match the defaults
				// given in initView, so a dialog choice replaces them in the same form.
				String[] tab = { "免费", "AA制", "会员制", "土豪买单" }; // 显示列表项字符串
				String[] index = { "1", "2", "3", "4" };
				new NewActionContentPickDialog().showDialog(this, action_cost_tv,
						tab, index);

			} else if (view == albumTime) { // 相册生成时间的选择

				String[] tab = { "立即", "3小时", "1天", "3天", "7天" };// 显示列表项字符串
				String[] index = { "0H", "3H", "1D", "3D", "7D" }; // 发送给服务器的字符串

				new NewActionContentPickDialog().showDialog(this, album_time_tv, tab,
						index);

			}

		} catch (Exception e) {
			e.printStackTrace();

			showError(e);
		}
	}

	// 判断内容是否完整（有没有空）
	private boolean validation() throws ParseException {

		boolean validate = true;
		tvTag.setError(null);
		if (tvTag.getText().toString().equals("标签不能为空"))
			tvTag.setText("");
		tvTag.setTextColor(getResources().getColor(android.R.color.darker_gray));
		etActionSubject.setError(null);
		etStartTime.setError(null);
		etEndTime.setError(null);
		etAddress.setError(null);

		if (etActionSubject.getText().toString().isEmpty()) {
			etActionSubject.setError("请输入活动主题");
			etActionSubject.requestFocus();
			validate = false;

		} else if (etActionSubject.getText().toString().length() > 15) {
			Toast.makeText(NewActionAct.this,
					R.string.action_title_length, Toast.LENGTH_SHORT).show();
			validate = false;

		} else if (tvTag.getText().toString().isEmpty()) {
			showToast("标签不能为空", false);
			validate = false;

		} else {

			String beginTime = etStartTime.getText().toString();
			String endTime = etEndTime.getText().toString();

			if (beginTime.isEmpty()) {
				etStartTime.setError("请输入活动开始时间");
				etStartTime.requestFocus();
				validate = false;

			} else if (endTime.isEmpty()) {
				etEndTime.setError("请输入活动结束时间");
				etEndTime.requestFocus();
				validate = false;

			} else {

				// Times are parsed from the displayed text with Utils.format5, while submission
				// uses the raw tag value. A text that does not match the format throws
				// ParseException, which onClick catches and reports.
				Date startDate = Utils.getDateFromFormateString(
						Utils.format5, beginTime);

				// 开始时间不能早于当前时间
				if (Utils.isBefore(startDate, Utils.getNowDate())) {
					etStartTime.setError("开始时间不能早于当前时间");
					etStartTime.requestFocus();
					validate = false;

				} else {

					Date endDate = Utils.getDateFromFormateString(
							Utils.format5, endTime);

					// The end must be strictly later than the start; equal times get their own
					// message. For example, a start and end both at the same minute fail the isEq
					// check.
					if (Utils.isAfter(startDate, endDate)) {
						etEndTime.setError("开始时间不能为比结束时间晚");
						etEndTime.requestFocus();
						validate = false;

					} else if (Utils.isEq(startDate, endDate)) {
						etEndTime.setError("开始时间与结束时间不能相同");
						etEndTime.requestFocus();
						validate = false;

					} else {

						// The edited address text is stored in the field here, so startActionNew
						// sends it; at most 50 characters are accepted.
						address = etAddress.getText().toString();
						if (address.isEmpty()) {
							etAddress.setError("活动地点不能为空");
							etAddress.requestFocus();
							validate = false;

						} else if (address.length() > 50) {
							Toast.makeText(NewActionAct.this,
									R.string.action_address_length,
									Toast.LENGTH_SHORT).show();
							validate = false;
						}

						else {

							Object costO = action_cost_tv.getTag();
							if (costO == null) {
								showToast("请选择活动费用", false);
								validate = false;
							} else {

								String number = actionlimit_number_tv.getText()
										.toString();
								// An empty limit means no limit. A non-numeric text makes parseInt
								// throw, which reaches onClick's catch. Values of 99999 or more
								// are rejected.
								if (number != null && number.length() > 0) {
									int n = Integer.parseInt(number);
									if (n >= 99999) {
										showToast("人数上限不能超过99999", false);
										validate = false;
									}
								}

							}
						}
					}
				}
			}
		}

		return validate;
	}

	// 取控件tag中保存的原始时间，没有则为空串
	public String getTextTime(EditText et) {
		// Returns the raw time kept in the tag by the date picker or edit-mode prefill, or an
		// empty string when no tag is set.
		String time = "";
		Object date = et.getTag();
		if (date != null) {
			time = date.toString();
		}
		return time;
	}

	private void startActionNew() {// 获取选项信息，并进行创建活动
		try {
			String beginTime = getTextTime(etStartTime);
			String endTime = getTextTime(etEndTime);

			ActionDataModel data = new ActionDataModel();

			data.tag = tvTag.getText().toString(); // 这里，是选择的标签的名字
			data.tagType = "0"; // 活动的出发类型，目前固定为“0”

			data.theme = etActionSubject.getText().toString();
			data.description = etDescription.getText().toString();
			data.activityProperty = "1";// 活动的的属性，目前暂定为 1
			data.beginTime = beginTime;
			data.endTime = endTime;
			data.address = address;
			data.addressDetail = detailAddress;
			data.longitude = longitude;
			data.latitude = latitude;

			// A null tag falls back to code 0; the same holds for album time.
			Object costO = action_cost_tv.getTag();
			if (costO == null) {
				data.cost = "0";
			} else {
				data.cost = costO.toString() + "";
			}

			Object albumO = album_time_tv.getTag();
			if (albumO == null) {
				data.genalbum = "0";
			} else {
				data.genalbum = albumO.toString() + "";
			}

			// An empty limit is sent as 0H rather than an empty string.
			String number = actionlimit_number_tv.getText().toString();
			if (number != null && number.length() >= 1) {
				data.maxjoinmember = number.toString() + "";
			} else {
				data.maxjoinmember = "0" + "H";
			}

			// The sign-in switch maps to 1 when on and 0 when off; onCreate turns it on by
			// default.
			data.signflag = ((startactionactSbJoin.isChecked() == true) ? "1"
					: "0");

			data.groupId = tvCircleName.getTag() == null ? "" : tvCircleName
					.getTag().toString();

			// urlPath starts as null so the first run decides from filePath whether an upload is
			// needed.
			AsyncStartAction task = new AsyncStartAction(data, filePath,
					app.getLoginHash(), null);
			task.execute();

		} catch (Exception e) {
			e.printStackTrace();
			showError(e);
		}
	}

	/**
	 * Holds the request data across retries. The failure dialogs start a new task with this task's
	 * urlPath, so a photo that already uploaded is not uploaded again on retry.
	 */
	private class AsyncStartAction extends
			AsyncTask<String, Integer, ResponseType<String>> {
		private DialogHelperNewInstance mDialogHelperNewInstance;
		private CustomProgressDialog mCustomProgressDialog;
		private ActionDataModel data = null;
		private String filePath = null;
		private String hash = null;
		private String urlPath = null;

		public AsyncStartAction(ActionDataModel data, String filePath,
				String hash, String urlPath) {
			this.data = data;
			this.filePath = filePath;
			this.hash = hash;
			this.urlPath = urlPath;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialogHelperNewInstance = new DialogHelperNewInstance();
			// A progress dialog covers the screen while the request runs; onPostExecute always
			// cancels it before branching.
			mCustomProgressDialog = mDialogHelperNewInstance.showProgressDialog(
					NewActionAct.this, "", null);
		}

		@Override
		protected void onPostExecute(ResponseType<String> result) {
			mDialogHelperNewInstance.cancelProgressDialog(mCustomProgressDialog);

			// A null result means the upload or create call returned nothing at all, since thrown
			// exceptions are turned into a ResponseType below. The user may retry with the same
			// data.
			if (result == null) {

				DialogHelper.getInstance(NewActionAct.this).showDialog("",
						"创建活动失败,请确认网络是否通畅,是否继续上传", "取消", null, "确定",
						new IDialogAction() {

							@Override
							public void action() {
								AsyncStartAction task = new AsyncStartAction(
										data, filePath, app.getLoginHash(),
										urlPath);
								task.execute();
							}
						});

			} else if (result.code == 1) {
				showToast("创建活动成功", true);

				Intent intent = new Intent();
				Bundle bundle = new Bundle();

				bundle.putString("actionId", result.data);
				intent.putExtras(bundle);

				intent.setClass(NewActionAct.this, ActionDetailJoinAct.class);
				startActivity(intent);
				finish();

			} else {
				// Any other code shows the server message and offers the same retry as the null
				// case.
				DialogHelper.getInstance(NewActionAct.this).showDialog("",
						result.message + ",是否继续上传", "取消", null, "确定",
						new IDialogAction() {

							@Override
							public void action() {
								AsyncStartAction task = new AsyncStartAction(
										data, filePath, app.getLoginHash(),
										urlPath);
								task.execute();
							}
						});

			}
		}

		@Override
		protected ResponseType<String> doInBackground(String... params) {
			ResponseType<String> resultInfo = null;
			try {
				// Three paths: a known image URL skips the upload; a local file is uploaded first
				// and creation happens only if the upload returns code 1; otherwise the activity
				// is created with an empty image.
				if (urlPath != null) {
					this.data.img = urlPath;
					resultInfo = new StartActionBll().startNewAction(hash, data);
				} else if (filePath != null && filePath.length() > 0) {
					resultInfo = new ActionImgBll(NewActionAct.this)
							.uploadActionImg(hash, filePath);
					if (resultInfo != null && resultInfo.code == 1) {
						this.data.img = resultInfo.data;
						// The uploaded URL is remembered so that a retry built from this task
						// takes the first branch.
						this.urlPath = resultInfo.data;
						resultInfo = new StartActionBll().startNewAction(hash, data);
					}
				} else {
					this.data.img = "";//没有图片
					resultInfo = new StartActionBll().startNewAction(hash, data);
				}
			} catch (Exception e) {
				LogHelper.log(e.getMessage(), e);
				// Exceptions become a failed ResponseType instead of null, so onPostExecute shows
				// its message rather than the network-failure text.
				resultInfo = new ResponseType<String>(e);
			}
			return resultInfo;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("test", "---- --- " + requestCode + " " + resultCode);
		try {
			// Cancelled results are ignored. data is assumed non-null on RESULT_OK, and any
			// failure here is caught and shown.
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				if (requestCode == Request_photo_code) {

					// filePath takes the returned path even when it is empty; the preview only
					// updates for a non-empty path.
					filePath = bundle.getString("photoPath");
					String file = data.getExtras().getString("photoPath");
					if (file != null && !file.isEmpty()) {

						Bitmap bm = ImageCacheBll.getLocalBitmap(this, file);
						ivPhoto.setImageBitmap(bm);
						ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
					}

				} else if (requestCode == Request_gomap_code0) {
					// 从地图搜索界面回过来的
					address = bundle.getString("inputAddress");
					// The field shows the detail address, but validation will copy that shown text
					// into address when publishing.
					detailAddress = bundle.getString("detailAddress");
					longitude = bundle.getString("longitude");
					latitude = bundle.getString("latitude");
					etAddress.setText(detailAddress);

				} else if (requestCode == Request_ChooseCircle_Code) {
					String groupId = bundle.getString("groupId");
					String groupName = bundle.getString("groupName");

					// The circle is updated only when a name comes back; the id then replaces the
					// tag, even if it is null.
					if (groupName != null) {
						tvCircleName.setText(groupName);
						tvCircleName.setTag(groupId);
					}
				} else if (requestCode == Request_ChooseTag_Code) {
					String tagName = bundle.getString("tagName");

					if (tagName != null) {
						tvTag.setText(tagName);
					}
				}
			}
		} catch (Exception e) {
			showError(e);
			e.printStackTrace();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Opens the same date picker as a click when either time field gains focus.
		if (v == etEndTime || v == etStartTime) {
			if (hasFocus) {
				DatePickDialog dlg = new DatePickDialog();
				dlg.showDialog(this, (EditText) v);
			}
		}

	}

}
