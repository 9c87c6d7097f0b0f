/*
 * Shows the user's circles as a single-choice list and hands the chosen circle's id and name back
 * to the caller. onCreate reads an optional preselected id and the isNewCircle flag from the
 * intent extras, then starts AsyncGetCircles with the login hash. Its onPostExecute filters and
 * pre-marks mCircleList and installs CircleListAdapter. The choice is kept in each CircleModel's
 * selected flag and in mCircleSelected; row drawing and item clicks both update these, and the
 * action button reads mCircleSelected to build the result.
 */
package com.lorraria.juju.circles;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.juju.R;
import com.lorraria.juju.bll.circle.NewCircleBll;
import com.lorraria.juju.bll.utils.ImageCacheBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.CircleModel;
import com.lorraria.juju.pojo.NewCircleResult;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择圈子
 *
 */
public class ChooseCircleAct extends BaseAct implements View.OnClickListener {

	private View vBack;
	private TextView tvAction, tvTitle;
	private ListView lvCircle;
	/**
	 * Null until the fetch succeeds; the adapter reports zero rows while it is null.
	 */
	private List<CircleModel> mCircleList;//圈子数据列表
	private CircleListAdapter mAdapter; //adapter实例
	/**
	 * Set by item clicks, and also whenever getView draws a row whose selected flag is true, so a
	 * preselected circle counts as chosen once its row has been drawn.
	 */
	private CircleModel mCircleSelected = null; //选中的圈子
	private Animation mAnimation;
	/**
	 * Group id to pre-check. getString returns null when the extra is absent, and the
	 * default-selection step tolerates that.
	 */
	private String mCircleIdDefaultSelect = "";
	/**
	 * When true, private circles created by other users are filtered out of the list.
	 */
	private  boolean isNewCircle = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				mCircleIdDefaultSelect = bundle.getString("circleIdDefaultSelect");
				isNewCircle = bundle.getBoolean("isNewCircle",false);
			}
			//动画
			mAnimation = AnimationHelper.getNormalAlphaAnimation(ChooseCircleAct.this);

			//获取圈子数据
			MyApplicationMember app = (MyApplicationMember) getApplication();
			String hash = app.getLoginHash();
			AsyncGetCircles asyncGetCircles = new AsyncGetCircles(hash);
			// The string argument is not read; the hash reaches the task through its constructor
			// instead.
			asyncGetCircles.execute("");

		} catch (Exception e) {
			e.printStackTrace();
			showError(e);
		}
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_choose_circle_list);
	}

	@Override
	protected void initView() {
		vBack = findViewById(R.id.titleact2_llyt_back);
		tvTitle = (TextView) findViewById(R.id.titleact2_tv_title);
		tvAction = (TextView) findViewById(R.id.titleact2_tv_action);
		lvCircle = (ListView) findViewById(R.id.commonlist);

		tvTitle.setText("选择圈子");

		vBack.setOnClickListener(this);
		tvAction.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try {
			// The back view animates on every click, including clicks on the action button.
			vBack.startAnimation(mAnimation);
			if (v == vBack) {
				finish();
			} else if (v == tvAction) {
				tvAction.startAnimation(mAnimation);
				// With no selection nothing is put into the result, and the user is prompted
				// instead.
				if (mCircleSelected != null) {
					Bundle bundle = new Bundle();
					bundle.putString("groupId", mCircleSelected.groupId);
					bundle.putString("groupName", mCircleSelected.groupName);
					setResult(RESULT_OK, bundle);
				} else {
					showToast("还没有选择任何圈子", true);
				}
			}
		} catch (Exception e) {
			showError(e);
		}
	}

	private class AsyncGetCircles extends AsyncTask<String, Integer, ResponseType<NewCircleResult>> {

		private DialogHelperNewInstance mDialogHelperNewInstance;
		private CustomProgressDialog mDialog;
		private String mHash = "";

		public AsyncGetCircles(String hash) {
			this.mHash = hash;
		}

		@Override
		protected ResponseType<NewCircleResult> doInBackground(String... params) {
			ResponseType<NewCircleResult> result = null;
			try {
				NewCircleBll circleBll = new NewCircleBll(ChooseCircleAct.this);
				result = circleBll.FetchNewCircle(mHash);
			} catch (Exception e) {
				LogHelper.log(e.getMessage(), e);
				// Exceptions are wrapped in a response rather than rethrown, so onPostExecute gets
				// a result object instead of a crash on the worker thread.
				result = new ResponseType<NewCircleResult>(e);
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialogHelperNewInstance = new DialogHelperNewInstance();
			mDialog = mDialogHelperNewInstance.showProgressDialog(ChooseCircleAct.this, "", null);
		}

		@Override
		protected void onPostExecute(ResponseType<NewCircleResult> result) {
			try {
				super.onPostExecute(result);
				if (result != null) {
					// Code 1 is treated as success; any other code shows the server's message as a
					// toast.
					if (result.code == 1) {
						NewCircleResult data = result.data;
						if (data != null) {
							List<CircleModel> gList = data.groupList;
							//筛选私有群
							if(isNewCircle&&gList!=null&&gList.size()>0){
								List<CircleModel> tempList = new ArrayList<CircleModel>();
								for(int i = 0;i<gList.size();i++){
									CircleModel model = gList.get(i);
									// Type "0" groups are kept only when their creator id equals
									// the login hash, and every other type passes. With hash h, a
									// type "0" group created by h stays, one created by another
									// user is dropped, and a type "1" group always stays.
									if("0".equals(model.groupType)&&mHash.equals(model.createUserID)){
										tempList.add(model);
									}else if(!"0".equals(model.groupType)){
										tempList.add(model);
									}
								}
								mCircleList = tempList;
							}else{
								mCircleList = gList;
							}
							//设置默认选中
							if (mCircleList != null && mCircleIdDefaultSelect != null
									&& !mCircleIdDefaultSelect.isEmpty()) {
								for (int i = 0; i < mCircleList.size(); i++) {
									CircleModel circle = mCircleList.get(i);
									if (circle.groupId.equals(mCircleIdDefaultSelect)) {
										circle.selected = true;
									} else {
										circle.selected = false;
									}
								}
							}
							//初始化列表
							mAdapter = new CircleListAdapter();
							lvCircle.setAdapter(mAdapter);
							lvCircle.setOnItemClickListener(new OnItemCircleClicListener());
						}
					} else {
						DialogHelper.getInstance(ChooseCircleAct.this).showToastLong(result.message);
					}
				} else {
					DialogHelper.getInstance(ChooseCircleAct.this).showToastLong("没有获取到圈子数据");
				}
			} catch (Exception e) {
				showError(e);
			} finally {
				// Closes the progress dialog on success, on an error code and after an exception
				// alike.
				mDialogHelperNewInstance.cancelProgressDialog(mDialog);
			}

		}
	}

	private class CircleListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reports zero rows while the list has not been loaded.
			return mCircleList == null ? 0 : mCircleList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChooseCircleViewHolder viewHolder = null;
			// Views are inflated once and then recycled; the holder stored in the tag avoids
			// repeated findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(ChooseCircleAct.this).inflate(R.layout.activity_choose_circle_list_item, null);
				viewHolder = new ChooseCircleViewHolder();
				viewHolder.initHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ChooseCircleViewHolder) convertView.getTag();
			}
			try {
				CircleModel circleModel = mCircleList.get(position);
				if (circleModel != null) {
					String pic = circleModel.groupImg;
					// Rows without an image URL skip the cache lookup.
					if (pic != null && !pic.isEmpty()) {
						ImageCacheBll.bindBitmapToView(ChooseCircleAct.this, pic, viewHolder.civPhoto);
					}
					// Drawing a checked row records it as the current choice, which is how the
					// default selection reaches mCircleSelected.
					if (circleModel.selected) {
						viewHolder.ivCheck.setBackgroundResource(R.drawable.check);
						mCircleSelected = circleModel;
						circleModel.selected = true;
					} else {
						viewHolder.ivCheck.setBackgroundResource(R.drawable.checknull);;
					}
					viewHolder.tvGroupname.setText(circleModel.groupName);
					viewHolder.tvPeopleCount.setText(circleModel.headcount);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	/**
	 * 列表项ViewHolder
	 */
	private class ChooseCircleViewHolder {
		public ImageView ivCheck;
		public CircleImageView civPhoto;
		public TextView tvGroupname;
		public TextView tvPeopleCount;
		public void initHolder(View convertView) {
			ivCheck = (ImageView) convertView.findViewById(R.id.choosecirclelistitemact_iv_check);
			civPhoto = (CircleImageView) convertView.findViewById(R.id.choosecirclelistitemact_civ_photo);
			tvGroupname = (TextView) convertView.findViewById(R.id.choosecirclelistitemact_tv_groupname);
			tvPeopleCount = (TextView) convertView.findViewById(R.id.choosecirclelistitemact_tv_peoplecount);

		}


	}

	/**
	 * 列表监听器
	 */
	public class OnItemCircleClicListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// The position indexes mCircleList, the same list the adapter draws from, so it
			// matches the clicked row.
			mCircleSelected = mCircleList.get(position);

			// Clears every other row's flag so only the clicked group id stays selected.
			setSelect(mCircleSelected.groupId);

			ChooseCircleViewHolder viewHolder = (ChooseCircleViewHolder) view.getTag();
			view.startAnimation(mAnimation);
			viewHolder.ivCheck.setBackgroundResource(R.drawable.check);
			// Redraws the visible rows so the previously checked row loses its mark.
			mAdapter.notifyDataSetChanged();
			lvCircle.refreshDrawableState();
		}
	}

	/**
	 * Marks each circle whose groupId equals the argument and unmarks the rest; does nothing on a
	 * null or empty list. Duplicate ids would leave several rows selected.
	 */
	private void setSelect(String groupId) {
		if (mCircleList != null && mCircleList.size() > 0) {
			for (int i = 0; i < mCircleList.size(); i++) {
				CircleModel circle = mCircleList.get(i);
				if (circle.groupId.equals(groupId)) {
					circle.selected = true;
				} else {
					circle.selected = false;
				}
			}
		}
	}
}
