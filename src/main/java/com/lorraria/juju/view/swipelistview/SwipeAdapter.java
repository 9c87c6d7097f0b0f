/*
 * Feeds a swipeable list from maps keyed "name", "number" and "url". Each row has a left part
 * sized to the parent and a right part of fixed width mRightWidth. Every getView call inflates a
 * fresh row, binds the text and the avatar, and makes a click on the right part call the
 * IOnItemRightClickListener given at construction. That click then makes the adapter redraw.
 */
package com.lorraria.juju.view.swipelistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.juju.R;
import com.lorraria.juju.bll.utils.ImageCacheBll;

import java.util.HashMap;
import java.util.List;

public class SwipeAdapter extends BaseAdapter  {

	private Context mContext = null;
	/**
	 * Width in pixels given to each row's right part through LinearLayout.LayoutParams.
	 */
	private int mRightWidth = 0;
	private List<HashMap<String, String>> list;
	private IOnItemRightClickListener mListener = null;

	public SwipeAdapter(Context ctx, int rightWidth,
			IOnItemRightClickListener l,List<HashMap<String, String>> list) {
		mContext = ctx;
		mRightWidth = rightWidth;
		mListener = l;
		this.list = list;
	}

	/**
	 * The callback gets the whole row view, not just the clicked right part, plus the row's
	 * position.
	 */
	public interface IOnItemRightClickListener {
		void onRightClick(View v, int position);
	}

	private class ViewHolder {
		View item_left;
		View item_right;
		TextView tvCirclename;
		TextView tvCount;
		TextView item_right_txt;
		ImageView ivTouxiang;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int thisPosition = position;
		ViewHolder holder;

		// A new row is inflated on every call and the incoming convertView is overwritten, so the
		// holder stored as the tag is never read back here.
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.circle_item, parent, false);
		holder = new ViewHolder();
		holder.item_left = convertView.findViewById(R.id.item_left);
		holder.item_right = convertView.findViewById(R.id.item_right);
		holder.tvCirclename = (TextView) convertView
				.findViewById(R.id.circleitem_tv_circlename);
		holder.tvCount = (TextView) convertView
				.findViewById(R.id.circleitem_tv_count);
		
		holder.item_right_txt = (TextView)convertView.findViewById(R.id.item_right_txt);
		
		holder.ivTouxiang = (ImageView)convertView.findViewById(R.id.circleitem_iv_touxiang);

		convertView.setTag(holder);

		// The left part takes the parent's full width and the right part exactly mRightWidth, so
		// with rightWidth 200 the right part is 200 px wide whatever the list's width.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_left.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_right.setLayoutParams(lp2);
		
		holder.tvCirclename.setText(list.get(position).get("name"));
		holder.tvCount.setText(list.get(position).get("number"));
		
		// An empty url shows the default drawable. A missing "url" key returns null and throws on
		// equals.
		if(list.get(position).get("url").equals("")){
			holder.ivTouxiang.setImageResource(R.drawable.default_circle);
		}else{
			ImageCacheBll.bindBitmapToView(mContext, list.get(position).get("url"), holder.ivTouxiang);
		}
		
		//设置置顶文字
		holder.item_right_txt.setText("置顶");
		// Tagging the right part with the row lets the listener pass the whole row to
		// onRightClick.
		holder.item_right.setTag(convertView);
		holder.item_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					View view = (View) v.getTag();
					mListener.onRightClick(view, thisPosition);
					// The redraw happens only when a listener exists, after it has had a chance to
					// change the list.
					notifyDataSetChanged();
				}
			}
		});

		return convertView;
	}

}
