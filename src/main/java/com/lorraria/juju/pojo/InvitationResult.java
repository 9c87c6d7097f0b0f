/*
 * Activities grouped for the viewer into three InvitationActionModel lists (joined, not joined and
 * invited), each null until set.
 */
package com.lorraria.juju.pojo;

import java.io.Serializable;
import java.util.List;

public class InvitationResult implements Serializable {

	private static final long serialVersionUID = -532668219014098534L;

	/**
	 * join 参加的活动List
	 */
	public List<InvitationActionModel> join;

	/**
	 * nojoin 没有参加的活动list
	 */
	public List<InvitationActionModel> nojoin;

	/**
	 * invited 邀请的活动List
	 */
	public List<InvitationActionModel> invited;
}
