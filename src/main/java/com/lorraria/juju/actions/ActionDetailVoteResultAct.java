/*
 * Shows the results of a vote for one activity. onCreate builds three lists of view-ID rows, one
 * list each for the action, address and time categories, with five rows per list. It then reads
 * the login hash and the action id and starts an AsyncTask to fetch the vote result. When the
 * fetch succeeds, onPostExecute stores the data in actionInfoResult and calls bindViews, which
 * fills each category, sizes every bar by its share of the votes and marks selected options.
 * actionInfoResult stays null until then, and the click handlers read it. The create button is
 * shown only to the vote's creator. It leads to a choose screen when a category has several
 * options flagged isMaxVote, and otherwise to a new-action screen prefilled with the top option of
 * each category.
 */
package com.lorraria.juju.actions;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.R;
import com.lorraria.juju.bll.action.ActionInfoBll;
import com.lorraria.juju.bll.utils.ImageCacheBll;
import com.lorraria.juju.circles.CircleIndexActivity;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.ActionVoteInfo;
import com.lorraria.juju.pojo.ActionVoteResult;
import com.lorraria.juju.pojo.VoteOption;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.pojo.utils.Utils;
import com.lorraria.juju.users.ContactDetailAct;
import com.lorraria.juju.view.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener for the back, create, person and circle views wired in
 * initView.
 */
public class ActionDetailVoteResultAct extends BaseAct implements View.OnClickListener {
	private TextView tvTitle;
	private View vBack;
	private TextView tvSend = null;
	private String mVoteId = "";
	/**
	 * Assigned only in onPostExecute when the response code is 1, so it is null before the fetch
	 * finishes or after a failed one.
	 */
	private ActionVoteResult actionInfoResult;
	private boolean mVoteInfoFromLocal = false;

	/**
	 * Filled from the application's login hash and compared with createrId to decide whether the
	 * viewer created this vote.
	 */
	private String mHash = "";
	private String mActionId = "";
	private Animation mAnimation = null;
	private TextView circle_name = null;
	private TextView vote_time = null;
	private TextView description = null;
	private TextView actionPersionName = null;
	private CircleImageView actionPersionAuthor = null;
	private View rootview = null;
	private View persion_info = null;
	private View circle_info = null;
	private View actionvoteresult_llyt_address_result = null;
	private View actionvoteresult_llyt_time_result = null;
	private View actionvoteresult_llyt_action_result = null;
	/**
	 * Each list holds five rows in display order. Row i shows vote option i and uses colors[i], so
	 * options past the fifth are never shown.
	 */
	private List<ActionViewModel> actionViewModel = new ArrayList<ActionDetailVoteResultAct.ActionViewModel>();
	private List<ActionViewModel> timeViewModel = new ArrayList<ActionDetailVoteResultAct.ActionViewModel>();
	private List<ActionViewModel> addressViewModel = new ArrayList<ActionDetailVoteResultAct.ActionViewModel>();
	/**
	 * One background colour per row position. The length must cover every row index used in
	 * bindViews, which is five.
	 */
	private int[] colors = { R.color.vote_result_item1, R.color.vote_result_item2,
			R.color.vote_result_item3, R.color.vote_result_item4,R.color.vote_result_item5 };
	private ScaleAnimation mScaleAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// X scales from 0 to 1 about the left edge (pivotX 0 relative to self) while Y stays
		// fixed, so each bar appears to grow rightward over 500 ms. One instance is shared by
		// every bar.
		mScaleAnimation = new ScaleAnimation(0f, 1f, 1f, 1f,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				0.5f);
		mScaleAnimation.setDuration(500);

