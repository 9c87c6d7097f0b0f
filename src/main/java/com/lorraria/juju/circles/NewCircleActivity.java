/*
 * Shows the circles the logged-in user has been invited to. initView sets up the title and back
 * view, then starts AsyncFetchNewCircle with the login hash. The task fetches a NewCircleResult
 * through NewCircleBll behind a progress dialog. When the response has code 1 and a nonzero invite
 * count, the task fills the list with a NewCircleAdapter. Tapping the back view finishes the
 * activity.
 */
package com.lorraria.juju.circles;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.juju.R;
import com.lorraria.juju.bll.circle.NewCircleBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.NewCircleResult;
import com.lorraria.juju.pojo.utils.DisplayHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;

import java.util.ArrayList;
import java.util.HashMap;

public class NewCircleActivity extends BaseAct implements View.OnClickListener {
    private ListView lvNewCircle;
    private TextView tvTitle;
    private View vBack;
    private Animation mNormalAnimation;
    private ArrayList<HashMap<String,String>> al;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentViewId() {
        this.setContentView(R.layout.activity_newcircle);
    }

    @Override
    protected void initView() {
        mNormalAnimation = AnimationHelper.getNormalAlphaAnimation(this);
        al = new ArrayList<HashMap<String, String>>();
        lvNewCircle = (ListView)findViewById(R.id.newcircle_lv);
        tvTitle = (TextView)findViewById(R.id.titleact1_tv_title);
        vBack = findViewById(R.id.titleact1_llyt_back);
        vBack.setOnClickListener(this);
        tvTitle.setText("新圈子");
        MyApplicationMember app = (MyApplicationMember) getApplication();
        String hash = app.getLoginHash();
        // The fetch starts as soon as the views exist, so the list stays empty until the task
        // finishes.
        new AsyncFetchNewCircle().execute(hash);
    }

    @Override
    public void onClick(View v) {
        try{
        v.startAnimation(mNormalAnimation);
        if(v == vBack){
            this.finish();
        }
        }catch (Exception e){
            showError(e);
        }
    }
    private class AsyncFetchNewCircle extends AsyncTask<String,Void,ResponseType<NewCircleResult>> {
        DialogHelperNewInstance mDialogHelperNewInstance = null;
        CustomProgressDialog mProgressDialog = null;
        @Override
        protected ResponseType<NewCircleResult> doInBackground(String... params) {
            String hash = params[0];
            ResponseType<NewCircleResult> responseResult;
            NewCircleBll bll = new NewCircleBll(NewCircleActivity.this);
            try {
                // Runs on a background thread with the hash passed to execute in initView.
                responseResult = bll.FetchNewCircle(hash);
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.log(e.getMessage(), e);
                // Any exception is turned into a ResponseType, so onPostExecute receives that
                // result instead of the task failing.
                responseResult = new ResponseType<NewCircleResult>(e);
            }
            return responseResult;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialogHelperNewInstance = new DialogHelperNewInstance();
            mProgressDialog = mDialogHelperNewInstance.showProgressDialog(NewCircleActivity.this,"", null);
        }

        @Override
        protected void onPostExecute(ResponseType<NewCircleResult> result) {
            // A null result only closes the dialog, and no message is shown.
            if (result == null) {
                mDialogHelperNewInstance.cancelProgressDialog(mProgressDialog);
            } else {
                try{
                    // A code other than 1 shows the result's message as a toast and leaves the
                    // list unchanged.
                    if (result.code != 1) {
                        NewCircleActivity.this.showToast(result.message,true);
                    } else {
                        NewCircleResult circleResult = result.data;
                        // A count of "0" returns early without setting an adapter. The finally
                        // block still closes the progress dialog.
                        if (circleResult.inviteGroupCount.equals("0")){
                            return;
                        }
                        NewCircleAdapter adapter = new NewCircleAdapter(NewCircleActivity.this,circleResult.inviteGroupList);
                        lvNewCircle.setAdapter(adapter);
                        lvNewCircle.setDivider(new ColorDrawable(Color.parseColor("#EEEEEE")));
                        lvNewCircle.setDividerHeight(DisplayHelper.dip2px(NewCircleActivity.this,1));
                    }
                    super.onPostExecute(result);
                }catch (Exception e){
                    showError(e);
                }finally{
                    // Runs on every non-null path, including the early return and any exception
                    // caught above.
                    mDialogHelperNewInstance.cancelProgressDialog(mProgressDialog);
                }
            }
        }
    }
}
