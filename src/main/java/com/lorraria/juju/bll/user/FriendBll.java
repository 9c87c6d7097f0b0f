/*
 * Sends friend actions (invite, add, search, accept) through a lazily created service and parses
 * each JSON reply into a response object. Only the search path first asks the inherited BaseBll
 * check whether the reply is an error. If it is, the result comes from the inherited error helper
 * instead of being parsed as search data. The Context given to the constructor is reused for every
 * request.
 */
package com.lorraria.juju.bll.user;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.bll.utils.BaseBll;
import com.lorraria.juju.pojo.SearchFriendInfo;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.user.FriendService;

public class FriendBll  extends BaseBll{
	private Context mContext;

	public FriendBll(Context context) {
		this.mContext = context;
	}

	private FriendService mFriendService = null;

	/**
	 * Shared by all four methods and created on the first request.
	 */
	private FriendService getFriendService() {
		if (mFriendService == null) {
			mFriendService = new FriendService();
		}
		return mFriendService;
	}
	
	/**
	 * 邀请好友
	 * @param hash
	 * @param mobile
	 * @return
	 * @throws Exception
	 */
	public ResponseType<Object> InviteFriend(String hash,String mobile)throws Exception{
		String backStr=getFriendService().InviteFriend(hash, mobile, mContext);
		ResponseType<Object> responseType = JsonHelper.getInstance().fromJson(backStr,
				new TypeToken<ResponseType<Object>>() {
				}.getType());
		return responseType;
	}
	
	/**
	 * 添加好友
	 * @param hash
	 * @param userid		用户ID
	 * @param attribute		验证信息
	 * @return
	 * @throws Exception
	 */
	public ResponseType<Object> AddFriend(String hash,String userid,String attribute)throws Exception{
		String backStr=getFriendService().AddFriend(hash, userid, attribute, mContext);
		ResponseType<Object> responseType = JsonHelper.getInstance().fromJson(backStr,
				new TypeToken<ResponseType<Object>>() {
				}.getType());
		return responseType;
	}
	
	/**
	 * 查找好友
	 * @param hash
	 * @param keyword		关键字
	 * @return
	 * @throws Exception
	 */
	public ResponseType<SearchFriendInfo> SearchFriends(String hash,String keyword)throws Exception{
		// Handed to getErrorType along with the raw reply in the error case; that call's return
		// value then becomes the result.
		ResponseType<SearchFriendInfo> responseType=new ResponseType<SearchFriendInfo>();
		String backStr=getFriendService().SearchFriends(hash, keyword, mContext);
		// Searching is the only method here that branches on an error reply; the others parse
		// every reply with their own payload type.
		if(hasError(backStr)){
			responseType=getErrorType(backStr, responseType);
		}else{
			responseType = JsonHelper.getInstance().fromJson(backStr,
					new TypeToken<ResponseType<SearchFriendInfo>>() {
					}.getType());
		}
		return responseType;
	}
	
	/**
	 * 同意成为好友
	 * @param hash
	 * @param uid
	 * @return
	 * @throws Exception
	 */
	public ResponseType<Object> allowBeFriend(String hash,String uid)throws Exception{
		String backStr=getFriendService().allowBeFriend(hash, uid, mContext);
		ResponseType<Object> responseType = JsonHelper.getInstance().fromJson(backStr,
				new TypeToken<ResponseType<Object>>() {
				}.getType());
		return responseType;
	}
}
