/*
 * All three callbacks share one signature, so a single listener can tell a like from an unlike by
 * the second argument.
 */
package com.lorraria.juju.common;

/**
 * 点赞结果回调：第二个参数为请求的点赞状态（"1"点赞，"0"取消）
 */
public interface LikeExecuteResultListener {
	public void success(String message, String isLove);

	public void failure(String message, String isLove);

	/** 已经点赞过 */
	public void alreadyLike(String message, String isLove);
}
