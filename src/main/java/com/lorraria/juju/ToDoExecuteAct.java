/*
 * Loads one to-do task's details by the ID passed in the launching intent, shows them, and lets
 * the user enter a handling note and attach photos picked through PhotoFloatDialogAct.
 * AsyncTaskInfo fills worktaskid and taskhandletype from the loaded task, and the submit button
 * passes them into AsyncToDoExecute. AsyncToDoExecute uploads each photo, then submits the task
 * with the uploaded image names as a JSON attachment. If any upload or the submit fails, a dialog
 * offers a retry that re-uploads only the failed paths and reuses the names already uploaded.
 */
package com.lorraria.juju;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.bll.common.ToDoBll;
import com.lorraria.juju.bll.pub.ImageBll;
import com.lorraria.juju.bll.utils.ImageCacheBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.IDialogAction;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.PhotoFloatDialogAct;
import com.lorraria.juju.pojo.TaskInfoResult;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.pojo.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//待办任务执行todoexecute
public class ToDoExecuteAct extends BaseAct implements View.OnClickListener {
    /**
     * Holds the handling note; submit accepts it only when it is 1 to 140 characters long.
     */
    private EditText etInput;
    private LinearLayout llytPhoto;

    /**
     * Eight photo slots. A click on a slot opens the picker with request code slot index + 1, and
     * onActivityResult maps that code back to the slot.
     */
    private ImageView[] imgs;

    private TextView tvTaskName, tvCreator, tvTaskDesc, tvStartTime, tvEndTime, tvPosition, tvTaskTag,tvFileNum,tvGuiDang,tvTaskStatus,tvOperator,tvAuditor;
    private RatingBar rbTask;

    /**
     * mPhotoAl keeps the picked local paths in slot order and is the list handed to the upload
     * task.
     */
    private ArrayList<String> mPhotoAl,mPhotoAlUp;

    /**
     * Login hash read from the application object and sent with the task-info request, every image
     * upload and the submit.
     */
    private String hash;
    private String todoId;
    /**
     * Stays null until AsyncTaskInfo gets a success response; submit passes whatever value it
     * holds at that moment.
     */
    private String worktaskid;
    private String taskhandletype;

    private TextView tvTitle, tvSubmit;
    private View vBack;

    private Animation mAnimation;
    /**
     * Screen width at index 0 and height at index 1, copied into mBundleForPhotoAct for the picker
     * activity.
     */
    private int[] mScreenWidthHeight;
    private Bundle mBundleForPhotoAct;

    @Override
    protected void setContentViewId() {
        setContentView(R.layout.activity_todo_execute);
        todoId = getIntent().getStringExtra("todoId");
        MyApplicationMember app = (MyApplicationMember) getApplication();
        hash = app.getLoginHash();
    }

    @Override
    protected void initView() {
        mPhotoAl = new ArrayList<String>();
        mPhotoAlUp = new ArrayList<String>();

        // One shared alpha animation, replayed on whichever view is clicked.
        mAnimation = AnimationHelper.getNormalAlphaAnimation(this);

        tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
        vBack = findViewById(R.id.titleact1_llyt_back);
        tvSubmit = (TextView) findViewById(R.id.todoexecute_tv_submit);

        etInput = (EditText) findViewById(R.id.todoexecute_et);
        llytPhoto = (LinearLayout) findViewById(R.id.todoexecute_llyt_photo);

        tvTaskName = (TextView) findViewById(R.id.tododetail_tv_taskname);
        rbTask = (RatingBar) findViewById(R.id.tododetail_rb_taskrating);
        tvCreator = (TextView) findViewById(R.id.tododetail_tv_creator);
        tvTaskDesc = (TextView) findViewById(R.id.tododetial_tv_desc);
        tvStartTime = (TextView) findViewById(R.id.tododetail_tv_starttime);
        tvEndTime = (TextView) findViewById(R.id.tododetail_tv_endtime);
        tvPosition = (TextView) findViewById(R.id.tododetail_tv_position);
        tvTaskTag = (TextView) findViewById(R.id.tododetail_tv_tag);

        tvFileNum = (TextView) findViewById(R.id.tododetial_tv_filenum);
        tvGuiDang = (TextView) findViewById(R.id.tododetail_tv_guidang);
        tvTaskStatus = (TextView) findViewById(R.id.tododetial_tv_taskstate);
        tvOperator = (TextView) findViewById(R.id.tododetail_tv_opreate);
        tvAuditor = (TextView) findViewById(R.id.tododetail_tv_auditor);

        imgs = new ImageView[8];
        imgs[0] = (ImageView) findViewById(R.id.todoexecute_iv_photo1);
        imgs[1] = (ImageView) findViewById(R.id.todoexecute_iv_photo2);
        imgs[2] = (ImageView) findViewById(R.id.todoexecute_iv_photo3);
        imgs[3] = (ImageView) findViewById(R.id.todoexecute_iv_photo4);
        imgs[4] = (ImageView) findViewById(R.id.todoexecute_iv_photo5);
        imgs[5] = (ImageView) findViewById(R.id.todoexecute_iv_photo6);
        imgs[6] = (ImageView) findViewById(R.id.todoexecute_iv_photo7);
        imgs[7] = (ImageView) findViewById(R.id.todoexecute_iv_photo8);
        tvTitle.setText("活动待办");

        vBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);

