/*
 * Full record of a group: identity, creator and admin ids, description, location codes, counts,
 * visibility, join question and answer, time fields, and the viewer's membership and follow flags,
 * all as strings.
 */
package com.lorraria.juju.pojo;

import java.io.Serializable;

public class GroupModel implements Serializable {

	private static final long serialVersionUID = 3877477892294198916L;

	public String isGroupMem;

	public String albumqty;
	public String groupDeclare;
	public String cityCode;
	public String memberQty;
	public String followQty;

	public String state;

	public String questionFlag;
	public String groupID;
	public String adminuserid;
	public String groupName;
	public String groupType;
	/**
	 * 创建者ID
	 */
	public String createUserID;
	public String superuserid;
	public String deleTime;
	public String areaCode;
	public String manager;
	public String question;
	public String groupDesc;
	public String time;
	public String coverimg;
	public String validflag;
	public String parentID;
	public String publicFlag;
	public String createTime;
	/**
	 * groupId and groupID above are separate fields that hold values independently, so code must
	 * read the one that was actually set.
	 */
	public String groupId;

	public String answer;
	public String groupImg;

	public String headcount;

	public String createUserName = null;

	public String isFollow = null;

	public String isNeedIndex = null;
	public String isNeedTalk = null;

	/**
	 * 是否有创建活动的权限
	 */
	public String createactionflag = null;
}
