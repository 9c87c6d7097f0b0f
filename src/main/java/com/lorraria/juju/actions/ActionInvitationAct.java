/*
 * Shows the user's action invitations on two swipeable pages: pending invitations and rejected
 * ones. initView builds one ListView per page, puts both in a ViewPager, keeps the two tab labels
 * styled to match the current page, and starts AsyncInvitation with the login hash. When that task
 * finishes, it stores the two returned lists in fields and attaches an adapter to each ListView.
 * Tapping a row opens ActionDetailJoinAct for a result, and onActivityResult then edits the shared
 * lists in place and refreshes the adapters.
 */
package com.lorraria.juju.actions;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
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

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 我的邀请界面
 * 
 */
public class ActionInvitationAct extends BaseAct implements View.OnClickListener
{
	private ViewPager vp;
	private TextView tvTitle;
	/**
	 * Index 0 holds the pending list view and index 1 the rejected one; the pager pages and
	 * onPostExecute both rely on this order.
	 */
	private List<ListView> mAl;
	private View vBack;
	private TextView tvTab1, tvTab2;
	private Animation mNormalAnimation;
	private InvitationAdapter mInviteAdapter, mRejectAdapter;
	/**
	 * Both lists stay null until the task finishes. Each adapter is built on the same list
	 * instance, so in-place edits appear after notifyDataSetChanged.
	 */
	private List<InvitationActionModel> mInviteList, mRejectList;
	private final int Request_ActionDetailJoin_Invitate_Code = 1000;
	private final int Request_ActionDetailJoin_Reject_Code = 1001;
	public static String mInviteList_key = "ActionInvitationAct.mInviteList",
			mRejectList_key = "ActionInvitationAct.mRejectList";

	@Override
	protected void setContentViewId()
	{
		this.setContentView(R.layout.activity_invitation);
	}

