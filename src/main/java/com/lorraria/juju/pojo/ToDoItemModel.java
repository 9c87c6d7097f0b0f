/*
 * Holds one pending item's type, id, name, time, task name and handling type.
 */
package com.lorraria.juju.pojo;

public class ToDoItemModel {
	//发起流程实体
	public String todoType;
	public String todoId;
	public String todoName;
	public String todoTime;
	public String taskName;
	public String taskhandletype;
	
}
