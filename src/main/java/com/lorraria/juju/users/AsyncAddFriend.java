/*
 * Sends a friend request with a message in the background. The constructor stores the login hash,
 * the target user id, the message text and a listener. onPreExecute shows a progress dialog on the
 * UI thread, and doInBackground calls FriendBll.AddFriend on a worker thread without reading its
 * execute parameters. onPostExecute reports to the listener and closes the dialog. Code 1 yields
 * success with the user id, and any other code yields failure with the response message.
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

public class AsyncAddFriend extends AsyncTask<String, Integer, ResponseType<Object>> {

    /**
     * Created in onPreExecute and used again in onPostExecute's finally block to close the same
     * dialog.
     */
    private DialogHelperNewInstance mDialogHelperNewInstance = null;
    private Context mContext = null;
    String mHash = "";
    String mUserId = "";
    String mContent = "";
    private CustomProgressDialog mDialog;
    private ExecuteResultListener mExecuteResultListener;

    public AsyncAddFriend(Context p_context, ExecuteResultListener p_executeResultListener, String p_hash, String p_userId, String p_content) throws Exception {

        mContext = p_context;
        mExecuteResultListener = p_executeResultListener;
        mHash = p_hash;
        mUserId = p_userId;
        mContent = p_content;

    }

    @Override
    protected ResponseType<Object> doInBackground(String... params) {
        ResponseType<Object> rt;
        // A thrown exception is logged and wrapped in a ResponseType, so it reaches onPostExecute
        // as a response instead of escaping the worker thread.
        try {
            FriendBll conn = new FriendBll(mContext);
            rt = conn.AddFriend(mHash, mUserId, mContent);
        } catch (Exception e) {
            LogHelper.log(e.getMessage(), e);
            rt = new ResponseType<>(e);
        }
        return rt;
    }

    @Override
    protected void onPreExecute() {
        // Any exception while the dialog is being shown is swallowed, so the request still runs.
        try {
            super.onPreExecute();
            mDialogHelperNewInstance = new DialogHelperNewInstance();
            mDialog = mDialogHelperNewInstance.showProgressDialog(mContext, "正在发送请求...", null);
        } catch (Exception ex) {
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
                // When there is no response at all, failure receives the user id rather than a
                // message.
                if (mExecuteResultListener != null)
                    mExecuteResultListener.failure(mUserId);
            }

        } catch (Exception e) {

        } finally {
            // This sits in finally, so the dialog is dismissed whichever listener branch ran, and
            // also when a listener throws.
            mDialogHelperNewInstance.cancelProgressDialog(mDialog);
        }
    }

}
