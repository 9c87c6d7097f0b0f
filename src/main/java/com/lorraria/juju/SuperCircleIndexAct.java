/*
 * Home screen for a super circle, with two tabs that load the circle index list for two different
 * group ids. setContentViewId reads groupOutId and groupInnerId from the intent extras, and
 * initView uses them, so initView relies on running after it. initView wires every clickable view
 * to onClick, caches the login hash from the application, and starts AsyncCircleIndex for
 * groupOutId. The first tab reloads with groupOutId and the second with groupInnerId, swapping the
 * two tabs' colours and backgrounds. AsyncCircleIndex shows a progress dialog, fetches through
 * CircleIndexBll off the UI thread, then fills lvIndex or shows a toast.
 */
package com.lorraria.juju;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.juju.actions.NewActionAct;
import com.lorraria.juju.bll.circle.CircleIndexBll;
import com.lorraria.juju.circles.CircleIndexAdapter;
import com.lorraria.juju.circles.CreateCircleActivity;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.ActionModel;
import com.lorraria.juju.pojo.CircleIndexResult;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;

import java.util.List;

/**
 * 超级圈首页
 */
public class SuperCircleIndexAct extends BaseAct implements View.OnClickListener {
	private TextView tvTitle, tab1, tab2, tvNewAction, tvNewCircle;
	private View vBack, vAction;
	private ListView lvIndex;
	private Animation mAnimation;
	/**
	 * The group ids loaded by the first and second tab. hash is the login hash sent with every
	 * request.
	 */
	private String groupInnerId,groupOutId,hash;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_supercircle_index);
		Intent intent = getIntent();
		// The launching intent must carry extras; getExtras returns null without them, and this
		// line then throws.
		groupOutId = intent.getExtras().getString("groupOutId");
		groupInnerId = intent.getExtras().getString("groupInnerId");
	}

	@Override
	protected void initView() {

		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);

		tvTitle = (TextView) findViewById(R.id.titleact3_tv_title);
		vBack = findViewById(R.id.titleact3_llyt_Left);
		vAction = (ImageView) findViewById(R.id.titleact3_llyt_right);

		tab1 = (TextView) findViewById(R.id.twotabtitle_tv_one);
		tab2 = (TextView) findViewById(R.id.towtabtitle_tv_two);

		lvIndex = (ListView) findViewById(R.id.supercircleindex_lv);

		tvNewAction = (TextView) findViewById(R.id.mainact_tv_newaction);
		tvNewCircle = (TextView) findViewById(R.id.mainact_tv_newcircle);

		// 设置标题
		tvTitle.setText("首页");
		// 左右监听
		vBack.setOnClickListener(this);
		vAction.setOnClickListener(this);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);

		tvNewAction.setOnClickListener(this);
		tvNewCircle.setOnClickListener(this);

		// 获取数据
		MyApplicationMember app = (MyApplicationMember) this
				.getApplication();
		// The hash is cached here so that later tab clicks reuse it without going back to the
		// application.
		hash=app.getLoginHash();
		AsyncCircleIndex asyncTask = new AsyncCircleIndex();
		// The first load uses groupOutId, matching the first tab's pressed look.
		asyncTask.execute(hash,groupOutId);

	}

	@Override
	public void onClick(View v) {
		// Every handled view plays the same alpha animation before its own action.
		v.startAnimation(mAnimation);

		if (v == vAction) {
			startActivity(FindAct.class, false);

		} else if (v == vBack) {
			startActivity(MainAct.class, false);

		} else if (v == tab1) {
			tab1.setTextColor(getResources().getColor(
					R.color.contactact_tabtxt_pressed));
			tab1.setBackgroundResource(R.drawable.contact_title_left_press);
			tab2.setTextColor(getResources().getColor(R.color.white));
			tab2.setBackgroundResource(R.drawable.contact_title_right_unpress);

			// A new task starts on each tab click. The list shows the result of whichever task
			// finishes last.
			AsyncCircleIndex asyncTask = new AsyncCircleIndex();
			asyncTask.execute(hash,groupOutId);

		} else if (v == tab2) {
			tab2.setTextColor(getResources().getColor(
					R.color.contactact_tabtxt_pressed));
			tab2.setBackgroundResource(R.drawable.contact_title_right_press);
			tab1.setTextColor(getResources().getColor(R.color.white));
			tab1.setBackgroundResource(R.drawable.contact_title_left_unpress);

			AsyncCircleIndex asyncTask = new AsyncCircleIndex();
			asyncTask.execute(hash,groupInnerId);

		} else if (v == tvNewAction) { // 发布活动
			Intent intent = new Intent();

			intent.setClass(this, NewActionAct.class);
			// Request code 1 tags the result returned from NewActionAct.
			startActivityForResult(intent, 1);

		} else if (v == tvNewCircle) { // 创建圈子
			startActivity(CreateCircleActivity.class, false);

		}

	}

	/**
	 * Takes the login hash and a group id, in that order, as execute parameters.
	 */
	private class AsyncCircleIndex extends
			AsyncTask<String, Integer, ResponseType<CircleIndexResult>> {
		// 对话框
		 DialogHelperNewInstance mDialogHelperNewInstance = null;
		 CustomProgressDialog mProgressDialog = null;

		@Override
		protected void onPreExecute() {
			// 显示对话框
			mDialogHelperNewInstance = new DialogHelperNewInstance();
			mProgressDialog = mDialogHelperNewInstance
					.showProgressDialog(SuperCircleIndexAct.this, "", null);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ResponseType<CircleIndexResult> result) {
			// A null result happens only when getCircleIndex returns null; the dialog is then
			// closed and the list is left unchanged.
			if (result == null) {
				mDialogHelperNewInstance.cancelProgressDialog(mProgressDialog);
				return;
			}
			try {
				// Code 1 means success, and data.list goes to a new CircleIndexAdapter. Any other
				// code shows the response message as a toast.
				if (result.code == 1) { // 成功
					CircleIndexResult data = result.data;

					lvIndex.setDivider(null);
					
					List<ActionModel> al = data.list;
					CircleIndexAdapter adapter = new CircleIndexAdapter(
							SuperCircleIndexAct.this,al);
					lvIndex.setAdapter(adapter);

				} else {
					showToast(result.message, true);

				}

			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				mDialogHelperNewInstance.cancelProgressDialog(mProgressDialog);

			}

		}

		@Override
		protected ResponseType<CircleIndexResult> doInBackground(
				String... params) {
			ResponseType<CircleIndexResult> aaLoginResult = null;
			try {

				String hash = params[0];
				String groupId = params[1];
				CircleIndexBll bll = new CircleIndexBll(
						SuperCircleIndexAct.this);
				aaLoginResult = bll.getCircleIndex(hash,groupId);
				return aaLoginResult;

			} catch (Exception e) {
				LogHelper.log(e.getMessage(), e);
				// Wrapping the exception keeps onPostExecute from getting null when the fetch
				// throws.
				aaLoginResult = new ResponseType<CircleIndexResult>(e);
			}
			return aaLoginResult;
		}
	}

}
