/*
 * Describes one survey option, with its id, content, voteNumber and isSelected state, together
 * with the vote's name, theme, time range, address, coordinates and isMaxVote flag.
 */
package com.lorraria.juju.pojo;

import java.io.Serializable;

public class VoteOption implements Serializable {
	private static final long serialVersionUID = 5702480031202151560L;
	// 调查项信息
	public String id;
	public String content;
	public String voteNumber;
	public String isSelected;
	/**
	 * Nulling these fields explicitly matches Java's default for fields.
	 */
	public String address = null;
	public String addressDetail = null;
	public String voteName = null;
	public String theme = null;
	public String beginTime = null;
	public String endTime = null;
	public String isMaxVote = null;// 调查项是否限制, 0：不限制; 1:限制为一票;
	public String longitude;
	public String latitude;
}
