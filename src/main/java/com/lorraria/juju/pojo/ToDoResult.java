/*
 * Plain data holder pairing an activity name with its to-do items.
 */
package com.lorraria.juju.pojo;

import java.util.List;

public class ToDoResult {
	//待办节点实体
	public String activityName;
	public List<ToDoItemModel> todoList;

	
}
