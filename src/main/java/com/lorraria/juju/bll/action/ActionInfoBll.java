/*
 * Fetches an action's details, its vote state and its sample report, each as a JSON string from
 * one lazily created service, and converts them to typed responses. Each method first asks
 * BaseBll.hasError whether the reply is an error. If it is, getErrorType fills the response
 * instead of the data being parsed. The class implements Serializable with a fixed
 * serialVersionUID.
 */
package com.lorraria.juju.bll.action;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.bll.utils.BaseBll;
import com.lorraria.juju.pojo.ActionInfoResult;
import com.lorraria.juju.pojo.ActionVoteResult;
import com.lorraria.juju.pojo.SampleActionInfoResult;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.action.ActionInfoService;

import java.io.Serializable;
import java.lang.reflect.Type;

public class ActionInfoBll extends BaseBll implements Serializable {
	/**
	 * A fixed value keeps serialized forms matching across changes to the class, rather than
	 * relying on a computed one.
	 */
	private static final long serialVersionUID = -5456266257885005194L;
	private ActionInfoService mService;
	private Context mContext;

	public ActionInfoBll(Context context) {
		mContext = context;
	}

	public ActionInfoService getActionInfoService() {
		if (mService == null) {
			mService = new ActionInfoService();
		}
		return mService;
	}

	/**
	 * All three getters take the same two-way path. On an error reply, the response built here is
	 * passed to getErrorType and its result returned. Otherwise the reply is parsed whole with a
	 * type token for the specific data class, and the response built here is replaced.
	 */
	public ResponseType<ActionInfoResult> getActionInfo(String hash, String aid) throws Exception {
		ResponseType<ActionInfoResult> responseType = new ResponseType<ActionInfoResult>();
		String resultStr = getActionInfoService().getActionInfo(hash,aid,mContext);
		if (hasError(resultStr)) {
			responseType = getErrorType(resultStr, responseType);
		} else {
			Type type = new TypeToken<ResponseType<ActionInfoResult>>(){}.getType();
			responseType = JsonHelper.getInstance().fromJson(resultStr, type);
		}
		return responseType;
	}
	
	/**
	 * 得到活动投票内容和活动最终结果的状态
	 * @param hash
	 * @param aid
	 * @return
	 * @throws Exception
	 */
	public ResponseType<ActionVoteResult> getActionVoteInfo(String hash, String aid) throws Exception {
		ResponseType<ActionVoteResult> responseType = new ResponseType<ActionVoteResult>();
		String resultStr = getActionInfoService().getActionVoteInfo(hash,aid,mContext);
		System.out.println(resultStr);
		// Same branch as getActionInfo, with ActionVoteResult as the data type read on success.
		if (hasError(resultStr)) {
			responseType = getErrorType(resultStr, responseType);
		} else {
			Type type = new TypeToken<ResponseType<ActionVoteResult>>(){}.getType();
			responseType = JsonHelper.getInstance().fromJson(resultStr, type);
		}
		return responseType;
	}
	
	
	/**
	 * 得到示范活动的示范报告内容
	 * @param hash
	 * @param aid
	 * @return
	 * @throws Exception
	 */
	public ResponseType<SampleActionInfoResult> getSampleActionInfo(String hash, String aid) throws Exception {
		ResponseType<SampleActionInfoResult> responseType = new ResponseType<SampleActionInfoResult>();
		String resultStr = getActionInfoService().getSampleActionInfo(hash,aid,mContext);
		System.out.println(resultStr);
		// Same check-then-parse order, so an error reply never reaches the SampleActionInfoResult
		// parse.
		if (hasError(resultStr)) {
			responseType = getErrorType(resultStr, responseType);
		} else {
			Type type = new TypeToken<ResponseType<SampleActionInfoResult>>(){}.getType();
			responseType = JsonHelper.getInstance().fromJson(resultStr, type);
		}
		return responseType;
	}

}
