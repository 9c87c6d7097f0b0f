/*
 * Loads one contact's profile for display. onPreExecute shows a progress dialog, and
 * doInBackground asks ContactsBll.getFriUserInfo for the user given by the stored hash and user
 * id. onPostExecute closes the dialog and hands the outcome to the listener. On code 1 the
 * listener's success receives result.data, a FriUserInfo. On any other code the server message is
 * toasted and passed to failure, and a null result calls failure with null. ContactDetailAct
 * starts this task and binds its views from the delivered object.
 */
package com.lorraria.juju.users;

import android.content.Context;
import android.os.AsyncTask;

import com.lorraria.juju.bll.user.ContactsBll;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.pojo.FriUserInfo;
import com.lorraria.juju.pojo.utils.ExecuteResultListener;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;

public class AsyncGetFriendUserInfo extends
        AsyncTask<String, Integer, ResponseType<FriUserInfo>> {
    private Context mContext;
    private DialogHelperNewInstance mDialogHelperNewInstance = null;
    /**
     * Receives the FriUserInfo on success or a message on failure. A null listener just skips
     * notification.
     */
    private ExecuteResultListener mExecuteResultListener;
    private CustomProgressDialog mDialog;
    private String mHash = "";
    private String mUserId = "";

    public AsyncGetFriendUserInfo(Context context,
                                  ExecuteResultListener callBack, String hash, String userId) {
        mContext = context;
        mExecuteResultListener = callBack;
        mHash = hash;
        mUserId = userId;
    }

    @Override
    protected ResponseType<FriUserInfo> doInBackground(String... params) {
        ResponseType<FriUserInfo> response;

        try {

            ContactsBll bll = new ContactsBll(mContext);
            response = bll.getFriUserInfo(mHash, mUserId);
        } catch (Exception ex) {
            LogHelper.log(ex.getMessage(), ex);
            // The exception is wrapped so onPostExecute handles it like any server response with a
            // non-1 code.
            response = new ResponseType<FriUserInfo>(ex);
        }

        return response;
    }

    @Override
    protected void onPreExecute() {

        try {
            super.onPreExecute();
            mDialogHelperNewInstance = new DialogHelperNewInstance();
            // Failures while showing the dialog are printed, and the load continues without a
            // visible dialog.
            mDialog = mDialogHelperNewInstance.showProgressDialog(mContext, "正在获取联系人信息...", null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(ResponseType<FriUserInfo> result) {
        try {
            super.onPostExecute(result);
            // The dialog is closed first, before any branch, so it is gone before a listener runs.
            // The listener may replace the activity's whole layout.
            mDialogHelperNewInstance.cancelProgressDialog(mDialog);
            if (result != null) {
                // A non-1 code both toasts the message here and forwards the same text to failure,
                // which may show its own toast as well.
                if (result.code != 1) {
                    DialogHelper.getInstance(mContext).showToastLong(result.message);
                    if (mExecuteResultListener != null)
                        mExecuteResultListener.failure(result.message);
                } else {
                    if (mExecuteResultListener != null)
                        mExecuteResultListener.success(result.data);
                }
            } else {
                if (mExecuteResultListener != null)
                    mExecuteResultListener.failure(null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
