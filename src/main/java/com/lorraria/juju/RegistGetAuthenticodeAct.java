/*
 * Lets the user enter an 11-digit phone number and request a verification code, either for
 * registration or, when the launching intent carries resetPWD true, for password recovery. The
 * mode flag read in onCreate sets the title, picks which AsyncTask onClick runs, and picks which
 * screen the success listener opens. Both the text watcher and checkParams require the trimmed
 * number to be exactly 11 characters. The background task reports its result through the shared
 * listener on the UI thread, while exceptions in its background work reach the user through
 * mHandler as a what == -1 message.
 */
package com.lorraria.juju;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorraria.juju.bll.user.RegistBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.pojo.utils.ExecuteResultListener;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;

/**
 * 类描述：注册和找回密码获取验证码界面
 */

public class RegistGetAuthenticodeAct extends BaseAct implements View.OnClickListener{

    //确定返回按钮实体变量
    private View vBack;
    //Title实体变量
    private TextView tvTitle;
    //动画实体变量
    private Animation mAnimation;
    //手机号码实体变量
    private EditText etAccount;
    //获取验证码按钮实体变量
    private Button btnGetRecoverCode;

    //判断是从找回密码还是注册界面跳转过来
    private boolean mFlag_resetPassword = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // The same alpha animation object is reused for every clicked view in onClick.
            mAnimation = AnimationHelper.getNormalAlphaAnimation(this);

            //获取携带数据
            Bundle bundle = this.getIntent().getExtras();
            // With no extras the flag stays false, so the screen defaults to registration mode.
            if (bundle != null) {
                mFlag_resetPassword = bundle.getBoolean("resetPWD");
            }