	@Override
	protected void initView()
	{
		mNormalAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		mAl = new ArrayList<ListView>();

		this.vp = (ViewPager) findViewById(R.id.invitation_vp);
		this.tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
		this.vBack = findViewById(R.id.titleact1_llyt_back);
		this.tvTab1 = (TextView) findViewById(R.id.twotabtitle_tv_one);
		this.tvTab2 = (TextView) findViewById(R.id.towtabtitle_tv_two);

		this.tvTitle.setText(getString(R.string.invitation));

		// The position indexes mInviteList directly because this view's adapter is built on that
		// same list.
		ListView lv = new ListView(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				InvitationActionModel invitationActionModel = mInviteList
						.get(position);
				String actionId = invitationActionModel.actionId;
				String actionInviteId = invitationActionModel.actionInvitId;

				Bundle b = new Bundle();
				b.putString("actionId", actionId);
				// 0,邀请状态，1,拒绝状态
				b.putString("actionType", "0");
				b.putString("actionInviteId", actionInviteId);
				// This request code is the only one onActivityResult acts on.
				startActivityForResult(ActionDetailJoinAct.class, b,
						Request_ActionDetailJoin_Invitate_Code);
			}
		});
		lv.setDivider(null);
		mAl.add(lv);
		lv.setDivider(null);

		// Rows on the rejected page open the same detail screen with actionType "1" and the reject
		// request code, which onActivityResult does not handle.
		ListView lv1 = new ListView(this);
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				InvitationActionModel actionModel = mRejectList.get(position);
				String actionId = actionModel.actionId;
				String actionInviteId = actionModel.actionInvitId;

				Bundle b = new Bundle();
				b.putString("actionId", actionId);
				// 0,邀请状态，1,拒绝状态
				b.putString("actionType", "1");
				b.putString("actionInviteId", actionInviteId);
				startActivityForResult(ActionDetailJoinAct.class, b,
						Request_ActionDetailJoin_Reject_Code);
			}
		});
		lv1.setDivider(null);
		mAl.add(lv1);

		this.vBack.setOnClickListener(this);
		this.tvTab1.setOnClickListener(this);
		this.tvTab2.setOnClickListener(this);
		// The pager gets the two ListViews while they are still empty; their adapters are attached
		// later in onPostExecute.
		vp.setAdapter(new InvitationPagerAdapter(mAl));
		MyApplicationMember app = (MyApplicationMember) getApplication();
		// The task starts only after both ListViews are in mAl, because onPostExecute reads
		// mAl.get(0) and mAl.get(1).
		new AsyncInvitation().execute(app.getLoginHash());

		// Restyles the tabs when the user swipes; onClick applies the same styling when a tab is
		// tapped.
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageSelected(int position)
			{
				try
				{
					if (position == 0)
					{
						tvTab1.setTextColor(ActionInvitationAct.this
								.getResources().getColor(
										R.color.contactact_tabtxt_pressed));
						tvTab1.setBackgroundResource(R.drawable.tab_left_press);
						tvTab2.setTextColor(ActionInvitationAct.this
								.getResources().getColor(R.color.white));
						tvTab2.setBackgroundResource(R.drawable.tab_right_unpress);

					}
					if (position == 1)
					{
						tvTab1.setTextColor(ActionInvitationAct.this
								.getResources().getColor(R.color.white));
						tvTab1.setBackgroundResource(R.drawable.tab_left_unpress);
						tvTab2.setTextColor(ActionInvitationAct.this
								.getResources().getColor(
										R.color.contactact_tabtxt_pressed));
						tvTab2.setBackgroundResource(R.drawable.tab_right_press);
					}
				}
				catch (Exception e)
				{
					showError(e);
					e.printStackTrace();
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on RESULT_OK from the pending page. If both join and reject are true, the join
		// branch removes the entry first, so the reject lookup returns null and nothing is added
		// to mRejectList.
		if (RESULT_OK == resultCode
				&& Request_ActionDetailJoin_Invitate_Code == requestCode)
		{
			Bundle mB = data.getExtras();
			if (mB != null)
			{
				String actionInviteId = mB.getString("actionInviteId");
				boolean join = mB.getBoolean("join");// 参加
				boolean reject = mB.getBoolean("reject");// 拒绝
				if (join)
				{
					InvitationActionModel model = getInvitationActionModel(
							mInviteList, actionInviteId);
					if (mInviteList != null && mInviteList.size() > 0
							&& model != null)
					{
						// Removes by object identity, using the instance that the lookup found in
						// this same list.
						mInviteList.remove(model);
					}

					// The adapter reads the edited mInviteList, so the joined row disappears from
					// the pending page.
					this.mInviteAdapter.notifyDataSetChanged();
				}

				if (reject)
				{
					InvitationActionModel model = getInvitationActionModel(
							mInviteList, actionInviteId);

					if (mInviteList != null && mInviteList.size() > 0
							&& model != null)
					{
						mInviteList.remove(model);
					}

					// A rejected invitation is appended to the end of the rejected page, not
					// placed by any order.
					if (mRejectList != null && model != null)
					{
						mRejectList.add(model);
					}

					this.mInviteAdapter.notifyDataSetChanged();
					this.mRejectAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// Every clicked view plays the fade animation before its branch runs, including the back
		// button.
		v.startAnimation(mNormalAnimation);
		try
		{
			if (v == this.vBack)
			{
				this.finish();
			}
			else if (v == tvTab1)
			{
				tvTab1.setTextColor(ActionInvitationAct.this.getResources()
						.getColor(R.color.contactact_tabtxt_pressed));
				tvTab1.setBackgroundResource(R.drawable.tab_left_press);
				tvTab2.setTextColor(ActionInvitationAct.this.getResources()
						.getColor(R.color.white));
				tvTab2.setBackgroundResource(R.drawable.tab_right_unpress);
				vp.setCurrentItem(0);
			}
			else if (v == tvTab2)
			{
				tvTab1.setTextColor(getResources().getColor(R.color.white));
				tvTab1.setBackgroundResource(R.drawable.tab_left_unpress);
				tvTab2.setTextColor(getResources().getColor(
						R.color.contactact_tabtxt_pressed));
				tvTab2.setBackgroundResource(R.drawable.tab_right_press);
				vp.setCurrentItem(1);
			}
		}
		catch (Exception e)
		{
			showError(e);
			e.printStackTrace();
		}
	}

	/**
	 * Linear scan that returns the first entry whose actionInvitId equals the given id. It returns
	 * null for a null or empty list or when no entry matches, so callers check the result before
	 * removing.
	 */
	private InvitationActionModel getInvitationActionModel(
			List<InvitationActionModel> list, String actionInviteId)
	{
		InvitationActionModel actionModel = null;
		if (list != null && list.size() > 0)
		{
			for (int i = 0; i < list.size(); i++)
			{
				InvitationActionModel model = list.get(i);
				String inviteId = model.actionInvitId;
				if (inviteId.equals(actionInviteId))
				{
					actionModel = model;
					break;
				}
			}
		}
		return actionModel;
	}

	/**
	 * 我的行动邀请内部类
	 */
	private class AsyncInvitation extends
			AsyncTask<String, Void, ResponseType<InvitationResult>>
	{
		/**
		 * Dialog that onPreExecute shows and onPostExecute dismisses through the same helper
		 * instance.
		 */
		private CustomProgressDialog mDialog;
		private DialogHelperNewInstance mDialogHelperNewInstance = null;
		@Override
		protected ResponseType<InvitationResult> doInBackground(String... params)
		{
			ResponseType<InvitationResult> mResult = null;
			try
			{
				InvitationBll mInvitationBll = new InvitationBll(
						ActionInvitationAct.this);
				// params[0] is the login hash that initView passes to execute.
				mResult = mInvitationBll.getInvitationInfo(params[0]);
			}
			catch (Exception e)
			{
				LogHelper.log(e.getMessage(), e);
				// Errors are wrapped in a ResponseType rather than rethrown, so onPostExecute
				// still runs and dismisses the dialog.
				mResult = new ResponseType<InvitationResult>(e);
			}
			return mResult;
		}

		@Override
		protected void onPreExecute()
		{
			try
			{
				super.onPreExecute();

				mDialogHelperNewInstance=new DialogHelperNewInstance();
				
				mDialog = mDialogHelperNewInstance.showProgressDialog(
						ActionInvitationAct.this, "正在获取相关信息...", null);
			}
			catch (Exception e)
			{
				showError(e);
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(ResponseType<InvitationResult> result)
		{
			super.onPostExecute(result);
			// With no result, only the dialog is closed; both lists stay null and the pages stay
			// empty.
			if (result == null)
			{
				this.mDialogHelperNewInstance.cancelProgressDialog(mDialog);
			}
			else
			{
				try
				{
					// invited fills the pending page and nojoin fills the rejected page. Any
					// exception here, such as a missing data field, is passed to showError.
					mInviteList = result.data.invited;
					mRejectList = result.data.nojoin;
					mInviteAdapter = new InvitationAdapter(
							ActionInvitationAct.this, mInviteList);
					mAl.get(0).setAdapter(mInviteAdapter);
					mRejectAdapter = new InvitationAdapter(
							ActionInvitationAct.this, mRejectList);
					mAl.get(1).setAdapter(mRejectAdapter);
				}
				catch (Exception e)
				{
					showError(e);
					e.printStackTrace();
				}
				finally
				{
					// The finally block closes the dialog whether or not building the adapters
					// succeeded.
					this.mDialogHelperNewInstance.cancelProgressDialog(mDialog);
				}
			}
		}
	}
}
