/*
 * Stand-in for the Easemob chat SDK's EMMessage (the SDK is not served by any registry): a text
 * message to a user or to a group.
 */
package com.easemob.chat;

public class EMMessage {
	public enum ChatType {
		Chat, GroupChat
	}

	private String from;
	private final String to;
	private final String text;
	private ChatType chatType = ChatType.Chat;

	private EMMessage(String text, String to) {
		this.text = text;
		this.to = to;
	}

	/** A text to a user; setChatType(GroupChat) sends it to the group with that id instead. */
	public static EMMessage createTxtSendMessage(String text, String to) {
		return new EMMessage(text, to);
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public ChatType getChatType() {
		return chatType;
	}

	/** The sender: set by EMChatManager.sendMessage to the logged-in user unless set before. */
	public void setFrom(String from) {
		this.from = from;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}
}
