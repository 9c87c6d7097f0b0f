/*
 * Shows a circle's members in a grid and lets the user pick them. Without a "type" extra it is a
 * multi-select screen: taps toggle user ids in memberId, and a select-all control adds or clears
 * every listed member. In that mode the finish button returns the chosen user ids with their
 * matching jh ids. With a "type" extra the title bar and finish button are hidden, and a single
 * tap returns that member's id, name and image. Members are loaded by a background task from the
 * login hash and circle id, and memberId is the shared selection read by the adapter, the tap
 * listeners and the check-state display.
 */
package com.lorraria.juju.circles;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.R;
import com.lorraria.juju.bll.circle.CircleMemberBll;
import com.lorraria.juju.bll.utils.ImageCacheBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.CircleMemberResult;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class CirclesUpgraderMemberAct extends BaseAct implements
		View.OnClickListener {

	private View vBack = null;
	private TextView vfinish = null;
	private ImageView circles_iv_member_check = null;
	private GridView member_grid = null;
	private TextView check_member_num = null;
	private TextView circles_txt_member_check = null;
	private MemberGridAdapter memberGridAdapter = null;
	private String mHash = null;
	private String gid = null;
	/**
	 * Mode switch read from the intent: null means multi-select, and any other value means single
	 * pick.
	 */
	private String type = null;
	/**
	 * Selected user ids, seeded from the intent so an earlier selection is restored; the adapter
	 * shows a check mark for each id found here.
	 */
	private List<String> memberId = null;
	/**
	 * Copy of the loaded members, used on finish to map selected user ids to jh ids.
	 */
	private List<CircleMemberResult> memberList;

	private View title_view = null;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.circlesupgradermember);
	}

	@Override
	protected void initView() {
		memberList = new ArrayList<CircleMemberResult>();
		vBack = findViewById(R.id.vback);
		vfinish = (TextView) findViewById(R.id.vfinish);
		circles_iv_member_check = (ImageView) findViewById(R.id.circles_iv_member_check);
		member_grid = (GridView) findViewById(R.id.member_grid);
		check_member_num = (TextView) findViewById(R.id.check_member_num);
		circles_txt_member_check = (TextView) findViewById(R.id.circles_txt_member_check);
		title_view = findViewById(R.id.title_view);
		vBack.setOnClickListener(this);
		vfinish.setOnClickListener(this);
		circles_iv_member_check.setOnClickListener(this);
		circles_txt_member_check.setOnClickListener(this);

		MyApplicationMember app = (MyApplicationMember) getApplication();
		mHash = app.getLoginHash();
		gid = getIntent().getStringExtra("gid");
		memberId = (List<String>) getIntent().getSerializableExtra("memberId");
		type = getIntent().getStringExtra("type");
		// Defaulting to an empty list keeps the contains, add and size calls elsewhere from
		// hitting null.
		if (memberId == null) {
			memberId = new ArrayList<String>();
		}
		if (type == null) {
			title_view.setVisibility(View.VISIBLE);
			vfinish.setVisibility(View.VISIBLE);
		} else {
			title_view.setVisibility(View.GONE);
			vfinish.setVisibility(View.GONE);
		}
		AsyncMember asyncMember = new AsyncMember();
		// The hash and circle id go in as params and are read in doInBackground as params[0] and
		// params[1].
		asyncMember.execute(mHash, gid);
	}

	@Override
	public void onClick(View v) {
		if (v == vBack) {
			v.startAnimation(AnimationHelper.getNormalAlphaAnimation(this));
			finish();
		} else if (v == vfinish) {
			// For each loaded member whose userId is selected, its jhID is collected, so the jh id
			// list follows grid order, not the order of selection.
			List<String> jhIDs = new ArrayList<String>();
			for (CircleMemberResult result : memberList) {
				for (String strid : memberId) {
					if (strid.equals(result.userId)) {
						jhIDs.add(result.jhID);
					}
				}
			}

			Bundle bundle = new Bundle();
			// Keys match what CirclesUpgraderAct reads in onActivityResult.
			bundle.putSerializable("memberId", (Serializable) memberId);
			bundle.putSerializable("jhIds", (Serializable) jhIDs);
			setResult(RESULT_OK, bundle);
		} else if (v == circles_txt_member_check
				|| v == circles_iv_member_check) {// 点击全选
			if (memberGridAdapter != null) {
				// A null tag on the check image means not everything is selected, so this click
				// selects all; otherwise it clears the selection.
				if (circles_iv_member_check.getTag() == null) {
					int getcount = memberGridAdapter.getCount();
					for (int i = 0; i < getcount; i++) {
						CircleMemberResult circleMemberResult = (CircleMemberResult) memberGridAdapter
								.getItem(i);
						// The contains check keeps ids from being added twice when some members
						// were already picked.
						if (!memberId.contains(circleMemberResult.userId)) {
							memberId.add(circleMemberResult.userId);
						}
					}
					circles_iv_member_check.setTag("1");
				} else {
					circles_iv_member_check.setTag(null);
					memberId.clear();
				}
				// Redraws every cell so its check mark follows the new selection; updCheckState
				// then resets the icon and tag from the real counts.
				memberGridAdapter.notifyDataSetChanged();
				updCheckState();
			}
		}
	}

	/**
	 * Derives the select-all state from counts. With 5 members in the grid and 5 ids selected, the
	 * icon shows checked and the tag becomes "1". With 4 of 5 selected, or an empty grid, it shows
	 * unchecked with a null tag. The selected count label is refreshed in every case.
	 */
	public void updCheckState() {
		if (member_grid.getCount() == memberId.size()
				&& member_grid.getCount() != 0) {
			circles_iv_member_check.setImageResource(R.drawable.check);
			circles_iv_member_check.setTag("1");
		} else {
			circles_iv_member_check.setImageResource(R.drawable.checknull);
			circles_iv_member_check.setTag(null);
		}
		check_member_num.setText(memberId.size() + "");
	}

	class AsyncMember extends
			AsyncTask<String, Integer, ResponseType<List<CircleMemberResult>>> {
		DialogHelperNewInstance mDialogHelperNewInstance = null;
		CustomProgressDialog mProgressDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mDialogHelperNewInstance = new DialogHelperNewInstance();
			mProgressDialog = mDialogHelperNewInstance.showProgressDialog(
					CirclesUpgraderMemberAct.this, "", null);
		}

		@Override
		protected void onPostExecute(ResponseType<List<CircleMemberResult>> result) {
			mDialogHelperNewInstance.cancelProgressDialog(mProgressDialog);
			if (result == null) {
				Toast.makeText(CirclesUpgraderMemberAct.this, "下载数据失败",
						Toast.LENGTH_SHORT).show();
			} else if (result.code == 1) {
				// The adapter uses result.data directly, while memberList gets its own copy of the
				// entries for the lookup on finish.
				memberGridAdapter = new MemberGridAdapter(
						CirclesUpgraderMemberAct.this, result.data);
				memberList.addAll(result.data);
				member_grid.setAdapter(memberGridAdapter);
				// Runs after the adapter is set, so the grid count matches the loaded members and
				// any preselected ids show as checked.
				updCheckState();
			} else {
				Toast.makeText(CirclesUpgraderMemberAct.this, result.message,
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected ResponseType<List<CircleMemberResult>> doInBackground(
				String... params) {
			ResponseType<List<CircleMemberResult>> result = null;
			try {
				CircleMemberBll cmB = new CircleMemberBll(
						CirclesUpgraderMemberAct.this);

				result = cmB.getCircleMember(params[0], params[1]);
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
				result = new ResponseType<List<CircleMemberResult>>(e);
			}
			return result;
		}

	}

	public class MemberGridAdapter extends BaseAdapter {
		private Context context = null;
		private List<CircleMemberResult> data = null;

		public MemberGridAdapter(Context context,
				List<CircleMemberResult> data) {
			this.context = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			// A null list counts as zero items, so the grid shows nothing instead of failing.
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A cell is inflated only when no recycled view is offered; otherwise the recycled
			// view is rebound below.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.circlesupgradermember_item, null);
			}
			ImageView author_image = (ImageView) convertView
					.findViewById(R.id.author_image);
			TextView author_text = (TextView) convertView
					.findViewById(R.id.author_text);
			ImageView member_check = (ImageView) convertView
					.findViewById(R.id.member_check);
			CircleMemberResult circleMemberResult = data.get(position);
			try {
				// userName is URL-decoded as UTF-8 before it is displayed.
				author_text.setText(URLDecoder.decode(
						circleMemberResult.userName, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (memberId.contains(circleMemberResult.userId)) {
				member_check.setVisibility(View.VISIBLE);
			} else {
				member_check.setVisibility(View.GONE);
			}
			if (circleMemberResult.userImg != null
					&& circleMemberResult.userImg.length() > 0) {
				try {
					ImageCacheBll.bindBitmapToView(CirclesUpgraderMemberAct.this,
							circleMemberResult.userImg, author_image);
				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.log(e.getMessage(), e);
				}
			}
			// A new listener is set on each bind, so a recycled cell toggles the member it now
			// shows, not the one it showed before.
			convertView.setOnClickListener(new MemberGridItemClick(member_check,
					circleMemberResult));
			return convertView;
		}
	}

	/**
	 * Click handler for one grid cell, holding that cell's check view and its member.
	 */
	public class MemberGridItemClick implements View.OnClickListener {
		View memberCheck = null;
		CircleMemberResult circleMemberResult = null;

		public MemberGridItemClick(View memberCheck,
				CircleMemberResult circleMemberResult) {
			this.memberCheck = memberCheck;
			this.circleMemberResult = circleMemberResult;
		}

		@Override
		public void onClick(View v) {
			// In multi-select mode only the tapped cell's mark changes, with no full grid redraw;
			// updCheckState then syncs the select-all icon and the count.
			if (type == null) {
				if (!memberId.contains(circleMemberResult.userId)) {
					memberCheck.setVisibility(View.VISIBLE);
					memberId.add(circleMemberResult.userId);
				} else {
					memberCheck.setVisibility(View.GONE);
					memberId.remove(circleMemberResult.userId);
				}
				updCheckState();
			} else {
				// In single-pick mode the tapped member's id, name and image are returned as the
				// result.
				Bundle bundle = new Bundle();
				bundle.putString("userid", circleMemberResult.userId);
				bundle.putString("username", circleMemberResult.userName);
				bundle.putString("userimg", circleMemberResult.userImg);
				setResult(RESULT_OK, bundle);
			}
		}

	}
}
