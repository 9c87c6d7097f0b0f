/*
 * Shows a circle's name, image and the first half of its passphrase, taken from the intent extras,
 * and lets the user type the second half to join. Tapping the add button checks that the typed
 * text is 1 to 15 characters long. It then starts an AsyncTask that sends the login hash, group id
 * and typed text to JoinCircleBll.checkPassword off the UI thread. A progress dialog covers the
 * request. On response code 1 the activity returns RESULT_OK and finishes; otherwise the response
 * message is shown.
 */
package com.lorraria.juju.circles;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.R;
import com.lorraria.juju.bll.circle.JoinCircleBll;
import com.lorraria.juju.bll.utils.ImageCacheBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.view.CircleImageView;

public class CircleCheckPasswordAct extends BaseAct implements View.OnClickListener {

	private View vBack;
	private TextView tvTitle;
	private CircleImageView civGroupImg;
	private TextView tvGroupName;
	private TextView tvUpPart;
	private EditText etDownPart;
	private Button btnAdd;

	private String mHash = "";
	private String mGroupId = "";
	private String mGroupName = "";
	private String mGroupImgUrl = "";
	private String mUpPart = "";

	private Animation mAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			mAnimation = AnimationHelper.getNormalAlphaAnimation(this);

			// 获取登录哈希
			MyApplicationMember app = (MyApplicationMember) getApplication();
			// The login hash is stored so it can be sent with every password check.
			mHash = app.getLoginHash();

			// 获取需要添加的圈子的信息
			Bundle bundle = getIntent().getExtras();
			// The extras are read by the keys the launching screen must supply: groupId,
			// groupName, groupImgUrl and upPart.
			mGroupId = bundle.getString("groupId");
			mGroupName = bundle.getString("groupName");
			mGroupImgUrl = bundle.getString("groupImgUrl");
			mUpPart = bundle.getString("upPart");

			// The view fields are used here, so initView must have bound them before this point.
			tvUpPart.setText(mUpPart);
			tvGroupName.setText(mGroupName);
			// The image is loaded only for a non-empty URL; otherwise the layout's default image
			// stays.
			if (mGroupImgUrl != null && !mGroupImgUrl.isEmpty()) {
				ImageCacheBll.bindBitmapToView(this, mGroupImgUrl, civGroupImg);
			}

			if (mHash == null || mHash.isEmpty()) {
				// 用户未登录
			} else if (mGroupId.isEmpty()) {
				// 数据不足
			}
		} catch (Exception e) {
			showError(e);
		}
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_circlecheckpassword);
	}

	@Override
	protected void initView() {
		vBack = findViewById(R.id.titleact1_llyt_back);
		tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
		civGroupImg = (CircleImageView) findViewById(R.id.circlecheckpasswordact_civ_touxiang);
		tvGroupName = (TextView) findViewById(R.id.circlecheckpasswordact_tv_groupname);
		tvUpPart = (TextView) findViewById(R.id.circlecheckpasswordact_tv_uppart);
		etDownPart = (EditText) findViewById(R.id.circlecheckpasswordact_et_downpart);
		btnAdd = (Button) findViewById(R.id.circlecheckpasswordact_btn_add);

		tvTitle.setText("对暗号");

		vBack.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The fade animation plays on every click, including the back view.
		v.startAnimation(mAnimation);

		if (v == vBack) {
			finish();
		} else if (v == btnAdd) {
			String downPart = etDownPart.getText().toString();
			// The typed half must be 1 to 15 characters; an empty field or a 16-character entry
			// shows the toast and sends no request.
			if (downPart == null || downPart.length() < 1
					|| downPart.length() > 15) {
				// 提示暗号字数不合法
				Toast.makeText(this, R.string.circle_downdui_liang,
						Toast.LENGTH_SHORT).show();
			} else {
				AsyncCheckCirclePassword asyncCheckCirclePassword = new AsyncCheckCirclePassword();
				// The argument order must match the indices read in doInBackground: hash, group
				// id, typed text.
				asyncCheckCirclePassword.execute(mHash, mGroupId, downPart);
			}
		}
	}

	/**
	 * 检查圈子验证密码的异步线程
	 */
	private class AsyncCheckCirclePassword extends
			AsyncTask<String, Integer, ResponseType<Object>> {

		/**
		 * Both are kept as fields so onPostExecute cancels the same dialog that onPreExecute
		 * showed.
		 */
		private CustomProgressDialog mDialog;
		private DialogHelperNewInstance mDialogHelperNewInstance = null;

		@Override
		protected ResponseType<Object> doInBackground(String... params) {
			String hash = params[0];
			String groupId = params[1];
			String downPart = params[2];

			ResponseType<Object> result;
			JoinCircleBll joinCircleBll = new JoinCircleBll(
					CircleCheckPasswordAct.this);
			try {
				result = joinCircleBll.checkPassword(hash, groupId, downPart);
			} catch (Exception e) {
				LogHelper.log(e.getMessage(), e);
				// Wrapping the exception in a ResponseType means onPostExecute still receives a
				// result and reports the error instead of the task ending with nothing.
				result = new ResponseType<Object>(e);
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			try {
				super.onPreExecute();

				mDialogHelperNewInstance = new DialogHelperNewInstance();
				mDialog = mDialogHelperNewInstance.showProgressDialog(
						CircleCheckPasswordAct.this, "正在对暗号...", null);
			} catch (Exception e) {
				showError(e);
			}
		}

		@Override
		protected void onPostExecute(ResponseType<Object> result) {
			try {
				super.onPostExecute(result);

				// Only code 1 counts as a correct passphrase.
				if (result != null && result.code == 1) {
					// 暗号正确，可以加入圈子
					showToast(R.string.check_password_success);
					// RESULT_OK tells the calling screen that the check passed.
					CircleCheckPasswordAct.this.setResult(RESULT_OK);
					CircleCheckPasswordAct.this.finish();
				} else {
					// 暗号不正确或出错，提示错误信息
					showToast(result.message, true);
				}
			} catch (Exception e) {
				return;
			} finally {
				// The dialog is cancelled in finally, so it closes on success, on failure and when
				// an exception returns early.
				mDialogHelperNewInstance.cancelProgressDialog(mDialog);
			}
		}
	}
}