		// Rows for vote type "13", which bindViews shows in the action result section.
		actionViewModel.add(new ActionViewModel(
				R.id.actionvoteresult_llyt_action_result_1,
				R.id.actionvoteresult_llyt_action_result_name1,
				R.id.actionvoteresult_llyt_action_result_count1,
				R.id.actionvoteresult_llyt_action_result_percent1,
				R.id.actionvoteresult_llyt_vote_action_bg1,R.id.actionvoteresult_llyt_action_result_check1));
		actionViewModel.add(new ActionViewModel(
				R.id.actionvoteresult_llyt_action_result_2,
				R.id.actionvoteresult_llyt_action_result_name2,
				R.id.actionvoteresult_llyt_action_result_count2,
				R.id.actionvoteresult_llyt_action_result_percent2,
				R.id.actionvoteresult_llyt_vote_action_bg2,R.id.actionvoteresult_llyt_action_result_check2));
		actionViewModel.add(new ActionViewModel(
				R.id.actionvoteresult_llyt_action_result_3,
				R.id.actionvoteresult_llyt_action_result_name3,
				R.id.actionvoteresult_llyt_action_result_count3,
				R.id.actionvoteresult_llyt_action_result_percent3,
				R.id.actionvoteresult_llyt_vote_action_bg3,R.id.actionvoteresult_llyt_action_result_check3));
		actionViewModel.add(new ActionViewModel(
				R.id.actionvoteresult_llyt_action_result_4,
				R.id.actionvoteresult_llyt_action_result_name4,
				R.id.actionvoteresult_llyt_action_result_count4,
				R.id.actionvoteresult_llyt_action_result_percent4,
				R.id.actionvoteresult_llyt_vote_action_bg4,R.id.actionvoteresult_llyt_action_result_check4));
		actionViewModel.add(new ActionViewModel(
				R.id.actionvoteresult_llyt_action_result_5,
				R.id.actionvoteresult_llyt_action_result_name5,
				R.id.actionvoteresult_llyt_action_result_count5,
				R.id.actionvoteresult_llyt_action_result_percent5,
				R.id.actionvoteresult_llyt_vote_action_bg5,R.id.actionvoteresult_llyt_action_result_check5));

