package com.lorraria.juju.bll.common;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.TaskInfoResult;
import com.lorraria.juju.pojo.ToDoResult;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.common.ToDoService;

import java.util.List;

/**
 * 待办业务类
 *
 */
public class ToDoBll {
    private Context mContext;
    private ToDoService mToDoService;

    public ToDoBll(Context context) {
        mContext = context;
    }

    /**
     * 获取ToDoService
     * @return
     */
    public ToDoService getToDoService() {
        // Public so callers can reach the same service instance the methods below use; it is
        // created on the first call.
        if (mToDoService == null) {
            mToDoService = new ToDoService();
        }
        return mToDoService;
    }
    /**
     * 获取待办事项列表
     *
     * @param hash
     * @return
     * @throws Exception
     */
    public ResponseType<List<ToDoResult>> getTodoList(String hash,String userworkgroupid) throws Exception {
        ResponseType<List<ToDoResult>> responseType = new ResponseType<>();

        String todoString = getToDoService().getToDoList(hash,userworkgroupid, mContext);

        responseType = JsonHelper
                .getInstance()
                .fromJson(todoString, new TypeToken<ResponseType<List<ToDoResult>>>() {
                }.getType());

        return responseType;
    }
    /**
     * 获取待办事项详情
     *
     * @param hash
     * @param  workTaskId
     * @return
     * @throws Exception
     */
    public ResponseType<TaskInfoResult> getTaskInfo(String hash, String workTaskId) throws Exception {
        ResponseType<TaskInfoResult> responseType = new ResponseType<>();

        String todoString = getToDoService().getTaskInfo(hash,workTaskId, mContext);
        // The raw detail text is printed to standard output before parsing, on every call.
        System.out.println(todoString);
        responseType = JsonHelper.getInstance().fromJson(todoString,
                new TypeToken<ResponseType<TaskInfoResult>>() {
                }.getType());

        return responseType;
    }
    /**
     * 审核任务
     *
     * @param hash
     * @return
     * @throws Exception
     */
    public ResponseType<String> AuditTask(String hash,String worktaskid,String taskhandletype,String optype,String handlersug,String score) throws Exception {
        ResponseType<String> responseType = new ResponseType<>();

        // All six strings are forwarded unchanged and in the same order; this layer checks none of
        // them, so empty or null values reach the service as given.
        String todoString = getToDoService().auditTask(hash,worktaskid,taskhandletype,optype,handlersug,score, mContext);

        responseType = JsonHelper
                .getInstance()
                .fromJson(todoString, new TypeToken<ResponseType<String>>() {
                }.getType());

        return responseType;
    }
    public ResponseType<String> executeTask(String hash,String worktaskid,String taskhandletype,String optype,String handlersug,String score,String attachment) throws Exception {
        ResponseType<String> responseType = new ResponseType<>();
        // Same flow as AuditTask with an extra attachment argument; the result is again read as a
        // plain string payload.
        String todoString = getToDoService().executeTask(hash, worktaskid,taskhandletype, optype,handlersug,score,attachment, mContext);
        responseType = JsonHelper
                .getInstance()
                .fromJson(todoString, new TypeToken<ResponseType<String>>() {
                }.getType());

        return responseType;
    }

}
