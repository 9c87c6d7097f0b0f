/*
 * Downloads an update APK while showing progress, then hands the file to the system installer.
 * onCreate builds a progress dialog that runs from 0 to 100, reads the "path" extra and starts
 * DownloadTask, or finishes at once if no path was given. DownloadTask streams the HTTP body into
 * a file under the external app data directory and publishes percent progress. When it ends, it
 * either launches install or shows a failure toast, and then finishes the activity. A screen-dim
 * wake lock is held between onStart and onStop, and both the cancel button and onDestroy cancel
 * the task.
 */
package com.lorraria.juju.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.utils.ConfHelper;
import com.lorraria.juju.pojo.utils.LogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class DownloadUpdateActivity extends BaseAct {
    public static final String INTENT_NEW_APPLICATION = "com.lorraria.appcurrent";
    public static final String INTENT_CURRENT_APPLICATION = "com.lorraria.appnew";
    DownloadTask downloadTask;
    PowerManager.WakeLock wakeLock;
    ProgressDialog progressDialog;

    @Override
    protected void setContentViewId() {
        // An empty View is the content, because the progress dialog is the only visible UI.
        View view = new View(this);
        setContentView(view);
    }

    @Override
    protected void initView() {

    }

    private String path = "";
    private String content = "";

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this call comes
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The maximum of 100 matches the percent values that doInBackground publishes.
        progressDialog.setMax(100);
        progressDialog.setTitle("聚会版本更新");
        progressDialog.setMessage("下载中，请稍候...");
        progressDialog.setCanceledOnTouchOutside(false);
        // With back and outside touches disabled, the negative button is the only way for the user
        // to stop the download.
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (downloadTask != null) {
                    // cancel(true) interrupts the background thread, and onCancelled then
                    // dismisses the dialog instead of onPostExecute running.
                    downloadTask.cancel(true);
                }

                Toast.makeText(DownloadUpdateActivity.this, "更新已取消",
                        3000).show();
                finish();
            }
        });
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the first Search key press so it cannot act while the dialog is up;
                // every other key falls through to default handling.
                if (keyCode == KeyEvent.KEYCODE_SEARCH
                        && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });

        if (getIntent().getExtras() != null) {
            path = getIntent().getExtras().getString("path");
            content = getIntent().getExtras().getString("content");
        }

        // A missing or empty URL closes the activity without starting a download.
        if (path == null || path.equals("")) {
            Log.i("juju", "下载地址为空");
            finish();
        } else {
            MyApplicationMember app = MyApplicationMember.class.cast(getApplication());
            //执行异步任务，这里直接就执行了，没有使用handler
            downloadTask = new DownloadTask(app);
            downloadTask.execute(path);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A new lock is created on every onStart, and onStop releases it and clears the field, so
        // locks are never stacked across start/stop cycles.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, getClass().getName());
        wakeLock.acquire();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a download that is still running once the activity goes away; the task's
        // onCancelled then dismisses the dialog.
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
    }

    class DownloadTask extends AsyncTask<String, Integer, String> {
        private MyApplicationMember newApp = null;

        public DownloadTask(MyApplicationMember app2) {
            this.newApp = app2;
        }

        @Override
        protected void onPreExecute() {
            Log.d("VersionUpdate", "开始下载更新包");
            progressDialog.show();
            progressDialog.setProgress(0);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] is the percent computed in doInBackground.
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("VersionUpdate", "下载完毕");
            progressDialog.dismiss();
            // A null result covers every failure: a status other than 200, an exception, or a byte
            // count that does not match the declared length.
            if (result == null) {
                Toast.makeText(DownloadUpdateActivity.this, "安装包下载失败", Toast.LENGTH_SHORT).show();
            } else {
                install(result);
            }
            finish();
        }

        @Override
        protected void onCancelled() {
            progressDialog.dismiss();
        }

        @Override
        protected String doInBackground(String... params) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                String url = params[0];
                BasicHttpParams params2 = new BasicHttpParams();
                // Only the connect timeout is set here, at 15 seconds.
                HttpConnectionParams.setConnectionTimeout(params2, 15000);
                HttpClient client = new DefaultHttpClient(params2);
                HttpGet get = new HttpGet(url);
                System.out.println("更新包地址为" + ":" + "url =" + get.getURI());
                get.setHeader("User-Agent", "Deamon"); // 设置请求头，userAgent固定了
                File apkFile = getAPKFile(newApp);
                long apkSize = 0;
                // 获得响应结果
                HttpResponse rsp = client.execute(get);
                if (rsp.getStatusLine().getStatusCode() == 200) {
                    HttpEntity entity = rsp.getEntity();
                    // getContentLength returns a negative value when the server sends no length,
                    // which is why the progress and completeness checks below test apkSize > 0.
                    apkSize = entity.getContentLength();
                    Log.d("VersionUpdate", "安装包大小:" + apkSize / 1000 + "kb");
                    //开始下载
                    is = entity.getContent();
                    if (!apkFile.exists()) {
                        apkFile.createNewFile();
                    }
                    // FileOutputStream truncates an existing file, so a leftover APK from an
                    // earlier attempt is overwritten.
                    fos = new FileOutputStream(apkFile);
                    byte[] buffer = new byte[1024 * 100];
                    long totalReadSize = 0;
                    long readSize = 0;
                    while (true) {
                        readSize = is.read(buffer, 0, buffer.length);
                        if (readSize == -1) {
                            Log.d("VersionUpdate", "实际大小:" + totalReadSize / 1000 + "kb");
                            break;
                        }
                        fos.write(buffer, 0, (int) readSize);
                        totalReadSize += readSize;
                        if (apkSize > 0) {
                            // The multiplication is done in long before the division. For example,
                            // 512000 bytes read of 2048000 gives 51200000 / 2048000 = 25 percent.
                            int rate = (int) (totalReadSize * 100 / apkSize);
                            publishProgress(rate);
                        }
                    }
                    // The file is accepted when the byte count equals the declared length, or when
                    // no length was declared and at least one byte arrived. For example, a stream
                    // that stops at 2000000 of 2048000 bytes returns null.
                    if (totalReadSize == apkSize || (apkSize <= 0 && totalReadSize > 0)) {
                        return apkFile.getAbsolutePath();
                    }
                }

            } catch (Throwable e) {
                e.printStackTrace();
                LogHelper.log(e.getMessage(), e);
            } finally {
                // The output is flushed before it is closed, and errors while closing are ignored,
                // so they never replace the method's result.
                try {
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                }
            }
            return null;
        }
    }

    public File getAppDataDir() {
        File basePath = null;
        // The directory is <external storage>/Android/data/<package>/files, and it is created if
        // it does not exist yet.
        File rootDir = Environment.getExternalStorageDirectory();
        if (rootDir != null) {
            basePath = new File(rootDir.getAbsolutePath() + File.separator + "Android" + File.separator + "data" + File.separator + getPackageName() + File.separator + "files");
            if (!basePath.exists()) {
                basePath.mkdirs();
            }
        }
        return basePath;
    }

    public File getAPKFile(MyApplicationMember app2) {
        // The name is built from the installed versionName, so with version 1.2 the file is
        // juhuia-1.2.apk, and repeated downloads while on that version reuse the same file.
        String fileName = String.format(
                getAppDataDir().getAbsolutePath() + File.separator + "juhuia" + "-%s.apk", ConfHelper.getVersionName(this)
        );
        File apkFile = new File(fileName);
        return apkFile;
    }

    public void install(String path) {
        Log.d("VersionUpdate", "安装更新");
        // 执行安装
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
