/*
 * Shows the members of one circle as a list with a check button on each row, lets the user pick
 * members to add, and returns the picked ids to the caller. The circle id and the ids already
 * present come from the launching intent. An AsyncMember task loads the members in the background
 * and, on success, fills data, sizes the selects array to match and installs
 * SuperCircleMemberAdapter. Row clicks, the select-all box and the adapter all read and write the
 * shared selects array by list position, and none of them sets the flag of a member whose id is in
 * userIdList.
 */
package com.lorraria.juju.circles;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorraria.juju.R;
import com.lorraria.juju.bll.circle.CircleMemberBll;
import com.lorraria.juju.bll.utils.ImageCacheBll;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.CircleMemberResult;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;

import java.util.ArrayList;
import java.util.List;

/**
 * 超级圈子添加成员
 */
public class SuperCircleSelectAct extends BaseAct implements View.OnClickListener {
	private TextView tvTitle;
	private LinearLayout llytBack;
	private ListView lvMember;
	private TextView tvAction,tvAll,tvNum;
	private String hash;
	private SuperCircleMemberAdapter adapter;
	/**
	 * Members returned by AsyncMember, null until a load succeeds; data.get(i) and selects[i]
	 * describe the same row.
	 */
	private List<CircleMemberResult> data;
	private String gid;
	private CheckBox cbAll;
	/**
	 * One selection flag per row position, created in onPostExecute, so it is null until the
	 * members have loaded.
	 */
	private boolean[] selects;
	/**
	 * Ids the caller marks as already present; they are compared ignoring case, and their rows
	 * can't be toggled.
	 */
	private ArrayList<String> userIdList;
	private String groupId;
	
	@Override
	protected void setContentViewId() {
		MyApplicationMember app = (MyApplicationMember) getApplication();
		hash = app.getLoginHash();
		Bundle extras = getIntent().getExtras();
		gid = extras.getString("gid");
		userIdList = (ArrayList<String>) getIntent().getSerializableExtra("userIdList");
		setContentView(R.layout.activity_supercircleselect);
	}

