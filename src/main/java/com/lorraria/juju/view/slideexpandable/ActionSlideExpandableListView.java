package com.lorraria.juju.view.slideexpandable;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorraria.juju.R;

/**
 * 点击一行展开该行id为expandable的部分，再点收起；同一时间只展开一行
 */
public class ActionSlideExpandableListView extends ListView {

	private int mExpandedPosition = -1;
	private BaseAdapter mAdapter;
	private ListAdapter mWrappedAdapter;
	private DataSetObserver mWrappedObserver;

	public ActionSlideExpandableListView(Context context) {
		super(context);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		mExpandedPosition = -1;
		mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return adapter.getCount();
			}

			@Override
			public Object getItem(int position) {
				return adapter.getItem(position);
			}

			@Override
			public long getItemId(int position) {
				return adapter.getItemId(position);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = adapter.getView(position, convertView, parent);
				View expandable = row.findViewById(R.id.expandable);
				if (expandable != null) {
					expandable.setVisibility(position == mExpandedPosition ? View.VISIBLE : View.GONE);
				}
				return row;
			}
		};
		if (mWrappedAdapter != null && mWrappedObserver != null) {
			mWrappedAdapter.unregisterDataSetObserver(mWrappedObserver);
		}
		mWrappedObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				mAdapter.notifyDataSetChanged();
			}
		};
		adapter.registerDataSetObserver(mWrappedObserver);
		mWrappedAdapter = adapter;
		super.setAdapter(mAdapter);
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		mExpandedPosition = position == mExpandedPosition ? -1 : position;
		mAdapter.notifyDataSetChanged();
		return super.performItemClick(view, position, id);
	}
}
