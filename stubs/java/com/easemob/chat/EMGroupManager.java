/*
 * Stand-in for the Easemob chat SDK's EMGroupManager (the SDK is not served by any registry):
 * the chat service's groups, held in memory. Each call acts for the user logged in through
 * EMChatManager. Only what the app calls.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	private long lastGroupId = 100000;

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** A group anyone may join, owned by the logged-in user, with the given members in it. */
	public EMGroup createPublicGroup(String groupName, String desc, String[] members, boolean needApprovalRequired)
			throws EaseMobException {
		return create(groupName, members, true);
	}

	/** A group that members are invited to, owned by the logged-in user. */
	public EMGroup createPrivateGroup(String groupName, String desc, String[] members, boolean allowInvites)
			throws EaseMobException {
		return create(groupName, members, false);
	}

	private EMGroup create(String groupName, String[] members, boolean isPublic) throws EaseMobException {
		String owner = EMChatManager.getInstance().requireLogin();
		if (groupName == null || groupName.isEmpty()) {
			throw new EaseMobException("group name is empty");
		}
		synchronized (this) {
			EMGroup group = new EMGroup(String.valueOf(++lastGroupId), groupName, owner, isPublic);
			if (members != null) {
				for (String member : members) {
					if (member != null && !member.isEmpty() && !group.members.contains(member)) {
						group.members.add(member);
					}
				}
			}
			groups.put(group.getGroupId(), group);
			return group;
		}
	}

	private synchronized EMGroup require(String groupId) throws EaseMobException {
		EMGroup group = groups.get(groupId);
		if (group == null) {
			throw new EaseMobException("group " + groupId + " not exist");
		}
		return group;
	}

	/** The owner leaves and the group is deleted. */
	public void exitAndDeleteGroup(String groupId) throws EaseMobException {
		String user = EMChatManager.getInstance().requireLogin();
		EMGroup group = require(groupId);
		if (!group.owner.equals(user)) {
			throw new EaseMobException("only the owner can delete group " + groupId);
		}
		synchronized (this) {
			groups.remove(groupId);
		}
	}

	/** A member leaves; the owner can only delete the group. */
	public void exitFromGroup(String groupId) throws EaseMobException {
		String user = EMChatManager.getInstance().requireLogin();
		EMGroup group = require(groupId);
		if (group.owner.equals(user)) {
			throw new EaseMobException("the owner can not exit group " + groupId);
		}
		synchronized (group) {
			group.members.remove(user);
		}
	}

	/** The owner takes a member out of the group. */
	public void removeUserFromGroup(String groupId, String username) throws EaseMobException {
		String user = EMChatManager.getInstance().requireLogin();
		EMGroup group = require(groupId);
		if (!group.owner.equals(user)) {
			throw new EaseMobException("only the owner can remove members of group " + groupId);
		}
		if (group.owner.equals(username)) {
			throw new EaseMobException("the owner can not be removed from group " + groupId);
		}
		synchronized (group) {
			group.members.remove(username);
		}
	}

	/** The logged-in user accepts an invitation to the group and is a member from then on. */
	public void acceptInvitation(String groupId) throws EaseMobException {
		String user = EMChatManager.getInstance().requireLogin();
		EMGroup group = require(groupId);
		synchronized (group) {
			if (!group.members.contains(user)) {
				group.members.add(user);
			}
		}
	}

	/**
	 * The service's admin call, which the app's server makes: the user named becomes the owner of
	 * the group, heading its members. An unknown group is left alone.
	 */
	public void changeOwner(String groupId, String username) {
		EMGroup group = getGroup(groupId);
		if (group == null) {
			return;
		}
		synchronized (group) {
			group.owner = username;
			group.members.remove(username);
			group.members.add(0, username);
		}
	}

	/** The groups the logged-in user is a member of. */
	public List<EMGroup> getAllGroups() {
		List<EMGroup> list = new ArrayList<EMGroup>();
		String user;
		try {
			user = EMChatManager.getInstance().requireLogin();
		} catch (EaseMobException e) {
			return list;
		}
		synchronized (this) {
			for (EMGroup group : groups.values()) {
				if (group.getMembers().contains(user)) {
					list.add(group);
				}
			}
		}
		return list;
	}

	/** Fetches the logged-in user's groups from the service. */
	public List<EMGroup> getGroupsFromServer() throws EaseMobException {
		EMChatManager.getInstance().requireLogin();
		return getAllGroups();
	}

	/** The group with that id, or null. */
	public synchronized EMGroup getGroup(String groupId) {
		return groups.get(groupId);
	}
}
