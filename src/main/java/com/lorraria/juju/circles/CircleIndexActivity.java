/*
 * Loads and shows a circle's page for a member. initView builds a list with a cover-and-avatars
 * header and runs AsyncCircleIndex, whose reply bindCircleIndex turns into the header contents and
 * the list adapter. The last loaded GroupModel, kept in group, feeds the settings page, so
 * settings opens only after a successful load; returning from settings reloads everything.
 */
package com.lorraria.juju.circles;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorraria.juju.R;
import com.lorraria.juju.bll.circle.CircleIndexBll;
import com.lorraria.juju.bll.utils.ImageCacheBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.CircleIndexResult;
import com.lorraria.juju.pojo.GroupModel;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.pojo.utils.Utils;
import com.lorraria.juju.view.CircleImageView;
import com.lorraria.juju.xmpp.thirdparty.activity.ChatActivity;

/**
 * 圈子首页(圈子成员看到的)：封面、成员头像、活动和投票列表，圈子设置入口和圈子群聊。
 * extras："groupId"(必有)，"groupName"，"groupInnerId"(高级圈子的管理圈id)，"IMGroupId"(环信群组id，有才能群聊)。
 * 从圈子设置回来后返回RESULT_OK(设置可能改了圈子或退出了圈子)，调用者据此刷新
 */
public class CircleIndexActivity extends BaseAct implements View.OnClickListener {

