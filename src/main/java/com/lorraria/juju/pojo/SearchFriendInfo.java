/*
 * Pairs a friend search's list of FriendInfo users with a hash string.
 */
package com.lorraria.juju.pojo;

import java.io.Serializable;
import java.util.List;

public class SearchFriendInfo implements Serializable{
	private static final long serialVersionUID = 3666459813794817744L;
	public String hash;
	public List<FriendInfo> userList;
}
