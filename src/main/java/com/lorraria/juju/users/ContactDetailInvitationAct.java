/*
 * Screen showing the profile of a user who asked to become friends, identified by the "userId"
 * extra, and letting the current user accept. onCreate checks the id and the login hash, then
 * loads the profile asynchronously. The success callback fills the views and reveals the accept
 * button, which stays hidden until then. Accepting calls the server; on success the screen sends
 * an acceptance through InitEMChat and broadcasts a request for the side menu to reload its
 * contacts.
 */
package com.lorraria.juju.users;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.R;
import com.lorraria.juju.SideMenuAct;
import com.lorraria.juju.bll.utils.ImageCacheBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.FriUserInfo;
import com.lorraria.juju.pojo.utils.ExecuteResultListener;
import com.lorraria.juju.pojo.utils.Utils;
import com.lorraria.juju.view.CircleImageView;
import com.lorraria.juju.xmpp.thirdparty.InitEMChat;

/**
 * 好友邀请详情界面: 显示请求加我为好友的人的资料, 可接受其请求
 */
public class ContactDetailInvitationAct extends BaseAct implements View.OnClickListener {

	private String mUserId = "";
	private String mHash = "";

	/**
	 * Null until the profile callback runs. The accept button becomes visible only after this is
	 * set, so the accept callback can read jhID from it.
	 */
	private FriUserInfo mFriUserInfo;
	private Animation mAnimation;
	private View vBack;
	private TextView tvTitle, tvUserName, tvSummary, tvArea, tvPhone;
	private CircleImageView civHead;
	private ImageView ivSex;
	private Button btnAccept;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			mAnimation = AnimationHelper.getNormalAlphaAnimation(this);

			// With no extras, getExtras returns null; the call then throws, and the error is
			// reported through showError.
			mUserId = this.getIntent().getExtras().getString("userId");
			MyApplicationMember app = (MyApplicationMember) this.getApplication();
			mHash = app.getLoginHash();

			// The id is checked before the hash. If either is missing, an error is shown and no
			// request is sent.
			if (mUserId == null || mUserId.isEmpty()) {
				this.showError("用户编号为空，无法获取用户详情信息");
			} else if (mHash == null || mHash.isEmpty()) {
				this.showError(getString(R.string.hash_expire));
			} else {
				new AsyncGetFriendUserInfo(this, getUserInfoExecuteResultListener, mHash, mUserId).execute("");
			}
		} catch (Exception e) {
			this.showError(e);
		}
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_contact_detail_addcontact);
	}

	@Override
	protected void initView() {
		vBack = findViewById(R.id.titleact1_llyt_back);
		tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
		civHead = (CircleImageView) findViewById(R.id.contactdetailact_addcontact_civ_head);
		ivSex = (ImageView) findViewById(R.id.contactdetailact_addcontact_iv_sex);
		tvUserName = (TextView) findViewById(R.id.contactdetailact_addcontact_tv_username);
		tvSummary = (TextView) findViewById(R.id.contactdetailact_addcontact_tv_summary);
		tvArea = (TextView) findViewById(R.id.contactdetailact_addcontact_tv_area);
		tvPhone = (TextView) findViewById(R.id.contactdetailact_addcontact_tv_phone);
		btnAccept = (Button) findViewById(R.id.contactdetailact_addcontact_btn_add);

		tvTitle.setText("好友邀请");
		// The label starts as "接受"; showAccepted later changes it to "已添加".
		btnAccept.setText("接受");
		// 资料获取之前不能接受
		btnAccept.setVisibility(View.GONE);

		vBack.setOnClickListener(this);
		btnAccept.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try {
			// Every click plays the fade first. Accept sends AsyncAllowBeFriend with the hash and
			// the requester's id, and its result goes to allowExecuteResultListener.
			v.startAnimation(mAnimation);
			if (v == vBack) {
				finish();
			} else if (v == btnAccept) {
				// 向服务器端发起同意成为朋友的请求
				new AsyncAllowBeFriend(this, mHash, mUserId, allowExecuteResultListener).execute("");
			}
		} catch (Exception e) {
			this.showError(e);
		}
	}

	/**
	 * 获取邀请人资料后的回调
	 */
	private ExecuteResultListener getUserInfoExecuteResultListener = new ExecuteResultListener() {

		@Override
		public void success(Object obj) {
			try {
				// The cast expects the task to deliver a FriUserInfo; anything else throws and is
				// reported through showError.
				mFriUserInfo = (FriUserInfo) obj;

				String headUrl = mFriUserInfo.coverImg;
				// The head image is bound only when coverImg is not empty; otherwise the layout's
				// default image stays.
				if (null != headUrl && !headUrl.isEmpty()) {
					ImageCacheBll.bindBitmapToView(ContactDetailInvitationAct.this, headUrl, civHead);
				}
				// Utils.getBoolean treats "true" and "1" as male; null, "0" and any other value
				// show the female icon.
				if (Utils.getBoolean(mFriUserInfo.gender)) {
					ivSex.setBackgroundResource(R.drawable.male);
				} else {
					ivSex.setBackgroundResource(R.drawable.female);
				}
				tvUserName.setText(mFriUserInfo.nickName);
				tvSummary.setText(mFriUserInfo.userSign);
				tvArea.setText(mFriUserInfo.address);
				tvPhone.setText(mFriUserInfo.mobile);

				// The button is revealed before friState is checked, so a user who is already a
				// friend sees it disabled as "已添加".
				btnAccept.setVisibility(View.VISIBLE);
				// 已经是好友
				if ("1".equals(mFriUserInfo.friState)) {
					showAccepted();
				}
			} catch (Exception e) {
				showError(e);
			}
		}

		@Override
		public void failure(Object obj) {
			String msg = obj == null ? "" : obj.toString();
			// On failure the accept button stays hidden, so the user cannot accept without a
			// profile.
			showToast("没能获取到该联系人的详细信息，" + msg, true);
		}
	};

	/**
	 * 同意成为好友后的回调
	 */
	private ExecuteResultListener allowExecuteResultListener = new ExecuteResultListener() {

		@Override
		public void success(Object obj) {
			try {
				// The button is updated first, so it shows the accepted state even if the chat
				// call or the broadcast throws afterwards.
				showAccepted();

				// 同意对方加好友邀请后发送同意消息
				InitEMChat.getInstance(getApplicationContext()).agreeOrCancelInvite(mFriUserInfo.jhID, null);

				// 发送广播,刷新首页联系人列表
				Intent intent = new Intent(SideMenuAct.AsyncLeftMenuAgain_Action);
				// The extra is set to true, and the broadcast goes to receivers of
				// SideMenuAct.AsyncLeftMenuAgain_Action so the home contact list refreshes.
				Bundle bundle = new Bundle();
				bundle.putBoolean("AsyncLeftMenuAgain", true);
				intent.putExtras(bundle);
				sendBroadcast(intent);
			} catch (Exception e) {
				showError(e);
			}
		}

		@Override
		public void failure(Object obj) {
			// The button stays enabled after a failure, so the user can tap accept again.
			showToast("发送同意消息未成功", true);
		}
	};

	/**
	 * Disabling the button blocks further accepts. This is used both for users who are already
	 * friends and after a successful accept.
	 */
	private void showAccepted() {
		btnAccept.setText("已添加");
		btnAccept.setEnabled(false);
	}
}