	@Override
	protected void initView() {
		tvTitle = (TextView) findViewById(R.id.titleact2_tv_title);
		llytBack = (LinearLayout) findViewById(R.id.titleact2_llyt_back);
		tvAction = (TextView) findViewById(R.id.titleact2_tv_action);
		lvMember = (ListView) findViewById(R.id.supercircleselect_lv);
		tvNum = (TextView) findViewById(R.id.supercircleselect_tv_num);
		cbAll = (CheckBox) findViewById(R.id.supercircleselect_rb);
		tvAll = (TextView) findViewById(R.id.supercircleselect_tv_all);
		
		tvTitle.setText("圈子成员");
		// Stays hidden until at least one member is selected, since it is the button that returns
		// the picks.
		tvAction.setVisibility(View.GONE);
		tvAction.setOnClickListener(this);
		llytBack.setOnClickListener(this);
		cbAll.setOnClickListener(this);
		
		lvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				System.out.println(arg3);
				RadioButton rb = (RadioButton) arg1.findViewById(R.id.contactslistitemact5_rb_check);
				
				/**判断是否是Id,是则不可操作*/
				boolean contains = isContains(userIdList, data.get(arg2).userId);
				
				if(!contains) {
					if(rb.isChecked()) {
						rb.setChecked(false);
						selects[arg2] =false;
					} else {
						rb.setChecked(true);
						selects[arg2] =true;
					}
				}
				// Recounted from selects after each toggle; the label shows the count followed by
				// 人.
				int seclectedNum = getSeclectedNum();
				if(seclectedNum ==0) {
					tvAction.setVisibility(View.GONE);
					tvNum.setText(seclectedNum + "人");
				} else {
					tvAction.setVisibility(View.VISIBLE);
					tvNum.setText(seclectedNum + "人");
				}
				
				// The selectable total is all rows minus the present ids: with 10 members and 3
				// present ids, picking the 7th member checks the select-all box.
				if(seclectedNum == (selects.length - userIdList.size())) {
					cbAll.setChecked(true);
					tvAll.setText("取消");
				} 
			
				if(seclectedNum < (selects.length - userIdList.size())) {
					cbAll.setChecked(false);
					tvAll.setText("全选");
				} 
				// Redraws the rows so that getView reapplies selects to every visible row, not
				// only the one clicked.
				adapter.notifyDataSetChanged();
			}
		});
		new AsyncMember().execute();
	}

	@Override
	public void onClick(View v) {
		if (v == llytBack) {
			finish();
		} else if(v==tvAction) {
			// Every selected id is followed by a comma, so picking ids a and b returns "a,b," with
			// the trailing comma kept.
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < data.size(); i++) {
				if(selects[i]) {
					sb.append(data.get(i).userId+",");
				}
			}
			Intent it = new Intent();
			it.putExtra("userIds", sb.toString());
			setResult(RESULT_OK, it);
			finish();
		}  else if(v == cbAll) {
			// Before the members have loaded there are no flags to set, so the box is unchecked
			// again and nothing else changes.
			if(selects == null) {
				cbAll.setChecked(false);
				return;
			}
			if(cbAll.isChecked()) {
				// Only rows whose id is not already present are set, so those rows keep false and
				// are left out of the count.
				for (int i = 0; i < selects.length; i++) {
					//循环选中的用户id是否是已有的用户id
					//没有则 添加选中用户列表
					boolean contains = isContains(userIdList, data.get(i).userId);
					if(!contains) {
						selects[i] =true;
					}
					
				}
				tvAll.setText("取消");
				tvNum.setText(getSeclectedNum() + "人");
				tvAction.setVisibility(View.VISIBLE);
			} else {
				// Clearing sets every flag false, including rows that were never selectable.
				for (int i = 0; i < selects.length; i++) {
					selects[i] =false;
				}
				tvAll.setText("全选");
				tvNum.setText(getSeclectedNum() + "人");
				tvAction.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 是否包含 <String>（忽略大小写）
	 * @param ids
	 * @param userId
	 * @return
	 */
	public boolean isContains(ArrayList<String> ids, String userId) {
		// Linear scan that stops at the first case-insensitive match; an empty list gives false.
		boolean result = false;
		for (String str : ids) {
			if(str.equalsIgnoreCase(userId)) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	
	/**
	 * 获取该选中数量
	 *@return 
	 */
	public int getSeclectedNum() {
		// Counts the true flags; needs selects to be non-null.
		int num = 0;
		for (boolean value : selects) {
			if(value) {
				num++;
			}
		}
		return num;
	}
	

	/**
	 * Loads the members for gid and hash: a progress dialog before the call, the request on a
	 * background thread, and the list set up on the UI thread.
	 */
	class AsyncMember extends
			AsyncTask<Void, Integer, ResponseType<List<CircleMemberResult>>> {
		DialogHelperNewInstance mDialogHelperNewInstance = null;
		CustomProgressDialog mProgressDialog = null;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialogHelperNewInstance = new DialogHelperNewInstance();
			mProgressDialog = mDialogHelperNewInstance.showProgressDialog(
					SuperCircleSelectAct.this, "", null); 
		}
		
		@Override
		protected void onPostExecute(ResponseType<List<CircleMemberResult>> result) {
			if (result != null) {
				if (result.code == 1) {
					data = result.data;
					// A new all-false array, so each successful load starts with nothing selected.
					selects = new boolean[data.size()];
					adapter = new SuperCircleMemberAdapter(data, SuperCircleSelectAct.this);
					lvMember.setAdapter(adapter);
					mDialogHelperNewInstance.cancelProgressDialog(mProgressDialog);
					super.onPostExecute(result);
				} else {
					mDialogHelperNewInstance.cancelProgressDialog(mProgressDialog);
					showToast(result.message, true);
				}
			}
		}

		@Override
		protected ResponseType<List<CircleMemberResult>> doInBackground(
				Void... params) {
			ResponseType<List<CircleMemberResult>> result;
			try {
				result = new CircleMemberBll(SuperCircleSelectAct.this)
						.getCircleMember(hash, gid);
			} catch (Exception e) {
				// 加入log
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
				// Wraps the exception in a response so that onPostExecute still receives an object
				// and takes its failure branch.
				result = new ResponseType<List<CircleMemberResult>>(e);
			}
			return result;
		}
	}
	
	class ViewHolder {
		ImageView ivHead;
		RadioButton rbCheck;
		TextView  tvName;
		/**
		 * Set in getView when the row shows a member that is already present.
		 */
		boolean existing;
	}
	
	/**
	 * Binds each member's name and image to a row and sets its check state from the outer selects
	 * array.
	 */
	class SuperCircleMemberAdapter extends BaseAdapter{

		private Context context;
		private List<CircleMemberResult> list;
		private LayoutInflater inflater;
		
		
		public SuperCircleMemberAdapter(List<CircleMemberResult> list,
				Context context) {
			super();
			this.context = context;
			this.list = list;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row is reused only if it last showed a selectable member. Rows for
			// present members got a replaced button drawable, so a fresh layout is inflated rather
			// than passing that drawable on to another member.
			if(convertView==null || ((ViewHolder) convertView.getTag()).existing) {
				convertView = inflater.inflate(R.layout.activity_contacts_list_item5, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView.findViewById(R.id.contactslistitemact5_tv_name);
				holder.ivHead = (ImageView) convertView.findViewById(R.id.contactslistitemact5_iv_touxiang);
				holder.rbCheck = (RadioButton) convertView.findViewById(R.id.contactslistitemact5_rb_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvName.setText(list.get(position).userName);
			ImageCacheBll.bindBitmapToView(context, list.get(position).userImg, holder.ivHead);
			
			// The check state comes from selects rather than from the recycled view, so reused
			// rows show the right state.
			if(selects[position]) {
				holder.rbCheck.setChecked(true);
			} else {
				holder.rbCheck.setChecked(false);
			}
			
			/**判断是否是Id,是则不可操作*/
			boolean contains = isContains(userIdList, list.get(position).userId);
			holder.existing = contains;
			if(contains) {
				holder.rbCheck.setButtonDrawable(R.drawable.radiobutton_uncheck);
			}
			
			return convertView;
		}
		
	}

}
