package com.lorraria.juju.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * Paged user search result, using the same paging fields as FindCircleResult.
 */
public class FindPeopleResult implements Serializable {

	private static final long serialVersionUID = -1532749722450869911L;
	/**
	 * page	String	页码
	 */
	public String page;

	/**
	 * isEnd	String	是否加载完毕，1:加载完毕
	 */
	public String isEnd;

	/**
	 * count	String	符合条件的数量
	 */
	public String count;

	/**
	 * userList 列表
	 */
	public List<PeopleModel> userList;
}
