/*
 * One page of group search results as GroupModel entries, with isEnd, page and count all held as
 * strings.
 */
package com.lorraria.juju.pojo;

import java.io.Serializable;
import java.util.List;

public class FindCircleResult implements Serializable {

	private static final long serialVersionUID = -1662550371595503171L;

	/**
	 * 是否加载完毕，1:加载完毕
	 */
	public String isEnd;

	/**
	 * 页码
	 */
	public String page;

	/**
	 * 符合条件的数量
	 */
	public String count;

	/**
	 * 群组列表
	 */
	public List<GroupModel> grList;
}
