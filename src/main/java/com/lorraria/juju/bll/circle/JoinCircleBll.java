/*
 * Joins a circle by one of two calls on a lazily created JoinCircleService. checkPassword sends
 * group_answer for the group; directJoinCircle sends only hash and group id. Both pass the stored
 * Context, parse the reply as ResponseType<Object> and let exceptions reach the caller.
 */
package com.lorraria.juju.bll.circle;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.circle.JoinCircleService;

public class JoinCircleBll {

	private Context mContext;

	private JoinCircleService mJoinCircleService;

	public JoinCircleBll(Context context) {
		mContext = context;
	}

	private JoinCircleService getJoinCircleService() {
		if (mJoinCircleService == null) {
			mJoinCircleService = new JoinCircleService();
		}

		return mJoinCircleService;
	}

	/**
	 * This class does not make directJoinCircle wait for a successful checkPassword; each method
	 * sends its request on its own.
	 */
	public ResponseType<Object> checkPassword(String hash, String groupId,
			String group_answer) throws Exception {
		ResponseType<Object> reType = new ResponseType<Object>();

		String result = "";
		result = getJoinCircleService().checkPassword(hash, groupId,
				group_answer, mContext);

		reType = (ResponseType<Object>) JsonHelper.getInstance().fromJson(
				result, new TypeToken<ResponseType<Object>>() {
				}.getType());

		return reType;
	}

	public ResponseType<Object> directJoinCircle(String hash, String groupId)
			throws Exception {
		ResponseType<Object> reType = new ResponseType<Object>();
		String result = "";
		// Same shape as checkPassword but without an answer, so the reply alone tells the caller
		// whether the join went through.
		result = getJoinCircleService().directJoinCircle(hash, groupId,
				mContext);
		
		reType = (ResponseType<Object>) JsonHelper.getInstance().fromJson(
				result, new TypeToken<ResponseType<Object>>() {
				}.getType());
		
		return reType;
	}

}
