/*
 * Builds and submits a new vote. The user writes a description, picks a circle and an end time,
 * and then fills up to three switchable sections of options (themes, time ranges and addresses).
 * Each section's rows are inflated into a LinearLayout and mirrored in a parallel list, and that
 * list's order drives both the row labels and the order in which options are sent. Pressing the
 * finish view runs validation. It stops at the first bad field with a toast and returns null, or
 * otherwise builds an ActionVoteUpdateResult that gets the login hash and is handed to
 * AsnyCreateVote. That task serializes the result with Gson off the main thread and opens the vote
 * detail screen on success, while map-picked locations for address rows come back through
 * onActivityResult, keyed by each row's generated view id.
 */
package com.lorraria.juju.actions;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorraria.juju.R;
import com.lorraria.juju.bll.action.ActionVoteBll;
import com.lorraria.juju.circles.ChooseCircleAct;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.IDialogAction;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.ActionVoteUpdateResult;
import com.lorraria.juju.pojo.ActionVotes;
import com.lorraria.juju.pojo.ActionvVoteList;
import com.lorraria.juju.pojo.VoteResultInfo;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.pojo.utils.Utils;
import com.lorraria.juju.view.SlipButton;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener so that one onClick handles the header, end-time, circle and
 * add-button clicks, telling them apart by comparing view identity.
 */
public class ActionVoteAct extends BaseAct implements View.OnClickListener {
	/**
	 * title
	 */
	private View vBack = null;

	/**
	 * title
	 */
	private TextView tvTitle = null;

	/**
	 * title
	 */
	private TextView tvFinish = null;

	/**
	 * 投票说明
	 */
	private EditText actionVoteDetailed = null;
	/**
	 * 圈子
	 */
	private View circle = null;

	/**
	 * 圈子
	 */
	private TextView circleName = null;

	/**
	 * Row that opens the date picker for the vote's end time.
	 */
	private View vote_endtime = null;

	/**
	 * Shows the chosen end time; validation checks its text, but the value sent to the server is
	 * its tag.
	 */
	private TextView action_vote_endTime = null;

	/**
	 * Container for the theme section; its switch only toggles this container's visibility.
	 */
	private View action = null;

	private View time = null;

	private View address = null;

	/**
	 * Parent layouts of the inflated option rows; DelViewListener compares against them by
	 * identity to know which list to update.
	 */
	private LinearLayout actionView = null;

	private LinearLayout timeView = null;

	private LinearLayout addressView = null;

	/**
	 * Section switches; validation only includes a section whose switch is checked and requires at
	 * least one of them.
	 */
	private SlipButton actionSlip = null;

	private SlipButton timeSlip = null;

	private SlipButton addressSlip = null;

	/**
	 * Add buttons; each appends one row to its section until the section holds five.
	 */
	private ImageView actin_add = null;

	private ImageView time_add = null;

	private ImageView address_add = null;

	private View endLine = null;

	private LayoutInflater inflater = null;

	/**
	 * Mirror each section's child rows in display order, so index i here is the row labelled
	 * voteIndex[i] and the i-th option sent.
	 */
	private List<View> actionViewList = new ArrayList<View>();

	private List<View> timeViewList = new ArrayList<View>();

	private List<View> addressViewList = new ArrayList<View>();

	/**
	 * Played on every view passed to onClick before it is dispatched.
	 */
	private Animation mAnimation;

