/*
 * Holds one activity's details as strings: name, schedule, address and coordinates, status and
 * join, sign and like flags, member limits, group, tag and creator data. It also holds a list of
 * SpecialInfo posts in activityClosed. The class is Serializable, and every field type, including
 * that list's elements, is serializable too.
 */
package com.lorraria.juju.pojo;

import java.io.Serializable;
import java.util.List;

public class SpecialInfos implements Serializable {
	// 活动实体

	private static final long serialVersionUID = 2101235970013754326L;
	/**
	 * Setting each string to null matches Java's default and changes nothing.
	 */
	public String actionName = null;
	public String actionId = null;
	public String description = null;
	public String coverimg = null;
	public String startTime = null;
	public String endTime = null;
	public String addressInfo = null;
	public String addressTitle = null;
	public String longitude = null;
	public String latitude = null;
	public String actionSatus = null;
	public String actionStatus = null;
	public String likeCount = null;
	public String memberCount = null;
	public String groupName = null;
	public String actionType = null;
	public String payType = null;
	public String isInvite = null;
	public String isJoin = null;
	public String isSign = null;
	public String signflag = null;
	public String genalbum = null;
	public String maxjoinmember = null;// 是否限制参加人数 根据此状态，如果0.表示不限制，1表示限制，
	public String joincondition = null;// 参加条件 如0：无限制;1:认证用户
	public String isJoinMemberFull = null;// 是否满员 根据此状态，如果0.表示没有满员，1表示已经满员，但是不能拦截报名
	public String projectFlag = null;
	public String isLike = null;
	public String flowId = null;
	public String innerGroupId = null;
	public String tag = null;
	public String tagtype = null;
	public String curtagcode = null;
	public String groupId = null;
	public String isPublic = null;
	public String isCreater = null;
	public String createTime = null;
	public String creatorName = null;
	public String creatorMobile = null;
	public String creatorImg = null;
	/**
	 * The only non-string field, and it is not initialised here.
	 */
	public List<SpecialInfo> activityClosed;
}
