/*
 * Runs the app-update check off the UI thread and offers the download when the server has a newer
 * version. onPreExecute may show a progress dialog, doInBackground asks AppUpdateBill.checkUpdate
 * with the login hash, and onPostExecute closes the dialog and compares the server's version code
 * with the local one. When the server's version is higher, updateVersion shows a confirm dialog
 * whose OK button starts DownloadUpdateActivity with the download URL. isShowLoading controls both
 * the progress dialog and the "already latest" toast, so a silent check only shows something when
 * an update exists.
 */
package com.lorraria.juju.update;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.lorraria.juju.bll.pub.AppUpdateBill;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.IDialogAction;
import com.lorraria.juju.pojo.UpdatedAppInfo;
import com.lorraria.juju.pojo.utils.ConfHelper;
import com.lorraria.juju.pojo.utils.PreferenceHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.pojo.utils.Utils;

public class CheckUpdateTask extends AsyncTask<String, Void, ResponseType<UpdatedAppInfo>> {
    private DialogHelperNewInstance mDialogHelperNewInstance;
    private CustomProgressDialog mCustomProgressDialog;
    private Context mContext = null;
    private UpdatedAppInfo info;
    private String loginHash = null;
    /**
     * When false, the task runs without a progress dialog and without the "already latest" toast;
     * the update dialog itself still appears.
     */
    private boolean isShowLoading = false;

    public CheckUpdateTask(Context context, String nloginHash, boolean isShowLoading) {
        mContext = context;
        loginHash = nloginHash;
        this.isShowLoading = isShowLoading;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (isShowLoading) {
            mDialogHelperNewInstance = new DialogHelperNewInstance();
            // Both dialog fields stay null unless isShowLoading is true, which is why
            // onPostExecute checks the same flag before cancelling.
            mCustomProgressDialog = mDialogHelperNewInstance.showProgressDialog(mContext, "", null);
        }
    }

    @Override
    protected ResponseType<UpdatedAppInfo> doInBackground(String... arg0) {
        AppUpdateBill bll = new AppUpdateBill(mContext);
        ResponseType<UpdatedAppInfo> ret;
        try {

            ret = bll.checkUpdate(loginHash);
        } catch (Exception e) {
            e.printStackTrace();
            // Turns any failure into a ResponseType result, so onPostExecute receives a value
            // instead of the task ending in an exception.
            ret = new ResponseType<UpdatedAppInfo>(e);
        }
        return ret;
    }

    @Override
    protected void onPostExecute(ResponseType<UpdatedAppInfo> result) {
        try {
            if (isShowLoading) {
                mDialogHelperNewInstance.cancelProgressDialog(mCustomProgressDialog);
            }
            super.onPostExecute(result);
            // Only code 1 counts as success; a null result or any other code ends here without any
            // message.
            if (result != null && result.code == 1) {
                info = result.data;
                String version = info.getVersion();//需要下载的新版本的版本值
                if (Utils.isEmpty(version)) {
                    Log.i("test", "没有发现可用的更新包");
                } else {
                    // 进行本地版本自动核对更新
                    int localVersion = ConfHelper.getVersionCode(mContext);
                    if (mContext != null) {
                        PreferenceHelper preferenceHelper = new PreferenceHelper(mContext, null);
                        // The server version is stored even when it is not newer. A non-numeric
                        // version makes parseInt throw, and the outer catch then swallows it, so
                        // no dialog appears.
                        preferenceHelper.putInt("versionCode", Integer.parseInt(version));
                    }
                    // Both values are integer version codes. For example, a local 12 against a
                    // server "13" opens the update dialog, while a server "12" only shows the
                    // toast, and only when isShowLoading is true.
                    if (localVersion < Integer.parseInt(version)) {
                        // 更新版本
                        if (mContext != null) {
                            updateVersion(info.getUpdateContent(), info.getDownloadUrl(), mContext);
                        }
                    } else {
                        if (isShowLoading) {
                            if (mContext != null) {
                                Toast.makeText(mContext, "当前版本已经是最新的了",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateVersion(String content, final String apkUrl, final Context context) {

        // The dialog body comes from info.getUpdateContent(), and the cancel button has no action.
        DialogHelper.getInstance(context).showDialog("版本更新",
                info.getUpdateContent(),
                "确定", new IDialogAction() {
                    @Override
                    public void action() {
                        Bundle bundle = new Bundle();
                        // The "path" key is the extra that DownloadUpdateActivity reads as its
                        // download URL.
                        bundle.putString("path", apkUrl);
                        Intent intent = new Intent(context, DownloadUpdateActivity.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }, "取消", null);
    }
}
