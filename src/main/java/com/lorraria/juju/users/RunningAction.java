package com.lorraria.juju.users;

import java.io.Serializable;

/**
 * 活动
 * 
 */
public class RunningAction implements Serializable
{
	/**
	 * A fixed id keeps serialized instances readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 7653416583104753591L;
	/**
	 * All fields are kept as strings, counts and times included.
	 */
	public String likeCount;// 喜欢数
	public String addressTitle;// 活动地址头
	public String tagType;// 活动类型id
	public String tagName;// 活动类型name
	public String coverimg;// 封面图片
	public String actionId;// 活动id
	public String description;// 活动描述
	public String startTime;// 开始时间
	public String endTime;// 结束时间
	public String addressInfo;// 地址
	public String groupName;// 聚会群
	public String actionName;// 活动主题
	public String memberNum;// 成员数量
}
