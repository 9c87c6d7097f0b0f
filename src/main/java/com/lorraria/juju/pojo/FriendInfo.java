/*
 * A minimal friend entry: image, name, type, id and num, all strings.
 */
package com.lorraria.juju.pojo;

import java.io.Serializable;

public class FriendInfo implements Serializable {

	private static final long serialVersionUID = -334389863294603061L;

	public String img;
	public String name;
	public String type;
	public String id;
	public String num;
}
