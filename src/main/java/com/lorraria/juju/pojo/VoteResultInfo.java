/*
 * Holds a vote's hash and actionId as serializable strings.
 */
package com.lorraria.juju.pojo;

import java.io.Serializable;

public class VoteResultInfo  implements Serializable{
	private static final long serialVersionUID = 689385555747344476L;
	public String hash = null;
	public String actionId = null;

}
