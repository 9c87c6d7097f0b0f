/*
 * Holds only the inner class NewFriendContactInfo, which pairs a count string with a list of
 * further NewFriendContactInfo entries.
 */
package com.lorraria.juju.pojo;

import java.util.List;

public class NewFriends {
	
	/**
	 * 新的朋友
	 * 
	 */
	public class NewFriendContactInfo{
		/**新朋友个数**/
		public String newFriCount;
		/**新朋友列表**/
		public List<NewFriendContactInfo> newFirendsList;
	}

}
