/*
 * Feeds a list of chat messages into a list view, choosing one of two row layouts per message: one
 * for messages flagged as received and one for sent. getItemViewType picks the layout,
 * getViewTypeCount tells the list there are two, and getView inflates the matching layout only
 * when no recycled row is passed in. The row's child views are kept in a ViewHolder stored as the
 * view's tag. Only the message text is bound to each row.
 */
package com.lorraria.juju;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class MyListViewAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, so each call reads whatever the caller's list holds at that moment;
	 * positions index straight into it.
	 */
	private List<ChatContent> chatList;
	private LayoutInflater inflater;
	
	public MyListViewAdapter(Context context,List<ChatContent> chatList){
		this.context = context;
		this.chatList = chatList;
		
		// Created once here and reused by getView for every inflation.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return chatList.size();
	}
	
	/**
	 * 收到的消息返回0，发送的消息返回1
	 */
	@Override
	public int getItemViewType(int position) {
		ChatContent chatContent = chatList.get(position);
		return  chatContent.isComeMessage() ? 0 : 1;
	}
	
	/**
	 * 此函数的作用是  返回当前有多少种type
	 */
	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns (0 and 1), since the
		// list keeps a separate pool of recycled rows for each type.
		return 2;
	}
	
	@Override
	public Object getItem(int position) {
		return chatList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed before a
		// row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatContent chatContent = chatList.get(position);
		ViewHolder viewholder = null;
		
		int type = getItemViewType(position);
		
		// Relies on the list passing back only recycled views of the same type, so the tag read in
		// each else branch is that case's ViewHolder.
		switch(type)
		{
			case 0 :
				if(convertView == null){
					convertView = inflater.inflate(R.layout.liaotianfrom, null);
					
					viewholder = new ViewHolder();
					viewholder.tvContent = (TextView)convertView.findViewById(R.id.chat_tv_fromcontent);
					viewholder.tvTime = (TextView)convertView.findViewById(R.id.chat_tv_fromtime);
					viewholder.ivUserImg = (ImageView)convertView.findViewById(R.id.chat_iv_fromuserimg);

					//因为我们TAG  可以存放任何对象  就把这个声明的对象存到TAG里面
					convertView.setTag(viewholder);
				}
				//如果你已经缓存过这个view  立刻读取上次存在这个TAG的 viewholder对象
				else{
					viewholder = (ViewHolder)convertView.getTag();
				}
				
				break;
			case 1 :
				if(convertView == null){
					convertView = inflater.inflate(R.layout.liaotiansend, null);
					
					viewholder = new ViewHolder();
					viewholder.tvContent = (TextView)convertView.findViewById(R.id.chat_tv_sendcontent);
					viewholder.tvTime = (TextView)convertView.findViewById(R.id.chat_tv_sendtime);
					viewholder.ivUserImg = (ImageView)convertView.findViewById(R.id.chat_iv_senduserimg);

					convertView.setTag(viewholder);
				}else{
					viewholder = (ViewHolder)convertView.getTag();
				}
				break;
		}

		// viewholder is set only in cases 0 and 1, so any new type needs its own case before this
		// line.
		viewholder.tvContent.setText(chatContent.getContent());
		
		return convertView;
	}

	public class ViewHolder{
		public TextView tvContent;
		public TextView tvTime;
		public ImageView ivUserImg;
	}
}
