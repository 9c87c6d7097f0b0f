/*
 * Vote data for an edit: every string starts as an empty string instead of null, and votes starts
 * null. Each ActionVotes entry in votes holds one vote type and its options.
 */
package com.lorraria.juju.pojo;

import java.io.Serializable;
import java.util.List;

public class ActionVoteUpdateResult implements  Serializable{

	private static final long serialVersionUID = -8527180496009433148L;
	/**
	 * 哈希
	 */
	public String hash = "";
	/**
	 * 投票开始时间
	 */
	public String voteBeginTime = "";
	/**
	 * 投票结束时间
	 */
	public String voteEndTime = "";
	/**
	 * 投票描述
	 */
	public String voteDesc = "";
	/**
	 * 群组Id
	 */
	public String groupId = "";
	
	public List<ActionVotes> votes = null;
}
