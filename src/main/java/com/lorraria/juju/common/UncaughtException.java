/*
 * Handles exceptions no other code caught: it logs the thread name, message and stack through
 * LogHelper, then runs the stored action when one was given.
 */
package com.lorraria.juju.common;

import android.content.Context;

import com.lorraria.juju.pojo.utils.LogHelper;

/**
 * 全局未捕获异常处理：记录日志后执行给定的动作（BaseAct传入退出全部页面）
 */
public class UncaughtException implements Thread.UncaughtExceptionHandler {

	private IDialogAction mAction;

	public UncaughtException(Context context, IDialogAction action) {
		mAction = action;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogHelper.log("未捕获的异常(" + thread.getName() + "): " + ex.getMessage(), ex);
		if (mAction != null) {
			mAction.action();
		}
	}
}
