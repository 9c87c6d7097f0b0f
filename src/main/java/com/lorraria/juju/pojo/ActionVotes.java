/*
 * One vote inside ActionVoteUpdateResult: its type, an optional description, and its options as
 * ActionvVoteList entries. The strings default to empty and the list to null.
 */
package com.lorraria.juju.pojo;

import java.io.Serializable;
import java.util.List;

public class ActionVotes implements Serializable {
	private static final long serialVersionUID = -3140592821308755329L;
	/**
	 * 1活动投票，1开始时间投票，2截止时间投票，3结合开始时间和截止时间
	 */
	public String voteType = "";
	/**
	 * 没有票或者type为3，不传该参数
	 */
	public String voteDesc = "";

	/**
	 * 投票数据
	 */
	public List<ActionvVoteList> voteList = null;
}
