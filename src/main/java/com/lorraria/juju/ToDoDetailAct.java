/*
 * Shows one to-do task's details and lets the user approve or reject it. The activity reads the
 * task id from the launching intent and the login hash from the application object, then loads the
 * task in the background with AsyncTaskInfo and fills the views. That load also stores worktaskid
 * and taskhandletype, which are set only when it returns code 1. The pass and not-pass buttons
 * check the opinion text, then send those two values with the opinion and score through
 * AsyncAudit. A successful audit closes the screen, while the back key and back button ask for
 * confirmation before closing.
 */
package com.lorraria.juju;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorraria.juju.bll.common.ToDoBll;
import com.lorraria.juju.bll.utils.ImageCacheBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.IDialogAction;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.AuditModel;
import com.lorraria.juju.pojo.ExecuteModel;
import com.lorraria.juju.pojo.TaskInfoResult;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.pojo.utils.Utils;

import java.util.Date;

/**
 * 代办详情
 */
public class ToDoDetailAct extends BaseAct implements View.OnClickListener {

    /**
     * Login hash taken from the application object; it is the first parameter of both background
     * tasks.
     */
    private String hash;//hash值
    private TextView tvTitle;//顶部标题
    private View vBack;//顶部返回按钮
    private TextView tvMore;//更多详情按钮
    private LinearLayout llytMore;//基本信息和和二级审核信息父view
    private TextView tvTaskName;//标签名称
    private RatingBar rbTask;//任务等级
    private TextView tvCreator;//创建者
    private TextView tvTaskDesc;//任务描述
    private TextView tvStartTime;//开始时间
    private TextView tvEndTime;//结束时间
    private TextView tvPosition;//位置
    private TextView tvTaskTag;//任务标签
    private TextView tvFileNum;//文档编号
    private TextView tvGuiDang;//归档
    private TextView tvTaskStatus;//任务状态
    private TextView tvAuditor;//审核人
    private LinearLayout llytAuditor;//审核父view
    private TextView tvPass;//通过按钮
    private TextView tvNotPass;//不通过按钮
    private EditText etOption;//审核意见
    private RatingBar rbAudit;//审核所打分数
    private TextView tvExecuteResult;//执行结果
    /**
     * Fixed four slots for execution images; a slot is made visible only when the execute record
     * has an image at that index.
     */
    private ImageView[] imgs;//4个image
    private Animation mAnimation;//view点击效果

    private String todoId;//待办id

