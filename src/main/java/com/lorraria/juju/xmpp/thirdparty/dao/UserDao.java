/*
 * Keeps contacts as one JSON string under the "contactList" key in the "contacts" preferences; the
 * constructor opens that store and saveContactList writes it.
 */
package com.lorraria.juju.xmpp.thirdparty.dao;

import android.content.Context;

import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.PreferenceHelper;
import com.lorraria.juju.xmpp.thirdparty.domain.User;

import java.util.List;

/**
 * 环信联系人的本地存储：联系人列表以JSON存在SharedPreferences("contacts")中
 */
public class UserDao {
	private PreferenceHelper mPreferenceHelper;

	public UserDao(Context context) {
		mPreferenceHelper = new PreferenceHelper(context, "contacts");
	}

	/**
	 * 保存联系人列表，替换之前保存的列表
	 */
	public void saveContactList(List<User> users) throws Exception {
		// The list is turned into JSON before putString runs, so if toJson throws, the exception
		// reaches the caller and nothing is written.
		mPreferenceHelper.putString("contactList", JsonHelper.getInstance().toJson(users));
	}
}
