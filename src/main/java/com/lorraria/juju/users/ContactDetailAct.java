/*
 * Shows the profile of one contact, chosen by the userId extra of the starting Intent. onCreate
 * reads that id and the login hash from the application, then starts AsyncGetFriendUserInfo. The
 * task's listener stores the returned FriUserInfo and calls bindViews, which replaces the layout
 * according to friState. State "1" shows a chat button that opens ChatActivity, and state "2"
 * shows an add button that opens RequestToBeFriendAct for a result. When that screen returns
 * RESULT_OK with a userId, a background thread sends a contact request through EMContactManager
 * and toasts the outcome on the UI thread.
 */
package com.lorraria.juju.users;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.lorraria.juju.R;
import com.lorraria.juju.bll.utils.ImageCacheBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.FriUserInfo;
import com.lorraria.juju.pojo.utils.ExecuteResultListener;
import com.lorraria.juju.pojo.utils.Utils;
import com.lorraria.juju.view.CircleImageView;
import com.lorraria.juju.xmpp.thirdparty.activity.ChatActivity;

public class ContactDetailAct extends BaseAct implements View.OnClickListener {

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    // 字段定义
    //
    ///////////////////////////////////////////////////////////////////////////////////////////////


    private static final int REQUEST_TO_BE_FRIEND_CODE = 10010;

    /**
     * The id of the contact being shown, taken from the Intent; the chat button also forwards it
     * to ChatActivity.
     */
    private String mUserId = "";
    /**
     * The login hash from MyApplicationMember. Without it the profile request is not started.
     */
    private String mHash = "";

