/*
 * Accepts a pending friend request. The constructor stores the login hash, the requester's id and
 * a listener. onPreExecute opens a progress dialog with an empty message, and doInBackground calls
 * FriendBll.allowBeFriend off the UI thread. onPostExecute toasts the outcome, notifies the
 * listener and closes the dialog. Code 1 counts as success and passes the friend's id to success.
 * Any other code, or a null result, calls failure with null, so the listener never receives a
 * reason.
 */
package com.lorraria.juju.users;

import android.content.Context;
import android.os.AsyncTask;

import com.lorraria.juju.bll.user.FriendBll;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.pojo.utils.ExecuteResultListener;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;

/**
 * 同意好友请求异步任务
 */
public class AsyncAllowBeFriend extends AsyncTask<String, Integer, ResponseType<Object>> {

    private Context mContext;
    private DialogHelperNewInstance mDialogHelperNewInstance = null;
    private CustomProgressDialog mPgDialog;
    private String mHash;
    /**
     * The id of the user whose request is being accepted; it is handed back to the listener on
     * success.
     */
    private String mFriendUserId;

    private ExecuteResultListener mExecuteResultListener;

    public AsyncAllowBeFriend(Context context, String hash, String userId, ExecuteResultListener callBack) {
        mContext = context;
        mHash = hash;
        mFriendUserId = userId;
        mExecuteResultListener = callBack;
    }

    @Override
    protected void onPreExecute() {
        try {
            super.onPreExecute();
            mDialogHelperNewInstance = new DialogHelperNewInstance();
            // The helper instance is kept in a field because the same instance must cancel this
            // dialog later in onPostExecute.
            mPgDialog = mDialogHelperNewInstance.showProgressDialog(mContext, "", null);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.log(e.getMessage(), e);
        }
    }

    @Override
    protected ResponseType<Object> doInBackground(String... params) {

        // Starts as null and is replaced either by the business-layer response or by a
        // ResponseType that wraps the caught exception.
        ResponseType<Object> result = null;
        try {
            FriendBll bllAllowFri = new FriendBll(mContext);
            result = bllAllowFri.allowBeFriend(mHash, mFriendUserId);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.log(e.getMessage(), e);
            result = new ResponseType<>(e);
        }

        return result;
    }

    @Override
    protected void onPostExecute(ResponseType<Object> result) {
        try {
            super.onPostExecute(result);
            if (result != null) {
                // Only code 1 is success. For example, code 0 skips the success toast and calls
                // failure(null) without any toast.
                if (result.code == 1) {
                    DialogHelper.getInstance(mContext)
                            .showToastLong("成功加为好友");
                    if (mExecuteResultListener != null) {
                        mExecuteResultListener.success(mFriendUserId);
                    }
                } else {
                    if (mExecuteResultListener != null) {
                        mExecuteResultListener.failure(null);
                    }
                }
            } else {
                // A null result is the only failure path that shows a toast before the listener is
                // notified.
                DialogHelper.getInstance(mContext).showToastLong("发生未知异常");
                if (mExecuteResultListener != null) {
                    mExecuteResultListener.failure(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.log(e.getMessage(), e);
        } finally {
            // Runs in finally, so the progress dialog is dismissed after either branch and after
            // any exception thrown by a toast or a listener.
            mDialogHelperNewInstance.cancelProgressDialog(mPgDialog);
        }
    }

}
