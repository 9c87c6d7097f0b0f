/*
 * One page of ActionModel search results with string paging fields. It is not Serializable.
 */
package com.lorraria.juju.pojo;

import java.util.List;

public class FindActionResult {
	/**
	 * 是否加载完毕
	 */
	public String isEnd;
	/**
	 * 页码
	 */
	public String page;
	public String count;
	public List<ActionModel> acList;
}
