/*
 * Holds one task's details as plain strings: subject, description, creater, tag, address,
 * priority, document type and number, status, time range, handling type, ids and auditor.
 */
package com.lorraria.juju.pojo;

public class TaskInfoModel {
	//任务信息表
	public String subject;
	public String description;
	public String creater;
	public String tagName;
	public String address;
	public String proritytype;
	public String doctype;
	public String docNo;
	public String taskStatus;
	public String beginTime;
	public String endTime;
	public String taskhandletype;
	public String worktaskid;
	public String taskInfo;
	public String auditor;

	
	
}
