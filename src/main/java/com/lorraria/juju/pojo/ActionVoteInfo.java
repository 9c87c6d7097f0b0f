package com.lorraria.juju.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * One vote attached to an activity, with its options in voteList. All flags and counts, including
 * totalVoteNumber, are Strings.
 */
public class ActionVoteInfo implements Serializable {

	private static final long serialVersionUID = 7903648188022177184L;

	/**
	 * 投票类型
	 */
	public String voteType;

	/**
	 * 地址投票
	 */
	public List<VoteOption> voteList;
	/**
	 * 投票主题
	 */
	public String voteTitle;
	/**
	 * 该投票是否已经投过票，0：未投票，1：已投票
	 */
	public String isVote;
	/**
	 * 投票截止时间
	 */
	public String voteEndTime;
	/**
	 * 该投票是否已经过期，0：未过期，1：过期 2: 一天中的0：10点 1:18点 2: 一周中的0:星期一.. 3: 暂时时间是定死的，
	 * 时间10点，18点，和一周
	 */
	public String isVoteEnd;
	/**
	 * 投票总数
	 */
	public String totalVoteNumber;
	/**
	 * voteid
	 */
	public String voteid;

}
