/*
 * Sends an invitation to another user in the background. The constructor validates and stores the
 * hash and user id, and onPreExecute shows a progress dialog. doInBackground calls
 * FriendBll.InviteFriend, and onPostExecute notifies the listener and dismisses the dialog. Code 1
 * yields success with the invited user's id. Another code yields failure with the server message,
 * and a null result yields failure with an empty string. The execute parameters are never read.
 */
package com.lorraria.juju.users;

import android.content.Context;
import android.os.AsyncTask;

import com.lorraria.juju.bll.user.FriendBll;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.pojo.utils.ExecuteResultListener;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;

public class AsyncInviteFriend extends
        AsyncTask<String, Integer, ResponseType<Object>> {

    private DialogHelperNewInstance mDialogHelperNewInstance = null;
    private Context mContext = null;
    String mHash = "";
    String mUserId = "";

    private ExecuteResultListener mExecuteResultListener;
    private CustomProgressDialog mDialog;

    public AsyncInviteFriend(Context p_context,
                             ExecuteResultListener p_executeResultListener, String p_Hash,
                             String p_UserId) throws Exception {

        mContext = p_context;
        mExecuteResultListener = p_executeResultListener;

        mHash = p_Hash;
        mUserId = p_UserId;

        // Validation happens at construction, so the caller gets the exception before execute can
        // run and no dialog or request starts. For example, a userId of "" throws here.
        if (mHash == null || mHash.isEmpty() || mUserId == null
                || mUserId.isEmpty()) {
            throw new Exception("hash,userId 都不能为空");
        }
    }

    @Override
    protected ResponseType<Object> doInBackground(String... params) {
        ResponseType<Object> rt;
        try {
            FriendBll conn = new FriendBll(mContext);

            // Runs on the worker thread. Any exception becomes a ResponseType below, so
            // onPostExecute still gets an object.
            rt = conn.InviteFriend(mHash, mUserId);
        } catch (Exception e) {
            LogHelper.log(e.getMessage(), e);
            rt = new ResponseType<>(e);
        }
        return rt;
    }

    @Override
    protected void onPreExecute() {
        try {
            super.onPreExecute();
            mDialogHelperNewInstance = new DialogHelperNewInstance();
            // The helper is stored in a field so onPostExecute can cancel exactly this dialog.
            mDialog = mDialogHelperNewInstance.showProgressDialog(mContext, "正在发送请求...", null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(ResponseType<Object> p_result) {

        try {
            super.onPostExecute(p_result);
            if (p_result != null) {
                if (p_result.code == 1) {
                    if (mExecuteResultListener != null)
                        mExecuteResultListener.success(mUserId);
                } else {
                    if (mExecuteResultListener != null)
                        mExecuteResultListener.failure(p_result.message);
                }
            } else {
                // An empty string is passed instead of null, so a listener that calls toString on
                // the reason still works.
                if (mExecuteResultListener != null)
                    mExecuteResultListener.failure("");
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Placed in finally, so the dialog closes after either branch and after an exception
            // thrown by the listener.
            mDialogHelperNewInstance.cancelProgressDialog(mDialog);
        }
    }
}
