/*
 * Groups the contact and friend requests: loading contacts for an id string, one user's info, the
 * new-friend info endpoint, recording visited users, and importing the address book. Every method
 * posts text fields to a URL from getUrl and returns the reply body unparsed. The two import
 * methods share one endpoint and the same fields. They differ only in whether send or
 * sendWithoutEncode transmits them.
 */
package com.lorraria.juju.service.user;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

/***
 * 用户自己联系人好友信息加载
 * 
 * @ClassName: ContactsService
 * 
 */
public class ContactsService extends BaseServiceil {

	/**
	 * 根据主键获取通讯录的列表
	 * 
	 * @param hash
	 * @param userIdstr
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public String getContacts(String hash, String userIdstr, Context context)
			throws Exception {
		HttpPostFile httpPostFile = new HttpPostFile(
				getUrl(Configs.GetContactListUrl));
		httpPostFile.addTextParameter("hash", hash);
		// The id string is sent under the key "list", the same key the import methods use for
		// their JSON.
		httpPostFile.addTextParameter("list", userIdstr);
		HttpResponse response = httpPostFile.send(context);
		return response.getContent();
	}

	/**
	 * Fetches a single user's info by id. The key is "userid", all lowercase.
	 */
	public String getFriUserInfo(String hash, String userid, Context context)
			throws Exception {
		HttpPostFile httpPostFile = new HttpPostFile(
				getUrl(Configs.GetFriUserInfoUrl));
		httpPostFile.addTextParameter("hash", hash);
		httpPostFile.addTextParameter("userid", userid);
		HttpResponse response = httpPostFile.send(context);
		return response.getContent();
	}

	/**
	 * Only the hash is sent, so the request carries nothing beyond the session to select which
	 * users come back.
	 */
	public String getNewFriUserInfo(String hash,  Context context)
			throws Exception {
		HttpPostFile httpPostFile = new HttpPostFile(
				getUrl(Configs.GetNewFriUserInfoUrl));
		httpPostFile.addTextParameter("hash", hash);
		HttpResponse response = httpPostFile.send(context);
		return response.getContent();
	}
	/**
	 * 更新访问过的用户
	 * 
	 * @param memberIds
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public String updateVisitUsers(String memberIds, Context context)
			throws Exception {
		// Unlike the other methods here, this request carries no hash, only the memberIds string.
		HttpPostFile httpPostFile = new HttpPostFile(
				getUrl(Configs.UpdateVisitUsersUrl));
		httpPostFile.addTextParameter("memberIds", memberIds);
		HttpResponse response = httpPostFile.send(context);
		return response.getContent();
	}
	/**
	 * 上传本地联系人通讯录----不需要编码
	 * 
	 * @param hash
	 * @param userJson
	 * @param context
	 * @return
	 */
	public String uploadAddressList(String hash, String userJson,
			Context context) throws Exception {
		HttpPostFile httpPostFile = new HttpPostFile(
				getUrl(Configs.ImportUsers));
		httpPostFile.addTextParameter("hash", hash);
		httpPostFile.addTextParameter("list", userJson);
		// sendWithoutEncode is the only difference from uploadAddressList2, which calls send. Pick
		// the one whose encoding the endpoint expects for the JSON list.
		HttpResponse response = httpPostFile.sendWithoutEncode(context);
		return response.getContent();
	}
	
	
	/**
	 * 上传本地联系人通讯录----需要编码
	 * 
	 * @param hash
	 * @param userJson
	 * @param context
	 * @return
	 */
	public String uploadAddressList2(String hash, String userJson,
			Context context) throws Exception {
		HttpPostFile httpPostFile = new HttpPostFile(
				getUrl(Configs.ImportUsers));
		httpPostFile.addTextParameter("hash", hash);
		httpPostFile.addTextParameter("list", userJson);
		HttpResponse response = httpPostFile.send(context);
		return response.getContent();
	}
}
