package com.lorraria.juju.pojo;

import java.io.Serializable;

/**
 * One activity in InvitationResult's join, nojoin or invited lists. tags is a single
 * comma-separated String, not a list, so split it before use.
 */
public class InvitationActionModel implements Serializable {

	private static final long serialVersionUID = -1453842332255520486L;

	/**
	 * groupName	String	活动所在群组名称
	 */
	public String groupName;

	/**
	 * inviteName	String	邀请者名称
	 */
	public String inviteName;

	/**
	 * actionImg	String	活动图片
	 */
	public String actionImg;

	/**
	 * actionName	String	活动名称
	 */
	public String actionName;

	/**
	 * time	String	参加活动时间
	 */
	public String time;

	/**
	 * likeQty	String	喜欢该活动人数
	 */
	public String likeQty;

	/**
	 * tags	String	标签，逗号分隔
	 */
	public String tags;

	/**
	 * actionId	String	活动Id
	 */
	public String actionId;

	/**
	 * actionStatus	String	活动状态，状态为：1提出->2邀请->3计划->4确认->5修订->6执行->7总结->8评论->9删除
	 */
	public String actionStatus;
	/**
	 * actionInvitId	String	邀请时候邀请人Id
	 */
	public String actionInvitId;
	
	/**
	 * 类型，1：即时，2：计划
	 */
	public String tagType;
}
