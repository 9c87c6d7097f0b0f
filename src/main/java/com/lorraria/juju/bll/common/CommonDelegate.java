package com.lorraria.juju.bll.common;

/**
 * UI提供的接口,业务类运行时做相关的UI操作
 *
 * @param <T> Params
 */
public interface CommonDelegate<T> {
    /**
     * 进度显示.<br/>
     * 这里可以做一些动画来通知用户软件正在执行.
     */
    void onProgress(T t);

    /**
     * 任务执行前调用的函数
     */
    void onPreExecute(T t);

    /**
     * 任务被取消时调用的函数.<br/>
     * 这里可以做一些任务被取消的操作.
     */
    void onCancel(T t);

    /**
     * 任务执行成功时调用的函数
     */
    void onSuccess(T t);

    /**
     * OnBackGround代表着后台线程中执行的代码
     */
    void onBackGround(T t);

    /**
     * 任务执行错误时调用的函数
     */
    void onError(Exception e);
}
