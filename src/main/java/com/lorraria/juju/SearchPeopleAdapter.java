/*
 * Feeds people search results into a list, with one row per person showing name, signature and
 * cover image. Tapping a row opens ContactDetailAct for that person's userId. The adapter keeps
 * the caller's list object, so the caller changes that list and calls notifyDataSetChanged to
 * refresh the rows.
 */
package com.lorraria.juju;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.bll.utils.ImageCacheBll;
import com.lorraria.juju.pojo.PeopleModel;
import com.lorraria.juju.users.ContactDetailAct;

import java.util.List;

public class SearchPeopleAdapter extends BaseAdapter {
	private Context context;
	private List<PeopleModel> list;
	private LayoutInflater inflater;

	public SearchPeopleAdapter(Context context, List<PeopleModel> list) {
		super();
		this.context = context;
		this.list = list;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		ViewHolder viewHolder = new ViewHolder();
		// Each call inflates a new row and looks up its views again instead of reusing
		// convertView.
		convertView = inflater.inflate(R.layout.searchpeopleitem, null);
		viewHolder.author = (ImageView) convertView
				.findViewById(R.id.search_people_cover);
		viewHolder.name = (TextView) convertView
				.findViewById(R.id.search_txt_name);
		viewHolder.content = (TextView) convertView
				.findViewById(R.id.search_txt_content);
		convertView.setTag(viewHolder);

		viewHolder.name.setText(list.get(position).userName);
		viewHolder.content.setText(list.get(position).usersign);

		// A blank or whitespace-only cover URL falls back to the default contact drawable;
		// otherwise the trimmed URL is loaded through ImageCacheBll.
		if (!list.get(position).coverimg.trim().equals("")) {
			ImageCacheBll.bindBitmapToView(context,list.get(position).coverimg.trim(),viewHolder.author);
		} else {
			viewHolder.author.setImageResource(R.drawable.default_contact);
		}

		// 跳转到详细的界面
		convertView.setTag(R.id.ddd, list.get(position).userId);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String userId = (String) arg0.getTag(R.id.ddd);
				Bundle bundle = new Bundle();
				bundle.putString("userId", userId);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(context, ContactDetailAct.class);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHolder {
		ImageView author;
		TextView name;
		TextView content;
	}
}