		// Rows for vote type "11", the time result section.
		timeViewModel
				.add(new ActionViewModel(
						R.id.actionvoteresult_llyt_time_result_1,
						R.id.actionvoteresult_llyt_time_result_name1,
						R.id.actionvoteresult_llyt_time_result_count1,
						R.id.actionvoteresult_llyt_time_result_percent1,
						R.id.actionvoteresult_llyt_vote_time_bg1,R.id.actionvoteresult_llyt_time_result_check1));
		timeViewModel
				.add(new ActionViewModel(
						R.id.actionvoteresult_llyt_time_result_2,
						R.id.actionvoteresult_llyt_time_result_name2,
						R.id.actionvoteresult_llyt_time_result_count2,
						R.id.actionvoteresult_llyt_time_result_percent2,
						R.id.actionvoteresult_llyt_vote_time_bg2,R.id.actionvoteresult_llyt_time_result_check2));
		timeViewModel
				.add(new ActionViewModel(
						R.id.actionvoteresult_llyt_time_result_3,
						R.id.actionvoteresult_llyt_time_result_name3,
						R.id.actionvoteresult_llyt_time_result_count3,
						R.id.actionvoteresult_llyt_time_result_percent3,
						R.id.actionvoteresult_llyt_vote_time_bg3,R.id.actionvoteresult_llyt_time_result_check3));
		timeViewModel
				.add(new ActionViewModel(
						R.id.actionvoteresult_llyt_time_result_4,
						R.id.actionvoteresult_llyt_time_result_name4,
						R.id.actionvoteresult_llyt_time_result_count4,
						R.id.actionvoteresult_llyt_time_result_percent4,
						R.id.actionvoteresult_llyt_vote_time_bg4,R.id.actionvoteresult_llyt_time_result_check4));
		timeViewModel
				.add(new ActionViewModel(
						R.id.actionvoteresult_llyt_time_result_5,
						R.id.actionvoteresult_llyt_time_result_name5,
						R.id.actionvoteresult_llyt_time_result_count5,
						R.id.actionvoteresult_llyt_time_result_percent5,
						R.id.actionvoteresult_llyt_vote_time_bg5,R.id.actionvoteresult_llyt_time_result_check5));
		// Rows for vote type "12", the address result section.
		addressViewModel.add(new ActionViewModel(R.id.actionvoteresult_llyt_address_result_1,
				R.id.actionvoteresult_llyt_address_result_name1,
				R.id.actionvoteresult_llyt_address_result_count1,
				R.id.actionvoteresult_llyt_address_result_percent1,
				R.id.actionvoteresult_llyt_vote_address_bg1,R.id.actionvoteresult_llyt_address_result_check1));
		addressViewModel.add(new ActionViewModel(R.id.actionvoteresult_llyt_address_result_2,
				R.id.actionvoteresult_llyt_address_result_name2,
				R.id.actionvoteresult_llyt_address_result_count2,
				R.id.actionvoteresult_llyt_address_result_percent2,
				R.id.actionvoteresult_llyt_vote_address_bg2,R.id.actionvoteresult_llyt_address_result_check2));
		addressViewModel.add(new ActionViewModel(R.id.actionvoteresult_llyt_address_result_3,
				R.id.actionvoteresult_llyt_address_result_name3,
				R.id.actionvoteresult_llyt_address_result_count3,
				R.id.actionvoteresult_llyt_address_result_percent3,
				R.id.actionvoteresult_llyt_vote_address_bg3,R.id.actionvoteresult_llyt_address_result_check3));
		addressViewModel.add(new ActionViewModel(R.id.actionvoteresult_llyt_address_result_4,
				R.id.actionvoteresult_llyt_address_result_name4,
				R.id.actionvoteresult_llyt_address_result_count4,
				R.id.actionvoteresult_llyt_address_result_percent4,
				R.id.actionvoteresult_llyt_vote_address_bg4,R.id.actionvoteresult_llyt_address_result_check4));
		addressViewModel.add(new ActionViewModel(R.id.actionvoteresult_llyt_address_result_5,
				R.id.actionvoteresult_llyt_address_result_name5,
				R.id.actionvoteresult_llyt_address_result_count5,
				R.id.actionvoteresult_llyt_address_result_percent5,
				R.id.actionvoteresult_llyt_vote_address_bg5,R.id.actionvoteresult_llyt_address_result_check5));
		// Alpha animation played on whichever view is clicked, before onClick dispatches.
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		MyApplicationMember app = (MyApplicationMember) getApplication();
		mHash = app.getLoginHash();
		// get the action id
		Bundle bundleShare = getIntent().getExtras();
		// With no extras, mActionId keeps its initial "" and that value is sent to the fetch.
		if (bundleShare != null) {
			mActionId = bundleShare.getString("actionId");
		}
		// The views are filled only from onPostExecute, after this task completes.
		AsyncGetActionVoteInfo asyncGetActionVoteInfo = new AsyncGetActionVoteInfo();
		asyncGetActionVoteInfo.execute(mHash, mActionId);

	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_action_detail_vote_result);
	}

	@Override
	protected void initView() {
		tvTitle = (TextView) findViewById(R.id.titleact2_tv_title);
		vBack = findViewById(R.id.titleact2_llyt_back);
		tvSend = (TextView) findViewById(R.id.titleact2_tv_action);
		// Hidden until bindViews knows whether the viewer is the creator.
		tvSend.setVisibility(View.INVISIBLE);
		circle_name = (TextView) findViewById(R.id.circle_name);
		vote_time = (TextView) findViewById(R.id.vote_time);
		description = (TextView) findViewById(R.id.description);
		actionvoteresult_llyt_address_result = findViewById(R.id.actionvoteresult_llyt_address_result);
		actionvoteresult_llyt_time_result = findViewById(R.id.actionvoteresult_llyt_time_result);
		actionvoteresult_llyt_action_result = findViewById(R.id.actionvoteresult_llyt_action_result);
		actionPersionName = (TextView) findViewById(R.id.action_persion_name);
		actionPersionAuthor = (CircleImageView) findViewById(R.id.action_persion_author);
		rootview = findViewById(R.id.rootview);
		persion_info = findViewById(R.id.persion_info);
		circle_info = findViewById(R.id.circle_info);
		tvTitle.setText("投票结果");
		tvSend.setText("创建");
		vBack.setOnClickListener(this);
		tvSend.setOnClickListener(this);
		persion_info.setOnClickListener(this);
		circle_info.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		v.startAnimation(mAnimation);
		if (v == vBack) {
			finish();
		} else if (v == tvSend) {
			// True means at least one category has more than one option flagged isMaxVote. The
			// user must then choose among those options on ActionDetailVoteChooseAct.
			if (isSelectNum(actionInfoResult.votes)) {
				Log.i("test", "-------------");
				// The type codes "13", "12" and "11" match the action, address and time sections
				// in bindViews. getSelectList returns null for a category without flagged options,
				// so any of these bundle values may be null.
				List<VoteOption> actionList = getSelectList("13",
						actionInfoResult.votes);
				List<VoteOption> addressList = getSelectList("12",
						actionInfoResult.votes);
				List<VoteOption> timeList = getSelectList("11",
						actionInfoResult.votes);
				Bundle bundle = new Bundle();
				bundle.putSerializable("time", (Serializable) timeList);
				bundle.putSerializable("action", (Serializable) actionList);
				bundle.putSerializable("address", (Serializable) addressList);
				bundle.putString("groupName", actionInfoResult.groupName);
				// The key strings here ("groudId", "groupName") differ from the else branch
				// ("groupid", "groupname"), because each target activity is handed its own key
				// set.
				bundle.putString("groudId", actionInfoResult.groupId);
				bundle.putString("voteDesc", actionInfoResult.voteDesc);
				bundle.putString("actionId", mActionId);
				startActivity(ActionDetailVoteChooseAct.class, bundle, true);
			} else {

				// No category has more than one flagged option. For each category, the option with
				// the most votes is picked with getSelect, and only the fields of options found
				// are put in the bundle.
				Bundle bundle = new Bundle();
				bundle.putString("type", "vote");
				bundle.putString("circle", actionInfoResult.groupName);
				VoteOption action = getSelect("13", actionInfoResult.votes);
				if (action != null)
					bundle.putString("title", action.theme);
				VoteOption time = getSelect("11", actionInfoResult.votes);
				if (time != null) {
					bundle.putString("stime", time.beginTime);
					bundle.putString("etime", time.endTime);
				}
				VoteOption address = getSelect("12", actionInfoResult.votes);
				if (address != null) {
					bundle.putString("address", address.address);
				}
				bundle.putString("groupname", actionInfoResult.groupName);
				bundle.putString("groupid", actionInfoResult.groupId);
				// Passed as false so the new-action screen receives a fixed group taken from this
				// vote.
				bundle.putBoolean("groupCanModify", false);
				bundle.putString("description", actionInfoResult.voteDesc);
				startActivity(NewActionAct.class, bundle, true);
			}
		} else if (v == persion_info) {
			// Ignores the click until the result is loaded and carries a creator id.
			if (actionInfoResult != null
					&& actionInfoResult.createrId != null) {
				// When the login hash equals the creator id, the viewer is the creator and sees a
				// toast instead of opening their own contact page.
				if (mHash.equals(actionInfoResult.createrId)) {
					showToast("您就是本投票活动的发起人", true);
				} else {
					// to load contact detail activity
					Bundle bundle = new Bundle();
					bundle.putString("userId", actionInfoResult.createrId);
					startActivity(ContactDetailAct.class, bundle, false);
				}

			}
		} else if (v == circle_info) {
			// Opens the circle page using the group id and name from the loaded result.
			Bundle bundle = new Bundle();
			bundle.putString("groupId", actionInfoResult.groupId);
			bundle.putString("groupName", actionInfoResult.groupName);
			startActivity(CircleIndexActivity.class, bundle, false);
		}
	}

	/**
	 * Counts the options flagged "1" in isMaxVote within each category and returns true at the
	 * first category with two or more. Flags 1,1,0 give i = 2 and return true, while 1,0,0 moves
	 * on to the next category. An empty list, or no category with two or more flags, returns
	 * false.
	 */
	public boolean isSelectNum(List<ActionVoteInfo> infos) {
		boolean result = true;
		for (ActionVoteInfo ao : infos) {
			int i = 0;
			for (VoteOption vo : ao.voteList) {
				if ("1".equals(vo.isMaxVote)) {
					i++;
				}
			}
			if (i > 1) {
				return result;
			}
		}
		return false;
	}

	/**
	 * Gathers every flagged option from every entry of the given type, not only the first such
	 * entry. An empty result is turned into null.
	 */
	public List<VoteOption> getSelectList(String str, List<ActionVoteInfo> infos) {
		List<VoteOption> lists = new ArrayList<VoteOption>();
		for (ActionVoteInfo ao : infos) {
			if (str.equals(ao.voteType)) {
				for (VoteOption vo : ao.voteList) {
					if ("1".equals(vo.isMaxVote)) {
						lists.add(vo);
					}
				}
			}
		}
		if (lists.size() == 0) {
			lists = null;
		}
		return lists;
	}

	/**
	 * Finds the option with the highest voteNumber among all entries of the given type, or returns
	 * null if there are none. The first option is taken without parsing. Later ones are parsed
	 * with Integer.parseInt, so a non-numeric count throws. The strict < keeps the earlier of two
	 * tied options: counts "3", "5", "5" pick the second.
	 */
	public VoteOption getSelect(String str, List<ActionVoteInfo> infos) {
		VoteOption maxVo = null;
		for (ActionVoteInfo ao : infos) {
			if (str.equals(ao.voteType)) {
				for (VoteOption vo : ao.voteList) {
					if (maxVo == null) {
						maxVo = vo;
					} else {
						int number = Integer.parseInt(vo.voteNumber);
						if (Integer.parseInt(maxVo.voteNumber) < number) {
							maxVo = vo;
						}
					}
				}
			}
		}
		return maxVo;
	}

	/**
	 * Scales widthPx by voteNumber / totalVoteNumber and truncates to int. For example, 3 of 8
	 * votes on a 400 px bar gives 150, and a total of 0 gives width 0 instead of dividing by zero.
	 */
	private int getTvPercentWidth(int totalVoteNumber, int voteNumber,
			int widthPx) {
		int width = (int) (widthPx * (totalVoteNumber == 0 ? 0d
				: (double) voteNumber / totalVoteNumber));
		return width;
	}

	/**
	 * Requires a non-null actionInfoResult, which onPostExecute checks before calling this.
	 */
	private void bindViews() {
		// The content is made visible only once there is data to show.
		rootview.setVisibility(View.VISIBLE);
		circle_name.setText(actionInfoResult.groupName);
		vote_time.setText(Utils.getStrTime(actionInfoResult.voteEndTime));
		description.setText(actionInfoResult.voteDesc);
		// 创建按钮的显示
		if (mHash.equals(actionInfoResult.createrId))
			tvSend.setVisibility(View.VISIBLE);
		else
			tvSend.setVisibility(View.INVISIBLE);

		actionPersionName.setText(actionInfoResult.nickName);
		// The avatar is loaded only for a non-empty image URL. Otherwise the view keeps whatever
		// the layout gives it.
		if (actionInfoResult.userimg != null
				&& actionInfoResult.userimg.length() > 0) {
			ImageCacheBll.bindBitmapToView(ActionDetailVoteResultAct.this,
					actionInfoResult.userimg, actionPersionAuthor);
		}
		List<ActionVoteInfo> optionList = actionInfoResult.votes;
		// Only the first entry of type "13" is shown. A missing type hides the whole section.
		ActionVoteInfo info = isVoteType(optionList, "13");
		if (info != null) {
			actionvoteresult_llyt_action_result.setVisibility(View.VISIBLE);
			List<VoteOption> vo = info.voteList;
			// The total includes every option, even those beyond the five rows shown, so the
			// visible bars can add up to less than the full width.
			int count_size = 0;
			for (VoteOption option : vo) {
				count_size += Integer.parseInt(option.voteNumber);
			}
			// Rows with a matching option are shown and filled, and the spare rows are set to
			// GONE.
			for (int i = 0; i < actionViewModel.size(); i++) {
				if (i < vo.size()) {
					findViewById(actionViewModel.get(i).fView).setVisibility(
							View.VISIBLE);
					((TextView) findViewById(actionViewModel.get(i).name))
							.setText(i + 1 + ". " + vo.get(i).voteName);
					((TextView) findViewById(actionViewModel.get(i).num))
							.setText(vo.get(i).voteNumber + " 票");
					// The background view's current laid-out width is used as the 100 % length of
					// the bar.
					int textWidth = findViewById(actionViewModel.get(i).bgW)
							.getWidth();
					int w = getTvPercentWidth(count_size,
							Integer.parseInt(vo.get(i).voteNumber), textWidth);
					Log.i("test", "text " + textWidth + " " + w + " "
							+ count_size + " ");
					TextView percent = (TextView) findViewById(actionViewModel
							.get(i).percent);
					// The colour is chosen by row position, not by option, so the first option is
					// always colour 1.
					percent.setBackgroundResource(colors[i]);
					percent.setWidth(w);
					// Restarting the shared scale animation on each bar makes all bars grow
					// together.
					percent.startAnimation(mScaleAnimation);
					ImageView check = (ImageView) findViewById(actionViewModel.get(i).check);
					// The check mark follows isSelected, a separate flag from isMaxVote, which
					// drives the create-button branch.
					if ("1".equals(vo.get(i).isSelected))
						check.setVisibility(View.VISIBLE);
					else
						check.setVisibility(View.INVISIBLE);
				} else {
					findViewById(actionViewModel.get(i).fView).setVisibility(
							View.GONE);

				}
			}
		} else {
			actionvoteresult_llyt_action_result.setVisibility(View.GONE);
		}

		// The same steps for the address section, type "12".
		info = isVoteType(optionList, "12");
		if (info != null) {
			actionvoteresult_llyt_address_result.setVisibility(View.VISIBLE);
			List<VoteOption> vo = info.voteList;
			int count_size = 0;
			for (VoteOption option : vo) {
				count_size += Integer.parseInt(option.voteNumber);
			}
			for (int i = 0; i < addressViewModel.size(); i++) {
				if (i < vo.size()) {
					findViewById(addressViewModel.get(i).fView).setVisibility(
							View.VISIBLE);
					((TextView) findViewById(addressViewModel.get(i).name))
							.setText(i + 1 + ". " + vo.get(i).voteName);
					((TextView) findViewById(addressViewModel.get(i).num))
							.setText(vo.get(i).voteNumber + " 票");
					int textWidth = findViewById(addressViewModel.get(i).bgW)
							.getWidth();
					int w = getTvPercentWidth(count_size,
							Integer.parseInt(vo.get(i).voteNumber), textWidth);
					TextView percent = (TextView) findViewById(addressViewModel
							.get(i).percent);
					percent.setBackgroundResource(colors[i]);
					percent.setWidth(w);
					percent.startAnimation(mScaleAnimation);
					ImageView check = (ImageView) findViewById(addressViewModel.get(i).check);
					if ("1".equals(vo.get(i).isSelected))
						check.setVisibility(View.VISIBLE);
					else
						check.setVisibility(View.INVISIBLE);
				} else {
					findViewById(addressViewModel.get(i).fView).setVisibility(
							View.GONE);

				}

			}
		} else {
			actionvoteresult_llyt_address_result.setVisibility(View.GONE);
		}
		// The same steps for the time section, type "11".
		info = isVoteType(optionList, "11");
		if (info != null) {
			actionvoteresult_llyt_time_result.setVisibility(View.VISIBLE);
			List<VoteOption> vo = info.voteList;
			int count_size = 0;
			for (VoteOption option : vo) {
				count_size += Integer.parseInt(option.voteNumber);
			}
			for (int i = 0; i < timeViewModel.size(); i++) {
				if (i < vo.size()) {
					findViewById(timeViewModel.get(i).fView).setVisibility(
							View.VISIBLE);
					((TextView) findViewById(timeViewModel.get(i).name))
							.setText(i + 1 + ". " + vo.get(i).voteName);
					((TextView) findViewById(timeViewModel.get(i).num))
							.setText(vo.get(i).voteNumber + " 票");
					int textWidth = findViewById(timeViewModel.get(i).bgW)
							.getWidth();
					int w = getTvPercentWidth(count_size,
							Integer.parseInt(vo.get(i).voteNumber), textWidth);
					TextView percent = (TextView) findViewById(timeViewModel
							.get(i).percent);
					percent.setBackgroundResource(colors[i]);
					percent.setWidth(w);
					percent.startAnimation(mScaleAnimation);
					ImageView check = (ImageView) findViewById(timeViewModel.get(i).check);
					if ("1".equals(vo.get(i).isSelected))
						check.setVisibility(View.VISIBLE);
					else
						check.setVisibility(View.INVISIBLE);
				} else {
					findViewById(timeViewModel.get(i).fView).setVisibility(
							View.GONE);
				}

			}
		} else {
			actionvoteresult_llyt_time_result.setVisibility(View.GONE);
		}
	}

	/**
	 * A linear scan that returns the first entry whose voteType equals the given code, or null for
	 * no match or an empty list.
	 */
	public ActionVoteInfo isVoteType(List<ActionVoteInfo> voteOptions,
			String voteType) {
		ActionVoteInfo info = null;
		for (int i = 0; i < voteOptions.size(); i++) {
			info = voteOptions.get(i);
			if (voteType.equals(info.voteType)) {
				return info;
			}
		}
		return null;
	}

	/**
	 * Takes the login hash and the action id as params[0] and params[1]. It shows a progress
	 * dialog, fetches on a background thread, then binds or reports on the UI thread.
	 */
	private class AsyncGetActionVoteInfo extends
			AsyncTask<String, Integer, ResponseType<ActionVoteResult>> {
		private CustomProgressDialog mCustomProgressDialog;
		private DialogHelperNewInstance mDialogHelperNewInstance;

		@Override
		protected void onPreExecute() {
			// Built here on the UI thread so that onPostExecute can cancel this same dialog.
			mDialogHelperNewInstance = new DialogHelperNewInstance();
			mCustomProgressDialog = mDialogHelperNewInstance
					.showProgressDialog(ActionDetailVoteResultAct.this, "",
							null);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ResponseType<ActionVoteResult> result) {
			try {
				super.onPostExecute(result);
				// Three outcomes are possible. Code 1 binds the data, any other code shows the
				// server message, and a null result shows a no-data toast.
				if (result != null) {
					if (result.code == 1) {
						actionInfoResult = result.data;
						// A successful code with null data binds nothing and leaves
						// actionInfoResult null.
						if (actionInfoResult != null) {
							bindViews();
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
				// Runs on every path, so the dialog is always dismissed, even after an exception.
				mDialogHelperNewInstance
						.cancelProgressDialog(mCustomProgressDialog);
			}
		}

		@Override
		protected ResponseType<ActionVoteResult> doInBackground(
				String... params) {
			String hash = params[0];
			String actionId = params[1];
			ResponseType<ActionVoteResult> result = null;
			try {
				ActionInfoBll actionBll = new ActionInfoBll(
						ActionDetailVoteResultAct.this);
				// The network or data call runs off the UI thread.
				result = actionBll.getActionVoteInfo(hash, actionId);
			} catch (Exception e) {
				LogHelper.log(e.getMessage(), e);
				// The exception is wrapped in a ResponseType, so onPostExecute receives a result
				// object rather than an uncaught exception.
				result = new ResponseType<ActionVoteResult>(e);
			}
			return result;
		}
	}

	/**
	 * Holds the six resource IDs for one result row: the row container, name text, count text,
	 * percent bar, background view and check image.
	 */
	public class ActionViewModel {
		int fView = 0;
		int name = 0;
		int num = 0;
		int percent = 0;
		int bgW=0;
		int check=0;

		/**
		 * The width argument is a view ID, stored in bgW. bindViews later reads that view's
		 * laid-out width.
		 */
		public ActionViewModel(int fView, int name, int num, int percent,int width,int check) {
			this.fView = fView;
			this.name = name;
			this.num = num;
			this.percent = percent;
			this.bgW=width;
			this.check=check;
		}

	}
}
