/*
 * Summary of one activity, used as the list element in CircleIndexResult and FindActionResult. It
 * holds ids, names, times, status, like and member counts, an optional WeatherModel and a list of
 * album images, all as public fields.
 */
package com.lorraria.juju.pojo;

import java.io.Serializable;
import java.util.List;

public class ActionModel implements Serializable {

	private static final long serialVersionUID = 5050708535678845796L;

	public WeatherModel weather;
	
	public String albumId;
	public String coverimg;
	public String actionTag;
	public String actionStatus;
	public String likeQty;
	public String memberNum;
	
	public String actionId;
	public String groupName;
	public String actionName;
	public String tagType;
	public String endTime;
	public String description;
	public String addressTitle;

	public String isInvite;
	public String actionType;
	public String isJoin;
	public String beginTime;
	public String addressInfo;
	public List<String> album;

}
