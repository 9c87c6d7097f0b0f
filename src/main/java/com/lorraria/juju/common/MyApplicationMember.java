/*
 * Application subclass that holds app-wide login and chat state, and exposes itself through
 * shareInstance, which returns null until onCreate has run. Login data is read from ConfHelper
 * storage into loginInfo and loginHash. setLoginHash forwards the hash to JPush as an alias, and
 * setGroupIds forwards the group ids as tags. The left menu is cached in a field, copied into
 * loginInfo and serialized to preferences. cycle resets this in-memory login state and disconnects
 * the XMPP connection.
 */
package com.lorraria.juju.common;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lorraria.juju.pojo.LeftMenu;
import com.lorraria.juju.pojo.LoginInfo;
import com.lorraria.juju.pojo.utils.ConfHelper;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.PreferenceHelper;
import com.lorraria.juju.xmpp.thirdparty.InitEMChat;
import com.lorraria.juju.xmpp.thirdparty.domain.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jivesoftware.smack.XMPPConnection;

/**
 * 描述:Application 之间共享的一些成员<br>
 */

public class MyApplicationMember extends Application {
	/**
	 * Created on the first putShareData call.
	 */
	private HashMap<String, Object> shareData;
	private String loginHash; // 登录Hash
	public String nickName; // 昵称
	public String juhuiAccount; // 在聚会平台上的会员id
	public String superCircleCount; // 超级圈圈子个数
	public String[] groupIds; // 圈子id号
	public XMPPConnection connection;
	private Map<String, User> userlist = new HashMap<String, User>();
	public LoginInfo loginInfo;
	private LeftMenu leftMenu;
	private static MyApplicationMember application;

	/**
	 * 描述: 添加需要在App级别共享的数据<br>
	 * 
	 * @param key
	 * @param value
	 * @return 成功返回true ,失败返回false<br>
	 */
	public boolean putShareData(String key, Object value) {
		boolean flag_putSuccess = false;
		if (shareData == null) {
			shareData = new HashMap<String, Object>();
		}
		// Existing keys are never overwritten: putting a key that is already present returns false
		// and keeps the old value, so the caller must remove it first to replace it.
		if (!shareData.containsKey(key)) {
			shareData.put(key, value);
			flag_putSuccess = true;
		}
		return flag_putSuccess;
	}

	public boolean removeShareData(String key) {
		boolean flag_removeSuccess = false;
		if (shareData != null && shareData.containsKey(key)) {
			shareData.remove(key);
			flag_removeSuccess = true;
		}
		return flag_removeSuccess;
	}

	public Object getShareData(String key) {

		if (shareData != null && shareData.containsKey(key)) {
			return shareData.get(key);
		}

		return null;
	}

	public LeftMenu getLeftMenu() {
		/**
		 * 当leftmenu非空时直接返回,当leftmenu为空时从loginfo中取
		 */
		if (null != leftMenu) {
			return leftMenu;
		} else if (loginInfo != null && loginInfo.loginResult != null) {

			// The field is filled from loginInfo only when that menu is non-null; otherwise null
			// is returned and the lookup repeats on the next call.
			if (null != loginInfo.loginResult.LeftMenu) {
				leftMenu = loginInfo.loginResult.LeftMenu;
			}
			return leftMenu;
		} else
			return null;
	}

