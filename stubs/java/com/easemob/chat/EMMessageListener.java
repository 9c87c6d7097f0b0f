/*
 * Part of the stand-in for the Easemob chat SDK (not served by any registry): told of each
 * message that reaches the user logged in on this device (EMChatManager.addMessageListener).
 */
package com.easemob.chat;

public interface EMMessageListener {
	void onMessageReceived(EMMessage message);
}