    /**
     * Stays null until the profile load succeeds. onClick and onActivityResult read it only on
     * paths that exist after bindViews has run.
     */
    private FriUserInfo mFriUserInfo;
    /**
     * Shared alpha animation that every click plays on the tapped view before handling it.
     */
    private Animation mAnimation;
    private View vBack;
    private TextView tvTitle, tvUserName, tvSummary, tvArea, tvActionName, tvGroupName, tvTag, tvLoveQty, tvPhone;
    private CircleImageView civHead;
    private ImageView ivSex;
    private RelativeLayout rlytAction;
    private Button btnChat, btnAddFriend;
    /**
     * Chat parameters set by bindViews only in state "1" and forwarded by the chat button.
     */
    private String userName, juhuiAccount, headUrl;


    ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    // 方法定义
    //
    ///////////////////////////////////////////////////////////////////////////////////////////////


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing id or hash shows an error and skips the load. If the Intent has no extras, the
        // resulting exception is caught below and reported through showError.
        try {
            super.onCreate(savedInstanceState);

            mUserId = this.getIntent().getExtras().getString("userId");
            MyApplicationMember app = (MyApplicationMember) this.getApplication();
            mHash = app.getLoginHash();

            if (mUserId == null || mUserId.isEmpty()) {
                this.showError("用户编号为空，无法获取用户详情信息");
            } else {

                if (mHash == null || mHash.isEmpty()) {
                    this.showError(getString(R.string.hash_expire));
                } else {

                    // myExecuteResultListener is a field initializer, so it is already set when
                    // onCreate runs even though it is declared further down.
                    AsyncGetFriendUserInfo asyncGetFriUserInfo = new AsyncGetFriendUserInfo(this, myExecuteResultListener, mHash, mUserId);
                    asyncGetFriUserInfo.execute("");
                }
            }
            // The click animation is created whichever branch ran above, because the back button
            // on the initial layout still needs it.
            mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
        } catch (Exception e) {
            this.showError(e);
        }
    }

    /**
     * 获取联系人的详细信息后的回调方法
     */
    private ExecuteResultListener myExecuteResultListener = new ExecuteResultListener() {

        // Receives result.data from AsyncGetFriendUserInfo. A null object leaves the initial
        // layout in place and shows no message.
        @Override
        public void success(Object obj) {

            try {
                if (obj != null) {
                    mFriUserInfo = (FriUserInfo) obj;
                    bindViews();
                }
            } catch (Exception e) {
                showError(e);
            }
        }

        @Override
        public void failure(Object obj) {
            // A null reason becomes an empty suffix, so the toast shows only the fixed text.
            String msg = "";
            try {
                if (obj == null)
                    msg = "";
                else
                    msg = obj.toString();

                DialogHelper.getInstance(ContactDetailAct.this).showToastLong("没能获取到该联系人的详细信息，" + msg);

            } catch (Exception e) {
                showError(e);
            }
        }
    };

    @Override
    protected void setContentViewId() {
        // The placeholder layout shown while the profile loads; bindViews later replaces it.
        setContentView(R.layout.activity_contact_detail);
    }

    @Override
    protected void initView() {
        // Wires the title bar of the initial layout. bindViews repeats this because it replaces
        // the layout and the old references would point at discarded views.
        vBack = findViewById(R.id.titleact1_llyt_back);
        tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);

        tvTitle.setText("联系人详情");

        vBack.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs that compare view identity. btnAddFriend and btnChat stay
        // null until bindViews builds the matching layout, so only buttons in the current layout
        // can match.
        try {
            v.startAnimation(mAnimation);
            if (v == vBack) {
                finish();
            }

            if (v == btnAddFriend) {
                Bundle bundle = new Bundle();
                // mFriUserInfo is non-null here because the add button exists only after bindViews
                // ran with a loaded profile.
                bundle.putString("userId", mFriUserInfo.userId);
                this.startActivityForResult(RequestToBeFriendAct.class, bundle, REQUEST_TO_BE_FRIEND_CODE);
            }

            if (v == btnChat) {
                Bundle bundle = new Bundle();
                bundle.putString("username", userName);
                bundle.putString("juhuiAccount", juhuiAccount);
                bundle.putString("userId", mUserId);
                bundle.putString("headUrl", headUrl);
                bundle.putInt("chatType", 1);
                startActivity(ChatActivity.class, bundle, false);
            }

        } catch (Exception e) {
            this.showError(e);
        }
    }

    private void bindViews() {

        // friState is compared as a string. Any value other than "1" or "2" keeps the initial
        // layout, and a null friState throws, which success reports through showError.
        if (mFriUserInfo.friState.equals("1")) {

            // setContentView discards the current view tree. Every view reference, including vBack
            // and tvTitle, is therefore looked up again and its listener attached again.
            this.setContentView(R.layout.activity_contact_detail_im);

            vBack = findViewById(R.id.titleact1_llyt_back);
            tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
            civHead = (CircleImageView) findViewById(R.id.contactdetailact_im_civ_head);
            ivSex = (ImageView) findViewById(R.id.contactdetailact_im_iv_sex);
            tvUserName = (TextView) findViewById(R.id.contactdetailact_im_tv_username);
            tvSummary = (TextView) findViewById(R.id.contactdetailact_im_tv_summary);
            tvArea = (TextView) findViewById(R.id.contactdetailact_im_tv_area);
            rlytAction = (RelativeLayout) findViewById(R.id.contactdetailact_im_rlyt_action);
            tvActionName = (TextView) findViewById(R.id.mainact_time_axis_item1_action_tv_actionname1);
            tvGroupName = (TextView) findViewById(R.id.mainact_time_axis_item1_action_tv_actionname2);
            tvTag = (TextView) findViewById(R.id.mainact_time_axis_item1_action_tv_tag);
            tvLoveQty = (TextView) findViewById(R.id.mainact_time_axis_item1_action_tv_lovenumber);
            btnChat = (Button) findViewById(R.id.contactdetailact_im_btn_chat);

            tvTitle.setText("联系人详情");

            vBack.setOnClickListener(this);
            btnChat.setOnClickListener(this);

            // The field headUrl is filled here so the chat button can forward it.
            headUrl = mFriUserInfo.coverImg;
            if (null != headUrl && !headUrl.isEmpty()) {
                ImageCacheBll.bindBitmapToView(this, headUrl, civHead);
            }


            // When Utils.getBoolean yields true for the gender value, the male icon is shown;
            // otherwise the female icon is shown.
            boolean gender = Utils.getBoolean(mFriUserInfo.gender);
            if (gender) {
                ivSex.setBackgroundResource(R.drawable.male);
            } else {
                ivSex.setBackgroundResource(R.drawable.female);
            }

            tvUserName.setText(mFriUserInfo.nickName);
            tvSummary.setText(mFriUserInfo.userSign);
            tvArea.setText(mFriUserInfo.address);

            rlytAction.setVisibility(View.GONE);

            // Cached for onClick, which builds the ChatActivity bundle from these fields.
            userName = mFriUserInfo.nickName;
            juhuiAccount = mFriUserInfo.jhID;
        } else if (mFriUserInfo.friState.equals("2")) {
            // State "2" shows the phone number and an add button in place of the chat button.
            this.setContentView(R.layout.activity_contact_detail_addcontact);

            vBack = findViewById(R.id.titleact1_llyt_back);
            tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
            civHead = (CircleImageView) findViewById(R.id.contactdetailact_addcontact_civ_head);
            ivSex = (ImageView) findViewById(R.id.contactdetailact_addcontact_iv_sex);
            tvUserName = (TextView) findViewById(R.id.contactdetailact_addcontact_tv_username);
            tvSummary = (TextView) findViewById(R.id.contactdetailact_addcontact_tv_summary);
            tvArea = (TextView) findViewById(R.id.contactdetailact_addcontact_tv_area);
            tvPhone = (TextView) findViewById(R.id.contactdetailact_addcontact_tv_phone);
            btnAddFriend = (Button) findViewById(R.id.contactdetailact_addcontact_btn_add);

            tvTitle.setText("联系人详情");

            vBack.setOnClickListener(this);
            btnAddFriend.setOnClickListener(this);

            // This local variable shadows the field, so the field headUrl is not updated in this
            // branch.
            String headUrl = mFriUserInfo.coverImg;
            if (null != headUrl && !headUrl.isEmpty()) {
                ImageCacheBll.bindBitmapToView(this, headUrl, civHead);
            }


            boolean gender = Utils.getBoolean(mFriUserInfo.gender);
            if (gender) {
                ivSex.setBackgroundResource(R.drawable.male);
            } else {
                ivSex.setBackgroundResource(R.drawable.female);
            }

            tvUserName.setText(mFriUserInfo.nickName);
            tvSummary.setText(mFriUserInfo.userSign);
            tvArea.setText(mFriUserInfo.address);
            tvPhone.setText(mFriUserInfo.mobile);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the friend-request screen's result is handled, and its returned userId must be
        // non-empty before a request is sent.
        if (REQUEST_TO_BE_FRIEND_CODE == requestCode) {
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                String userHash = extras.getString("userId");
                if (!Utils.isEmpty(userHash)) {
                    // addContact runs on a new thread so the call does not block the UI. The
                    // request goes to the contact's jhID, not to the returned id, and carries a
                    // fixed greeting.
                    new Thread(new Runnable() {
                        public void run() {

                            try {
                                String s = "加个好友呗";
                                EMContactManager.getInstance().addContact(mFriUserInfo.jhID, s);
                                // Toasts are posted back with runOnUiThread because this code runs
                                // on the worker thread.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "发送请求成功,等待对方验证", Toast.LENGTH_LONG).show();
                                    }
                                });
                            } catch (final Exception e) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "请求添加好友失败", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                    }).start();
                }
            }
        }

    }
}
