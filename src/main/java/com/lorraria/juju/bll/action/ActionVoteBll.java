/*
 * Reads an action's vote list, submits a vote and creates a new vote. Each does so by calling a
 * lazily created vote service with the stored Context and converting the JSON reply into a typed
 * ResponseType. Reading yields ActionVoteInfo, creating yields VoteResultInfo, and submitting
 * reads its data as a generic Object. The methods share one service instance and keep no other
 * state between calls.
 */
package com.lorraria.juju.bll.action;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.ActionVoteInfo;
import com.lorraria.juju.pojo.VoteResultInfo;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.action.ActionVoteService;

import java.lang.reflect.Type;

public class ActionVoteBll {

	private ActionVoteService mActionVoteService;
	private Context mContext;

	public ActionVoteBll(Context context) {
		mContext = context;
	}

	private ActionVoteService getActionVoteService() {
		if (mActionVoteService == null) {
			mActionVoteService = new ActionVoteService();
		}
		return mActionVoteService;
	}

	/**
	 * 获取活动投票列表信息
	 * 
	 * @param hash
	 * @param actionId
	 * @return
	 * @throws Exception
	 */
	public ResponseType<ActionVoteInfo> getActionVoteInfo(String hash,
			String actionId) throws Exception {
		// Left unassigned until the parse below, which gives it its only value.
		ResponseType<ActionVoteInfo> responseType;
		String result = getActionVoteService().getActionVoteInfo(hash,
				actionId, mContext);
		Type type = new TypeToken<ResponseType<ActionVoteInfo>>() {
		}.getType();
		return responseType = JsonHelper.getInstance().fromJson(result, type);
	}
	/**
	 * 提交活动投票结果
	 * @param hash
	 * @param voteId
	 * @param actionId
	 * @return
	 * @throws Exception
	 */
	public ResponseType<Object> postVoteAction(String hash, String voteId,
			String actionId) throws Exception {
		ResponseType<Object> responseType;
		// voteId and actionId reach the service in that order, followed by the Context; the parsed
		// reply is returned as is.
		String resultStr = getActionVoteService().postVoteAction(hash, voteId,
				actionId, mContext);
		Type type = new TypeToken<ResponseType<Object>>() {}
				.getType();
		responseType = JsonHelper.getInstance().fromJson(resultStr, type);
		return responseType;
	}
	
	/**
	 * 创建投票
	 * @param value
	 * @return
	 * @throws Exception
	 */
	public ResponseType<VoteResultInfo> createNewVote(String value) throws Exception {
		ResponseType<VoteResultInfo> responseType;
		// value is the only request argument besides the Context and is passed unchanged. Whatever
		// it must contain is up to the caller.
		String result = getActionVoteService().createNewVote(
				value, mContext);
		Type type = new TypeToken<ResponseType<VoteResultInfo>>() {
		}.getType();
		return responseType = JsonHelper.getInstance().fromJson(result, type);
	}
}
