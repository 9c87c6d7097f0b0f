/*
 * Groups a task's TaskInfoModel with its creation record and its lists of execution and audit
 * entries.
 */
package com.lorraria.juju.pojo;

import java.util.List;

public class TaskInfoResult {
	//任务返回实体
	public TaskInfoModel taskInfo;          //任务信息
	
	public CreateModel create;//todoId缺失

	
	public List<ExecuteModel> execute;
	
	
	public List<AuditModel> audit;		//审核信息

}
