/*
 * Invites users into a circle. inviteGroup passes gid and userIds to a lazily created
 * InviteGroupService with the stored Context. It prints the raw reply and parses it as
 * ResponseType<Object>.
 */
package com.lorraria.juju.bll.circle;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.circle.InviteGroupService;

/**
 * @Description：圈子的BLL
 * @ProjectName: LorraRia
 */
public class InviteMemberBll {
	private Context mContext;

	public InviteMemberBll(Context ctx) {
		this.mContext = ctx;
	}

	private InviteGroupService mInviteGroupService = null;

	private InviteGroupService getInviteMemberService() {
		if (mInviteGroupService == null) {
			mInviteGroupService = new InviteGroupService();
		}
		return mInviteGroupService;
	}

	/**
	 * userIds goes to the service as a single string that this method neither splits nor checks.
	 * The data part is typed Object, so callers must check its runtime type.
	 */
	public ResponseType<Object> inviteGroup(String hash, String gid,
			String userIds) throws Exception {
		ResponseType<Object> reType = new ResponseType<Object>();

		String jsonResult = getInviteMemberService().InviteGroup(hash, gid,
				userIds, mContext);

		System.out.println(jsonResult);
		reType = (ResponseType<Object>) JsonHelper.getInstance().fromJson(
				jsonResult, new TypeToken<ResponseType<Object>>() {
				}.getType());
		return reType;
	}

}
