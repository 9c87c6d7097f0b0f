/*
 * Stand-in for the Easemob chat SDK's EMChatManager (the SDK is not served by any registry).
 * The chat service is held here in memory: its accounts, the user logged in on this device and
 * every user's conversations. Contacts are kept by EMContactManager, groups by EMGroupManager.
 * Only what the app calls, plus the message calls its chat screen uses.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
	private static final int ERROR_INVALID_USER_NAME = 1;
	private static final int ERROR_USER_NOT_FOUND = 2;
	private static final int ERROR_INVALID_PASSWORD = 3;

	private static final EMChatManager instance = new EMChatManager();

	/** account -> password */
	private final Map<String, String> accounts = new HashMap<String, String>();
	/** user -> (the other user, or the group id -> conversation) */
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	/**
	 * Opens an account; user names are lower case. An existing account is refused with
	 * "conflict".
	 */
	public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
		if (username == null || username.isEmpty()) {
			throw new EaseMobException("illegal user name");
		}
		if (!username.equals(username.toLowerCase(Locale.ROOT))) {
			throw new EaseMobException("user name not support the capital letters");
		}
		if (accounts.containsKey(username)) {
			throw new EaseMobException("conflict: user " + username + " already exists");
		}
		accounts.put(username, password);
	}

	/**
	 * Logs the account in on this device and calls back on the caller's thread.
	 */
	public void login(String username, String password, EMCallBack callback) {
		int code = 0;
		String message = null;
		synchronized (this) {
			if (username == null || !username.equals(username.toLowerCase(Locale.ROOT))) {
				code = ERROR_INVALID_USER_NAME;
				message = "user name not support the capital letters";
			} else if (!accounts.containsKey(username)) {
				code = ERROR_USER_NOT_FOUND;
				message = "user " + username + " not found";
			} else if (!accounts.get(username).equals(password)) {
				code = ERROR_INVALID_PASSWORD;
				message = "invalid password";
			} else {
				currentUser = username;
			}
		}
		if (code == 0) {
			callback.onSuccess();
		} else {
			callback.onError(code, message);
		}
	}

	public synchronized void logout() {
		currentUser = null;
	}

	/** The logged-in user, or an EaseMobException when nobody is logged in. */
	synchronized String requireLogin() throws EaseMobException {
		if (currentUser == null) {
			throw new EaseMobException("not logged in");
		}
		return currentUser;
	}

	public List<String> getContactUserNames() throws EaseMobException {
		return EMContactManager.getInstance().contactsOf(requireLogin());
	}

	/**
	 * Sends a message to a user, or to every member of a group (ChatType.GroupChat). It is sent
	 * by the logged-in user unless the message names another sender.
	 */
	public void sendMessage(EMMessage message) throws EaseMobException {
		if (message.getFrom() == null) {
			message.setFrom(requireLogin());
		}
		String from = message.getFrom();
		String to = message.getTo();
		if (to == null || to.isEmpty()) {
			throw new EaseMobException("no receiver");
		}
		List<String> receivers = new ArrayList<String>();
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			EMGroup group = EMGroupManager.getInstance().getGroup(to);
			if (group == null) {
				throw new EaseMobException("group " + to + " not exist");
			}
			receivers.addAll(group.getMembers());
			if (!receivers.remove(from)) {
				throw new EaseMobException(from + " is not a member of group " + to);
			}
		} else {
			receivers.add(to);
		}
		boolean toMe;
		synchronized (this) {
			boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
			conversation(from, to).add(message, false);
			for (String receiver : receivers) {
				conversation(receiver, group ? to : from).add(message, true);
			}
			toMe = receivers.contains(currentUser);
		}
		if (toMe) {
			for (EMMessageListener listener : listeners) {
				listener.onMessageReceived(message);
			}
		}
	}

	private EMConversation conversation(String user, String id) {
		Map<String, EMConversation> map = conversations.get(user);
		if (map == null) {
			map = new LinkedHashMap<String, EMConversation>();
			conversations.put(user, map);
		}
		EMConversation conversation = map.get(id);
		if (conversation == null) {
			conversation = new EMConversation();
			map.put(id, conversation);
		}
		return conversation;
	}

	/**
	 * The logged-in user's conversation with a user, or in a group (by its id).
	 */
	public synchronized EMConversation getConversation(String id) {
		if (currentUser == null) {
			return new EMConversation();
		}
		return conversation(currentUser, id);
	}

	/** Called with each message that reaches the logged-in user. */
	public void addMessageListener(EMMessageListener listener) {
		listeners.add(listener);
	}

	public void removeMessageListener(EMMessageListener listener) {
		listeners.remove(listener);
	}
}
