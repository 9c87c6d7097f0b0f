/*
 * Requests a registration verification code for one phone number in the background while a
 * progress dialog shows. When the response code is 1, it reports success with the response message
 * to the ExecuteResultListener; any other code reports failure with the message. If no response
 * exists, it reports failure with "". An exception during the request is also posted to the given
 * Handler as a what -1 message with its text, and the resulting null result still triggers
 * failure("").
 */
package com.lorraria.juju;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.lorraria.juju.bll.user.RegistBll;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.pojo.utils.ExecuteResultListener;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;

public class RegistAsyncGetRecoverCode extends AsyncTask<String, Integer, ResponseType<String>> {
	private CustomProgressDialog mProgressDialog;
	private DialogHelperNewInstance mDialogHelperNewInstance = null;
	private String mPhoneNum;
	private ExecuteResultListener mIListener;
	private Context mContext;
	private Handler mHandler;
	
	public RegistAsyncGetRecoverCode(Context context,
			ExecuteResultListener iListener, Handler handler) {
		mContext = context;
		mIListener = iListener;
		mHandler = handler;
	}

	@Override
	protected ResponseType<String> doInBackground(String... params) {
		ResponseType<String> result = null;
		try {
			mPhoneNum = params[0];
			RegistBll bll = new RegistBll(mContext);
			result = bll.sendRegisterMsg(mPhoneNum);
		} catch (Exception e) {
			LogHelper.log(e.getMessage(), e);
			Message msg = new Message();
			// RegistAct's handler turns what -1 into a long toast. The text falls back to toString
			// when getMessage returns null.
			msg.what = -1;
			msg.obj = e.getMessage() != null ? e.getMessage() : e.toString();
			mHandler.sendMessage(msg);
		}
		return result;
	}

	@Override
	protected void onPreExecute() {
		try {
			super.onPreExecute();
			mDialogHelperNewInstance = new DialogHelperNewInstance();
			mProgressDialog = mDialogHelperNewInstance.showProgressDialog(
					mContext, mContext.getString(R.string.sending_recovercode),
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(ResponseType<String> result)  {
		try {
			super.onPostExecute(result);
			// Any exception in this method is caught and only printed. This includes a null helper
			// left behind when onPreExecute failed.
			mDialogHelperNewInstance.cancelProgressDialog(mProgressDialog);
			if (result != null) {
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
					mIListener.failure("");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