	private View vBack;
	private TextView tvTitle, tvSetting, tvChat;
	private ListView lvTime;
	private RelativeLayout rlytBackground;
	private ImageView ivBackground;
	private CircleImageView ivTouxiang;
	private LinearLayout llytAll;
	private Animation mAnimation;
	/**
	 * groupInnerId is null for an ordinary circle, and that null decides both the settings page
	 * and the groupId sent to it; an empty imGroupId hides the chat entry.
	 */
	private String groupId, groupInnerId, imGroupId;
	/** 最近一次加载到的圈子资料，设置页面要用 */
	private GroupModel group;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_circleindex);
		// Created once and replayed on every click, including clicks that do nothing, such as
		// settings before the first load.
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		Intent intent = getIntent();
		groupId = intent.getStringExtra("groupId");
		groupInnerId = intent.getStringExtra("groupInnerId");
		imGroupId = intent.getStringExtra("IMGroupId");
	}

	@Override
	protected void initView() {
		vBack = findViewById(R.id.titleact2_llyt_back);
		tvTitle = (TextView) findViewById(R.id.titleact2_tv_title);
		tvSetting = (TextView) findViewById(R.id.titleact2_tv_action);
		tvChat = (TextView) findViewById(R.id.circleindex_tv_chat);
		lvTime = (ListView) findViewById(R.id.circleindex_lv);
		// 头部与圈外看到的圈子首页相同：封面和成员头像
		View header = LayoutInflater.from(this).inflate(R.layout.activity_circleindex_out_header, null);
		rlytBackground = (RelativeLayout) header.findViewById(R.id.circleIndex_llyt_background);
		ivBackground = (ImageView) header.findViewById(R.id.circleIndex_iv_background);
		ivTouxiang = (CircleImageView) header.findViewById(R.id.circle_iv_touxiang);
		llytAll = (LinearLayout) header.findViewById(R.id.circleindex_llyt_all);
		// Added with isSelectable false so tapping the header gives no item click; it is added
		// here, before bindCircleIndex calls setAdapter, which older ListView versions require.
		lvTime.addHeaderView(header, null, false);
		lvTime.setDivider(null);

		tvTitle.setText(getIntent().getStringExtra("groupName"));
		if (Utils.isEmpty(imGroupId)) {
			tvChat.setVisibility(View.GONE);
		}
		vBack.setOnClickListener(this);
		tvSetting.setOnClickListener(this);
		tvChat.setOnClickListener(this);
		new AsyncCircleIndex().execute();
	}

	@Override
	public void onClick(View v) {
		v.startAnimation(mAnimation);
		if (v == vBack) {
			finish();
		} else if (v == tvSetting && group != null) {
			// 高级圈子进高级圈子设置(管理圈为groupId，圈子本身为groupOutId)，普通圈子进圈子设置
			Bundle bundle = new Bundle();
			// E.g. an ordinary circle with id A sends groupId A and groupOutId A; an advanced
			// circle whose inner id is B sends groupId B and groupOutId A.
			bundle.putString("groupId", groupInnerId == null ? groupId : groupInnerId);
			bundle.putString("groupOutId", groupId);
			bundle.putString("groupName", group.groupName);
			bundle.putString("coverimg", group.coverimg);
			bundle.putString("createUserId", group.createUserID);
			bundle.putString("publicFlag", group.publicFlag);
			bundle.putString("questionFlag", group.questionFlag);
			bundle.putString("isNeedIndex", group.isNeedIndex);
			bundle.putString("isNeedTalk", group.isNeedTalk);
			bundle.putString("IMGroupId", imGroupId);
			startActivityForResult(groupInnerId == null ? CircleSettingAct.class
					: SuperCircleSettingAct.class, bundle, 1);
		} else if (v == tvChat) {
			// 先取圈子成员，聊天界面用它显示发言人的名字
			CircleMemberManager.getInstance(this).getCircleMember(groupId);
			Bundle bundle = new Bundle();
			bundle.putInt("chatType", 2);
			bundle.putString("type", "0");
			// The chat is keyed by the IM group id, not the circle id, so tvChat is hidden when
			// that id is empty.
			bundle.putString("groupId", imGroupId);
			startActivity(ChatActivity.class, bundle, false);
		}
	}

	/** 从设置回来：设置可能改了圈子或退出了圈子，重新加载，并让调用者刷新 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			// Any result code, even a cancel, counts: the page reloads and the caller is told to
			// refresh.
			setResult(RESULT_OK);
			new AsyncCircleIndex().execute();
		}
	}

	private void bindCircleIndex(CircleIndexResult data) {
		group = data.group;
		tvTitle.setText(group.groupName);
		rlytBackground.setVisibility(View.VISIBLE);
		llytAll.setVisibility(View.VISIBLE);
		ImageCacheBll.bindBitmapToView(this, group.coverimg, ivBackground);
		ImageCacheBll.bindBitmapToView(this, group.coverimg, ivTouxiang);
		// 每个成员头像占一行的九分之一，没有头像的用默认头像；不足9人时用空白补齐
		llytAll.removeAllViews();
		for (String url : data.memberList) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setImageResource(R.drawable.default_contact);
			ImageCacheBll.bindBitmapToView(this, url, iv);
			llytAll.addView(iv);
		}
		// E.g. with 4 members there are four avatars of weight 1 and a spacer of weight 5, total
		// 9, so each avatar is one ninth wide; with 12 members no spacer is added and each avatar
		// takes one twelfth.
		if (data.memberList.size() < 9) {
			View space = new View(this);
			space.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,
					9 - data.memberList.size()));
			llytAll.addView(space);
		}
		lvTime.setAdapter(new CircleIndexAdapter(this, data.list));
	}

	/**
	 * 加载圈子首页。已不是圈子成员(退出或被移出)、或圈子已解散时关闭本页
	 */
	private class AsyncCircleIndex extends AsyncTask<Void, Integer, ResponseType<CircleIndexResult>> {
		/**
		 * Kept per task so onPostExecute cancels exactly the dialog this task showed.
		 */
		DialogHelperNewInstance mDialogHelperNewInstance = null;
		CustomProgressDialog mProgressDialog = null;

		@Override
		protected void onPreExecute() {
			mDialogHelperNewInstance = new DialogHelperNewInstance();
			mProgressDialog = mDialogHelperNewInstance.showProgressDialog(CircleIndexActivity.this, "", null);
			super.onPreExecute();
		}

		@Override
		protected ResponseType<CircleIndexResult> doInBackground(Void... params) {
			ResponseType<CircleIndexResult> result;
			MyApplicationMember app = (MyApplicationMember) getApplication();
			try {
				result = new CircleIndexBll(CircleIndexActivity.this).getCircleIndex(app.getLoginHash(), groupId);
			} catch (Exception e) {
				LogHelper.log(e.getMessage(), e);
				// The exception is wrapped as a response so onPostExecute handles it like any
				// failed reply.
				result = new ResponseType<CircleIndexResult>(e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResponseType<CircleIndexResult> result) {
			try {
				if (result == null) {
					return;
				}
				// Success needs both code 1 and membership. Code 1 with isGroupMem other than "1"
				// closes the page without a message. A failed first load shows the message but
				// keeps the page open, while a failed reload after a successful one closes it.
				if (result.code == 1 && "1".equals(result.data.group.isGroupMem)) {
					bindCircleIndex(result.data);
				} else {
					if (result.code != 1) {
						showToast(result.message, true);
					}
					if (result.code == 1 || group != null) {
						finish();
					}
				}
			} catch (Exception e) {
				LogHelper.log(e.getMessage(), e);
			} finally {
				// In finally so the dialog closes even when binding throws or the early return is
				// taken.
				mDialogHelperNewInstance.cancelProgressDialog(mProgressDialog);
			}
		}
	}
}
