/*
 * Completes password recovery. The user confirms the phone number and enters the 4-character code
 * and the new password twice, and one background task verifies the code and then updates the
 * password. The phone number arrives from RegistGetAuthenticodeAct under the phonenum extra. A
 * resend button reuses RegistGetAuthenticodeAct.FogetAsyncGetRecoverCode and starts a 60-second
 * countdown thread that posts ticks to mHandler, which relabels and disables the button until the
 * final tick. onDestroy stops that thread and drops queued messages, so no tick reaches the views
 * after the screen is gone.
 */
package com.lorraria.juju;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.bll.user.FindPasswordBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.pojo.utils.ExecuteResultListener;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.pojo.utils.Utils;

/**
 * 类描述：重置密码
 */
public class ResetPasswordAct extends BaseAct implements View.OnClickListener {

    //确定返回实体变量
    private View vBack;
    //新密码实体变量
    private EditText etnewPassword;
    //再次输入密码实体变量
    private EditText etconfirmPassword;
    //Title实体变量
    private TextView tvTitle;
    //按钮完成实体变量
    private Button btnFinishLogin;
    //动画实体变量
    private Animation mAnimation;
    //手机号码实体变量
    private EditText etPhonenum;
    //验证码实体变量
    private EditText etRecovercode;
    //重发验证码按钮
    private Button btnSendOnceAgain;
    // 处理handler消息的变量
    private Handler mHandler = null;
    //验证码发送时间
    private int mTimes = 60;
    //倒计时线程
    private Thread mCountdownThread = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
            // This has to run here, before any click, because the countdown thread and the resend
            // task both send to mHandler.
            handlerMessage();
        } catch (Exception e) {
            showError(e);
        }
    }

    @Override
    protected void onDestroy() {
        // Interrupting makes the sleeping countdown thread throw InterruptedException and return.
        // If the thread is between sleeps, its next sleep throws at once because the interrupt
        // flag is set.
        if (mCountdownThread != null) {
            mCountdownThread.interrupt();
        }
        if (mHandler != null) {
            // A null token removes every pending message and callback, so ticks already queued are
            // not delivered to a destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * 重发验证码handler处理消息
     */
    private void handlerMessage() {
        // Handler定义
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                //从handler发过来的消息，以及0、1常量的含义：0表示按钮变成可点击；1表示正在倒计时；-1表示有异常
                super.handleMessage(msg);
                // Example for a resend: the thread sends what 59 with label [59], then 58, and so
                // on. The sixtieth message has what 0, which falls into the reset branch and
                // re-enables the button. A -1 from the resend task shows its error but does not
                // stop the countdown.
                if (msg.what == -1) {
                    DialogHelper.getInstance(ResetPasswordAct.this).showToastLong(
                            msg.obj.toString());
                } else if (msg.what == 0) {
                    btnSendOnceAgain.setText("再次发送到手机");
                    setButtonClickable(true);
                } else {
                    String btn_txt = msg.obj.toString();
                    btnSendOnceAgain.setText(btn_txt);
                    setButtonClickable(false);
                }
            }
        };
    }

    /**
     * 获取验证码按钮是否可点击
     */
    private void setButtonClickable(boolean isClickable) {
        // Enabled state, clickability and background switch together, so the look matches whether
        // taps are accepted.
        if (isClickable) {
            btnSendOnceAgain.setEnabled(true);
            btnSendOnceAgain.setClickable(true);
            btnSendOnceAgain.setBackgroundResource(R.drawable.yellow_border);
        } else {
            btnSendOnceAgain.setEnabled(false);
            btnSendOnceAgain.setClickable(false);
            btnSendOnceAgain
                    .setBackgroundResource(R.drawable.getrecovercode_btn_bg_unable);
        }
    }

    protected void setContentViewId() {
        setContentView(R.layout.activity_resetpwd);
    }

    @Override
    protected void initView() {
        vBack = findViewById(R.id.titleact1_llyt_back);
        tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
        //手机号码控件变量
        etPhonenum = (EditText) findViewById(R.id.registact_et_phonenum);
        //验证码控件变量
        etRecovercode = (EditText) findViewById(R.id.registact_et_recovercode);
        //密码控件变量
        etnewPassword = (EditText) findViewById(R.id.registact_et_pwd);
        //重复输入密码控件变量
        etconfirmPassword = (EditText) findViewById(R.id.registact_et_nickname);
        //按钮完成控件变量
        btnFinishLogin = (Button) findViewById(R.id.registact_btn_registfinish_login);
        //重发验证码按钮
        btnSendOnceAgain = (Button) findViewById(R.id.registact_btn_send_recovercode_onceagain);

        // Without extras the phone field stays empty for the user to fill in.
        if (this.getIntent().getExtras() != null) {
            etPhonenum.setText(this.getIntent().getExtras().getString("phonenum"));
        }

        vBack.setOnClickListener(this);
        tvTitle.setText("找回密码");
        btnFinishLogin.setOnClickListener(this);
        btnSendOnceAgain.setOnClickListener(this);
    }

    /**
     * 检查控件输入
     */
    private boolean checkParams() {
        // Checks run in a fixed order and stop at the first failure, so only one field gets an
        // error and focus at a time.
        boolean isCorrect = true;
        etPhonenum.setError(null);
        etRecovercode.setError(null);
        etnewPassword.setError(null);

        // All inputs are trimmed, so surrounding spaces do not count toward any length rule.
        String etAccountPhone = etPhonenum.getText().toString().trim();
        String etAccountRecovercode = etRecovercode.getText().toString().trim();
        String etAccountNewPassword = etnewPassword.getText().toString().trim();
        String etAccountConfirmpwd = etconfirmPassword.getText().toString().trim();

        if (etAccountPhone.isEmpty()) {
            isCorrect = false;
            etPhonenum.setError(this.getString(R.string.phonenum_null));
            etPhonenum.requestFocus();
        } else if (etAccountPhone.length() != 11) {
            isCorrect = false;
            etPhonenum.setError(getString(R.string.phonenum_lenth_error));
            etPhonenum.requestFocus();
        } else if (etAccountRecovercode.isEmpty()
                || etAccountRecovercode.length() != 4) {
            // The code must be exactly 4 characters; an empty code and a code of the wrong length
            // get the same message.
            isCorrect = false;
            etRecovercode.setError(getString(R.string.recovercode_empty));
            etRecovercode.requestFocus();
        } else if (etAccountNewPassword.isEmpty()) {
            isCorrect = false;
            etnewPassword.setError(this.getString(R.string.password_empty));
            etnewPassword.requestFocus();
        } else if (etAccountNewPassword.length() < 6
                || etAccountNewPassword.length() > 12) {
            // Example: a 5-character or a 13-character password fails here, while lengths 6
            // through 12 are accepted.
            isCorrect = false;
            etnewPassword.setError(this.getString(R.string.password_lenth_error));
            etnewPassword.requestFocus();
        } else if (!Utils.containsDigit(etAccountNewPassword)
                || !Utils.containsLowercase(etAccountNewPassword)
                || !Utils.containsUpcase(etAccountNewPassword)) {
            // Reached only after the length check passes; it fails when any one of the three Utils
            // checks fails.
            isCorrect = false;
            etnewPassword.setError(this.getString(R.string.password_format));
            etnewPassword.requestFocus();
        } else if (etAccountConfirmpwd.isEmpty()) {
            isCorrect = false;
            // The confirmation field goes through the same empty, length and character checks
            // before the equality test.
            etconfirmPassword.setError(this.getString(R.string.password_empty));
            etconfirmPassword.requestFocus();
        } else if (etAccountConfirmpwd.length() < 6
                || etAccountConfirmpwd.length() > 12) {
            isCorrect = false;
            etconfirmPassword.setError(this.getString(R.string.password_lenth_error));
            etconfirmPassword.requestFocus();
        } else if (!Utils.containsDigit(etAccountConfirmpwd)
                || !Utils.containsLowercase(etAccountConfirmpwd)
                || !Utils.containsUpcase(etAccountConfirmpwd)) {
            isCorrect = false;
            etconfirmPassword.setError(this.getString(R.string.password_format));
            etconfirmPassword.requestFocus();
        } else if (!etAccountNewPassword.equals(etAccountConfirmpwd)) {
            // Equality is compared last, on trimmed strings, so two entries that differ only in
            // outer spaces count as matching.
            isCorrect = false;
            etconfirmPassword.setError(this.getString(R.string.password_valide_msg));
            etconfirmPassword.requestFocus();
        }

        return isCorrect;
    }

    @Override
    public void onClick(View v) {
        // Every click first plays the shared animation on the clicked view.
        v.startAnimation(mAnimation);
        if (v == vBack) {
            this.finish();
        } else if (v == btnFinishLogin) {
            //完成修改密码实现
            String phoneNum = etPhonenum.getText().toString().trim();
            String recovercode = etRecovercode.getText().toString().trim();
            String password = etnewPassword.getText().toString().trim();
            String repeatpassword = etconfirmPassword.getText().toString().trim();

            // Only the phone, code and new password go to the task; the confirmation value is
            // needed only inside checkParams.
            if (checkParams()) {
                ValidateAsycTask validateAsycTask = new ValidateAsycTask();
                validateAsycTask.execute(phoneNum, recovercode, password);
            }
        } else if (v == btnSendOnceAgain) {
            //调用获取验证码并处理handler消息的线程
            mTimes = 60;
            // The countdown runs on its own thread and only posts messages, and all view changes
            // happen in the handler on the UI thread. The first tick disables the button.
            mCountdownThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // mTimes is decremented before sending, so the labels run from 59 down to 0
                    // over about 60 seconds, and the loop ends after the 0 message.
                    while (mTimes > 0) {
                        mTimes--;
                        Message msg = new Message();
                        msg.what = mTimes;
                        msg.obj = "再次发送到手机 [" + mTimes+ "]";
                        mHandler.sendMessage(msg);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // Returning on interrupt ends the countdown early, which is how
                            // onDestroy stops it.
                            return;
                        }
                    }
                }
            });
            mCountdownThread.start();
            String phone = etPhonenum.getText().toString().trim();
            // The request starts together with the countdown and uses the same handler, so an
            // exception in the request shows as a -1 toast while the ticks continue.
            RegistGetAuthenticodeAct.FogetAsyncGetRecoverCode registAsyncGetRecoverCode = new RegistGetAuthenticodeAct.FogetAsyncGetRecoverCode(
                    this, getRecoverCodeExecuteResultListener,mHandler);
            registAsyncGetRecoverCode.execute(phone);
        }
    }

    /**
     * Non-static, so it reaches the activity through ResetPasswordAct.this for the dialog, the
     * business object and the result toasts.
     */
    private class ValidateAsycTask extends
            AsyncTask<String, Void, ResponseType<String>> {
        private CustomProgressDialog mProgressDialog;
        private DialogHelperNewInstance mDialogHelperNewInstance = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialogHelperNewInstance = new DialogHelperNewInstance();
            mProgressDialog = mDialogHelperNewInstance.showProgressDialog(
                    ResetPasswordAct.this, "请求加载中", null);
        }

        @Override
        protected ResponseType<String> doInBackground(String... params) {
            FindPasswordBll bll = new FindPasswordBll(ResetPasswordAct.this);

            String phone = params[0];
            String recovercode = params[1];
            String password = params[2];

            ResponseType<String> responseType = null;
            try {
                // updatepwd is called only when validateCode returns code 1; otherwise the
                // validation response itself is returned. A null response from validateCode throws
                // at the code check, lands in the catch and yields null.
                responseType = bll.validateCode(phone, recovercode);
                if (responseType.code == 1) {
                    responseType = bll.updatepwd(phone, password);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.log(e.getMessage(), e);
                responseType = null;
            }
            return responseType;
        }

        @Override
        protected void onPostExecute(ResponseType<String> result) {
            super.onPostExecute(result);
            mDialogHelperNewInstance.cancelProgressDialog(mProgressDialog);
            // null means an exception occurred in doInBackground and gets a generic failure toast;
            // code 1 shows success and calls exitLogin; any other code shows the server's message.
            if (result == null) {
                Toast.makeText(ResetPasswordAct.this, "找回密码失败", Toast.LENGTH_SHORT)
                        .show();
                mDialogHelperNewInstance.cancelProgressDialog(mProgressDialog);
            } else if (result.code == 1) {
                ResetPasswordAct.this.showToast(R.string.update_pwd_success);
                ResetPasswordAct.this.exitLogin();
            } else {
                Toast.makeText(ResetPasswordAct.this, result.message,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    private ExecuteResultListener getRecoverCodeExecuteResultListener = new ExecuteResultListener() {

        @Override
        public void success(Object resultObj) {
            // Only success gives feedback here. failure is empty, so a non-1 response code for the
            // resend is not reported, and the countdown still runs.
            DialogHelper.getInstance(ResetPasswordAct.this).showToastLong("已成功发送验证码");
        }

        @Override
        public void failure(Object resultMsg) {
        }
    };

}
