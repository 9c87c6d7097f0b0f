/*
 * Lets the user upgrade a circle. It shows the circle name from the launching intent and opens
 * CirclesUpgraderMemberAct so the user can pick members. On the finish button it runs a background
 * task that first creates a public chat group named after the circle, with the picked members' jh
 * ids. The task then sends the upgrade request with the joined member ids, the grade and the new
 * group's id. The picker's selection arrives through onActivityResult; without it the request
 * carries no members. On success the activity returns RESULT_OK and closes.
 */
package com.lorraria.juju.circles;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.lorraria.juju.R;
import com.lorraria.juju.bll.circle.CircleMemberBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.MemberInfoModel;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.pojo.utils.Utils;

import java.io.Serializable;
import java.util.List;

/**
 * 群组升级
 * 
 */
public class CirclesUpgraderAct extends BaseAct implements View.OnClickListener {

	private View vBack = null;
	private TextView txtfinish = null;
	private View vMember = null;
	private TextView circlename = null;

	private String gid = null;
	private String name = null;
	private String mHash = null;
	/**
	 * Grade sent with the upgrade request; nothing in this class reassigns it, so every request
	 * uses "2".
	 */
	private String grade = "2";
	private MyApplicationMember app = null;

	/**
	 * User ids chosen in the member picker; null until the picker returns RESULT_OK, and handed
	 * back to the picker so it reopens with the same selection.
	 */
	private List<String> memberId = null;
	// 圈子成员的jhid
	private List<String> jhIDs = null;

	@Override
	protected void setContentViewId() {
		app = (MyApplicationMember) getApplication();
		mHash = app.getLoginHash();
		setContentView(R.layout.circlesupgrader);
	}

	@Override
	protected void initView() {
		vBack = findViewById(R.id.vback);
		txtfinish = (TextView) findViewById(R.id.vfinish);
		circlename = (TextView) findViewById(R.id.circlename);
		vMember = findViewById(R.id.vMember);

		vBack.setOnClickListener(this);
		vMember.setOnClickListener(this);
		txtfinish.setOnClickListener(this);

		name = getIntent().getStringExtra("gname");
		gid = getIntent().getStringExtra("gid");
		circlename.setText(name);
	}

	@Override
	public void onClick(View v) {
		if (v == vMember) {
			Bundle bundle = new Bundle();
			bundle.putString("gid", gid);
			bundle.putSerializable("memberId", (Serializable) memberId);
			// Request code 1 is what onActivityResult matches to read back the selection.
			startActivityForResult(CirclesUpgraderMemberAct.class, bundle, 1);
		} else if (v == vBack) {
			v.startAnimation(AnimationHelper.getNormalAlphaAnimation(this));
			finish();
		} else if (v == txtfinish) {// 完成按钮
			// Joins the ids with commas and trims the trailing one, e.g. ["7","9"] gives "7,9,"
			// and then "7,9"; with no selection the string stays empty.
			StringBuilder builder = new StringBuilder("");
			if (memberId != null && memberId.size() > 0) {
				for (String id : memberId) {
					builder.append(id).append(",");
				}
				builder = builder.delete(builder.length() - 1, builder.length());
			}
			Log.i("test", builder.toString());
			AsyncSubMemberGroud asyncSubMemberGroud = new AsyncSubMemberGroud(
					mHash, gid, builder.toString(), grade);
			asyncSubMemberGroud.execute();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both lists replace the previous selection as a whole, while a cancelled picker leaves
		// the earlier selection in place.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			memberId = (List<String>) data.getSerializableExtra("memberId");
			jhIDs = (List<String>) data.getSerializableExtra("jhIds");
		}
	}

	class AsyncSubMemberGroud extends
			AsyncTask<String, Integer, ResponseType<MemberInfoModel>> {
		DialogHelperNewInstance mDialogHelperNewInstance = null;
		CustomProgressDialog mProgressDialog = null;
		String mHash = null;
		String gid = null;
		String builder = null;
		String grade = null;

		public AsyncSubMemberGroud(String mHash, String gid, String builder,
				String grade) {
			this.mHash = mHash;
			this.gid = gid;
			this.builder = builder;
			this.grade = grade;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mDialogHelperNewInstance = new DialogHelperNewInstance();
			mProgressDialog = mDialogHelperNewInstance.showProgressDialog(
					CirclesUpgraderAct.this, "", null);
		}

		@Override
		protected void onPostExecute(ResponseType<MemberInfoModel> result) {
			mDialogHelperNewInstance.cancelProgressDialog(mProgressDialog);
			// A null result means the chat group was not created or had no id, so no upgrade
			// request was sent.
			if (result == null) {
				Toast.makeText(CirclesUpgraderAct.this, "更新圈子成员失败", Toast.LENGTH_SHORT)
						.show();
			} else if (result.code == 1) {
				Toast.makeText(CirclesUpgraderAct.this,
						"恭喜你，已完成圈子升级！马上看看圈子页面有啥变化", Toast.LENGTH_SHORT).show();

				CirclesUpgraderAct.this.setResult(RESULT_OK);
				CirclesUpgraderAct.this.finish();
			} else {
				Toast.makeText(CirclesUpgraderAct.this, result.message,
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected ResponseType<MemberInfoModel> doInBackground(String... params) {
			// The params argument is not read; the group name and jh ids come from the enclosing
			// activity's fields at the time the task runs.
			ResponseType<MemberInfoModel> result = null;
			try {
				String[] jidArray = new String[0];
				if (jhIDs != null) {
					jidArray = new String[jhIDs.size()];
					jidArray = jhIDs.toArray(jidArray);
				}

				EMGroup group = EMGroupManager.getInstance().createPublicGroup(
						name + "管理组", "", jidArray, true);

				// The upgrade request is sent only after the group exists, because it carries the
				// new group's id.
				if (!Utils.isEmpty(group) && !Utils.isEmpty(group.getGroupId())) {
					CircleMemberBll cmB = new CircleMemberBll(
							CirclesUpgraderAct.this);
					try {
						result = cmB.updateGroupsGrade(mHash, gid, builder, grade,
								group.getGroupId());
					} catch (Exception e) {
						// 升级出错时同样删除刚创建的管理组
						EMGroupManager.getInstance().exitAndDeleteGroup(group.getGroupId());
						// Rethrowing lets the outer catch turn the exception into the result shown
						// to the user.
						throw e;
					}

					// 升级失败时删除刚创建的管理组
					if (result == null || result.code != 1) {
						EMGroupManager.getInstance().exitAndDeleteGroup(group.getGroupId());
						Log.i("test", "删除groupId " + group.getGroupId());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
				// An exception becomes a non-null ResponseType built from it, so onPostExecute
				// handles it through the same branches as a server reply.
				result = new ResponseType<MemberInfoModel>(e);
			}
			return result;
		}

	}
}
