/*
 * Shows the vote for one action and submits the user's choices. onCreate reads the login hash and
 * the "actionId" extra, builds three lists of five row-id holders, and starts
 * AsyncGetActionVoteInfo. On a successful response the activity either forwards to
 * ActionDetailVoteResultAct, when the vote has ended or was already cast, or calls bindViews.
 * bindViews fills the groups with type codes 13, 12 and 11, preselects each group's first option
 * and wires ImageChangeListener, which keeps the chosen option ids in the fields actionId,
 * addressId and timeId. Tapping tvFinish joins those ids and runs AsyncPostVoteAction, which opens
 * the result screen on success.
 */
package com.lorraria.juju.actions;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.R;
import com.lorraria.juju.bll.action.ActionInfoBll;
import com.lorraria.juju.bll.action.ActionVoteBll;
import com.lorraria.juju.bll.utils.ImageCacheBll;
import com.lorraria.juju.circles.CircleIndexActivity;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.ActionVoteInfo;
import com.lorraria.juju.pojo.VoteOption;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.pojo.utils.Utils;
import com.lorraria.juju.users.ContactDetailAct;
import com.lorraria.juju.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动投票
 */
public class ActionDetailVoteAct extends BaseAct implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private TextView tvTitle;
	private View vBack;
	private TextView tvFinish;
	private Animation mAnimation;
	/**
	 * Id of the action being voted on, taken from the "actionId" extra and sent to both server
	 * calls; not to be confused with actionId, which holds a selected option id.
	 */
	private  String mActionId = "";
	private String mHash = "";
	/**
	 * Set by AsyncGetActionVoteInfo on a successful load; the creator and circle click handlers
	 * read its createrId, groupId and groupName.
	 */
	private com.lorraria.juju.pojo.ActionVoteResult actionVoteResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplicationMember app = (MyApplicationMember) this.getApplication();
		// The login hash is the first parameter of both background tasks and is also compared with
		// the creator id on a profile tap.
		mHash = app.getLoginHash();
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		// Each VoteViewModel holds the row, check image and label ids of one option slot;
		// bindViews indexes 0 to 4 in every list, so each list needs these five entries in row
		// order.
		actionVoteViewModels.add(new VoteViewModel(
				R.id.actiondetailvoteact_llyt_vote1,
				R.id.actiondetailvoteact_rbtn_vote1,
				R.id.actiondetailvoteact_txt_vote1));
		actionVoteViewModels.add(new VoteViewModel(
				R.id.actiondetailvoteact_llyt_vote2,
				R.id.actiondetailvoteact_rbtn_vote2,
				R.id.actiondetailvoteact_txt_vote2));
		actionVoteViewModels.add(new VoteViewModel(
				R.id.actiondetailvoteact_llyt_vote3,
				R.id.actiondetailvoteact_rbtn_vote3,
				R.id.actiondetailvoteact_txt_vote3));
		actionVoteViewModels.add(new VoteViewModel(
				R.id.actiondetailvoteact_llyt_vote4,
				R.id.actiondetailvoteact_rbtn_vote4,
				R.id.actiondetailvoteact_txt_vote4));
		actionVoteViewModels.add(new VoteViewModel(
				R.id.actiondetailvoteact_llyt_vote5,
				R.id.actiondetailvoteact_rbtn_vote5,
				R.id.actiondetailvoteact_txt_vote5));
		
		//time
		timeVoteViewModels.add(new VoteViewModel(
				R.id.actiondetailvoteact_llyt_vote1_time,
				R.id.actiondetailvoteact_rbtn_vote1_time,
				R.id.actiondetailvoteact_txt_vote1_time));
		timeVoteViewModels.add(new VoteViewModel(
				R.id.actiondetailvoteact_llyt_vote2_time,
				R.id.actiondetailvoteact_rbtn_vote2_time,
				R.id.actiondetailvoteact_txt_vote2_time));
		timeVoteViewModels.add(new VoteViewModel(
				R.id.actiondetailvoteact_llyt_vote3_time,
				R.id.actiondetailvoteact_rbtn_vote3_time,
				R.id.actiondetailvoteact_txt_vote3_time));
		timeVoteViewModels.add(new VoteViewModel(
				R.id.actiondetailvoteact_llyt_vote4_time,
				R.id.actiondetailvoteact_rbtn_vote4_time,
				R.id.actiondetailvoteact_txt_vote4_time));
		timeVoteViewModels.add(new VoteViewModel(
				R.id.actiondetailvoteact_llyt_vote5_time,
				R.id.actiondetailvoteact_rbtn_vote5_time,
				R.id.actiondetailvoteact_txt_vote5_time));
		
		//address
		addressVoteViewModels.add(new VoteViewModel(
				R.id.actiondetailvoteact_llyt_vote1_address,
				R.id.actiondetailvoteact_rbtn_vote1_address,
				R.id.actiondetailvoteact_txt_vote1_address));
		addressVoteViewModels.add(new VoteViewModel(
				R.id.actiondetailvoteact_llyt_vote2_address,
				R.id.actiondetailvoteact_rbtn_vote2_address,
				R.id.actiondetailvoteact_txt_vote2_address));
		addressVoteViewModels.add(new VoteViewModel(
				R.id.actiondetailvoteact_llyt_vote3_address,
				R.id.actiondetailvoteact_rbtn_vote3_address,
				R.id.actiondetailvoteact_txt_vote3_address));
		addressVoteViewModels.add(new VoteViewModel(
				R.id.actiondetailvoteact_llyt_vote4_address,
				R.id.actiondetailvoteact_rbtn_vote4_address,
				R.id.actiondetailvoteact_txt_vote4_address));
		addressVoteViewModels.add(new VoteViewModel(
				R.id.actiondetailvoteact_llyt_vote5_address,
				R.id.actiondetailvoteact_rbtn_vote5_address,
				R.id.actiondetailvoteact_txt_vote5_address));

		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			mActionId = bundle.getString("actionId");
		}
		// The load starts only with a login hash and a non-empty action id; otherwise no request
		// is made and bindViews never runs.
		if (mHash != null && !mActionId.isEmpty()) {
			AsyncGetActionVoteInfo asyncGetActionVoteInfo = new AsyncGetActionVoteInfo();
			asyncGetActionVoteInfo.execute(mHash, mActionId);
		}
	}

	@Override
	protected void setContentViewId() {
		this.setContentView(R.layout.activity_action_detail_vote);
	}

	private TextView circleName = null;

	private TextView voteTime = null;

	private TextView description = null;

	private TextView actionPersionName = null;

	private CircleImageView actionPersionAuthor = null;

	private View actiondetailvoteact_llyt_vote_time = null;

	private View actiondetailvoteact_llyt_vote = null;

	private View actiondetailvoteact_llyt_vote_address = null;

	private View persion_info = null;
	
	private View rootview = null;
	
	private View circle_info = null;

	/**
	 * Row ids per vote group: actionVoteViewModels serves type 13, timeVoteViewModels type 11 and
	 * addressVoteViewModels type 12.
	 */
	private List<VoteViewModel> actionVoteViewModels = new ArrayList<VoteViewModel>();
	private List<VoteViewModel> timeVoteViewModels = new ArrayList<VoteViewModel>();
	private List<VoteViewModel> addressVoteViewModels = new ArrayList<VoteViewModel>();

	/**
	 * Chosen option id of each group; null until bindViews shows the group and preselects its
	 * first option, then replaced by ImageChangeListener on a tap, and joined on submit.
	 */
	private String addressId = null;
	private String actionId = null;
	private String timeId = null;

	@Override
	protected void initView() {
		tvTitle = (TextView) this.findViewById(R.id.titleact2_tv_title);
		vBack = this.findViewById(R.id.titleact2_llyt_back);
		tvFinish = (TextView) findViewById(R.id.titleact2_tv_action);
	
		circleName = (TextView) this.findViewById(R.id.circle_name);

		voteTime = (TextView) this.findViewById(R.id.vote_time);

		description = (TextView) this.findViewById(R.id.description);

		actiondetailvoteact_llyt_vote = this
				.findViewById(R.id.actiondetailvoteact_llyt_vote);
		actiondetailvoteact_llyt_vote_address = this
				.findViewById(R.id.actiondetailvoteact_llyt_vote_address);
		actiondetailvoteact_llyt_vote_time = this
				.findViewById(R.id.actiondetailvoteact_llyt_vote_time);
		
		persion_info = this.findViewById(R.id.persion_info);
		rootview = this.findViewById(R.id.rootview);
		circle_info = this.findViewById(R.id.circle_info);
		
		actionPersionName = (TextView) this
				.findViewById(R.id.action_persion_name);
		actionPersionAuthor = (CircleImageView) this
				.findViewById(R.id.action_persion_author);

		tvTitle.setText("投票");
		vBack.setOnClickListener(this);
		tvFinish.setOnClickListener(this);
		persion_info.setOnClickListener(this);
		circle_info.setOnClickListener(this);
	
	}

	@Override
	public void onClick(View v) {
		// Every click plays the shared alpha animation before the view is matched.
		v.startAnimation(mAnimation);
		if (v == vBack) {
			this.finish();
		} else if (v == tvFinish) {
			// Builds a comma-separated list from the groups that have a selection; e.g. actionId
			// "7", timeId null and addressId "9" give "7,9," and then "7,9" once the last comma is
			// cut.
			String id = "";
			if(actionId!=null){
				id += actionId+",";
			}
			if(timeId != null){
				id += timeId+",";
			}
			if(addressId != null){
				id += addressId+",";
			}	
			// With no group selected nothing is posted.
			if (id.isEmpty()) {
				return;
			}
			id = id.substring(0, id.length() -1);
			Log.i("test", "id "+id);
			new AsyncPostVoteAction().execute(mHash,id,mActionId);
		}else if(v == persion_info){
			// The creator id is compared with the stored login hash; on a match a toast is shown
			// instead of opening the contact page with "userId".
			if(actionVoteResult.createrId.equals(mHash)){
				showToast("您就是该投票活动的创建人", true);
			}else{
				Bundle bundle = new Bundle();
				bundle.putString("userId", actionVoteResult.createrId);
				startActivity(ContactDetailAct.class, bundle, false);
			}		
		}else if(v == circle_info){
			Bundle bundle = new Bundle();
			bundle.putString("groupId", actionVoteResult.groupId);
			bundle.putString("groupName", actionVoteResult.groupName);
			startActivity(CircleIndexActivity.class, bundle, false);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	/**
	 * Loads the vote data off the UI thread; params are the hash, then the action id.
	 */
	private class AsyncGetActionVoteInfo
			extends
			AsyncTask<String, Integer, ResponseType<com.lorraria.juju.pojo.ActionVoteResult>> {

		@Override
		protected ResponseType<com.lorraria.juju.pojo.ActionVoteResult> doInBackground(
				String... params) {
			String hash = params[0];
			String actionId = params[1];
			ResponseType<com.lorraria.juju.pojo.ActionVoteResult> result = null;
			// Exceptions from the business call are logged and wrapped in a ResponseType built
			// from the exception, so onPostExecute gets a response object instead of the task
			// failing.
			try {
				ActionInfoBll bll = new ActionInfoBll(ActionDetailVoteAct.this);
				result = bll.getActionVoteInfo(hash, actionId);
			} catch (Exception e) {
				LogHelper.log(e.getMessage(), e);
				result = new ResponseType<com.lorraria.juju.pojo.ActionVoteResult>(
						e);
			}
			return result;
		}

		private CustomProgressDialog mCustomProgressDialog;
		private DialogHelperNewInstance mDialogHelperNewInstance;

		@Override
		protected void onPreExecute() {
			// The dialog shown here is closed in onPostExecute's finally block, whichever branch
			// runs.
			mDialogHelperNewInstance = new DialogHelperNewInstance();
			mCustomProgressDialog = mDialogHelperNewInstance
					.showProgressDialog(ActionDetailVoteAct.this, "", null);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(
				ResponseType<com.lorraria.juju.pojo.ActionVoteResult> result) {
			try {
				super.onPostExecute(result);
				if (result != null) {
					// Code 1 means success; any other code shows the server's message.
					if (result.code == 1) {
						actionVoteResult = result.data;

						if (actionVoteResult != null) {
							List<ActionVoteInfo> mActionVoteInfo = actionVoteResult.votes;
							// If votes is null nothing is shown and no redirect happens.
							if (mActionVoteInfo != null) {
								// When the vote has ended or the user already voted, the result
								// screen opens for the same actionId instead of the ballot.
								if(actionVoteResult.isEndVote.equals("1") || actionVoteResult.isVote.equals("1")){
									Bundle bundle = new Bundle();
									bundle.putString("actionId", mActionId);
									ActionDetailVoteAct.this.startActivity(ActionDetailVoteResultAct.class, bundle, true);
								}else{
									bindViews(actionVoteResult);
								}
							}
						}
					} else {
						showToast(result.message, true);
					}
				} else {
					showToast("没有活动投票信息", true);
				}
			} catch (Exception e) {
				showError(e);
				e.printStackTrace();
			} finally {
				mDialogHelperNewInstance
						.cancelProgressDialog(mCustomProgressDialog);
			}
		}
	}

	/**
	 * Makes the root visible and fills the header, then handles the three groups alike: a group
	 * with no matching ActionVoteInfo is hidden, otherwise the first min(options, 5) rows are
	 * shown with names and listeners and the rest hidden. For example, 3 options show rows 0 to 2
	 * and hide rows 3 and 4; options past the fifth are never shown.
	 */
	private void bindViews(com.lorraria.juju.pojo.ActionVoteResult mActionVoteResult) {
		rootview.setVisibility(View.VISIBLE);
		circleName.setText(mActionVoteResult.groupName);
		voteTime.setText(Utils.getStrTime(mActionVoteResult.voteEndTime));
		description.setText(mActionVoteResult.voteDesc);
		actionPersionName.setText(mActionVoteResult.nickName);
		// The avatar is loaded only when an image path is present.
		if (mActionVoteResult.userimg != null
				&& mActionVoteResult.userimg.length() > 0) {
			ImageCacheBll.bindBitmapToView(this, mActionVoteResult.userimg,
					actionPersionAuthor);
		}
		// Groups are looked up by type code in the order 13, 12, 11; each lookup result is reused
		// through voteInfo.
		List<ActionVoteInfo> voteOptions = mActionVoteResult.votes;
		// 活动13
		ActionVoteInfo voteInfo = isVoteType(voteOptions, "13");
		if (voteInfo == null) {
			actiondetailvoteact_llyt_vote.setVisibility(View.GONE);
		} else {
			actiondetailvoteact_llyt_vote.setVisibility(View.VISIBLE);
			List<VoteOption> options = voteInfo.voteList;
			for (int i = 0; i < 5; i++) {
				if (i < options.size()) {
					this.findViewById(actionVoteViewModels.get(i).fView)
							.setVisibility(View.VISIBLE);
					TextView tv = ((TextView) this.findViewById(actionVoteViewModels
							.get(i).addressTxt));
					tv.setText(options.get(i).voteName);
					((ImageView) this.findViewById(actionVoteViewModels.get(i).rBtn))
							.setOnClickListener(new ImageChangeListener(
									actionVoteViewModels,
									actionVoteViewModels.get(i).rBtn, options
											.size(),options.get(i).id,"13"));
					// The first option is preselected: its image shows the check and its id
					// becomes the group's default selection, so submitting without tapping sends
					// each shown group's first option.
					if (i == 0) {
						((ImageView) this
								.findViewById(actionVoteViewModels.get(i).rBtn))
								.setImageResource(R.drawable.check);
						actionId = options.get(i).id;
					}
				} else {
					this.findViewById(actionVoteViewModels.get(i).fView)
							.setVisibility(View.GONE);
				}
			}
		}
		// 活动地点12
		voteInfo = isVoteType(voteOptions, "12");
		Log.i("test", "12 -- "+(voteInfo==null));
		if (voteInfo == null) {
			actiondetailvoteact_llyt_vote_address.setVisibility(View.GONE);
		} else {
			actiondetailvoteact_llyt_vote_address.setVisibility(View.VISIBLE);
			List<VoteOption> options = voteInfo.voteList;
			for (int i = 0; i < 5; i++) {
				if (i < options.size()) {
					this.findViewById(addressVoteViewModels.get(i).fView)
					.setVisibility(View.VISIBLE);
					TextView tv = ((TextView) this
							.findViewById(addressVoteViewModels.get(i).addressTxt));
					tv.setText(options.get(i).voteName);

					((ImageView) this
					.findViewById(addressVoteViewModels.get(i).rBtn))
					.setOnClickListener(new ImageChangeListener(
							addressVoteViewModels,
							addressVoteViewModels.get(i).rBtn,options.size(),options.get(i).id,"12"));
					// Same preselection for the type 12 group: addressId starts as its first
					// option id.
					if (i == 0) {
						((ImageView) this
								.findViewById(addressVoteViewModels.get(i).rBtn))
								.setImageResource(R.drawable.check);
						addressId = options.get(i).id;
					}
				} else {
					this.findViewById(addressVoteViewModels.get(i).fView)
							.setVisibility(View.GONE);
				}
			}
		}
		// 活动时间11
		voteInfo = isVoteType(voteOptions, "11");
		Log.i("test", "11 -- "+(voteInfo==null));
		if (voteInfo == null) {
			actiondetailvoteact_llyt_vote_time.setVisibility(View.GONE);
		} else {
			actiondetailvoteact_llyt_vote_time.setVisibility(View.VISIBLE);
			List<VoteOption> options = voteInfo.voteList;
			for (int i = 0; i < 5; i++) {
				if (i < options.size()) {
					this.findViewById(timeVoteViewModels.get(i).fView)
					.setVisibility(View.VISIBLE);
					TextView tv = ((TextView) this
							.findViewById(timeVoteViewModels.get(i).addressTxt));
					tv.setText(options.get(i).voteName);

					((ImageView) this
					.findViewById(timeVoteViewModels.get(i).rBtn))
					.setOnClickListener(new ImageChangeListener(
							timeVoteViewModels,
							timeVoteViewModels.get(i).rBtn,options.size(),options.get(i).id,"11"));
					// Same preselection for the type 11 group: timeId starts as its first option
					// id.
					if (i == 0) {
						((ImageView) this
								.findViewById(timeVoteViewModels.get(i).rBtn))
								.setImageResource(R.drawable.check);
						timeId= options.get(i).id;
					}
				} else {
					this.findViewById(timeVoteViewModels.get(i).fView)
							.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Returns the first entry whose voteType equals the given code, or null when none matches or
	 * the list is empty; calling equals on the code keeps a null voteType from throwing.
	 */
	public ActionVoteInfo isVoteType(List<ActionVoteInfo> voteOptions,
			String voteType) {
		ActionVoteInfo returnData = null;
		for (int i = 0; i < voteOptions.size(); i++) {
			ActionVoteInfo voteInfo = voteOptions.get(i);
			if (voteType.equals(voteInfo.voteType)) {
				returnData = voteInfo;
				break;
			}
		}
		return returnData;
	}

	/**
	 * Resource ids of one option slot: fView is the row toggled visible or gone, rBtn the image
	 * used as a check mark, and addressTxt the label, in all three groups.
	 */
	public class VoteViewModel {
		int fView = 0;
		int rBtn = 0;
		int addressTxt = 0;

		public VoteViewModel(int fView, int rBtn, int addressTxt) {
			this.fView = fView;
			this.rBtn = rBtn;
			this.addressTxt = addressTxt;
		}
	}

	/**
	 * Click handler for one option's check image, bound to the group's row list, that image's id,
	 * the group's option count, the option id and the group type code.
	 */
	public class ImageChangeListener implements View.OnClickListener {

		private List<VoteViewModel> vms = null;
		private int id = 0;
		private int size = 0;
		private String sid = null;
		private String type = null;

		public ImageChangeListener(List<VoteViewModel> voteViewModels, int id,
				int size,String sid,String type) {
			vms = voteViewModels;
			this.id = id;
			this.size = size;
			this.sid = sid;
			this.type = type;
		}

		@Override
		public void onClick(View view) {
			Log.i("test", "sid "+sid+" "+type);
			// Records the option as its group's selection; an unknown type code changes only the
			// images.
			if("13".equals(type)){
				actionId = sid;
			}else if("12".equals(type)){
				addressId = sid;
			}else if("11".equals(type)){
				timeId = sid;
			}
			((ImageView) ActionDetailVoteAct.this.findViewById(id))
					.setImageResource(R.drawable.check);
			// Clears the check on the other rows of the group, bounded by the option count and the
			// list size; e.g. with 3 options a tap on row 1 checks row 1 and clears rows 0 and 2,
			// leaving hidden rows 3 and 4 untouched.
			for (int i = 0; i < size && i < vms.size(); i++) {
				VoteViewModel vm = vms.get(i);
				if (vm.rBtn != id) {
					((ImageView) ActionDetailVoteAct.this.findViewById(vm.rBtn))
							.setImageResource(R.drawable.checknull);
				}

			}
		}
	}

	/**
	 * Posts the selection with params hash, comma-joined option ids and action id; exceptions are
	 * logged and wrapped as in the load task.
	 */
	private class AsyncPostVoteAction extends AsyncTask<String, Integer, ResponseType<Object>> {

		@Override
		protected ResponseType<Object> doInBackground(
				String... params) {
			String hash = params[0];
			String voteIds = params[1];
			String actionId = params[2];
			ResponseType<Object> result = null;
			try {
				ActionVoteBll bll = new ActionVoteBll(ActionDetailVoteAct.this);
				result = bll.postVoteAction(hash, voteIds,actionId);
			} catch (Exception e) {
				LogHelper.log(e.getMessage(), e);
				result = new ResponseType<Object>(e);
			}
			return result;
		}

		private CustomProgressDialog mCustomProgressDialog;
		private DialogHelperNewInstance mDialogHelperNewInstance;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialogHelperNewInstance = new DialogHelperNewInstance();
			mCustomProgressDialog = mDialogHelperNewInstance
					.showProgressDialog(ActionDetailVoteAct.this, "", null);
		}

		@Override
		protected void onPostExecute(
				ResponseType<Object> result) {
			try {
				super.onPostExecute(result);
				if (result != null) {
					// On success a toast confirms the vote and the result screen opens for the
					// same actionId; other codes show the server's message.
					if (result.code == 1) {
						showToast("已成功投票", true);
						Bundle bundle = new Bundle();
						bundle.putString("actionId", mActionId);
						ActionDetailVoteAct.this.startActivity(ActionDetailVoteResultAct.class, bundle, true);
					} else {
						showToast(result.message, true);
					}
				} else {
					showToast("没有活动投票信息", true);
				}
			} catch (Exception e) {
				showError(e);
				e.printStackTrace();
			} finally {
				// Closes the dialog opened in onPreExecute, in the finally block.
				mDialogHelperNewInstance
						.cancelProgressDialog(mCustomProgressDialog);
			}
			
		}}
}