    @Override
    protected void setContentViewId() {
        setContentView(R.layout.activity_todo_detail);

        todoId = getIntent().getStringExtra("todoId");

        MyApplicationMember app = ((MyApplicationMember) getApplication());
        hash=app.getLoginHash();

    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
        vBack = findViewById(R.id.titleact1_llyt_back);
        tvMore = (TextView) findViewById(R.id.tododetail_tv_colspan);
        llytMore = (LinearLayout) findViewById(R.id.tododetail_llyt_do);
        tvTaskName = (TextView)findViewById(R.id.tododetail_tv_taskname);
        rbTask = (RatingBar) findViewById(R.id.tododetail_rb_taskrating);
        tvCreator = (TextView) findViewById(R.id.tododetail_tv_creator);
        tvTaskDesc = (TextView) findViewById(R.id.tododetial_tv_desc);
        tvStartTime = (TextView) findViewById(R.id.tododetail_tv_starttime);
        tvEndTime = (TextView)findViewById(R.id.tododetail_tv_endtime);
        tvPosition = (TextView)findViewById(R.id.tododetail_tv_position);
        tvTaskTag = (TextView)findViewById(R.id.tododetail_tv_tag);
        tvFileNum = (TextView)findViewById(R.id.tododetial_tv_filenum);
        tvGuiDang = (TextView)findViewById(R.id.tododetail_tv_guidang);
        tvTaskStatus = (TextView)findViewById(R.id.tododetial_tv_taskstate);
        tvAuditor = (TextView)findViewById(R.id.tododetail_tv_auditor);
        llytAuditor = (LinearLayout)findViewById(R.id.tododetail_llyt_auditor);
        tvPass = (TextView)findViewById(R.id.tododetail_tv_pass);
        tvNotPass = (TextView)findViewById(R.id.tododetail_tv_notpass);
        etOption = (EditText)findViewById(R.id.tododetail_et);
        rbAudit = (RatingBar)findViewById(R.id.tododetail_rb_audit);
        tvExecuteResult = (TextView)findViewById(R.id.tododetail_tv_executeresult);
        // The array size matches the four image views bound below.
        imgs = new ImageView[4];
        imgs[0] = (ImageView) findViewById(R.id.tododetail_iv_execute1);
        imgs[1] = (ImageView) findViewById(R.id.tododetail_iv_execute2);
        imgs[2] = (ImageView) findViewById(R.id.tododetail_iv_execute3);
        imgs[3] = (ImageView) findViewById(R.id.tododetail_iv_execute4);

        // One shared animation, started on every view passed to onClick.
        mAnimation = AnimationHelper.getNormalAlphaAnimation(this);

        tvTitle.setText("活动待办");
        vBack.setOnClickListener(this);
        tvMore.setOnClickListener(this);
        tvPass.setOnClickListener(this);
        tvNotPass.setOnClickListener(this);

        new AsyncTaskInfo().execute(hash,todoId);
    }
    /**
     * Filled from the loaded task info and passed on as audit parameters; both stay null until a
     * load with code 1 completes.
     */
    private String worktaskid;
    private String taskhandletype;
    /**
     * Loads the task info off the UI thread and binds it to the views, showing a progress dialog
     * while the request runs.
     */
    class AsyncTaskInfo extends AsyncTask<String,Integer,ResponseType<TaskInfoResult>>{
        CustomProgressDialog mCustomProgressDialog;
        DialogHelperNewInstance mDialogHelperNewInstance;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialogHelperNewInstance = new DialogHelperNewInstance();
            // Created on the UI thread before the request; each path through onPostExecute cancels
            // it.
            mCustomProgressDialog = mDialogHelperNewInstance.showProgressDialog(ToDoDetailAct.this,"",null);
        }

        @Override
        protected ResponseType<TaskInfoResult> doInBackground(String... params) {
            try {
                String hash=params[0];
                String todoid=params[1];

                // Any exception is logged and wrapped in a ResponseType built from it, so
                // onPostExecute receives an object instead of an error.
                return new ToDoBll(ToDoDetailAct.this).getTaskInfo(hash, todoid);
            } catch (Exception e) {
                LogHelper.log(e.getMessage(), e);
                return new ResponseType<>(e);
            }
        }

