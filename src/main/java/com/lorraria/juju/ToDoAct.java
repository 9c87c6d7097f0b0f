package com.lorraria.juju;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.lorraria.juju.bll.common.ToDoBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.ToDoResult;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.view.slideexpandable.ActionSlideExpandableListView;
import com.lorraria.juju.view.slideexpandable.ToDoAdapter;

import java.util.List;

/**
 * 活动待办页面
 */
public class ToDoAct extends BaseAct implements View.OnClickListener {
	private TextView tvTitle;
	private View vBack;
	private String groupId;

	private Animation mAnimation;
	private ActionSlideExpandableListView list;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_todo);

		Intent intent = getIntent();
		// The intent must carry extras, or getExtras returns null and this line throws.
		groupId = intent.getExtras().getString("groupId");
	}

	@Override
	protected void initView() {

		tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
		vBack = findViewById(R.id.titleact1_llyt_back);

		// 设置标题
		tvTitle.setText("活动待办");
		// 左右监听
		vBack.setOnClickListener(this);

		mAnimation = AnimationHelper
				.getNormalAlphaAnimation(ToDoAct.this);

		list = (ActionSlideExpandableListView) findViewById(R.id.todo_lv);

		MyApplicationMember app = (MyApplicationMember) this
				.getApplication();

		AsyncToDo asyncTask = new AsyncToDo();
		// The task starts only after list is assigned, because onPostExecute sets the adapter on
		// it.
		asyncTask.execute(app.getLoginHash(),groupId);
	}

	@Override
	public void onClick(View v) {
		// The alpha animation plays on the clicked view before the back check.
		v.startAnimation(mAnimation);

		if (v == vBack) {
			this.finish();
		}

	}

	/**
	 * Takes the login hash then the group id as execute parameters.
	 */
	class AsyncToDo extends
			AsyncTask<String, Integer, ResponseType<List<ToDoResult>>> {
		private DialogHelperNewInstance mDialogHelperNewInstance;
		private CustomProgressDialog mCustomProgressDialog;

		@Override
		protected ResponseType<List<ToDoResult>> doInBackground(
				String... params) {
			ResponseType<List<ToDoResult>> result = null;
			try {
				String hash = params[0];
				String groupId = params[1];
				result = new ToDoBll(ToDoAct.this).getTodoList(hash,groupId);

				return result;

			} catch (Exception e) {
				LogHelper.log(e.getMessage(), e);
				// The exception is wrapped in a ResponseType so that onPostExecute receives a
				// result instead of null.
				result = new ResponseType<List<ToDoResult>>(e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResponseType<List<ToDoResult>> result) {
			// A null result, which happens only when getTodoList returns null, just closes the
			// dialog.
			if (result == null) {
				mDialogHelperNewInstance
						.cancelProgressDialog(mCustomProgressDialog);
				return;
			}
			try {
				if (result.code == 1) {
					// 显示列表
					ToDoAdapter adapter = new ToDoAdapter(ToDoAct.this, result.data);
					list.setAdapter(adapter);
					list.setDivider(null);

				} else {
					showToast(result.message, true);

				}

			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				// Runs after success, a toast or a caught exception, so the progress dialog never
				// stays open.
				mDialogHelperNewInstance
						.cancelProgressDialog(mCustomProgressDialog);
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 显示提示对话框
			mDialogHelperNewInstance = new DialogHelperNewInstance();
			// Created here, before doInBackground starts, so onPostExecute always finds both
			// fields set.
			mCustomProgressDialog = mDialogHelperNewInstance
					.showProgressDialog(ToDoAct.this, "", null);
		}

	}

}
