/*
 * Holds one activity as shown to the viewer: how the viewer relates to it (creator, joined,
 * invited, signed in, liked), its time, place, status and counts, an attached ActionVoteInfo, and
 * a page of comments. The comments nest from ActionIng to Comment, and each Comment carries lists
 * of Img and ChildComment. Every part is a set of plain public fields with no behaviour.
 */
package com.lorraria.juju.pojo;

import java.io.Serializable;
import java.util.List;

public class ActionInfoResult implements Serializable {

	private static final long serialVersionUID = 361109624177432877L;
	/**
	 * 1创建者，0成员，2成员加入后创建的活动 ，3邀请状态
	 */
	public String isCreater;
	/**
	 * 是否已经加入活动，1为已加入，0为未加入
	 */
	public String isJoin;
	/**
	 * 是否是已经邀请过的人，1为是，0为否
	 */
	public String isInvite;
	/**
	 * 活动是否公开 0是不公开，1是公开
	 */
	public String isPublic;
	/**
	 * 最大参加人数，0 -不限人
	 */
	public String memberCount;
	/**
	 * 参加活动的人数是否已满
	 */
	public String isJoinMemberFull = null;
	/**
	 * 签到标志，0为未签到，1为已签到,默认为是未签到状态
	 */
	public String isSign = null;
	/**
	 * Shares its name with ActionDataModel.signflag, where "1" marks public. Here it has no
	 * default and starts null.
	 */
	public String signflag = null;
	/**
	 * 是否生成相册，0是不生成，1是生成，默认是0
	 */
	public String genalbum = null;
	/**
	 * Starts null, like the optional member limit of the same name in ActionDataModel. memberCount
	 * above carries a maximum, where 0 means no limit.
	 */
	public String maxjoinmember = null;
	/**
	 * 是否点赞
	 */
	public String isLike = null;

	/**
	 * 活动id
	 */
	public String actionId;
	/**
	 * 群组id
	 */
	public String groupId;
	/**
	 * 活动名称
	 */
	public String actionName;
	/**
	 * 封面图片
	 */
	public String coverimg;
	/**
	 * 开始时间，格式：xxxx-xx-xx xx:xx
	 */
	public String startTime;
	/**
	 * 结束时间，格式：xxxx-xx-xx xx:xx
	 */
	public String endTime;
	/**
	 * 活动状态，状态为：1提出->2运营->3投票->4确认->5修订->6执行->7总结->8评论->9删除
	 */
	public String actionSatus;
	/**
	 * 活动类型
	 */
	public String actionType;
	/**
	 * 详细地址，地图地址
	 */
	public String addressInfo;
	/**
	 * 纬度
	 */
	public String latitude;
	/**
	 * 经度
	 */
	public String longitude;
	/**
	 * 支付方式 AA /免费/活动发起人购买
	 */
	public String payType;
	/**
	 * 类型，对应的是Tag表里面的ID，值为1、2、3...
	 */
	public String tag;
	/**
	 * 类型，1：即时，2：计划
	 */
	public String tagType;
	/**
	 * 点赞数
	 */
	public String likeCount;
	/**
	 * 活动概要
	 */
	public String description;
	/**
	 * 详细地址，地图地址
	 */
	public String addressTitle;
	/**
	 * 群组名
	 */
	public String groupName;

	/**
	 * Vote details for this activity, null until assigned.
	 */
	public ActionVoteInfo votes;

	/**
	 * One page of comments. page and hasNextpage are strings, so callers must compare them as
	 * text, not as numbers.
	 */
	public ActionIng actioning;

	/**
	 * A non-static inner class, so each instance is bound to an enclosing ActionInfoResult and is
	 * created through one, as in outer.new ActionIng(). The same holds for Comment, ChildComment
	 * and Img.
	 */
	public class ActionIng implements Serializable {
		private static final long serialVersionUID = -6671961205742620649L;
		public List<Comment> list;
		public String page;
		public String hasNextpage;

	}

	public class Comment implements Serializable {
		private static final long serialVersionUID = 7435017819092885765L;
		/**
		 * commentId
		 */
		public String id;
		/**
		 * 用户id
		 */
		public String userId;
		/**
		 * 内容
		 */
		public String content;
		/**
		 * 头像
		 */
		public String coverimg;
		/**
		 * 昵称
		 */
		public String name;
		/**
		 * 时间
		 */
		public String time;
		/**
		 * 1：文字，2：照片
		 */
		public String type;
		/**
		 * 如果是照片返回照片集合
		 */
		public List<Img> imgList;
		/**
		 * 子评论
		 */
		public List<ChildComment> commentList;
	}

	/**
	 * A reply held in Comment.commentList. It declares no serialVersionUID, so Java computes one
	 * from the class structure.
	 */
	public class ChildComment implements Serializable {
		public String username;
		public String nickname;
		public String img;
		public String content;
		public String time;
		/**
		 * 用户id
		 */
		public String userId;
		/**
		 * 回复用户id
		 */
		public String replyUserId;
	}

	/**
	 * Held in Comment.imgList. A Comment whose type is 2 is a photo comment that carries these.
	 */
	public class Img implements Serializable {
		private static final long serialVersionUID = 2542773156774139881L;
		/**
		 * 相片地址
		 */
		public String medialink;
		/**
		 * albumItemId，查看点赞数时，需要
		 */
		public String id;
		/**
		 * 点赞数
		 */
		public String likeCount;
		/**
		 * 用户昵称
		 */
		public String username;
	}

}