        @Override
        protected void onPostExecute(ResponseType<TaskInfoResult> result) {
            // A null result only closes the dialog and leaves the views empty.
            if (null == result) {
                mDialogHelperNewInstance.cancelProgressDialog(mCustomProgressDialog);
            } else {
                try {
                    // Code 1 means success; any other code shows the server message as a toast.
                    if (result.code == 1){
                        TaskInfoResult taskInfoResult = result.data;
                        worktaskid = taskInfoResult.taskInfo.worktaskid;
                        taskhandletype = taskInfoResult.taskInfo.taskhandletype;
                        Log.i("test"," taskInfoResult.taskInfo.taskhandletype ---"+ taskInfoResult.taskInfo.taskhandletype);
                        tvTaskName.setText(taskInfoResult.taskInfo.tagName);
                        tvCreator.setText(taskInfoResult.taskInfo.creater);
                        // The priority string must be an integer, for example "3" gives three
                        // stars. A non-numeric value throws, and the catch below leaves the
                        // remaining views unfilled.
                        rbTask.setRating(Integer.parseInt(taskInfoResult.taskInfo.proritytype));
                        rbTask.setIsIndicator(true);
                        tvTaskDesc.setText(taskInfoResult.taskInfo.description);

                        // A non-empty time is treated as a numeric string, converted with
                        // Utils.getDate and formatted with Utils.format3; null or empty values are
                        // shown unchanged.
                        String beginTime = taskInfoResult.taskInfo.beginTime;
                        if(null != beginTime && !beginTime.isEmpty()) {
                            Date beginDateTime = Utils.getDate(Long.parseLong(beginTime));
                            beginTime = Utils.getDateFormateString(Utils.format3, beginDateTime);
                        }
                        tvStartTime.setText(beginTime);
                        String endTime = taskInfoResult.taskInfo.endTime;
                        if (null != endTime && !endTime.isEmpty()) {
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

                        // Rows are numbered from 1, so the first audit entry is labelled level
                        // one.
                        for(int i=0;i<taskInfoResult.audit.size();i++) {
                            addAuditorView(i+1, taskInfoResult.audit.get(i),llytAuditor);
                        }
                        // Only the first execute entry is shown, both its text and its images.
                        if(taskInfoResult.execute.size()>0) {
                            tvExecuteResult.setText(taskInfoResult.execute.get(0).content);
                            ExecuteModel execute = taskInfoResult.execute.get(0);
                            for(int i=0;i<execute.img.size();i++){
                                imgs[i].setVisibility(View.VISIBLE);
                                // An empty image path leaves the slot visible but loads nothing
                                // into it.
                                if(!execute.img.get(i).equals("")) {
                                    ImageCacheBll.bindBitmapToView(ToDoDetailAct.this, execute.img.get(i), imgs[i]);
                                }
                            }
                        }

                    } else {
                        showToast(result.message, true);
                    }
                } catch (Exception e) {
                    // Views filled before the exception keep their values.
                    e.printStackTrace();
                } finally {
                    // Runs on success, on a non-1 code and on an exception, so the dialog always
                    // closes once a result arrives.
                    mDialogHelperNewInstance.cancelProgressDialog(mCustomProgressDialog);
                }
            }

        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean b;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            b = true;
        } else
            b = super.onKeyUp(keyCode, event);

        return b;
    }

    //点击返回按钮做处理
    public void back() {
        // finish() runs only inside the confirm action; null is passed as the last argument.
        DialogHelper.getInstance(ToDoDetailAct.this).showDialog("",
                getString(R.string.edit_content_prompt),
                new IDialogAction() {
                    @Override
                    public void action() {
                        finish();
                    }
                }, null);
    }

