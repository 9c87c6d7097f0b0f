/*
 * Lists the actions the logged-in user has joined. initView starts AsyncInvitation with the
 * application's login hash; the task shows a progress dialog, fetches through InvitationBll off
 * the main thread, then fills the ListView with an InvitationAdapter on success. Tapping a row
 * opens a detail screen chosen by the action's status.
 */
package com.lorraria.juju.actions;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.juju.R;
import com.lorraria.juju.bll.action.InvitationBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.InvitationActionModel;
import com.lorraria.juju.pojo.InvitationResult;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;

import java.util.List;

public class MyActionAct extends BaseAct implements View.OnClickListener{
	private Animation mAnimation;
	private TextView tvTitle;
	private View vBack;
	private ListView lvMyAction;
	private List<InvitationActionModel> list;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_myaction);
	}

	@Override
	protected void initView() {
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		tvTitle = (TextView)findViewById(R.id.titleact1_tv_title);
		vBack = findViewById(R.id.titleact1_llyt_back);
		lvMyAction = (ListView) findViewById(R.id.myaction_lv);
		
		tvTitle.setText("我的活动");
		
		tvTitle.setOnClickListener(this);
		vBack.setOnClickListener(this);
		
		MyApplicationMember app = (MyApplicationMember) getApplication();
		// Results reach onPostExecute on the main thread after initView returns, so the item click
		// listener is set before any rows exist.
		new AsyncInvitation().execute(app.getLoginHash());
		
		lvMyAction.setDivider(null);
		lvMyAction.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// list is assigned only on success and is the same list backing the adapter, so
				// position indexes a shown row.
				InvitationActionModel action = list.get(position);
				String actionStatus = action.actionStatus;
				// Status "1" opens the join screen with actionType "2", "2" and "4" the
				// in-progress screen, "3" the special screen with image, group name and like
				// count; other statuses do nothing. actionStatus must not be null.
				if (actionStatus.trim().equals("1")) {// 报名中的活动
					Bundle bundle = new Bundle();
					bundle.putString("actionId", action.actionId);
					bundle.putString("actionType", "2");
					startActivity(ActionDetailJoinAct.class, bundle, false);
				} else if (actionStatus.trim().equals("2") || actionStatus.trim().equals("4")) {// 进行中的活动
					Bundle bundle = new Bundle();
					bundle.putString("actionId", action.actionId);
					startActivity(ActionDetailDoingActNew.class, bundle, false);
				} else if (actionStatus.trim().equals("3")) {
					Bundle bundle = new Bundle();
					bundle.putString("actionId", action.actionId);
					bundle.putString("pageUrl", action.actionImg);
					bundle.putString("groupName", action.groupName);
					bundle.putString("loveCount", action.likeQty);
					startActivity(ActionSpecialAct.class, bundle, false);
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		// Every clicked view, including the title, plays the animation, but only the back area
		// closes the screen.
		v.startAnimation(mAnimation);
		if(v == vBack){
			finish();
		}
	}
	
	private class AsyncInvitation extends AsyncTask<String, Void, ResponseType<InvitationResult>>{
		private DialogHelperNewInstance mDialogHelperNewInstance = null;
		private CustomProgressDialog mDialog;
		@Override
		protected ResponseType<InvitationResult> doInBackground(String... params) {
			ResponseType<InvitationResult> response = null;
			try {
				InvitationBll actionDetail = new InvitationBll(MyActionAct.this);
				response = actionDetail.getInvitationInfo(params[0]);
			} catch (Exception e) {
				LogHelper.log(e.getMessage(), e);
				response = new ResponseType<InvitationResult>(e);
			}
			return response;
		}
		
		@Override
		protected void onPreExecute() {
			try {
				super.onPreExecute();
				this.mDialogHelperNewInstance = new DialogHelperNewInstance();
				// A failure to show the progress dialog is passed to showError but does not stop
				// the fetch.
				this.mDialog = this.mDialogHelperNewInstance.showProgressDialog(MyActionAct.this, "正在获取相关信息...", null);
			} catch (Exception e) {
				showError(e);
			}
		}
		
		@Override
		protected void onPostExecute(ResponseType<InvitationResult> result) {
			super.onPostExecute(result);
			this.mDialogHelperNewInstance.cancelProgressDialog(mDialog);
			if(result == null) {
				showToast(R.string.my_action_fail);
			} else {
				// Code 1 means the joined actions in data.join become the list and a new adapter;
				// other codes show the response message.
				if(result.code == 1) {
					list = result.data.join;
					InvitationAdapter adapter = new InvitationAdapter(MyActionAct.this, list);
					lvMyAction.setAdapter(adapter);
				} else {
					showToast(result.message, false);
				}
			}
		}
	}
}
