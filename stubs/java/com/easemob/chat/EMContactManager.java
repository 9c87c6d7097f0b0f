/*
 * Stand-in for the Easemob chat SDK's EMContactManager (the SDK is not served by any registry):
 * the chat service's contacts and friend invitations, held in memory. Each call acts for the
 * user logged in through EMChatManager. Only what the app calls.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();

	/** user -> contacts */
	private final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
	/** invited user -> (inviting user -> reason) */
	private final Map<String, Map<String, String>> invitations = new HashMap<String, Map<String, String>>();

	public static EMContactManager getInstance() {
		return instance;
	}

	/** Invites the user to be the logged-in user's contact; the user accepts with acceptInvitation. */
	public void addContact(String username, String reason) throws EaseMobException {
		String user = EMChatManager.getInstance().requireLogin();
		if (username == null || username.isEmpty() || username.equals(user)) {
			throw new EaseMobException("can not add " + username + " as a contact");
		}
		synchronized (this) {
			Map<String, String> invited = invitations.get(username);
			if (invited == null) {
				invited = new LinkedHashMap<String, String>();
				invitations.put(username, invited);
			}
			invited.put(user, reason);
		}
	}

	/** The logged-in user accepts the user's invitation: each is the other's contact from then on. */
	public void acceptInvitation(String username) throws EaseMobException {
		String user = EMChatManager.getInstance().requireLogin();
		synchronized (this) {
			Map<String, String> invited = invitations.get(user);
			if (invited == null || !invited.containsKey(username)) {
				throw new EaseMobException("no invitation from " + username);
			}
			invited.remove(username);
			contactsSet(user).add(username);
			contactsSet(username).add(user);
		}
	}

	private Set<String> contactsSet(String user) {
		Set<String> set = contacts.get(user);
		if (set == null) {
			set = new LinkedHashSet<String>();
			contacts.put(user, set);
		}
		return set;
	}

	synchronized List<String> contactsOf(String user) {
		return new ArrayList<String>(contactsSet(user));
	}
}
