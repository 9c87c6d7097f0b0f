/*
 * Lists the user's own circles and, on a second tab, the circles they follow, in a swipe list
 * backed by al, a shared list of string maps. initView wires the views, caches the local chat
 * groups into groupMap by id, and loads the first tab through AsyncCircle. Tab clicks switch
 * styling, set currentTabIndex and start AsyncCircle or AsyncCircleFollow; each task rebuilds al
 * and installs a new SwipeAdapter. Item clicks read al and currentTabIndex to open the matching
 * detail screen, and a RESULT_OK return from any started screen reloads whichever tab is current.
 */
package com.lorraria.juju.circles;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.lorraria.juju.R;
import com.lorraria.juju.bll.circle.CircleFollowBll;
import com.lorraria.juju.bll.circle.NewCircleBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.CircleFollowResult;
import com.lorraria.juju.pojo.NewCircleResult;
import com.lorraria.juju.pojo.utils.DisplayHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.view.swipelistview.SwipeAdapter;
import com.lorraria.juju.view.swipelistview.SwipeListView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleActivity extends BaseAct implements View.OnClickListener {

    private SwipeListView slv;
    /**
     * One map per row with keys url, name, number, groupId, imGroupId and publicFlag. Each load
     * replaces the whole list, so the item click handler reads the latest one.
     */
    private ArrayList<HashMap<String, String>> al;
    private List<EMGroup> groupList; // 群聊
    /**
     * Chat groups keyed by group id, filled in the background from the chat SDK's local group
     * list.
     */
    private Map<String, EMGroup> groupMap = new HashMap<String, EMGroup>();
    private MyApplicationMember app;
    private TextView tvAction, tvTitle;
    private Animation mNormalAnimation;
    private RelativeLayout rlytNewCircle;
    private View vBack;//返回

    private TextView tvNum;//圈子邀请数量

    private TextView tvTab1, tvTab2;

    /**
     * 0 for the own-circles tab (the initial value) and 1 for the followed tab; decides which
     * loader and which detail screen are used.
     */
    private int currentTabIndex;
    private View circlesetting_v = null;//间隔
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned ahead of super.onCreate, so code reached from the base class's onCreate finds a
        // non-null list.
        al = new ArrayList<HashMap<String, String>>();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentViewId() {
        setContentView(R.layout.activity_circle);
    }

    @Override
    protected void initView() {
        tvNum = (TextView) findViewById(R.id.circle_tv_circlenum);
        mNormalAnimation = AnimationHelper
                .getNormalAlphaAnimation(CircleActivity.this);
        slv = (SwipeListView) findViewById(R.id.circle_lv);
        tvTitle = (TextView) findViewById(R.id.titleact2_tv_title);
        tvAction = (TextView) findViewById(R.id.titleact2_tv_action);
        rlytNewCircle = (RelativeLayout) findViewById(R.id.rlyt_newcircle);
        vBack = findViewById(R.id.titleact2_llyt_back);
        tvTab1 = (TextView) findViewById(R.id.twotabtitle_tv_one);
        tvTab2 = (TextView) findViewById(R.id.towtabtitle_tv_two);
        circlesetting_v = findViewById(R.id.circlesetting_v);

        // A light grey divider one density-independent pixel tall, converted to pixels for the
        // current screen.
        slv.setDivider(new ColorDrawable(Color.rgb(236, 236, 236)));
        slv.setDividerHeight(DisplayHelper.dip2px(this, 1));
        slv.setRightViewWidth(150);

        tvTab1.setOnClickListener(this);
        tvTab2.setOnClickListener(this);

        vBack.setOnClickListener(this);
        tvTitle.setText(getString(R.string.circle));
        tvAction.setText(getString(R.string.createcircle));
        tvAction.setOnClickListener(this);
        rlytNewCircle.setOnClickListener(this);

        app = (MyApplicationMember) getApplication();


        /**
         * 获取群聊列表(群聊里帮括本人创建的群和别人创建后本人加入的群）
         */
        execute(new Runnable() {
            @Override
            public void run() {
                // 本地环信群
                groupList = EMGroupManager.getInstance().getAllGroups();
                // A null or empty group list leaves groupMap empty.
                if (groupList != null && groupList.size() > 0) {
                    // 集合数据给map中
                    for (EMGroup count : groupList) {
                        groupMap.put(count.getGroupId(), count);
                    }
                }

            }
        });
        slv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent,
                                    View view, int position, long id) {
                // Own circles open the full circle screen; followed circles open the outside view
                // with isFollow set.
                if (getCurrentTabIndex() == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("groupId", al.get(position).get("groupId"));
                    try {
                        // The stored name is URL-decoded as UTF-8 before it is passed on. If
                        // decoding throws, the name and chat id extras are skipped but the screen
                        // still opens.
                        intent.putExtra("groupName",
                                URLDecoder.decode((al.get(position).get("name")),
                                        "utf-8"));
                        intent.putExtra("IMGroupId",
                                al.get(position).get("imGroupId"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    intent.setClass(CircleActivity.this, CircleIndexActivity.class);
                    // Request code 1 is not checked on return; onActivityResult reacts to any
                    // RESULT_OK.
                    startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("groupId", al.get(position).get("groupId"));
                    intent.putExtra("isFollow", true);
                    intent.setClass(CircleActivity.this, CircleIndexOutAct.class);
                    startActivityForResult(intent, 1);
                }
            }
        });

        // 获取圈子列表
        AsyncCircle asyncCircle = new AsyncCircle();
        asyncCircle.execute(app.getLoginHash());

    }

    @Override
    public void onClick(View v) {
        try {
            // Every clicked view plays the alpha animation before its action runs.
            v.startAnimation(mNormalAnimation);
            if (v == tvAction) {
                // 创建圈子
                Intent intent = new Intent();
                intent.setClass(CircleActivity.this, CreateCircleActivity.class);
                startActivityForResult(intent, 1);
            } else if (v == rlytNewCircle) {
                startActivity(NewCircleActivity.class, false);
            } else if (v == vBack) {
                finish();
            } else if (v == tvTab1) {
                tvTab1.setTextColor(getResources().getColor(
                        R.color.contactact_tabtxt_pressed));
                tvTab1.setBackgroundResource(R.drawable.tab_left_press);
                tvTab2.setTextColor(getResources().getColor(R.color.white));
                tvTab2.setBackgroundResource(R.drawable.contact_title_right_unpress);
                // Switching to the first tab refetches the own circles and shows the new-circle
                // row and its spacer again.
                AsyncCircle asyncCircle = new AsyncCircle();
                asyncCircle.execute(app.getLoginHash());
                rlytNewCircle.setVisibility(View.VISIBLE);
                circlesetting_v.setVisibility(View.VISIBLE);
                currentTabIndex = 0;
            } else if (v == tvTab2) {
                tvTab1.setTextColor(getResources().getColor(R.color.white));
                tvTab1.setBackgroundResource(R.drawable.tab_left_unpress);
                tvTab2.setTextColor(getResources().getColor(
                        R.color.contactact_tabtxt_pressed));
                tvTab2.setBackgroundResource(R.drawable.tab_right_press);
                // 获取他人圈子列表
                AsyncCircleFollow asyncCircleFollow = new AsyncCircleFollow();
                // The followed tab fetches the other list and hides the new-circle row and its
                // spacer.
                asyncCircleFollow.execute(app.getLoginHash());
                rlytNewCircle.setVisibility(View.GONE);
                circlesetting_v.setVisibility(View.GONE);
                currentTabIndex = 1;
            }
        } catch (Exception e) {
            showError(e);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only the tab currently shown, so changes made in a child screen appear without
        // switching tabs.
        if (resultCode == RESULT_OK) {
            if (currentTabIndex == 0) {
                AsyncCircle asyncCircle;
                asyncCircle = new AsyncCircle();
                asyncCircle.execute(app.getLoginHash());
            } else {
                AsyncCircleFollow asyncCircleFollow = new AsyncCircleFollow();
                asyncCircleFollow.execute(app.getLoginHash());
            }
        }
    }

    private class AsyncCircle extends
            AsyncTask<String, Integer, ResponseType<NewCircleResult>> {
        DialogHelperNewInstance mDialogHelperNewInstance = null;
        CustomProgressDialog mProgressDialog = null;

        @Override
        protected ResponseType<NewCircleResult> doInBackground(String... params) {
            ResponseType<NewCircleResult> responseType = null;
            try {
                String hash = params[0];
                NewCircleBll bll = new NewCircleBll(CircleActivity.this);
                responseType = bll.FetchNewCircle(hash);
            } catch (Exception e) {
                LogHelper.log(e.getMessage(), e);
                responseType = new ResponseType<NewCircleResult>(e);
            }
            return responseType;
        }

        @Override
        protected void onPreExecute() {
            if (mDialogHelperNewInstance == null) {
                mDialogHelperNewInstance = new DialogHelperNewInstance();
            }
            mProgressDialog = mDialogHelperNewInstance.showProgressDialog(
                    CircleActivity.this, "", null);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ResponseType<NewCircleResult> result) {
            super.onPostExecute(result);
            // A null result closes the dialog here, because this branch returns before the try
            // block whose finally would close it.
            if (result == null) {
                mDialogHelperNewInstance.cancelProgressDialog(mProgressDialog);
                return;
            }
            try {
                // Non-success codes and missing data return without a message; the finally block
                // still closes the dialog.
                if (result.code != 1) {
                    return;
                }
                NewCircleResult circleResult = result.data;
                if (circleResult == null) {
                    return;
                }
                al = new ArrayList<HashMap<String, String>>();
                // The null check in the loop condition turns a missing group list into an empty
                // one.
                for (int i = 0; circleResult.groupList != null && i < circleResult.groupList.size(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("url", circleResult.groupList.get(i).groupImg);
                    map.put("name", circleResult.groupList.get(i).groupName);
                    map.put("number", circleResult.groupList.get(i).headcount);
                    map.put("groupId", circleResult.groupList.get(i).groupId);
                    map.put("imGroupId", circleResult.groupList.get(i).imGroupId);
                    map.put("publicFlag",
                            circleResult.groupList.get(i).publicFlag);
                    al.add(map);
                }
                // The invitation badge shows the count unless it is "0" or empty, in which case it
                // is hidden.
                if (!circleResult.inviteGroupCount.equals("0")
                        && !circleResult.inviteGroupCount.equals("")) {
                    tvNum.setText(circleResult.inviteGroupCount);
                    tvNum.setVisibility(View.VISIBLE);
                } else {
                    tvNum.setVisibility(View.GONE);
                }
                SwipeAdapter adapter = new SwipeAdapter(CircleActivity.this,
                        slv.getRightViewWidth(),
                        new SwipeAdapter.IOnItemRightClickListener() {
                            @Override
                            public void onRightClick(View v, int position) {
                                slv.hiddenRight(v);
                                // Moves the swiped row to the front of al: in [A, B, C], a right
                                // click on position 2 gives [C, A, B].
                                HashMap<String, String> map = al.remove(position);
                                al.add(0, map);
                            }
                        }, al);
                slv.setAdapter(adapter);
            } catch (Exception e) {
                showError(e);
            } finally {
                mDialogHelperNewInstance.cancelProgressDialog(mProgressDialog);
            }

        }
    }

    private class AsyncCircleFollow extends
            AsyncTask<String, Integer, ResponseType<CircleFollowResult>> {
        DialogHelperNewInstance mDialogHelperNewInstance = null;
        CustomProgressDialog mProgressDialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialogHelperNewInstance = new DialogHelperNewInstance();
            mProgressDialog = mDialogHelperNewInstance.showProgressDialog(
                    CircleActivity.this, "", null);
        }

        @Override
        protected ResponseType<CircleFollowResult> doInBackground(
                String... arg0) {
            ResponseType<CircleFollowResult> responseType = null;
            try {
                String hash = arg0[0];
                CircleFollowBll bll = new CircleFollowBll(CircleActivity.this);
                responseType = bll.getFollowCircle(hash);
            } catch (Exception e) {
                LogHelper.log(e.getMessage(), e);
                responseType = new ResponseType<CircleFollowResult>(e);
            }
            return responseType;
        }

        @Override
        protected void onPostExecute(ResponseType<CircleFollowResult> result) {
            super.onPostExecute(result);
            // The dialog is closed before any result handling, so it is already closed on every
            // path below.
            mDialogHelperNewInstance.cancelProgressDialog(mProgressDialog);
            if (result == null) {
                // Only a null result shows the failure toast; the response code is not consulted
                // here.
                showToast(R.string.load_data_fail);
                return;
            }
            CircleFollowResult circleResult = result.data;
            if (circleResult != null) {
                al = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < circleResult.groupList.size(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("url", circleResult.groupList.get(i).groupImg);
                    map.put("name", circleResult.groupList.get(i).groupName);
                    map.put("number", circleResult.groupList.get(i).headcount);
                    map.put("groupId", circleResult.groupList.get(i).groupId);
                    map.put("imGroupId", circleResult.groupList.get(i).imGroupId);
                    map.put("publicFlag",
                            circleResult.groupList.get(i).publicFlag);
                    al.add(map);
                }
                SwipeAdapter adapter = new SwipeAdapter(CircleActivity.this,
                        slv.getRightViewWidth(),
                        new SwipeAdapter.IOnItemRightClickListener() {
                            @Override
                            public void onRightClick(View v, int position) {
                                // Followed circles only collapse the swiped row; their order is
                                // left unchanged.
                                slv.hiddenRight(v);
                            }
                        }, al);
                slv.setAdapter(adapter);
            }
        }
    }

    /**
     * Read by the item click handler to choose the destination screen.
     */
    public int getCurrentTabIndex() {
        return currentTabIndex;
    }
}