	/**
	 * Row labels indexed by position; rows at positions past its length keep whatever label their
	 * layout gives them.
	 */
	private String[] voteIndex = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		member = (MyApplicationMember) getApplication();
		// Only the theme section starts visible; time and address start hidden with their switches
		// off, so validation skips them until the user turns them on. These fields are assigned in
		// initView, so that method has to have run by this point.
		time.setVisibility(View.GONE);
		address.setVisibility(View.GONE);
		timeSlip.setChecked(false);
		addressSlip.setChecked(false);
	}

	@Override
	protected void setContentViewId() {

		setContentView(R.layout.activity_action_vote);
	}

	@Override
	protected void initView() {
		inflater = LayoutInflater.from(this);
		// Loaded before any row is inflated, because updateVoteIndex reads it for the first labels
		// below.
		voteIndex = getResources().getStringArray(
				R.array.vote_index);
		vBack = findViewById(R.id.titleact2_llyt_back);
		tvTitle = (TextView) findViewById(R.id.titleact2_tv_title);
		tvTitle.setText("新投票");

		tvFinish = (TextView) findViewById(R.id.titleact2_tv_action);
		actionVoteDetailed = (EditText) findViewById(R.id.action_vote_detailed);
		circle = findViewById(R.id.circle);
		circleName = (TextView) findViewById(R.id.circle_name);
		vote_endtime = findViewById(R.id.vote_endtime);
		action_vote_endTime = (TextView) findViewById(R.id.endtime);
		action = findViewById(R.id.action);
		time = findViewById(R.id.time);
		address = findViewById(R.id.address);
		actionView = (LinearLayout) findViewById(R.id.action_view);
		timeView = (LinearLayout) findViewById(R.id.time_view);
		addressView = (LinearLayout) findViewById(R.id.address_view);
		actionSlip = (SlipButton) findViewById(R.id.action_slip);
		timeSlip = (SlipButton) findViewById(R.id.time_slip);
		addressSlip = (SlipButton) findViewById(R.id.address_slip);
		actin_add = (ImageView) findViewById(R.id.actin_add);
		time_add = (ImageView) findViewById(R.id.time_add);
		address_add = (ImageView) findViewById(R.id.address_add);
		endLine = findViewById(R.id.end_line);

		// Each section starts with two rows, the minimum validation accepts for a checked section.
		// Every row is added to both the layout and the list, then gets its delete and picker
		// listeners and its position label.
		View aView = inflater.inflate(R.layout.action_vote_actiontitle_item,
				null);
		this.actionView.addView(aView);
		this.actionViewList.add(aView);
		actionDefListener(aView, this.actionView);
		updateVoteIndex(aView, 0);

		aView = inflater.inflate(R.layout.action_vote_actiontitle_item, null);
		this.actionView.addView(aView);
		this.actionViewList.add(aView);
		actionDefListener(aView, this.actionView);
		updateVoteIndex(aView, 1);

		aView = inflater.inflate(R.layout.action_vote_timetitle_item, null);
		this.timeView.addView(aView);
		this.timeViewList.add(aView);
		timeDefListener(aView, this.timeView);
		updateVoteIndex(aView, 0);

		aView = inflater.inflate(R.layout.action_vote_timetitle_item, null);
		this.timeView.addView(aView);
		this.timeViewList.add(aView);
		timeDefListener(aView, this.timeView);
		updateVoteIndex(aView, 1);

		aView = inflater
				.inflate(R.layout.action_vote_addresstitle_item, null);
		this.addressView.addView(aView);
		this.addressViewList.add(aView);
		addressDefListener(aView, this.addressView);
		updateVoteIndex(aView, 0);

		aView = inflater
				.inflate(R.layout.action_vote_addresstitle_item, null);
		this.addressView.addView(aView);
		this.addressViewList.add(aView);
		addressDefListener(aView, this.addressView);
		updateVoteIndex(aView, 1);

		vBack.setOnClickListener(this);
		vote_endtime.setOnClickListener(this);
		tvFinish.setOnClickListener(this);
		circle.setOnClickListener(this);
		actin_add.setOnClickListener(this);
		time_add.setOnClickListener(this);
		address_add.setOnClickListener(this);

		// Switching a section off only hides it; its rows and their contents survive and are
		// validated again if it is switched back on.
		actionSlip.SetOnChangedListener(new SlipButton.SlipButtonChangeListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				if (CheckState)
					action.setVisibility(View.VISIBLE);
				else
					action.setVisibility(View.GONE);
			}
		});

		timeSlip.SetOnChangedListener(new SlipButton.SlipButtonChangeListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				if (CheckState)
					time.setVisibility(View.VISIBLE);
				else
					time.setVisibility(View.GONE);
			}
		});

		addressSlip.SetOnChangedListener(new SlipButton.SlipButtonChangeListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				if (CheckState)
					address.setVisibility(View.VISIBLE);
				else
					address.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Checks the form top to bottom in a fixed order: description, circle, end time, at least one
	 * switch, and then each checked section row by row. On the first failure it shows a toast and
	 * returns null, so callers treat null as "already reported". A date that cannot be parsed
	 * throws ParseException instead.
	 */
	public ActionVoteUpdateResult validation() throws ParseException {
		ActionVoteUpdateResult result = new ActionVoteUpdateResult();
		List<ActionVotes> actionVoteLists = new ArrayList<ActionVotes>();
		String coteDetailedContent = actionVoteDetailed.getText().toString();

		if (coteDetailedContent == null || coteDetailedContent.length() < 1) {
			Toast.makeText(ActionVoteAct.this, "请输入投票说明信息", Toast.LENGTH_SHORT)
					.show();
			return null;
		}

		// The limit is inclusive, so a description of 140 characters passes and one of 141 is
		// rejected.
		if (coteDetailedContent.length() > 140) {
			Toast.makeText(ActionVoteAct.this, "投票信息超过140个字拉。",
					Toast.LENGTH_SHORT).show();
			return null;
		}
		result.voteDesc = coteDetailedContent;

		String circleNameContent = circleName.getText().toString();
		if (circleNameContent == null || circleNameContent.length() < 1) {
			Toast.makeText(ActionVoteAct.this, "请选择所属圈子", Toast.LENGTH_SHORT)
					.show();
			return null;
		}
		// A non-empty displayed name shows a circle was picked, but the id sent is the tag stored
		// with that name in onActivityResult.
		result.groupId = circleName.getTag().toString();

		String endtime = action_vote_endTime.getText().toString();
		if (endtime == null || endtime.length() < 1) {
			Toast.makeText(ActionVoteAct.this, "请输入截止时间", Toast.LENGTH_SHORT)
					.show();
			return null;
		}
			// The displayed end time is parsed with Utils.format5; a parse failure propagates to
			// onClick, which only prints the stack trace and shows no toast.
			Date date=Utils.getDateFromFormateString(Utils.format5, endtime);
			
			if(Utils.isBefore(date,Utils.getNowDate())){
				
				Toast.makeText(ActionVoteAct.this, "截止时间不能早于当前时间", Toast.LENGTH_SHORT).show();
				return null;
			}
			result.voteEndTime = action_vote_endTime.getTag().toString();
		
		// With all three switches off there would be nothing to vote on, so this is rejected
		// before any section is read.
		if (!actionSlip.isChecked() && !timeSlip.isChecked()
				&& !addressSlip.isChecked()) {
			Toast.makeText(ActionVoteAct.this, "活动主题,活动时间,活动地点至少要选择一项",
					Toast.LENGTH_SHORT).show();
			return null;
		}
		if (actionSlip.isChecked()) {
			if (actionViewList.size() < 2) {
				Toast.makeText(ActionVoteAct.this, "单项主题至少2个,请添加主题",
						Toast.LENGTH_SHORT).show();
				return null;
			}
			ActionVotes actionVotes = new ActionVotes();
			// Each section becomes one ActionVotes carrying its own type code string; sections are
			// appended in the fixed order theme, time, address regardless of display.
			actionVotes.voteType = "13";

			List<ActionvVoteList> actionvVoteLists = new ArrayList<ActionvVoteList>();
			Map<String, String> actionMap = new HashMap<String, String>();
			for (int i = 0; i < actionViewList.size(); i++) {
				View actionView = actionViewList.get(i);
				EditText actionEt = (EditText) actionView
						.findViewById(R.id.input_action_name);
				String actionContent = actionEt.getText().toString();
				if (actionContent == null || actionContent.length() < 1) {

					Toast.makeText(ActionVoteAct.this,
							"第" + (i + 1) + "个主题请输入内容", Toast.LENGTH_SHORT)
							.show();
					return null;
				}

				if (actionContent.length() > 15) {

					Toast.makeText(ActionVoteAct.this,
							"第" + (i + 1) + "个主题长度超过15了", Toast.LENGTH_SHORT)
							.show();
					return null;
				}

				// Duplicates are detected with all spaces removed, so "Hiking trip" followed by
				// "Hikingtrip" maps both to the key "Hikingtrip" and the second row is rejected.
				String aCotnent = actionContent.replaceAll(" ", "");
				if (!actionMap.containsKey(aCotnent)) {
					actionMap.put(aCotnent, aCotnent);
				} else {
					showToast("输入的活动主题有重复.", false);
					return null;
				}

				ActionvVoteList actionvVoteList = new ActionvVoteList();
				// The theme is sent as typed, with its spaces kept; only the duplicate check
				// ignores them.
				actionvVoteList.theme = actionContent;
				actionvVoteLists.add(actionvVoteList);
			}

			actionVotes.voteList = actionvVoteLists;
			actionVoteLists.add(actionVotes);

		}
		if (timeSlip.isChecked()) {
			if (timeViewList.size() < 2) {

				Toast.makeText(ActionVoteAct.this, "单项时间至少2个.请多添加主题",
						Toast.LENGTH_SHORT).show();
				return null;
			}
			ActionVotes timeVotes = new ActionVotes();
			timeVotes.voteType = "11";

			List<ActionvVoteList> timeVoteLists = new ArrayList<ActionvVoteList>();
			Map<String, String> timeMap = new HashMap<String, String>();
			for (int i = 0; i < timeViewList.size(); i++) {
				View timeView = timeViewList.get(i);
				TextView startTimeView = (TextView) timeView
						.findViewById(R.id.startactionact_et_starttime);
				TextView endtimeView = (TextView) timeView
						.findViewById(R.id.startactionact_et_endtime);
				String startTimeContent = startTimeView.getText().toString();
				String endTiemContent = endtimeView.getText().toString();
                Log.i("test", "startTimeContent "+startTimeContent.length());
				// For each time row the checks run as: start present, end present, texts differ,
				// start not before now, start earlier than end, and the range not already used.
				if (startTimeContent == null || startTimeContent.length() < 1) {
					Toast.makeText(ActionVoteAct.this,
							"第" + (i + 1) + "个开始时间为空了", Toast.LENGTH_SHORT)
							.show();
					return null;
				}
				if (endTiemContent == null || endTiemContent.length() < 1) {

					Toast.makeText(ActionVoteAct.this,
							"第" + (i + 1) + "个结束时间为空了", Toast.LENGTH_SHORT)
							.show();
					return null;
				}
				if (startTimeContent.equals(endTiemContent)) {
					Toast.makeText(ActionVoteAct.this,
							"第" + (i + 1) + "个开始和结束时间不能相等", Toast.LENGTH_SHORT)
							.show();
					return null;
				}

				Date startDate=Utils.getDateFromFormateString(Utils.format5, startTimeContent);

				if(Utils.isBefore(startDate,Utils.getNowDate())){
					Toast.makeText(ActionVoteAct.this,
							"第" + (i + 1) + "个开始时间不能早于当前时间", Toast.LENGTH_SHORT)
							.show();
					return null;
				}

				Date endDate=Utils.getDateFromFormateString(Utils.format5, endTiemContent);
	
				// Compares the parsed dates rather than the text, so two strings that differ but
				// parse to the same instant are also caught here or by the equality check below.
				if(Utils.isAfterEq(startDate, endDate)){
					Toast.makeText(ActionVoteAct.this,
							"第" + (i + 1) + "个开始时间不能为比结束时间晚", Toast.LENGTH_SHORT)
							.show();
					return null;
				}
				

				if(Utils.isEq(startDate, endDate)){
					Toast.makeText(ActionVoteAct.this,
							"第" + (i + 1) + "个开始时间与结束时间不能相同", Toast.LENGTH_SHORT)
							.show();
					return null;
				} 
				// The duplicate key joins the start and end text with a hyphen, so two rows with
				// the same start and end produce the same key and the second is rejected even if
				// other rows differ.
				String timeContent = startTimeContent + "-" + endTiemContent;
				if (!timeMap.containsKey(timeContent)) {
					timeMap.put(timeContent, timeContent);
				} else {
					showToast("输入的活动时间有重复.", false);
					return null;
				}

				ActionvVoteList timeActionvVoteList = new ActionvVoteList();
				// Values sent come from the tags of the two time views, not from their displayed
				// text.
				timeActionvVoteList.beginTime = startTimeView.getTag()
						.toString();
				timeActionvVoteList.endTime = endtimeView.getTag().toString();
				timeVoteLists.add(timeActionvVoteList);
			}

			timeVotes.voteList = timeVoteLists;
			actionVoteLists.add(timeVotes);
		}
		if (addressSlip.isChecked()) {
			if (addressViewList.size() < 2) {
				Toast.makeText(ActionVoteAct.this, "单项地址至少2个.请多添加地址",
						Toast.LENGTH_SHORT).show();
				return null;
			}
			ActionVotes addressVotes = new ActionVotes();
			addressVotes.voteType = "12";

			List<ActionvVoteList> addressVoteLists = new ArrayList<ActionvVoteList>();
			Map<String, String> addressMap = new HashMap<String, String>();
			for (int i = 0; i < addressViewList.size(); i++) {
				View address = addressViewList.get(i);
				EditText addressEt = (EditText) address
						.findViewById(R.id.address_content);
				String addressContent = addressEt.getText().toString();
				if (addressContent == null || addressContent.length() < 1) {
					Toast.makeText(ActionVoteAct.this,
							"第" + (i + 1) + "个地址不能為空", Toast.LENGTH_SHORT)
							.show();
					return null;
				}

				// Inclusive limit: 100 characters pass, 101 are rejected.
				if (addressContent.length() > 100) {
					Toast.makeText(ActionVoteAct.this,
							"第" + (i + 1) + "个地址长度超过100拉.",
							Toast.LENGTH_SHORT).show();
					return null;
				}

				String aContent = addressContent.replaceAll(" ", "");
				if (!addressMap.containsKey(aContent)) {
					addressMap.put(aContent, aContent);
				} else {
					showToast("输入的活动地址有重复", false);
					return null;
				}

				ActionvVoteList addressVoteList = new ActionvVoteList();
				// a location picked on the map is stored as the tag of the input
				Object obj = addressEt.getTag();
				// When a map pick is stored, that object is sent as it is, with the address,
				// detail and coordinates from the picker; text typed into the field afterwards is
				// not copied into it.
				if (obj != null) {
					addressVoteList = (ActionvVoteList) obj;
				} else {
					addressVoteList.address = addressContent;
				}
				addressVoteLists.add(addressVoteList);
			}

			addressVotes.voteList = addressVoteLists;
			actionVoteLists.add(addressVotes);
		}
		// Holds one entry per checked section, so it has between one and three entries.
		result.votes = actionVoteLists;
		return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key is consumed here so that leaving the screen always goes through the discard
		// confirmation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	public void back() {

		// Only the confirm action finishes the activity; the second action is null, so dismissing
		// the dialog keeps the form as it is.
		DialogHelper.getInstance(ActionVoteAct.this).showDialog("",
				getString(R.string.edit_content_prompt), new IDialogAction() {

					@Override
					public void action() {
						ActionVoteAct.this.finish();
					}
				}, null);
	}

	@Override
	public void onClick(View v) {
		v.startAnimation(mAnimation);
		if (v == vBack) {
			back();
		} else if (v == tvFinish) {
			try {
				// A null result means validation already showed its toast, so nothing is sent; the
				// login hash is attached only after validation succeeds.
				ActionVoteUpdateResult result = validation();
				if (result != null) {
					result.hash = member.getLoginHash();
					new AsnyCreateVote(result).execute();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

		} else if (v == vote_endtime) {
			new DatePickDialog().showDialog(this, this.action_vote_endTime);
		}

		else if (v == circle) {
			Bundle bundle = new Bundle();
			// Passes the current circle id so the chooser can preselect it; with no tag yet the
			// key is left out of the bundle.
			String circleId = circleName.getTag() == null ? ""
					: circleName.getTag().toString();
			if (circleId != null && !circleId.isEmpty()) {
				bundle.putString("circleIdDefaultSelect", circleId);
			}

			startActivityForResult(ChooseCircleAct.class, bundle, CIRCLE_CODE);
		} else if (v == actin_add) {
			// Caps a section at five rows. The new row is labelled from the current size before it
			// is added, for example size 3 gives voteIndex[3], the fourth label.
			if (this.actionViewList.size() >= 5) {
				Toast.makeText(ActionVoteAct.this, R.string.add_article_5,
						Toast.LENGTH_SHORT).show();
				return;
			}
			View aView = inflater.inflate(R.layout.action_vote_actiontitle_item,
					null);
			updateVoteIndex(aView, this.actionViewList.size());
			this.actionView.addView(aView);
			this.actionViewList.add(aView);
			actionDefListener(aView, this.actionView);
		} else if (v == time_add) {
			if (timeViewList.size() >= 5) {
				Toast.makeText(ActionVoteAct.this, R.string.add_article_5,
						Toast.LENGTH_SHORT).show();
				return;
			}
			View aView = inflater.inflate(R.layout.action_vote_timetitle_item,
					null);
			updateVoteIndex(aView, this.timeViewList.size());
			this.timeView.addView(aView);
			this.timeViewList.add(aView);
			timeDefListener(aView, this.timeView);
		} else if (v == address_add) {
			if (addressViewList.size() >= 5) {
				Toast.makeText(ActionVoteAct.this, R.string.add_article_5,
						Toast.LENGTH_SHORT).show();
				return;
			}
			View aView = inflater.inflate(
					R.layout.action_vote_addresstitle_item, null);
			updateVoteIndex(aView, this.addressViewList.size());

			this.addressView.addView(aView);
			this.addressViewList.add(aView);
			addressDefListener(aView, this.addressView);
			this.endLine.requestFocus();
			this.endLine.requestFocusFromTouch();
		}
	}

	/**
	 * Application object used to read the login hash attached to each submission.
	 */
	private MyApplicationMember member = null;
	/**
	 * Request code for the circle chooser; every other request code is treated as an address row
	 * id.
	 */
	private final int CIRCLE_CODE = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that were cancelled or carry no data are ignored, leaving the form unchanged.
		if (data != null && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (requestCode == CIRCLE_CODE) {
				String groupId = bundle.getString("groupId");
				String groupName = bundle.getString("groupName");
				// The name and id are updated together and only when a name came back, so the
				// displayed name and its tag stay in step.
				if (groupName != null) {
					circleName.setText(groupName);
					circleName.setTag(groupId);
				}
			} else {
				// Finds the address row whose id equals the request code; if none matches, for
				// example because the row was deleted while the map was open, the result is
				// dropped.
				for (int i = 0; i < this.addressViewList.size(); i++) {
					View address = this.addressViewList.get(i);
					if (address.getId() == requestCode) {
						EditText editText = (EditText) address
								.findViewById(R.id.address_content);

						String detailAddress = data
								.getStringExtra("detailAddress");
						String inputAddress = data
								.getStringExtra("inputAddress");
						String latitude = data.getStringExtra("latitude");
						String longitude = data.getStringExtra("longitude");
						// A location object is stored only when both coordinates are non-empty;
						// otherwise the field's existing tag is left as it was.
						if (latitude != null && latitude.length() >= 1
								&& longitude != null && longitude.length() >= 1) {
							ActionvVoteList actionvVoteList = new ActionvVoteList();
							actionvVoteList.address = inputAddress;
							actionvVoteList.addressDetail = detailAddress;
							actionvVoteList.latitude = latitude;
							actionvVoteList.longitude = longitude;
							editText.setTag(actionvVoteList);
						}

						// The field shows the detailed address when there is one and falls back to
						// the input address; if both are empty the text is left unchanged.
						if (detailAddress != null && detailAddress.length() > 0) {
							editText.setText(detailAddress);
						} else if (inputAddress != null
								&& inputAddress.length() > 0) {
							editText.setText(inputAddress);
						}

						break;
					}
				}
			}
		}
	}

	/**
	 * Sends a validated vote to the server. onPreExecute shows a progress dialog on the main
	 * thread, doInBackground serializes and posts the result, and onPostExecute dismisses the
	 * dialog and reacts to the response.
	 */
	public class AsnyCreateVote extends
			AsyncTask<Void, Void, ResponseType<VoteResultInfo>> {
		private CustomProgressDialog mCustomProgressDialog;
		private DialogHelperNewInstance mDialogHelperNewInstance;
		private ActionVoteUpdateResult result = null;

		public AsnyCreateVote(ActionVoteUpdateResult result) {
			this.result = result;
		}

		@Override
		protected ResponseType<VoteResultInfo> doInBackground(Void... params) {
			// Any exception in serializing or sending is printed and leaves this null, which
			// onPostExecute reports as a generic failure.
			ResponseType<VoteResultInfo> responseType = null;
			try {
				Gson gson = new Gson();
				String content = gson.toJson(result);
				ActionVoteBll actionVoteBll = new ActionVoteBll(
						ActionVoteAct.this);
				responseType = actionVoteBll.createNewVote(content);
				Log.i("test", content);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return responseType;
		}

		@Override
		protected void onPostExecute(ResponseType<VoteResultInfo> result) {
			super.onPostExecute(result);
			// The dialog created in onPreExecute is dismissed before the response is inspected, so
			// it closes on success and failure alike.
			mDialogHelperNewInstance.cancelProgressDialog(mCustomProgressDialog);
			if (null != result) {
				// Only code 1 counts as success; the new action id from the response is forwarded
				// to the detail screen.
				if (result.code == 1) {
					Toast.makeText(ActionVoteAct.this, "你已成功发起投票活动",
							Toast.LENGTH_SHORT).show();
					Bundle bundle = new Bundle();
					bundle.putString("actionId", result.data.actionId);
					Intent intent = new Intent();
					intent.setClass(ActionVoteAct.this,
							ActionDetailVoteAct.class);
					intent.putExtras(bundle);
					ActionVoteAct.this.startActivity(intent);
					// Finishing here means pressing back from the detail screen does not return to
					// the submitted form.
					ActionVoteAct.this.finish();
				} else {
					// For any other code the server's own message is shown, and the form stays
					// open for correction.
					Toast.makeText(ActionVoteAct.this, result.message,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ActionVoteAct.this, "投票发起失败", Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialogHelperNewInstance = new DialogHelperNewInstance();
			mCustomProgressDialog = mDialogHelperNewInstance
					.showProgressDialog(ActionVoteAct.this, "", null);
		}
	}

	/**
	 * Writes the position label into the row's vote_title view; an index outside voteIndex leaves
	 * the label untouched instead of failing.
	 */
	public void updateVoteIndex(View view, int index) {
		TextView textView = (TextView) view.findViewById(R.id.vote_title);
		if (index >= 0 && index < voteIndex.length) {
			textView.setText(voteIndex[index]);
		}
	}

	/**
	 * Wires a theme row's delete icon to remove this row from the given parent layout and its
	 * list.
	 */
	public void actionDefListener(View view, LinearLayout fView) {
		ImageView del = (ImageView) view.findViewById(R.id.del_action);
		del.setOnClickListener(new DelViewListener(fView, view));

	}

	/**
	 * Besides the delete icon, both time fields open the date picker, which writes into the field
	 * that was tapped.
	 */
	public void timeDefListener(View view, LinearLayout fView) {
		ImageView del = (ImageView) view.findViewById(R.id.del_time);
		del.setOnClickListener(new DelViewListener(fView, view));

		TextView starttime = (TextView) view
				.findViewById(R.id.startactionact_et_starttime);
		TextView endtime = (TextView) view
				.findViewById(R.id.startactionact_et_endtime);

		starttime.setOnClickListener(new TimeListener(starttime));

		endtime.setOnClickListener(new TimeListener(endtime));
	}

	/**
	 * The row gets a freshly generated id before GoMapListener is built, because the listener
	 * captures that id as the request code it will send.
	 */
	public void addressDefListener(View view, LinearLayout fView) {
		ImageView del = (ImageView) view.findViewById(R.id.del_address);
		del.setOnClickListener(new DelViewListener(fView, view));

		EditText text = (EditText) view.findViewById(R.id.address_content);

		View v = view.findViewById(R.id.gomap);
		// The request code is the item view's own id, which onActivityResult matches against the
		// item views; it stays above CIRCLE_CODE.
		view.setId(View.generateViewId() + CIRCLE_CODE);
		v.setOnClickListener(new GoMapListener(view.getId()));
	}

	/**
	 * Opens the date picker for one fixed text view, so each time field has its own listener
	 * instance.
	 */
	public class TimeListener implements View.OnClickListener {
		private TextView textView = null;

		public TimeListener(TextView textView) {
			this.textView = textView;
		}

		@Override
		public void onClick(View v) {
			new DatePickDialog().showDialog(ActionVoteAct.this, this.textView);
		}
	}

	/**
	 * Removes one row from its layout and list and then relabels the rows that remain. For
	 * example, deleting the second of three rows moves the third row to index 1, so it gets
	 * voteIndex[1].
	 */
	public class DelViewListener implements View.OnClickListener {
		private LinearLayout fView = null;
		private View cView = null;

		public DelViewListener(LinearLayout fView, View cView) {
			this.fView = fView;
			this.cView = cView;
		}

		@Override
		public void onClick(View v) {
			if (this.fView != null) {

				this.fView.removeView(cView);
				// The parent's identity selects which list mirrors it; a parent matching none of
				// the three is still emptied of the row, but no list changes.
				if (this.fView == actionView) {
					actionViewList.remove(this.cView);
					for (int i = 0; i < actionViewList.size(); i++) {
						updateVoteIndex(actionViewList.get(i), i);
					}
				} else if (this.fView == timeView) {
					timeViewList.remove(this.cView);
					for (int i = 0; i < timeViewList.size(); i++) {
						updateVoteIndex(timeViewList.get(i), i);
					}
				} else if (this.fView == addressView) {
					addressViewList.remove(this.cView);
					for (int i = 0; i < addressViewList.size(); i++) {
						updateVoteIndex(addressViewList.get(i), i);
					}
				}
			}
		}
	}

	/**
	 * Opens the map picker with the address row's id as the request code, so onActivityResult can
	 * route the picked location back to that row.
	 */
	public class GoMapListener implements View.OnClickListener {
		private int id = 0;

		public GoMapListener(int id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(ActionVoteAct.this, NewActionMapAct.class);
			ActionVoteAct.this.startActivityForResult(intent, id);
		}
	}
}
