/*
 * Adapter for one page of bitmaps taken from a shared list, plus a final cell showing an extra
 * bitmap given to the constructor. The page number flag sets where the page starts in the list, at
 * (flag - 1) * 20.
 */
package com.lorraria.juju;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class MyBiaoQingAdapter extends BaseAdapter 
{
	private Activity activity;
	private ArrayList<Bitmap> bitmaps;
	private LayoutInflater inflater;
	private int flag;
	private Bitmap bitmap;

	public MyBiaoQingAdapter(Activity activity, ArrayList<Bitmap> bitmaps,
			int flag,Bitmap bitmap) {
		super();
		this.bitmaps = bitmaps;
		this.flag = flag;
		this.bitmap=bitmap;
		this.activity = activity;
		inflater = activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		// Counts the page's cells plus one extra. For example, 100 bitmaps give 100 / 5 + 1 = 21
		// cells: positions 0 to 19 come from the list, and position 20 shows the extra bitmap.
		return bitmaps.size()/5+1;
	}

	@Override
	public Object getItem(int position)
	{
		// Makes the same choice as getView; with flag 2 and position 3 it returns bitmaps.get(23).
		return position == bitmaps.size()/5?bitmap:bitmaps.get((flag-1)*20+position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewholder;
		// Inflates a row only when no recycled one is given. It keeps the row's ImageView in the
		// tag, so reuse skips findViewById.
		if (convertView == null) 
		{
			convertView = inflater.inflate(R.layout.biaoqingitem, null);
			ImageView imageView=(ImageView)convertView.findViewById(R.id.imageView);
			viewholder=new ViewHolder();
			viewholder.imageView=imageView;
		    convertView.setTag(viewholder);
		}
		else 
		{
			viewholder=(ViewHolder) convertView.getTag();
		}
		// the last cell shows the extra bitmap passed in, the others the page's own bitmaps
		if (position==bitmaps.size()/5) 
		{
			viewholder.imageView.setImageBitmap(this.bitmap);
		}else 
		{
			viewholder.imageView.setImageBitmap(bitmaps.get((flag-1)*20+position));
		}
		return convertView;
}
	public class ViewHolder
	{
		public ImageView imageView;
	}
}