	/**
	 * 设置左侧边栏的项的数据
	 * */
	public void setLeftMenu(LeftMenu leftMenu) {
		/** 设置到成员变量中 */
		this.leftMenu = leftMenu;
		/** 设置到logininfo中 */
		if (loginInfo != null && loginInfo.loginResult != null) {
			loginInfo.loginResult.LeftMenu = leftMenu;
		}
		/** 设置到sharepreference中 */
		PreferenceHelper mPreferenceHelper = new PreferenceHelper(this,
				"loginInfo");
		// The old entry is removed before writing, so if JSON conversion throws, the preference
		// has no leftMenu entry at all.
		mPreferenceHelper.remove("leftMenu");

		try {
			String leftMenuJson = JsonHelper.getInstance().toJson(leftMenu);
			mPreferenceHelper.putString("leftMenu", leftMenuJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getLoginHash() {
		// An empty hash, such as the one cycle leaves, also triggers a reload, so the most
		// recently saved login's hash can come back.
		if (loginHash == null || loginHash.isEmpty()) {
			readLoginInfo();
		}
		return loginHash;
	}

	public void setLoginHash(String loginHash) {
		this.loginHash = loginHash;
		// The alias is the hash with every '-' replaced by '_', e.g. "ab-cd" becomes "ab_cd".
		// loginHash must be non-null. The result callback ignores the outcome.
		JPushInterface.setAlias(getApplicationContext(),
				loginHash.replace("-", "_"), new TagAliasCallback() {

					@Override
					public void gotResult(int arg0, String arg1,
							Set<String> arg2) {
					}
				});
	}

	public void readLoginInfo() {
		List<LoginInfo> list = ConfHelper.readLogins();
		if (list != null && list.size() > 0) {
			int size = list.size();
			// The last element is taken as the most recent login; a null or empty list leaves both
			// fields unchanged.
			loginInfo = list.get(size - 1); // 取最后一次登陆的
			loginHash = loginInfo.Hash;
		}
	}

	/**
	 * 记录登陆信息
	 */
	public void saveLoginInfo() {
		if (loginInfo != null) {
			ConfHelper.SaveLogin(loginInfo);
		}
	}

	public static MyApplicationMember shareInstance() {
		return application;
	}

	public Map<String, User> getUserlist() {
		return userlist;
	}

	public void setUserlist(Map<String, User> userlist) {
		this.userlist = userlist;
	}

	/**
	 * 设置在线聊天的连接信息
	 * 
	 * @param connection
	 */
	public void setIMConnection(XMPPConnection connection) {
		this.connection = connection;
	}

	/**
	 * 获取在线聊天的连接
	 * 
	 */
	public XMPPConnection getIMConnection() {
		return this.connection;
	}

	/**
	 * 设置在线聊天连接账号
	 * 
	 * @param account
	 */
	public void setJuhuiAccount(String account) {
		this.juhuiAccount = account;
	}

	public String getJuhuiAccount() {
		return juhuiAccount;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getBuild() {
		// Stays 1 when the package info cannot be found.
		int versionNumber = 1;

		try {
			PackageInfo pi = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			int verCode = pi.versionCode;
			versionNumber = verCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionNumber;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		JPushInterface.init(this);
		JPushInterface.setDebugMode(true);
		application = this;
		// 初始化环信聊天服务
		InitEMChat.getInstance(application);
	}

	/**
	 * 描述: 保存圈子id,并进行推送前的tag设置
	 * 
	 * @param gids
	 */
	public void setGroupIds(String[] gids) {
		List<String> list = new ArrayList<String>();
		for (String str : gids) {
			list.add(str);
		}
		// The set drops duplicate ids before they become JPush tags, while groupIds keeps the
		// array as given.
		Set<String> set = new HashSet<String>(list);
		groupIds = gids;
		JPushInterface.setTags(getApplicationContext(), set, null);
	}

	public LoginInfo getLoginInfo() {
		return loginInfo;
	}

	public void setLoginInfo(LoginInfo loginInfo) {
		this.loginInfo = loginInfo;
	}

	public void setSuperCircleCount(String str) {
		this.superCircleCount = str;
	}

	public String getSuperCircleCount() {
		return superCircleCount;
	}

	/**
	 * 注销,清除一切状态
	 */
	public void cycle() {
		// loginHash becomes empty rather than null, and getLoginHash reloads on either. userlist
		// and shareData are not cleared.
		loginHash = "";
		loginInfo = null;
		if (connection != null && connection.isConnected()) {
			connection.disconnect();
		}
		juhuiAccount = "";
		nickName = "";
		groupIds = null;
		superCircleCount = "";
		leftMenu = null;
	}
}
