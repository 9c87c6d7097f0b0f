/*
 * Wraps the to-do calls: listing the items for a circle, reading one item's details and two task
 * actions. Each method builds a new request, sends it with the given context and returns the reply
 * text unparsed, so the calls share no state. auditTask and executeTask both post to
 * Configs.AuditUrl with the same fields, and executeTask adds only an attachment field.
 */
package com.lorraria.juju.service.common;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

public class ToDoService extends BaseServiceil{
	
	/**
	 * 获取待办事项列表
	 * @param hash
	 * @param context
	 * @return
	 */
	public  String getToDoList(String hash,String groupId,Context context)throws Exception{
		
		HttpPostFile httpPostFile = new HttpPostFile(getUrl(Configs.ToDoIndex));
		httpPostFile.addTextParameter("hash", hash);
		httpPostFile.addTextParameter("groupId", groupId);
		HttpResponse response = httpPostFile.send(context);
		String result = response.getContent();
		// The raw list reply is printed to standard output before it is returned.
		System.out.println(result);
		return result;
	}

	/**
	 * 获取待办事项详情
	 * @param hash
	 * @param context
	 * @return
	 */
	public String getTaskInfo(String hash,String workitemid,Context context) throws Exception{
		HttpPostFile httpPostFile = new HttpPostFile(getUrl(Configs.TaskInfoUrl));
		httpPostFile.addTextParameter("hash", hash);
		// The item id is sent under the lowercase key workitemid.
		httpPostFile.addTextParameter("workitemid",workitemid);
		HttpResponse response = httpPostFile.send(context);
		String result = response.getContent();
		return result;
	}
	
	/**
	 * 评审
	 * @param hash
	 * @param context
	 * @return
	 */
	public String auditTask(String hash,String worktaskid,String taskhandletype,String optype,String handlersug,
			String score, Context context) throws Exception{
		HttpPostFile httpPostFile = new HttpPostFile(getUrl(Configs.AuditUrl));
		// Unlike the other methods here, this sends the hash argument under the key userid and
		// sends no hash field.
		httpPostFile.addTextParameter("userid", hash);
		httpPostFile.addTextParameter("worktaskid", worktaskid);
		httpPostFile.addTextParameter("taskhandletype", taskhandletype);
		httpPostFile.addTextParameter("optype", optype);
		httpPostFile.addTextParameter("handlersug", handlersug);
		httpPostFile.addTextParameter("score",score);
		
		HttpResponse response = httpPostFile.send(context);
		String result = response.getContent();
		return result;
	}
	
	/**
	 * 执行待办事项
	 * @param hash
	 * @param worktaskid   任务id
	 * @param taskhandletype  任务类型
	 * @param optype  操作类型
	 * @param handlersug  意见
	 * @param score 
	 * @param attachment 附件
	 * @param context
	 * @return
	 */
	public String executeTask(String hash,String worktaskid,String taskhandletype,String optype,String handlersug,
			String score,String attachment, Context context) throws Exception{
		// This shares the endpoint and the first six fields with auditTask, so a change to any of
		// those fields may need to be made in both methods.
		HttpPostFile httpPostFile = new HttpPostFile(getUrl(Configs.AuditUrl));
		httpPostFile.addTextParameter("userid", hash);
		httpPostFile.addTextParameter("worktaskid", worktaskid);
		httpPostFile.addTextParameter("taskhandletype", taskhandletype);
		httpPostFile.addTextParameter("optype", optype);
		httpPostFile.addTextParameter("handlersug", handlersug);
		httpPostFile.addTextParameter("score",score);
		// attachment is added as a plain text field through addTextParameter, not as a file; the
		// caller sets its content format.
		httpPostFile.addTextParameter("attachment",attachment);
		
		HttpResponse response = httpPostFile.send(context);
		String result = response.getContent();
		return result;
	}
}
