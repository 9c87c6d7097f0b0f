/*
 * Sends friend-related requests: inviting a user, adding a friend with a message, searching users
 * by a word, and the allowBeFriend call. Each posts the session hash plus a target or search term
 * to its own endpoint and returns the raw reply.
 */
package com.lorraria.juju.service.user;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

/***
 * 好友信息加载
 * 
 * @ClassName: FriendService
 * 
 */
public class FriendService extends BaseServiceil {

	/**
	 * 邀请好友
	 * 
	 * @param hash
	 * @param userId
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public String InviteFriend(String hash, String userId, Context context)
			throws Exception {
		HttpPostFile httpPostFile = new HttpPostFile(
				getUrl(Configs.PostInviteFriendUrl));
		httpPostFile.addTextParameter("hash", hash);
		// The target id is sent as "uid" here and in allowBeFriend, but as "wUserId" in AddFriend,
		// so the keys are not interchangeable.
		httpPostFile.addTextParameter("uid", userId);

		HttpResponse response = httpPostFile.send(context);
		return response.getContent();
	}

	/**
	 * 添加好友接口
	 * 
	 * @param hash
	 * @param userId
	 * @param content
	 * @param context
	 * @return
	 */
	public String AddFriend(String hash, String userId, String content,
			Context context) throws Exception {
		HttpPostFile httpPostFile = new HttpPostFile(
				getUrl(Configs.PostAddFriendUrl));
		httpPostFile.addTextParameter("hash", hash);
		httpPostFile.addTextParameter("wUserId", userId);
		// content is posted as given, with no check for null or empty text.
		httpPostFile.addTextParameter("content", content);
		HttpResponse response = httpPostFile.send(context);
		return response.getContent();
	}

	/**
	 * 查找用户
	 * 
	 * @param hash
	 * @param word
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public String SearchFriends(String hash, String word, Context context)
			throws Exception {
		HttpPostFile httpPostFile = new HttpPostFile(
				getUrl(Configs.SearchUsers));
		httpPostFile.addTextParameter("hash", hash);
		// The search term goes under the key "word", the same key SearchService uses.
		httpPostFile.addTextParameter("word", word);
		HttpResponse response = httpPostFile.send(context);
		return response.getContent();
	}

	
	/**
	 * Same shape as InviteFriend: the hash and the id under "uid", posted to the allowBeFriend
	 * endpoint.
	 */
	public String allowBeFriend(String hash, String userId, Context context)
			throws Exception {
		HttpPostFile httpPostFile = new HttpPostFile(
				getUrl(Configs.allowBeFriend));
		httpPostFile.addTextParameter("hash", hash);
		httpPostFile.addTextParameter("uid", userId);

		HttpResponse response = httpPostFile.send(context);
		return response.getContent();
	}
}