    @Override
    public void onClick(View v) {
        v.startAnimation(mAnimation);
        if (v == vBack) {
            back();
        }else if(v== tvMore){//显示更多
            // Toggles the extra section and switches the button text between the expand and
            // collapse labels.
            if(llytMore.getVisibility() == View.VISIBLE){
                llytMore.setVisibility(View.GONE);
                tvMore.setText("更多详情");
            }else{
                tvMore.setText("收起更多详情");
                llytMore.setVisibility(View.VISIBLE);
            }
        } else if (v ==  tvPass) {//审核通过
            String handlersug =  etOption.getText().toString();
            // toString() on the editor text is not null, so the check enforces 1 to 140
            // characters; an empty field shows the prompt and sends nothing.
            if(null == handlersug || handlersug.length()<1 || handlersug.length()>140){
                showToast(R.string.edit_task_do_detail_info);
                return;
            }
            // "1" marks approval; the not-pass branch sends "0".
            String optype = "1";
            // The cast drops the fraction, so a rating of 3.5 is sent as "3".
            String score = String.valueOf((int) rbAudit.getRating());
            new AsyncAudit(this).execute(hash, worktaskid, taskhandletype, optype, handlersug, score);
        }else if(v == tvNotPass) {//审核不通过
            String handlersug =  etOption.getText().toString();
            if(null == handlersug || handlersug.length()<1 || handlersug.length()>140){
                showToast(R.string.edit_task_do_detail_info);
                return;
            }
            String optype = "0";
            String score = String.valueOf((int) rbAudit.getRating());
            new AsyncAudit(this).execute(hash, worktaskid, taskhandletype, optype,handlersug,score);
        }
    }
    //添加审核view
    public void addAuditorView(int level,AuditModel auditor,LinearLayout viewGroup){
        View  auditorView = getLayoutInflater().inflate(R.layout.auditor_item,null);
        LinearLayout llyt = (LinearLayout) auditorView.findViewById(R.id.auditor_llyt);
        final LinearLayout llytContent = (LinearLayout) auditorView.findViewById(R.id.auditor_llyt_content);
        final ImageView ivArrow = (ImageView) auditorView.findViewById(R.id.auditor_iv);
        TextView tvAuditorName = (TextView) auditorView.findViewById(R.id.auditor_tv_auditorname);
        TextView tvIsPass = (TextView) auditorView.findViewById(R.id.auditor_tv_ispass);
        // Only "1" counts as passed; any other value shows not passed, and a null flag throws.
        if(auditor.auditFlag.equals("1")){
            tvIsPass.setText("审核通过");
        }else{
            tvIsPass.setText("审核不通过");
        }
        RatingBar rbAudit = (RatingBar) auditorView.findViewById(R.id.auditor_tv_auditorrating);
        // The score must be an integer string; otherwise parseInt throws into the caller's catch.
        rbAudit.setRating(Integer.parseInt(auditor.score));
        rbAudit.setIsIndicator(true);
        TextView tvOptions = (TextView) auditorView.findViewById(R.id.auditor_tv_options);
        tvOptions.setText("审核意见："+auditor.comment);
        TextView tvLevel = (TextView) auditorView.findViewById(R.id.auditor_tv_level);

        // Only levels 1 to 3 get a label; other levels keep the layout's text.
        switch (level){
            case 1:
                tvLevel.setText("一级审核：");
                break;
            case 2:
                tvLevel.setText("二级审核：");
                break;
            case 3:
                tvLevel.setText("三级审核：");
                break;
        }

        // Tapping the header expands or collapses the row's content and swaps the arrow icon to
        // match.
        llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llytContent.getVisibility() == View.VISIBLE) {
                    llytContent.setVisibility(View.GONE);
                    ivArrow.setImageResource(R.drawable.rightarrow);
                } else {
                    llytContent.setVisibility(View.VISIBLE);
                    ivArrow.setImageResource(R.drawable.uparrow);
                }
            }
        });
        viewGroup.addView(auditorView);

    }

    //审核
    class AsyncAudit extends AsyncTask<String,Integer,ResponseType<String>> {
        String optype = null;
        private DialogHelperNewInstance mDialogHelperNewInstance;
        private Context mContext = null;
        private CustomProgressDialog mCustomProgressDialog;

        /**
         * The context is used only to show the progress dialog.
         */
        public AsyncAudit(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialogHelperNewInstance = new DialogHelperNewInstance();
            mCustomProgressDialog  = mDialogHelperNewInstance.showProgressDialog(mContext,"",null);
        }

        @Override
        protected ResponseType<String> doInBackground(String... params) {
            try {
                String hash=params[0];
                String worktaskid =  params[1];
                String taskhandletype  = params[2];
                // The parameter order must match the execute calls in onClick: hash, worktaskid,
                // taskhandletype, optype, opinion, score.
                optype  = params[3];
                String handlersug = params[4];
                String score = params[5];
                return new ToDoBll(ToDoDetailAct.this).AuditTask(hash,worktaskid,taskhandletype,optype,handlersug,score);
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.log(e.getMessage(), e);
                return new ResponseType<>(e);
            }
        }

        @Override
        protected void onPostExecute(ResponseType<String> result) {
            // The dialog is closed first, so it is dismissed on every outcome.
            mDialogHelperNewInstance.cancelProgressDialog(mCustomProgressDialog);
            Log.i("test","result "+result);
            if(result == null){
                showToast(R.string.submit_task_opinion_fail);
            }else{
                // On success the activity finishes directly, without the back confirmation.
                if(result.code == 1){
                    showToast(R.string.submit_task_opinion);
                    finish();
                } else {
                    showToast(result.message, true);
                }
            }
        }
    }
}
