/*
 * Stand-in for the Easemob chat SDK's EMGroup (the SDK is not served by any registry): a chat
 * group held by EMGroupManager.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
	private final String groupId;
	private final String groupName;
	String owner;
	final boolean isPublic;
	/** The owner first. */
	final List<String> members = new ArrayList<String>();

	EMGroup(String groupId, String groupName, String owner, boolean isPublic) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.owner = owner;
		this.isPublic = isPublic;
		members.add(owner);
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public synchronized List<String> getMembers() {
		return new ArrayList<String>(members);
	}
}
