package com.lorraria.juju.view.slideexpandable;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.juju.R;
import com.lorraria.juju.ToDoDetailAct;
import com.lorraria.juju.ToDoExecuteAct;
import com.lorraria.juju.pojo.ToDoItemModel;
import com.lorraria.juju.pojo.ToDoResult;

import java.util.List;

public class ToDoAdapter extends BaseAdapter {
	
	private List<ToDoResult> list;
	private LayoutInflater inflater;
	private Context context;
	public ToDoAdapter(Context context, List<ToDoResult> list){
		this.context = context;
		this.list = list;
		inflater = (LayoutInflater) context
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
		
		ViewHolder viewHolder;
	    if (convertView == null) {
	        convertView = inflater.inflate(R.layout.expandable_list_item, null);
	        
	        LinearLayout llyt = (LinearLayout)convertView.findViewById(R.id.expandable);
	        
	        ToDoResult todo = list.get(position);
	        
	        for(ToDoItemModel model : todo.todoList){
	        	View itemView = inflater.inflate(R.layout.todo_item,  null);
	        	llyt.addView(itemView);
	        }
	        viewHolder = new ViewHolder();
	        viewHolder.llyt = llyt;
	        viewHolder.tvName = (TextView) convertView.findViewById(R.id.expandable_tv_name);
	        viewHolder.tvCount = (TextView) convertView.findViewById(R.id.expandable_tv_count);
	        
	        convertView.setTag(viewHolder);
	    } else {
	        viewHolder = (ViewHolder) convertView.getTag();
	        // a recycled row may hold a different number of todo rows
	        viewHolder.llyt.removeAllViews();
	        for(ToDoItemModel model : list.get(position).todoList){
	        	viewHolder.llyt.addView(inflater.inflate(R.layout.todo_item,  null));
	        }
	    }
	    viewHolder.tvName.setText(list.get(position).activityName);
	    viewHolder.tvCount.setText(list.get(position).todoList.size()+"");
	    final int count = viewHolder.llyt.getChildCount();
	    
	    for(int i=0; i < count; i++){
	    	// Tagging each child with its model lets one listener shape serve every child without
	    	// capturing the index.
	    	viewHolder.llyt.getChildAt(i).setTag(list.get(position).todoList.get(i));
	    	viewHolder.llyt.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ToDoItemModel item = (ToDoItemModel)v.getTag();
					Intent intent = new Intent();
					intent.putExtra("todoId", item.todoId);
					if(item.taskhandletype.equals("3")){//计划执行
						intent.setClass(context, ToDoExecuteAct.class);
					}else{
						intent.setClass(context, ToDoDetailAct.class);
					}
					
					context.startActivity(intent);
				}
			});
	    	TextView tvItem = (TextView)viewHolder.llyt.getChildAt(i).findViewById(R.id.todo_tv_item);
	    	
	    	tvItem.setText(list.get(position).todoList.get(i).todoName + ":" + list.get(position).todoList.get(i).taskName);
	    	
	    }
	    
	    return convertView;
	}

	/**
	 * Caches the container and the two header views so a reused row skips findViewById.
	 */
	class ViewHolder {
		LinearLayout llyt;
		TextView tvName;
		TextView tvCount;
	}

}
