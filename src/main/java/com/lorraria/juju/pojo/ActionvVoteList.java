/*
 * A single vote option that can hold a time range, a place with coordinates, and a theme. Every
 * field defaults to an empty string, so unused parts stay empty rather than null.
 */
package com.lorraria.juju.pojo;

import java.io.Serializable;

public class ActionvVoteList implements Serializable {
	private static final long serialVersionUID = -536290097130725620L;
	/**
	 * 活动开始日期
	 */
	public String beginTime = "";
	/**
	 * 当不需要开始时间时候，该值为空
	 */
	public String endTime = "";
	/**
	 * 活动地点
	 */
	public String address = "";
	/**
	 * 活动地址详情
	 */
	public String addressDetail = "";
	/**
	 * 经度
	 */
	public String longitude = "";
	/**
	 * 纬度
	 */
	public String latitude = "";
	/**
	 * 主题
	 */
	public String theme = "";
}
