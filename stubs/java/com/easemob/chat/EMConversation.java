/*
 * Stand-in for the Easemob chat SDK's EMConversation (the SDK is not served by any registry):
 * one user's messages with another user or in a group, and how many of them are unread.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unread;

	synchronized void add(EMMessage message, boolean received) {
		messages.add(message);
		if (received) {
			unread++;
		}
	}

	/** Oldest first. */
	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized int getUnreadMsgCount() {
		return unread;
	}

	public synchronized void resetUnreadMsgCount() {
		unread = 0;
	}
}