        imgs[0].setOnClickListener(this);
        imgs[1].setOnClickListener(this);
        imgs[2].setOnClickListener(this);
        imgs[3].setOnClickListener(this);
        imgs[4].setOnClickListener(this);
        imgs[5].setOnClickListener(this);
        imgs[6].setOnClickListener(this);
        imgs[7].setOnClickListener(this);

        //获取当前屏幕长宽高
        mScreenWidthHeight = PhoneHelper.getDisplayMetrics(this);
        int x = mScreenWidthHeight[0];
        int y = mScreenWidthHeight[1];
        // The same bundle is reused for every picker launch, carrying the screen width as
        // PositionX and the height as PositionY.
        mBundleForPhotoAct = new Bundle();
        mBundleForPhotoAct.putInt("PositionX", x);
        mBundleForPhotoAct.putInt("PositionY", y);

        new AsyncTaskInfo().execute(hash, todoId);
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through the same confirmation as the title-bar back view, so
        // leaving always asks first.
        back();
    }

    public void back() {
        // finish() runs only from the dialog's confirm action, so dismissing the dialog keeps the
        // screen open with the typed note.
        DialogHelper.getInstance(ToDoExecuteAct.this).
                showDialog("", getString(R.string.edit_content_prompt),
                        new IDialogAction() {
                            @Override
                            public void action() {
                                finish();
                            }
                        });
    }

    @Override
    public void onClick(View view) {
        view.startAnimation(mAnimation);
        if (view == vBack) {
            back();
        } else if (view == tvSubmit) {
            //验证内容
            String etContent = etInput.getText().toString();
            // toString() never returns null, so in practice this is the length check: an empty
            // note or one of 141 characters shows the length toast and nothing is sent.
            if (etContent == null || etContent.length() < 1 || etContent.length() > 140){
                showToast(R.string.dotask_info_length);
                return;
            }

            // Passes the live mPhotoAl and a null saved list, so the task starts with an empty
            // list of uploaded names; optype "1" and score "3" are fixed values.
            new AsyncToDoExecute(this,mPhotoAl,null,hash,worktaskid,taskhandletype,"1",etContent,"3").execute();
        } else if (view == imgs[0]) {
            // Request code 1 means slot index 0; onActivityResult subtracts 1 to find the slot and
            // the path index.
            startActivityForResult(PhotoFloatDialogAct.class, mBundleForPhotoAct, 1);
        } else if (view == imgs[1]) {
            startActivityForResult(PhotoFloatDialogAct.class, mBundleForPhotoAct, 2);
        } else if (view == imgs[2]) {
            startActivityForResult(PhotoFloatDialogAct.class, mBundleForPhotoAct, 3);
        } else if (view == imgs[3]) {
            startActivityForResult(PhotoFloatDialogAct.class, mBundleForPhotoAct, 4);
        } else if (view == imgs[4]) {
            startActivityForResult(PhotoFloatDialogAct.class, mBundleForPhotoAct, 5);
        } else if (view == imgs[5]) {
            startActivityForResult(PhotoFloatDialogAct.class, mBundleForPhotoAct, 6);
        } else if (view == imgs[6]) {
            // The seventh slot opens no picker and only shows a toast.
            Toast.makeText(this,"最多只能上传6张图片哦！", Toast.LENGTH_SHORT).show();
            return;
        } else if (view == imgs[7]) {
            startActivityForResult(PhotoFloatDialogAct.class, mBundleForPhotoAct, 8);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with a non-empty photoPath changes state, so cancelling the picker leaves
        // both the slots and mPhotoAl unchanged.
        if(resultCode==Activity.RESULT_OK){
            Bundle extras = data.getExtras();
            String photoPath = extras.getString("photoPath");
            if(photoPath != null && !photoPath.isEmpty())
            {
                // Slots fill in order, so a slot's index is its path's index. Picking again for a
                // filled slot replaces its path. This order is the upload order.
                if (requestCode - 1 < mPhotoAl.size()) {
                    // Example: with two paths stored, request code 2 replaces index 1; request
                    // code 3 appends at index 2.
                    mPhotoAl.set(requestCode - 1, photoPath);
                } else {
                    mPhotoAl.add(photoPath);
                }
                Bitmap bitmap = ImageCacheBll.getLocalBitmap(this,photoPath);
                // Each case shows the picked bitmap in slot requestCode - 1, cropped to fill, then
                // reveals the next slot with the add-photo image so it can be tapped.
                switch (requestCode) {
                    case 1:
                        imgs[1].setVisibility(View.VISIBLE);
                        imgs[0].setImageBitmap(bitmap);
                        imgs[0].setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imgs[1].setImageResource(R.drawable.add_photo);
                        break;
                    case 2:
                        imgs[2].setVisibility(View.VISIBLE);
                        imgs[1].setImageBitmap(bitmap);
                        imgs[1].setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imgs[2].setImageResource(R.drawable.add_photo);
                        break;
                    case 3:
                        imgs[3].setVisibility(View.VISIBLE);
                        imgs[2].setImageBitmap(bitmap);
                        imgs[2].setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imgs[3].setImageResource(R.drawable.add_photo);
                        break;
                    case 4:
                        imgs[4].setVisibility(View.VISIBLE);
                        imgs[3].setImageBitmap(bitmap);
                        imgs[3].setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imgs[4].setImageResource(R.drawable.add_photo);
                        // Picking the fourth photo also makes llytPhoto visible.
                        llytPhoto.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        imgs[5].setVisibility(View.VISIBLE);
                        imgs[4].setImageBitmap(bitmap);
                        imgs[4].setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imgs[5].setImageResource(R.drawable.add_photo);
                        break;
                    case 6:
                        imgs[6].setVisibility(View.VISIBLE);
                        imgs[5].setImageBitmap(bitmap);
                        imgs[5].setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imgs[6].setImageResource(R.drawable.add_photo);
                        break;
                    case 7:
                        imgs[7].setVisibility(View.VISIBLE);
                        imgs[6].setImageBitmap(bitmap);
                        imgs[6].setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imgs[7].setImageResource(R.drawable.add_photo);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Fetches the task details off the main thread; the progress dialog opened in onPreExecute is
     * dismissed on every path through onPostExecute.
     */
    class AsyncTaskInfo extends AsyncTask<String, Integer, ResponseType<TaskInfoResult>> {
        CustomProgressDialog mCustomProgressDialog;
        DialogHelperNewInstance mDialogHelperNewInstance;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialogHelperNewInstance = new DialogHelperNewInstance();
            mCustomProgressDialog = mDialogHelperNewInstance.showProgressDialog(
                    ToDoExecuteAct.this, "", null);
        }

        @Override
        protected ResponseType<TaskInfoResult> doInBackground(String... params) {
            ResponseType<TaskInfoResult> responseType;
            try {
                String hash = params[0];
                String todoId = params[1];
                responseType = new ToDoBll(ToDoExecuteAct.this).getTaskInfo(hash, todoId);
            } catch (Exception e) {
                LogHelper.log(e.getMessage(), e);
                responseType = new ResponseType<TaskInfoResult>(e);
            }
            return responseType;
        }

        @Override
        protected void onPostExecute(ResponseType<TaskInfoResult> result) {
            // A null result only closes the dialog; the fields stay empty and worktaskid stays
            // null.
            if (result == null) {
                mDialogHelperNewInstance.cancelProgressDialog(mCustomProgressDialog);
                return;
            }
            try {
                // Code 1 marks success; any other code shows the server message as a toast.
                if (result.code == 1) {
                    TaskInfoResult taskInfoResult = result.data;
                    // Stored first, before any view is filled, so a parse failure further down
                    // still leaves these set for submit.
                    worktaskid = taskInfoResult.taskInfo.worktaskid;
                    taskhandletype = taskInfoResult.taskInfo.taskhandletype;

                    tvTaskName.setText(taskInfoResult.taskInfo.tagName);
                    tvCreator.setText(taskInfoResult.taskInfo.creater);
                    // proritytype is parsed as an integer star count; a non-numeric value throws,
                    // the catch below swallows it, and the remaining fields are not filled.
                    rbTask.setRating(Integer.parseInt(taskInfoResult.taskInfo.proritytype));
                    rbTask.setIsIndicator(true);
                    tvTaskDesc.setText(taskInfoResult.taskInfo.description);

                    String beginTime = taskInfoResult.taskInfo.beginTime;
                    // A non-empty time string is parsed as a long, converted by Utils.getDate and
                    // formatted with Utils.format3; a null or empty value is shown unchanged.
                    if(beginTime != null && !beginTime.isEmpty()){
                        Date beginDateTime = Utils.getDate(Long.parseLong(beginTime));
                        beginTime = Utils.getDateFormateString(Utils.format3, beginDateTime);
                    }
                    tvStartTime.setText(beginTime);

                    String endTime = taskInfoResult.taskInfo.endTime;
                    if(endTime != null && !endTime.isEmpty()){
                        Date endDateTime = Utils.getDate(Long.parseLong(endTime));
                        endTime = Utils.getDateFormateString(Utils.format3, endDateTime);
                    }
                    tvEndTime.setText(endTime);

                    tvPosition.setText(taskInfoResult.taskInfo.address);
                    tvTaskTag.setText(taskInfoResult.taskInfo.tagName);

                    tvFileNum.setText(taskInfoResult.taskInfo.docNo);
                    tvGuiDang.setText(taskInfoResult.taskInfo.doctype);
                    tvTaskStatus.setText(taskInfoResult.taskInfo.taskStatus);
                    tvAuditor.setText(taskInfoResult.taskInfo.auditor);

                } else {
                    showToast(result.message, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mDialogHelperNewInstance.cancelProgressDialog(mCustomProgressDialog);
            }
        }
    }

    /**
     * Uploads every photo in mPhotoAl, and only when all of them succeed submits the task with the
     * collected image names as the attachment.
     */
    class AsyncToDoExecute extends AsyncTask<String, Integer, ResponseType<String>> {

        private CustomProgressDialog mCustomProgressDialog;
        private DialogHelperNewInstance mDialogHelperNewInstance;
        Context mContext = null;
        String hash = null;
        /**
         * saveImg gathers the names returned by successful uploads, including those carried in
         * from a previous attempt; saveError gathers the local paths that failed in this attempt.
         */
        List<String> saveImg = new ArrayList<>();
        List<String> saveError = new ArrayList<>();
        String worktaskid = null;
        String taskhandletype = null;
        String optype = null;
        String handlersug = null;
        String score = null;
        List<String> mPhotoAl;

        public AsyncToDoExecute(Context context, List<String> mPhotoAl, List<String> saveImage, String hash,
                                String worktaskid,String taskhandletype,String optype,String handlersug,String score){
            this.mPhotoAl = mPhotoAl;
            this.mContext = context;
            // On a retry the earlier successes are passed in here, so they go into the attachment
            // without being uploaded again.
            if(saveImage != null){
                saveImg = saveImage;
            }
            this.hash = hash;
            this.worktaskid = worktaskid;
            this.taskhandletype = taskhandletype;
            this.optype = optype;
            this.handlersug = handlersug;
            this.score = score;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialogHelperNewInstance = new DialogHelperNewInstance();
            mCustomProgressDialog = mDialogHelperNewInstance.showProgressDialog(
                    mContext, "", null);
        }

        @Override
        protected ResponseType<String> doInBackground(String... strings) {
            ResponseType<String> responseType = null;
            try {
                boolean isSave = true;
                ResponseType<String> result;
                //将上传失败的名单和上传成功的名单存在不同list中
                if(mPhotoAl != null && mPhotoAl.size() > 0){
                    for(int i = 0; i<mPhotoAl.size(); i++){
                        // Each upload is caught on its own, so one failure does not stop the
                        // remaining photos from being tried.
                        try {
                            result = new ImageBll(mContext).uploadImage(hash, mPhotoAl.get(i));
                        } catch (Exception e) {
                            LogHelper.log(e.getMessage(), e);
                            result = null;
                        }
                        // An exception, a null result or a code other than 1 counts as a failure:
                        // the path goes to saveError and submission is blocked.
                        if(result != null && result.code == 1){
                            saveImg.add(result.data);
                        }else {
                            saveError.add(mPhotoAl.get(i));
                            isSave = false;
                        }
                    }
                }
                Log.i("test", "isSave " + isSave + " " + saveImg.size());
                // When any upload failed, responseType stays null, and onPostExecute reads that
                // null as a prompt to retry.
                if(isSave) {
                    String attachment = null;
                    // Builds an array of one-key objects keyed by position; for names a and b the
                    // attachment is [{"0":"a"},{"1":"b"}], and with no photos it is [].
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < saveImg.size(); i++) {
                        JSONObject object = new JSONObject();
                        object.put(String.valueOf(i), saveImg.get(i));
                        array.put(object);
                    }
                    attachment = array.toString();
                    Log.i("test", "mPhotoAl   " + saveError.size() + " " + saveImg.size() + " " + worktaskid + " " +
                                    taskhandletype + " " + optype + " " + handlersug + " " + score + " " + attachment);
                    responseType = new ToDoBll(ToDoExecuteAct.this).executeTask(hash, worktaskid, taskhandletype, optype, handlersug, score, attachment);
                }

            } catch (Exception e) {
                LogHelper.log(e.getMessage(), e);
                responseType = new ResponseType<String>(e);
            }
            return responseType;
        }

        @Override
        protected void onPostExecute(ResponseType<String> result) {
            // The dialog is closed before branching, so it never stays open behind the retry
            // dialog or after finish().
            mDialogHelperNewInstance.cancelProgressDialog(mCustomProgressDialog);
            if (result == null) {
                // The confirm button starts a fresh task with only the failed paths as photos and
                // the names already uploaded as its saved list; cancel does nothing further.
                DialogHelper.getInstance(ToDoExecuteAct.this).showDialog("",  getString(R.string.dotask_info_fail)+",是否继续上传",
                        "取消",null, "确定",new IDialogAction() {
                            @Override
                            public void action() {
                                new AsyncToDoExecute(mContext,saveError,saveImg,hash,worktaskid,taskhandletype,"1",handlersug,"3").execute();
                            }
                        });
            } else {
                // On code 1 a success toast is shown and the activity closes without going through
                // the back confirmation.
                if(result.code == 1){
                    showToast(R.string.dotask_info);
                    finish();
                }else {
                    DialogHelper.getInstance(ToDoExecuteAct.this).showDialog("",  result.message+",是否继续上传",
                            "取消",null, "确定",new IDialogAction() {
                                @Override
                                public void action() {
                                    // After a submit failure saveError may be empty, so the retry
                                    // uploads nothing and sends only the saved names.
                                    new AsyncToDoExecute(mContext,saveError,saveImg,hash,worktaskid,taskhandletype,"1",handlersug,"3").execute();
                                }
                            });
                }
            }
        }
    }
}
