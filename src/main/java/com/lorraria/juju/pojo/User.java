/*
 * Holds a serializable user record as strings: real name, userName, userID, mobile, mailbox,
 * juhuiaccount, and the user and cover images.
 */
package com.lorraria.juju.pojo;

import java.io.Serializable;

/**
 * 用户信息
 */
public class User implements Serializable {

	private static final long serialVersionUID = -4376517169368053312L;
	public String realName;
	public String mailbox;
	public String userImg;
	public String coverimg;
	public String juhuiaccount;
	public String mobile;
	public String userName;
	public String userID;
}