            // tvTitle must already have been bound by initView at this point; any exception here
            // is passed to showError instead of propagating.
            if (mFlag_resetPassword == true) {
                tvTitle.setText("找回密码");
            } else {
                tvTitle.setText(this.getString(R.string.regist));
            }
            handlerMessage();
        } catch (Exception e) {
            showError(e);
        }
    }

    /**
     * Creates the handler on the UI thread so that messages posted from worker threads are handled
     * where views may be touched. It must run before onClick, because the tasks receive mHandler
     * and call sendMessage on it.
     */
    private void handlerMessage() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                //从handler发过来的消息，以及0、1常量的含义：0表示按钮变成可点击；1表示正在倒计时；-1表示有异常
                super.handleMessage(msg);
                // what -1 carries error text in obj; 0 restores the label and enables the button;
                // any other value is treated as a countdown tick whose obj is the label to show
                // while the button stays disabled.
                if (msg.what == -1) {
                    DialogHelper.getInstance(RegistGetAuthenticodeAct.this).showToastLong(
                            msg.obj.toString());
                } else if (msg.what == 0) {
                    btnGetRecoverCode.setText("发送验证码");
                    setButtonClickable(true);
                } else {
                    String btn_txt = msg.obj.toString();
                    btnGetRecoverCode.setText(btn_txt);
                    setButtonClickable(false);
                }
            }
        };
    }

    protected void setContentViewId() {
        setContentView(R.layout.activity_registgetauthenticode);
    }

    @Override
    protected void initView() {
        //返回按钮点击事件实现
        vBack = findViewById(R.id.titleact1_llyt_back);
        tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
        etAccount = (EditText) findViewById(R.id.registgetauthenticodeact_et_account);
        btnGetRecoverCode = (Button) findViewById(R.id.registgetauthenticode_btn_getcode);
        // The activity itself handles both clicks, and onClick tells them apart by comparing view
        // identity.
        vBack.setOnClickListener(this);
        etAccount.addTextChangedListener(mTextWatcher);
        btnGetRecoverCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            v.startAnimation(mAnimation);
            //确定返回按钮点击事件实现
            if (v == vBack) {
                this.finish();
            } else if (v == btnGetRecoverCode) {
                // checkParams marks the field with an error and returns false on an empty or
                // wrong-length number, so nothing is sent.
                if (checkParams()) {
                    String phoneNum = etAccount.getText().toString().trim();
                    // Both tasks get the same listener and handler; only the task class differs by
                    // mode.
                    if (mFlag_resetPassword == true) {
                        Log.i("test", "-----------");
                        FogetAsyncGetRecoverCode asyncGetRecoverCode = new FogetAsyncGetRecoverCode(
                                this, GetRecoverCodeExecuteResultListener,mHandler);
                        asyncGetRecoverCode.execute(phoneNum);
                    } else {
                        RegistAsyncGetRecoverCode asyncGetRecoverCode = new RegistAsyncGetRecoverCode(
                                this, GetRecoverCodeExecuteResultListener,mHandler);
                        asyncGetRecoverCode.execute(phoneNum);
                    }
                }
            }
        } catch (Exception e) {
            showError(e);
        }
    }

    /**
     * Assigned in handlerMessage and stays null until onCreate runs it.
     */
    private Handler mHandler;

    /**
     * Called from the task's onPostExecute, so both callbacks run on the UI thread.
     */
    private ExecuteResultListener GetRecoverCodeExecuteResultListener = new ExecuteResultListener() {

        @Override
        public void success(Object resultObj) {
            // The task passes result.message here, so a code 1 response with a null message opens
            // no screen.
            if (resultObj != null) {
                String phoneNum = RegistGetAuthenticodeAct.this.etAccount.getText()
                        .toString().trim();
                Bundle bundle = new Bundle();
                // The number is re-read from the field, and ResetPasswordAct.initView reads it
                // back under the same phonenum key.
                bundle.putString("phonenum", phoneNum);
                if (mFlag_resetPassword == true) {
                    RegistGetAuthenticodeAct.this.startActivity(ResetPasswordAct.class,
                            bundle, true);
                } else {
                    RegistGetAuthenticodeAct.this.startActivity(RegistAct.class,
                            bundle, true);
                }

            }
        }

        @Override
        public void failure(Object resultMsg) {
            // The task passes an empty string when the background call threw or returned null.
            // That case shows no toast here, so such failures surface only through the handler's
            // -1 message, and only when an exception occurred.
            if (resultMsg != null && !resultMsg.toString().isEmpty()) {
                DialogHelper.getInstance(RegistGetAuthenticodeAct.this)
                        .showToastLong(resultMsg.toString());
            }
        }
    };

    /**
     * 获取验证码按钮是否可点击
     */
    private void setButtonClickable(boolean isClickable) {
        // Enabled state, clickability and background always switch together, so the look matches
        // whether taps are accepted.
        if (isClickable) {
            this.btnGetRecoverCode.setEnabled(true);
            this.btnGetRecoverCode.setClickable(true);
            this.btnGetRecoverCode
                    .setBackgroundResource(R.drawable.getrecovercode_btn_bg);
        } else {
            this.btnGetRecoverCode.setEnabled(false);
            this.btnGetRecoverCode.setClickable(false);
            this.btnGetRecoverCode
                    .setBackgroundResource(R.drawable.getrecovercode_btn_bg_unable);
        }
    }

    /**
     * 监听手机号码EditText变化，使获取验证码按钮处于可点状态
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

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
            String phone = etAccount.getText().toString().trim();
            // Example: the button is disabled at 10 characters, enabled at 11 and disabled again
            // at 12; trim means leading or trailing spaces do not count.
            if (phone.length() == 11) {// 手机号码全部输入的情况下使获取验证码按钮可点状态
                setButtonClickable(true);
            } else {
                setButtonClickable(false);
            }
        }
    };

    /**
     * Static, so ResetPasswordAct can reuse it; it keeps only the context, listener and handler
     * passed in, plus the phone number given to execute.
     */
    public static class FogetAsyncGetRecoverCode extends AsyncTask<String, Integer, ResponseType<String>> {
        private String mPhoneNum;
        private Context mContext;
        private ExecuteResultListener mIListener;
        private DialogHelperNewInstance mDialogHelperNewInstance = null;
        private CustomProgressDialog mProgressDialog;
        private Handler mHandler;

        public FogetAsyncGetRecoverCode(Context context,
                                        ExecuteResultListener IListener,Handler handler) {
            this.mContext = context;
            this.mIListener = IListener;
            this.mHandler=handler;
        }

        @Override
        protected ResponseType<String> doInBackground(String... params) {

            ResponseType<String> responseType = null;
            try {
                // Only the first parameter is read, so execute must be called with at least one
                // string.
                mPhoneNum = params[0];
                RegistBll registBll = new RegistBll(mContext);
                responseType = registBll.sendMsg(mPhoneNum);
            } catch (Exception e) {
                LogHelper.log(e.getMessage(), e);
                // The error text goes to the handler because the return value here stays null, and
                // onPostExecute then reports only an empty failure. e.toString() is used when the
                // exception has no message.
                Message msg=new Message();
                msg.what=-1;
                msg.obj=e.getMessage() != null ? e.getMessage() : e.toString();
                mHandler.sendMessage(msg);
            }
            return responseType;
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                // The helper is kept in a field so that onPostExecute cancels the same dialog that
                // was shown here.
                mDialogHelperNewInstance = new DialogHelperNewInstance();
                mProgressDialog = mDialogHelperNewInstance.showProgressDialog(
                        mContext, mContext.getString(R.string.sending_recovercode), null);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        @Override
        protected void onPostExecute(ResponseType<String> result) {
            try {
                super.onPostExecute(result);
                // The progress dialog is dismissed before the listener runs, whatever the outcome.
                mDialogHelperNewInstance.cancelProgressDialog(mProgressDialog);
                if (result != null) {
                    // Code 1 is the only success value; any other code hands the server message to
                    // failure.
                    if (result.code == 1) {
                        if (mIListener != null) {
                            mIListener.success(result.message);
                        }
                    } else {
                        if (mIListener != null) {
                            mIListener.failure(result.message);
                        }
                    }
                } else {
                    if (mIListener != null) {
                        // An empty string tells the listener there is no message to show.
                        mIListener.failure("");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }

        }

    }

    /**
     * 检查手机号码是否合法
     */
    private boolean checkParams() {
        boolean isCorrect=true;
        // Clearing the previous error first means a corrected number no longer shows a stale
        // message.
        etAccount.setError(null);
        String etAccountPhone = etAccount.getText().toString().trim();
        // Empty is checked before length so the user gets the more specific message; in both cases
        // focus moves to the field.
        if(etAccountPhone.isEmpty()){
            isCorrect=false;
            etAccount.setError(getString(R.string.phonenum_null));
            etAccount.requestFocus();

        }else if(etAccountPhone.length()!=11){
            isCorrect=false;
            etAccount.setError(getString(R.string.phonenum_lenth_error));
            etAccount.requestFocus();
        }

        return isCorrect;
    }
}
