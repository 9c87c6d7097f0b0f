/*
 * The members of an activity: memberList holds CircleMemberResult entries, and count holds a total
 * as text.
 */
package com.lorraria.juju.pojo;

import java.io.Serializable;
import java.util.List;

public class ActionMemberResult implements Serializable {
	private static final long serialVersionUID = 5419520475819916583L;
	public List<CircleMemberResult> memberList;
	public String count;
}
