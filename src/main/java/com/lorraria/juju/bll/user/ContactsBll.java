/*
 * Wraps the contacts service calls for the address book, friend details, new friends, visit
 * updates and address-list upload, turning each raw reply string into a typed response object. One
 * service instance is created lazily and shared by every method, and the Context given to the
 * constructor goes to each service call. The contacts, friend-info and upload methods return an
 * empty response object when the reply is null or empty; the new-friend query returns null in that
 * case, and the visit update returns the raw reply.
 */
package com.lorraria.juju.bll.user;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.ContactsInfo;
import com.lorraria.juju.pojo.FriUserInfo;
import com.lorraria.juju.pojo.NewFriend;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ListResponseType;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.user.ContactsService;

public class ContactsBll {
	/**
	 * Passed unchanged to every service call made by this instance.
	 */
	private Context mContext;

	public ContactsBll(Context context) {
		this.mContext = context;
	}

	private ContactsService mContactsService = null;

	/**
	 * Creates the service on first use and reuses it for later calls through this object.
	 */
	private ContactsService getContactsService() {
		if (mContactsService == null) {
			mContactsService = new ContactsService();
		}
		return mContactsService;
	}
	
	/**
	 * 获取通讯录
	 */
	public ResponseType<ContactsInfo> getContacts(String hash,String backDate) throws Exception {
		// Stays as the result when the service returns null or an empty string, so callers get an
		// empty object rather than null.
		ResponseType<ContactsInfo> allFriInfos = new ResponseType<ContactsInfo>();
		String backStr = getContactsService().getContacts(hash, backDate,mContext);
		System.out.println(backStr);
		if(backStr!=null&&!backStr.isEmpty()){
			allFriInfos = JsonHelper.getInstance().fromJson(backStr,
					new TypeToken<ResponseType<ContactsInfo>>() {}.getType());
		}
		return allFriInfos;
	}
	
	/**
	 * 获取朋友信息
	 */
	public ResponseType<FriUserInfo> getFriUserInfo(String hash,String backDate) throws Exception {
		ResponseType<FriUserInfo> allFriInfos = new ResponseType<FriUserInfo>();
		String backStr = getContactsService().getFriUserInfo(hash, backDate,mContext);
		if(backStr!=null&&!backStr.isEmpty()){
			 allFriInfos = JsonHelper.getInstance().fromJson(backStr,
					new TypeToken<ResponseType<FriUserInfo>>() {}.getType());
		}
		return allFriInfos;
	} 
	
	/**
	 * 获取新的朋友信息
	 */
	public ListResponseType<NewFriend> getNewFriUserInfo(String hash) throws Exception {
		// Starts as null, so a null or empty reply makes this method return null, unlike the other
		// parsing methods here, which return an empty object.
		ListResponseType<NewFriend> allFriInfos = null;
		String backStr = getContactsService().getNewFriUserInfo(hash,mContext);
		if(backStr!=null&&!backStr.isEmpty()){
			 allFriInfos = JsonHelper.getInstance().fromJson(backStr,
					new TypeToken<ListResponseType<NewFriend>>() {}.getType());
		}
		return allFriInfos;
	}
	
	
	/**
	 * 通讯录访问更新
	 * @param membersIds 好友列表
	 * @throws Exception
	 */
	public String  updateVisitUsers(String membersIds) throws Exception{
		// Returns the service's raw reply without parsing it.
		return getContactsService().updateVisitUsers(membersIds, mContext);
	}
	
	/**
	 * 上传通讯录
	 * @param hash
	 * @param userJson
	 * @return
	 * @throws Exception
	 */
	public ResponseType<ContactsInfo> uploadAddressList(String hash,String userJson)throws Exception{
		System.out.println(userJson);
		ResponseType<ContactsInfo> allFriInfos = new ResponseType<ContactsInfo>();
		String backStr = getContactsService().uploadAddressList(hash, userJson,mContext);
		if(backStr!=null&&!backStr.isEmpty()){
			allFriInfos = JsonHelper.getInstance().fromJson(backStr,
					new TypeToken<ResponseType<ContactsInfo>>() {
					}.getType());
		}
		return allFriInfos;
	}
}
