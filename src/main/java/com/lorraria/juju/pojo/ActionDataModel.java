package com.lorraria.juju.pojo;

import java.util.List;

/**
 * Request body for creating an activity. Every value is a String, including coordinates, times and
 * counts, and member holds invited member ids. signflag starts as "1", genalbum as "0", and
 * maxjoinmember as null when the caller sets nothing.
 */
public class ActionDataModel {

	 /**
	  * 活动类型的标签 tagType:1 运动>>>2 差旅>>>3 约会>>>4学习>>>5团队>>>6饭局>>>7居家>>>8其它
	  */
    public String tagType;

	/**
	 * 活动名称
	 */
	public String theme;

	/**
	 * 口号
	 */
	public String activityProperty;

	/**
	 * 活动描述
	 */
	public String description;

	/**
	 * 更多标签，个数不限，需要用逗号（英文）隔开
	 */
	public String tag;

	/**
	 * 活动所属群组
	 */
	public String groupId;

	/**
	 * 图片
	 */
	public String img;

	/**
	 * 地点模糊地址
	 */
	public String address;

	/**
	 * 地点模糊地址经度
	 */
	public String longitude;

	/**
	 * 地点模糊地址纬度
	 */
	public String latitude;

	/**
	 * 地点详细地址
	 */
	public String addressDetail;

	/**
	 * 活动投票截至时间
	 */
	public String addressVoteEndTime;

	/**
	 * 活动开始时间
	 */
	public String beginTime;

	/**
	 * 活动结束时间
	 */
	public String endTime;

	/**
	 * 地点活动投票标志，投了票传递1
	 */
	public String addressVoteFlag;

	/**
	 * 时间活动截至时间
	 */
	public String timeVoteEndTime;

	/**
	 * 时间活动投票标志，投了票传递1
	 */
	public String timeVoteFlag;

	/**
	 * 邀请成员id
	 */
	public List<String> member;

	/**
	 * 人均消费
	 */
	public String cost;

	/**
	 * 0是不公开，1是公开，公开相册传1
	 */
	public String signflag = "1";

	/**
	 * 0是不生成，1是生成，默认是0
	 */
	public String genalbum = "0";

	/**
	 * 限制人数，可以不传
	 */
	public String maxjoinmember = null;

}
