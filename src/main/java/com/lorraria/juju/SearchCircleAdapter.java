/*
 * Binds GroupModel circle search results to rows showing name, member count and cover, and on tap
 * asks the server for that circle's index before choosing which circle screen to open. getView
 * stores the group id on the row under the R.id.ddd tag key, and the click listener reads it back
 * from the clicked view, so a recycled row always sends its current group id. AsyncCircleIndex
 * shows a progress dialog, calls CircleIndexBll.getCircleIndex with the login hash off the main
 * thread, then opens CircleIndexActivity when isGroupMem is "1" and CircleIndexOutAct otherwise,
 * passing groupId either way.
 */
package com.lorraria.juju;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.bll.circle.CircleIndexBll;
import com.lorraria.juju.bll.utils.ImageCacheBll;
import com.lorraria.juju.circles.CircleIndexActivity;
import com.lorraria.juju.circles.CircleIndexOutAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.CircleIndexResult;
import com.lorraria.juju.pojo.GroupModel;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;

import java.util.List;

public class SearchCircleAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<GroupModel> list;
	private Context context;

	public SearchCircleAdapter(Context c, List<GroupModel> list) {
		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
		this.context = c;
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
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.searchcircleitem, null);
			vh.circleCover = (ImageView) convertView
					.findViewById(R.id.search_circle_cover);
			vh.name = (TextView) convertView.findViewById(R.id.search_txt_name);
			vh.content = (TextView) convertView
					.findViewById(R.id.search_txt_content);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.name.setText(list.get(position).groupName);
		// The member count is shown as headcount followed by " 人", e.g. 12 becomes "12 人".
		vh.content.setText(list.get(position).headcount + " 人");
		// groupImg must not be null; a blank or all-space value shows the default_circle drawable
		// instead.
		if (!(list.get(position).groupImg.trim().equals(""))) {
			ImageCacheBll.bindBitmapToView(context,
					list.get(position).groupImg, vh.circleCover);
		} else {
			vh.circleCover.setImageResource(R.drawable.default_circle);
		}
		// A keyed tag is kept apart from the untagged holder set by setTag(vh), so both live on
		// the same view.
		convertView.setTag(R.id.ddd, list.get(position).groupId);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap starts a fresh task; AsyncTask instances can run only once.
				new AsyncCircleIndex()
						.execute((String) v.getTag(R.id.ddd));

			}
		});
		return convertView;
	}

	class ViewHolder {
		// 圈子名字
		public TextView name;
		// 圈子封面
		public ImageView circleCover;

		// 成员人数
		public TextView content;
	}

	private class AsyncCircleIndex extends
			AsyncTask<String, Integer, ResponseType<CircleIndexResult>> {
		/**
		 * Set in doInBackground and read in onPostExecute, which AsyncTask runs after the
		 * background step.
		 */
		String gId;
		DialogHelperNewInstance mDialogHelperNewInstance = null;
		CustomProgressDialog mProgressDialog = null;

		@Override
		protected void onPreExecute() {
			mDialogHelperNewInstance = new DialogHelperNewInstance();
			mProgressDialog = mDialogHelperNewInstance.showProgressDialog(
					context, "", null);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ResponseType<CircleIndexResult> result) {
			// A null result only dismisses the dialog and opens no screen.
			if (result == null) {
				mDialogHelperNewInstance.cancelProgressDialog(mProgressDialog);
			} else {
				// If the response lacks data or group, the exception is caught and the finally
				// block still dismisses the dialog.
				try {
					if (result.data.group.isGroupMem.equals("1")) {
						Bundle bundle = new Bundle();
						bundle.putString("groupId", gId);
						Intent intent = new Intent();
						intent.setClass(context, CircleIndexActivity.class);
						intent.putExtras(bundle);
						context.startActivity(intent);
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("groupId", gId);
						Intent intent = new Intent();
						intent.setClass(context, CircleIndexOutAct.class);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					mDialogHelperNewInstance
							.cancelProgressDialog(mProgressDialog);
				}
			}
		}

		@Override
		protected ResponseType<CircleIndexResult> doInBackground(
				String... params) {
			// Requires the application class to be MyApplicationMember, or this cast throws.
			MyApplicationMember app = (MyApplicationMember) (context
					.getApplicationContext());

			ResponseType<CircleIndexResult> res;
			gId = params[0];
			try {
				CircleIndexBll indexBll = new CircleIndexBll(context);
				res = indexBll.getCircleIndex(app.getLoginHash(), gId);
			} catch (Exception e) {
				LogHelper.log(e.getMessage(), e);
				// Errors are wrapped in a ResponseType instead of thrown, so onPostExecute still
				// runs and closes the dialog.
				res = new ResponseType<CircleIndexResult>(e);
			}
			return res;
		}

	}

}
