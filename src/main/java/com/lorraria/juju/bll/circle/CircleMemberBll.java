/*
 * Reads and changes circle membership. getCircleMember lists members, updateGroupsGrade sets a
 * member's grade, and demotionGroupsGrade takes only hash, gid and grade, with no member id. All
 * three go through one lazily created CircleMemberService with the stored Context. Only
 * updateGroupsGrade checks the reply with the inherited hasError before parsing; the other two
 * pass any reply straight to fromJson.
 */
package com.lorraria.juju.bll.circle;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.bll.utils.BaseBll;
import com.lorraria.juju.pojo.CircleMemberResult;
import com.lorraria.juju.pojo.MemberInfoModel;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.circle.CircleMemberService;

import java.util.List;

/**
 * Holds the member-list and grade calls. Only updateGroupsGrade leaves an error reply to the
 * inherited BaseBll helper; all parse their data through JsonHelper with a TypeToken.
 */
public class CircleMemberBll extends BaseBll {
	private Context mContext;

	/**
	 * Starts null; getCircleMemberService creates it on first use, and every later call on this
	 * instance reuses it.
	 */
	private CircleMemberService mCircleMemberService = null;

	public CircleMemberService getCircleMemberService() {
		if (null == mCircleMemberService) {
			mCircleMemberService = new CircleMemberService();
		}
		return mCircleMemberService;
	}
	
	public CircleMemberBll(Context ctx) {
		this.mContext = ctx;
	}

	// 获得圈子成员
	public ResponseType<List<CircleMemberResult>> getCircleMember(String hash,
			String gid) throws Exception {
		ResponseType<List<CircleMemberResult>> reType = new ResponseType<List<CircleMemberResult>>();

		String jsonResult = "";
		jsonResult = getCircleMemberService().getCircleMember(hash, gid,
				mContext);

		// The TypeToken carries List<CircleMemberResult>, so each list element is built as a
		// CircleMemberResult rather than a generic map.
		reType = (ResponseType<List<CircleMemberResult>>) JsonHelper
				.getInstance().fromJson(jsonResult,
						new TypeToken<ResponseType<List<CircleMemberResult>>>() {
						}.getType());
		return reType;
	}
	
	// 圈主修改成员权限
	public ResponseType<MemberInfoModel> updateGroupsGrade(String hash,
			String gid, String manageMember, String grade, String innerIMGroupId) throws Exception {
		ResponseType<MemberInfoModel> reType = new ResponseType<MemberInfoModel>();
		String jsonResult = "";
		// The service receives innerIMGroupId alongside gid; this method checks neither value
		// before sending.
		jsonResult = getCircleMemberService().updateGroupsGrade(hash, gid, manageMember, grade, innerIMGroupId, mContext);
		// An error reply is left to getResponseType. The TypeToken keeps the generic type, so the
		// data is parsed as MemberInfoModel.
		if (hasError(jsonResult))
			return getResponseType(jsonResult, reType);
		// Reached only when hasError reports no error in the reply.
		reType = (ResponseType<MemberInfoModel>) JsonHelper.getInstance().fromJson(jsonResult,
				new TypeToken<ResponseType<MemberInfoModel>>() { }.getType());
		return reType;
	}
	
	// 成员撤销管理人权限
	public ResponseType<String> demotionGroupsGrade(String hash,
			String gid, String grade) throws Exception {
		ResponseType<String> reType = new ResponseType<String>();
		String jsonResult = "";
		// No hasError check runs here, so an error reply is parsed the same way as a success
		// reply.
		jsonResult = getCircleMemberService().demotionGroupsGrade(hash, gid, grade, mContext);
		reType = (ResponseType<String>) JsonHelper.getInstance().fromJson(jsonResult, 
				new TypeToken<ResponseType<String>>() { }.getType());
		return reType;
	}
	
	
}
