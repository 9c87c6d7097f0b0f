/*
 * Pairs an innerGroupId with a member's hash; both start null.
 */
package com.lorraria.juju.pojo;

import java.io.Serializable;

public class MemberInfoModel implements Serializable{
	
	private static final long serialVersionUID = -3562243073387948452L;

	public String innerGroupId = null;
	
	/**
	 *  成员hashcode
	 */
	public String hash = null;
}
