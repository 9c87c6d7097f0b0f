/*
 * Shows up to five options in each of three vote groups (action, time and address) taken from the
 * launching Intent. The user picks one option per group through check images, and the picks are
 * passed on to NewActionAct. onCreate fills three lists of five view-id triples and reads the
 * option lists and group data from the extras, then bindViews shows, labels and preselects rows
 * and attaches an ImageChangeListener to each one. The listeners overwrite actionOption,
 * timeOption or addressOption, and onClick on the create button copies these into the bundle. The
 * view-model lists must hold five entries before bindViews runs, because it indexes slots 0 to 4.
 */
package com.lorraria.juju.actions;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.R;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.ActionVoteInfo;
import com.lorraria.juju.pojo.VoteOption;

import java.util.ArrayList;
import java.util.List;

public class ActionDetailVoteChooseAct extends BaseAct implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	private String mActionId = "";
	private String mHash = "";
	private View actiondetailvoteact_llyt_vote_time = null;
	private View actiondetailvoteact_llyt_vote = null;
	private View actiondetailvoteact_llyt_vote_address = null;
	private View rootview = null;

	/**
	 * Each list holds one VoteViewModel per layout row, in row order. Index i lines up with option
	 * i of the matching group in bindViews.
	 */
	private List<VoteViewModel> actionVoteViewModels = new ArrayList<VoteViewModel>();
	private List<VoteViewModel> timeVoteViewModels = new ArrayList<VoteViewModel>();
	private List<VoteViewModel> addressVoteViewModels = new ArrayList<VoteViewModel>();
	/**
	 * The current pick for each group. bindViews sets it to the first option and
	 * ImageChangeListener replaces it. It stays null when the group's list is null or empty, and
	 * onClick then leaves out that group's keys.
	 */
	private VoteOption addressOption = null;
	private VoteOption actionOption = null;
	private VoteOption timeOption = null;
	private List<VoteOption> actionLists = null;
	private List<VoteOption> timeLists = null;
	private List<VoteOption> addressLists = null;
	private String groupName = null;
	/**
	 * Read from the "groudId" extra and sent on as "groupid".
	 */
	private String groudId = null;
	private String voteDesc = null;

	/**
	 * Created in onCreate and played on every view that onClick receives.
	 */
	private Animation mAnimation = null;
	
	private TextView tvTitle, tvFinish;
	private View vBack;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_action_detail_choose_vote);
	}

	@Override
	protected void initView() {
		
		tvTitle = (TextView) findViewById(R.id.titleact2_tv_title);
		vBack = findViewById(R.id.titleact2_llyt_back);
		tvFinish = (TextView) findViewById(R.id.titleact2_tv_action);
		
		
		actiondetailvoteact_llyt_vote = findViewById(R.id.actiondetailvoteact_llyt_vote);
		actiondetailvoteact_llyt_vote_address = findViewById(R.id.actiondetailvoteact_llyt_vote_address);
		actiondetailvoteact_llyt_vote_time = findViewById(R.id.actiondetailvoteact_llyt_vote_time);
		rootview = findViewById(R.id.rootview);

		tvTitle.setText("投票");
		// tvFinish works as the create button, handled in onClick.
		tvFinish.setText("创建");
		vBack.setOnClickListener(this);
		tvFinish.setOnClickListener(this);
		
	}

	/**
	 * Holds three resource ids for one option row: the container shown or hidden per option, the
	 * check image used as a radio button, and the text that shows the option name.
	 */
	public class VoteViewModel {
		int fView = 0; // 最外面输入是否展示用
		int rBtn = 0;
		int addressTxt = 0;

		public VoteViewModel(int fViewId, int rBtnId, int addressTxtId) {
			fView = fViewId;
			rBtn = rBtnId;
			addressTxt = addressTxtId;
		}
	}

	@Override
	public void onClick(View v) {
		// The animation also plays for the back button, before finish.
		v.startAnimation(mAnimation);
		if (v == vBack) {
			finish();
		} else if (v == tvFinish) {
			// The group name goes in twice, as "circle" and "groupname", and the group is marked
			// as not modifiable. If, for example, the time list was null, timeOption is still
			// null, so no stime or etime keys are added.
			Bundle bundle = new Bundle();
			bundle.putString("type", "vote");
			bundle.putString("circle", groupName);
			if (actionOption != null) {
				bundle.putString("title", actionOption.theme);
			}
			if (timeOption != null) {
				bundle.putString("stime", timeOption.beginTime);
				bundle.putString("etime", timeOption.endTime);
			}
			if (addressOption != null) {
				bundle.putString("address", addressOption.address);
			}
			bundle.putString("groupname", groupName);
			bundle.putString("groupid", groudId);
			bundle.putBoolean("groupCanModify", false);
			bundle.putString("description", voteDesc);
			this.startActivity(NewActionAct.class, bundle, true);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	/**
	 * One instance per visible row. It holds the group's view models, the row's check-image id,
	 * the group's option count, the option id (only logged), a group code and the option itself.
	 */
	public class ImageChangeListener implements View.OnClickListener {
		private List<VoteViewModel> vms = null;
		private int id = 0;
		private int size = 0;
		private String sid = null;
		private String type = null;
		private VoteOption voteOption = null;

		public ImageChangeListener(List<VoteViewModel> vm, int id, int size, String sid, String type,
				VoteOption voteOption) {
			this.vms = vm;
			this.id = id;
			this.size = size;
			this.sid = sid;
			this.type = type;
			this.voteOption = voteOption;
		}

		@Override
		public void onClick(View view) {
			Log.i("test", "sid " + sid + " " + type);
			// The code picks which selection field this click replaces. These are the same codes
			// bindViews passes: "13" for action, "12" for address and "11" for time.
			if ("13".equals(type)) {
				actionOption = voteOption;
			} else if ("12".equals(type)) {
				addressOption = voteOption;
			} else if ("11".equals(type)) {
				timeOption = voteOption;
			}
			((ImageView) findViewById(id)).setImageResource(R.drawable.check);
			// Only the visible slots are cleared: at most the five that the group has.
			for (int i = 0; i < this.size && i < vms.size(); i++) {
				VoteViewModel vm = vms.get(i);
				if (vm.rBtn != id) {
					((ImageView) findViewById(vm.rBtn)).setImageResource(R.drawable.checknull);
				}
			}

		}
	}

	/**
	 * Handles each group the same way. A null list hides the group's whole section. Otherwise slot
	 * i is shown and filled when i is less than the list size, and hidden when it is not, so
	 * options past the fifth never appear.
	 */
	private void bindViews(List<VoteOption> actionLists, List<VoteOption> timeLists, List<VoteOption> addressLists) {
		rootview.setVisibility(View.VISIBLE);

		if (actionLists == null) {
			actiondetailvoteact_llyt_vote.setVisibility(View.GONE);
		} else {
			actiondetailvoteact_llyt_vote.setVisibility(View.VISIBLE);
			for (int i = 0; i < 5; i++) {
				if (i < actionLists.size()) {
					findViewById(actionVoteViewModels.get(i).fView).setVisibility(View.VISIBLE);
					((TextView) findViewById(actionVoteViewModels.get(i).addressTxt))
							.setText(actionLists.get(i).voteName);
					((ImageView) findViewById(actionVoteViewModels.get(i).rBtn))
							.setOnClickListener(new ImageChangeListener(actionVoteViewModels,
									actionVoteViewModels.get(i).rBtn, actionLists.size(), actionLists.get(i).id, "13",
									actionLists.get(i)));
					// The first option is checked and stored, so pressing create without a tap
					// still sends it. An empty list leaves the section visible with all five rows
					// hidden and the selection null.
					if (i == 0) {
						((ImageView) findViewById(actionVoteViewModels.get(i).rBtn))
								.setImageResource(R.drawable.check);
						actionOption = actionLists.get(i);
					}
				} else {
					findViewById(actionVoteViewModels.get(i).fView).setVisibility(View.GONE);
				}
			}
		}

		// Same steps as the action group, with code "12" for address.
		if (addressLists == null) {
			actiondetailvoteact_llyt_vote_address.setVisibility(View.GONE);
		} else {
			actiondetailvoteact_llyt_vote_address.setVisibility(View.VISIBLE);
			for (int i = 0; i < 5; i++) {
				if (i < addressLists.size()) {
					findViewById(addressVoteViewModels.get(i).fView).setVisibility(View.VISIBLE);
					((TextView) findViewById(addressVoteViewModels.get(i).addressTxt))
							.setText(addressLists.get(i).voteName);
					((ImageView) findViewById(addressVoteViewModels.get(i).rBtn))
							.setOnClickListener(new ImageChangeListener(addressVoteViewModels,
									addressVoteViewModels.get(i).rBtn, addressLists.size(), addressLists.get(i).id,
									"12", addressLists.get(i)));
					if (i == 0) {
						((ImageView) findViewById(addressVoteViewModels.get(i).rBtn))
								.setImageResource(R.drawable.check);
						addressOption = addressLists.get(i);
					}
				} else {
					findViewById(addressVoteViewModels.get(i).fView).setVisibility(View.GONE);
				}
			}
		}

		// Same steps again, with code "11" for time.
		if (timeLists == null) {
			actiondetailvoteact_llyt_vote_time.setVisibility(View.GONE);
		} else {
			actiondetailvoteact_llyt_vote_time.setVisibility(View.VISIBLE);
			for (int i = 0; i < 5; i++) {
				if (i < timeLists.size()) {
					findViewById(timeVoteViewModels.get(i).fView).setVisibility(View.VISIBLE);
					((TextView) findViewById(timeVoteViewModels.get(i).addressTxt)).setText(timeLists.get(i).voteName);
					((ImageView) findViewById(timeVoteViewModels.get(i).rBtn))
							.setOnClickListener(new ImageChangeListener(timeVoteViewModels,
									timeVoteViewModels.get(i).rBtn, timeLists.size(), timeLists.get(i).id, "11",
									timeLists.get(i)));
					if (i == 0) {
						((ImageView) findViewById(timeVoteViewModels.get(i).rBtn)).setImageResource(R.drawable.check);
						timeOption = timeLists.get(i);
					}
				} else {
					findViewById(timeVoteViewModels.get(i).fView).setVisibility(View.GONE);
				}
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplicationMember mApp = (MyApplicationMember) getApplication();
		mHash = mApp.getLoginHash();
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		// The triples have to be added before bindViews, which calls get(i) for i from 0 to 4 on
		// each list.
		actionVoteViewModels
				.add(new VoteViewModel(R.id.actiondetailvoteact_llyt_vote1, R.id.actiondetailvoteact_rbtn_vote1,
						R.id.actiondetailvoteact_txt_vote1));
		actionVoteViewModels
				.add(new VoteViewModel(R.id.actiondetailvoteact_llyt_vote2, R.id.actiondetailvoteact_rbtn_vote2,
						R.id.actiondetailvoteact_txt_vote2));
		actionVoteViewModels
				.add(new VoteViewModel(R.id.actiondetailvoteact_llyt_vote3, R.id.actiondetailvoteact_rbtn_vote3,
						R.id.actiondetailvoteact_txt_vote3));
		actionVoteViewModels
				.add(new VoteViewModel(R.id.actiondetailvoteact_llyt_vote4, R.id.actiondetailvoteact_rbtn_vote4,
						R.id.actiondetailvoteact_txt_vote4));
		actionVoteViewModels
				.add(new VoteViewModel(R.id.actiondetailvoteact_llyt_vote5, R.id.actiondetailvoteact_rbtn_vote5,
						R.id.actiondetailvoteact_txt_vote5));

		timeVoteViewModels
				.add(new VoteViewModel(R.id.actiondetailvoteact_llyt_vote1_time,
						R.id.actiondetailvoteact_rbtn_vote1_time, R.id.actiondetailvoteact_txt_vote1_time));
		timeVoteViewModels
				.add(new VoteViewModel(R.id.actiondetailvoteact_llyt_vote2_time,
						R.id.actiondetailvoteact_rbtn_vote2_time, R.id.actiondetailvoteact_txt_vote2_time));
		timeVoteViewModels
				.add(new VoteViewModel(R.id.actiondetailvoteact_llyt_vote3_time,
						R.id.actiondetailvoteact_rbtn_vote3_time, R.id.actiondetailvoteact_txt_vote3_time));
		timeVoteViewModels
				.add(new VoteViewModel(R.id.actiondetailvoteact_llyt_vote4_time,
						R.id.actiondetailvoteact_rbtn_vote4_time, R.id.actiondetailvoteact_txt_vote4_time));
		timeVoteViewModels
				.add(new VoteViewModel(R.id.actiondetailvoteact_llyt_vote5_time,
						R.id.actiondetailvoteact_rbtn_vote5_time, R.id.actiondetailvoteact_txt_vote5_time));

		addressVoteViewModels
				.add(new VoteViewModel(R.id.actiondetailvoteact_llyt_vote1_address,
						R.id.actiondetailvoteact_rbtn_vote1_address, R.id.actiondetailvoteact_txt_vote1_address));
		addressVoteViewModels
				.add(new VoteViewModel(R.id.actiondetailvoteact_llyt_vote2_address,
						R.id.actiondetailvoteact_rbtn_vote2_address, R.id.actiondetailvoteact_txt_vote2_address));
		addressVoteViewModels
				.add(new VoteViewModel(R.id.actiondetailvoteact_llyt_vote3_address,
						R.id.actiondetailvoteact_rbtn_vote3_address, R.id.actiondetailvoteact_txt_vote3_address));
		addressVoteViewModels
				.add(new VoteViewModel(R.id.actiondetailvoteact_llyt_vote4_address,
						R.id.actiondetailvoteact_rbtn_vote4_address, R.id.actiondetailvoteact_txt_vote4_address));
		addressVoteViewModels
				.add(new VoteViewModel(R.id.actiondetailvoteact_llyt_vote5_address,
						R.id.actiondetailvoteact_rbtn_vote5_address, R.id.actiondetailvoteact_txt_vote5_address));

		// Expects extras on the Intent. getExtras returns null when there are none, and the next
		// line would then throw.
		Bundle bundle = getIntent().getExtras();
		mActionId = bundle.getString("actionId");
		// Unchecked casts: each key must hold a List of VoteOption. A missing key gives null,
		// which hides that group in bindViews.
		actionLists = (List<VoteOption>) bundle.getSerializable("action");
		timeLists = (List<VoteOption>) bundle.getSerializable("time");
		addressLists = (List<VoteOption>) bundle.getSerializable("address");
		// These read keys differ from the ones onClick writes ("groupname", "groupid",
		// "description").
		groupName = bundle.getString("groupName");
		groudId = bundle.getString("groudId");
		voteDesc = bundle.getString("voteDesc");
		bindViews(actionLists, timeLists, addressLists);

	}

	/**
	 * Scans in order and returns the first entry whose voteType equals type, or null if none
	 * matches or the list is empty. For example, with types "11" and "13" and a type of "13", it
	 * returns the second entry. A null type throws as soon as the list has an entry.
	 */
	public ActionVoteInfo isVoteType(List<ActionVoteInfo> voteInfos, String type) {
		ActionVoteInfo ac = null;
		for (int i = 0; i < voteInfos.size(); i++) {
			ac = voteInfos.get(i);
			if (type.equals(ac.voteType))
				return ac;
		}
		return null;
	}

}
