/*
 * Holds one chat contact as three plain strings with no checks, so each getter returns whatever
 * was last set, or null before that.
 */
package com.lorraria.juju.xmpp.thirdparty.domain;

/**
 * 环信联系人：用户名、昵称和通讯录索引字母(header)
 */
public class User {
	private String username;
	private String nick;
	private String header;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
