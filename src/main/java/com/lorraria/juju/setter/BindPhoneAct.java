/*
 * First step of changing the bound phone: verifies the currently bound number with an SMS code.
 * The number comes from the "mobile" intent extra and is pre-filled. The bind button depends only
 * on the code field being non-empty. The send-code link runs AsnyGetCode through BindBll.sendMsg.
 * The bind button requires a code of at least 4 characters and runs BindBll.userChangeMobile. On a
 * response with code 1, the screen moves on to BindNewPhoneAct. The cached login info is not
 * modified here.
 */
package com.lorraria.juju.setter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.R;
import com.lorraria.juju.bll.pub.BindBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.utils.ResponseType;

public class BindPhoneAct extends BaseAct implements android.view.View.OnClickListener {
	private View mIvBack = null;
	private TextView tvTitle ;
	private TextView mSendTxCode = null;
	private EditText mBindEtView = null;
	private EditText mCodeEtView = null ;
	private Button mBindBtView = null;
	private MyApplicationMember myApplicationMember = null ;
	/**
	 * Built once in onCreate and played on whichever view is clicked in onClick.
	 */
	private Animation mAnimation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
	}
	@Override
	protected void setContentViewId() {
		setContentView(R.layout.bindphone);
	}

	@Override
	protected void initView() {
		mIvBack = findViewById(R.id.titleact1_llyt_back);
		tvTitle = (TextView)findViewById(R.id.titleact1_tv_title);
		tvTitle.setText("手机绑定");
		mSendTxCode = (TextView)findViewById(R.id.send_tx_code);
		mBindEtView = (EditText)findViewById(R.id.bind_et_view);
		mCodeEtView = (EditText)findViewById(R.id.code_et_view);
		mBindBtView = (Button)findViewById(R.id.bind_bt_view);
		mIvBack.setOnClickListener(this);
		mSendTxCode.setOnClickListener(this);
		mBindBtView.setOnClickListener(this);
		myApplicationMember = (MyApplicationMember)getApplication();
		// The intent must carry extras, since bundle is dereferenced directly. A missing "mobile"
		// key gives null, which setText shows as an empty field.
		Bundle bundle = getIntent().getExtras();
		String mobile = bundle.getString("mobile");
		mBindEtView.setText(mobile);
		// The button starts disabled even with a pre-filled number, because only the code field is
		// watched.
		mBindBtView.setBackgroundResource(R.drawable.bind_backgroud_shape);
		mBindBtView.getBackground().setAlpha(51);
		mBindBtView.setEnabled(false);
		mCodeEtView.addTextChangedListener(new TextWatcher() {
			@Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
			@Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }
			@Override
            public void afterTextChanged(Editable s) {
                // Only the code field decides the button state; edits to the number field do not
                // re-check it.
                String content = mCodeEtView.getText().toString() ;
				if(content != null && content.length() > 0) {
					mBindBtView.setBackgroundResource(R.drawable.logout_login_button_shape);
					mBindBtView.setEnabled(true);
				} else {
					mBindBtView.setBackgroundResource(R.drawable.bind_backgroud_shape);
					mBindBtView.getBackground().setAlpha(51);
					mBindBtView.setEnabled(false);
				}
            }
        });
	}
	@Override
	public void onClick(View v) {
		v.startAnimation(mAnimation);
		if(v == mIvBack) { 
			finish();
		} else if(v == mSendTxCode) {
			String mobile = mBindEtView.getText().toString();
			String hash = myApplicationMember.getLoginHash();
			// The number is sent exactly as it appears in the field, with no length check before
			// the request.
			new AsnyGetCode().execute(hash,mobile);
		} else if(v == mBindBtView) {
			String mobile = mBindEtView.getText().toString();
			String code = mCodeEtView.getText().toString();
			String hash = myApplicationMember.getLoginHash();
			// Any non-empty code enables the button, but codes shorter than 4 characters are
			// rejected here with recovercode_empty.
			if(code != null && code.length() >= 4) {
				new AsnyUserChangeMobile().execute(hash,mobile,code);
			} else {
				Toast.makeText(this, R.string.recovercode_empty, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Requests an SMS code for the shown number behind a progress dialog.
	 */
	public class AsnyGetCode extends AsyncTask<String,String,ResponseType<String>> {
		 private CustomProgressDialog mDialog;
			private DialogHelperNewInstance mDialogHelperNewInstance = null;
			protected void onPreExecute() {
				super.onPreExecute();
				mDialogHelperNewInstance = new DialogHelperNewInstance();
				mDialog = mDialogHelperNewInstance.showProgressDialog(BindPhoneAct.this, 
						BindPhoneAct.this.getString(R.string.sending_recovercode), 
						null);
			}
			@Override
			protected ResponseType<String> doInBackground(String... params) {
				ResponseType<String> responseType = null;
				try {
					responseType = new BindBll(BindPhoneAct.this).sendMsg(params[0],params[1]);
				} catch (Exception e) {
					// On an exception responseType stays null, so onPostExecute shows the generic
					// get_recovercode_error.
					e.printStackTrace();
				}
				return responseType;
			}
			protected void onPostExecute(ResponseType<String> result) {
				mDialogHelperNewInstance.cancelProgressDialog(mDialog);
				super.onPostExecute(result);
				if(result != null) {
					if(result.code == 1) {
						Toast.makeText(BindPhoneAct.this, R.string.send_recovercode_success, Toast.LENGTH_SHORT).show();
						// After a successful send, the link is disabled and relabelled for the
						// rest of this activity's life. A failure leaves it enabled for a retry.
						mSendTxCode.setEnabled(false);
						mSendTxCode.setText(R.string.already_recovercode);
					} else {
						Toast.makeText(BindPhoneAct.this, result.message, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(BindPhoneAct.this, R.string.get_recovercode_error, Toast.LENGTH_SHORT).show();
				}
			}
	};
	/**
	 * Verifies the current number with the entered code behind a progress dialog.
	 */
	public class AsnyUserChangeMobile extends AsyncTask<String,String,ResponseType<String>> {
		private CustomProgressDialog mDialog;
		private DialogHelperNewInstance mDialogHelperNewInstance = null;
		protected void onPreExecute() {
			super.onPreExecute();
			mDialogHelperNewInstance = new DialogHelperNewInstance();
			mDialog = mDialogHelperNewInstance.showProgressDialog(BindPhoneAct.this, 
					BindPhoneAct.this.getString(R.string.recovercode), 
					null);
		}
		@Override
		protected ResponseType<String> doInBackground(String... params) {
			ResponseType<String> responseType = null;
			try {
				// The parameter order is hash, mobile, code, matching the execute call in onClick.
				responseType = new BindBll(BindPhoneAct.this).userChangeMobile(params[0],params[1],params[2]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseType;
		}
		protected void onPostExecute(ResponseType<String> result) {
			// The dialog is dismissed first, so it closes on every outcome.
			mDialogHelperNewInstance.cancelProgressDialog(mDialog);
			super.onPostExecute(result);
			if(result != null) {
				if(result.code == 1) {
					Toast.makeText(BindPhoneAct.this, R.string.phone_recover_success, Toast.LENGTH_SHORT).show();
					// On success, the flow continues to BindNewPhoneAct through the base class
					// helper, where the new number is entered and bound.
					startActivity(BindNewPhoneAct.class, true);
				} else {
					Toast.makeText(BindPhoneAct.this, result.message, Toast.LENGTH_SHORT).show();
				}
			} else {
				// A null result comes from an exception in doInBackground or from BindBll
				// returning null, and both show phone_recover_fail.
				Toast.makeText(BindPhoneAct.this, R.string.phone_recover_fail, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
}
