/*
 * Vote page data: whether the viewer has voted and whether voting has ended, the vote's
 * description and times, group and creator details, and one ActionVoteInfo per vote in votes.
 */
package com.lorraria.juju.pojo;

import java.io.Serializable;
import java.util.List;

public class ActionVoteResult implements Serializable {

	private static final long serialVersionUID = -8527180496009433148L;
	
	/**
	 * 该投票是否已经投过票，0：未投票，1：已投票
	 */
	public String isVote = null;
	/**
	 * 该投票是否已经过期，0：未过期，1：过期
	 */
	public String isEndVote = null;
	public String voteDesc = null;
	public String voteEndTime = null;
	public String voteBeginTime = null;
	public String groupName = null;
	public String groupId = null;
	public String createrId = null;
	public String userimg = null;
	public String nickName = null;
	
	public List<ActionVoteInfo> votes;
}
