/*
 * Mutable bean with no validation; until the setters run, content is null and comeMessage is
 * false, which reads as a message sent by this user.
 */
package com.lorraria.juju;

/**
 * 一条聊天内容：文字，以及是收到的(true)还是自己发送的(false)
 */
public class ChatContent {
	private String content;
	private boolean comeMessage;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isComeMessage() {
		return comeMessage;
	}

	public void setComeMessage(boolean comeMessage) {
		this.comeMessage = comeMessage;
	}
}
