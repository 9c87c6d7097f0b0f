/*
 * Stand-in for the app's backend server, which can't be had: actions (events) and their
 * invitations, joins, sign-ins, photo posts, comments and replies, likes and album; votes (actions
 * of type "10"); the tag catalogue; the home timeline, the guest feed, discover and search.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.Accounts.User;
import backend.Circles.Group;

import static backend.Backend.*;

final class Actions {
	static final class Action {
		final String id = newId(), created = now();
		String creator, groupId = "", name, description = "", tag = "", tagType = "0", img = "", address = "",
				addressDetail = "", longitude = "", latitude = "", begin, end, cost = "1", signflag = "0",
				genalbum = "0", maxjoin = "0H", type = "1";
		boolean closed;
		final Set<String> members = new LinkedHashSet<String>(), refused = new LinkedHashSet<String>(),
				signed = new LinkedHashSet<String>(), likes = new LinkedHashSet<String>();
		/** pending invitations, by invitee */
		final Map<String, Invite> invited = new LinkedHashMap<String, Invite>();
		final List<Comment> comments = new ArrayList<Comment>();
		/** a vote's questions (theme, time, place) */
		final List<Poll> polls = new ArrayList<Poll>();
	}

	static final class Invite {
		final String id = newId(), from;

		Invite(String from) {
			this.from = from;
		}
	}

	/** A post on an action: text, sign-in or photos; it carries replies. */
	static final class Comment {
		final String id = newId(), time = now();
		Action action;
		String userId, content;
		final List<Photo> photos = new ArrayList<Photo>();
		final List<Reply> replies = new ArrayList<Reply>();
	}

	static final class Reply {
		final String time = now();
		String userId, content, replyUserId = "", replyName = "";
	}

	static final class Photo {
		final String id = newId(), time = now();
		String url;
		final Set<String> likes = new LinkedHashSet<String>();
		final List<Reply> comments = new ArrayList<Reply>();
	}

	static final class Poll {
		final String id = newId();
		String type, title;
		final List<Option> options = new ArrayList<Option>();
	}

	static final class Option {
		final String id = newId();
		String name;
		Map<String, Object> fields;
		final Set<String> voters = new LinkedHashSet<String>();
	}

	static final Map<String, Action> actions = new LinkedHashMap<String, Action>();
	private static final Map<String, Comment> comments = new HashMap<String, Comment>();
	private static final Map<String, Photo> photos = new HashMap<String, Photo>();
	/** the tag catalogue: tagType, group name, tags */
	private static final String[][] TAGS = { { "100", "聚会", "饭局", "唱歌", "运动", "生日", "约会" },
			{ "101", "会议", "例会", "培训", "讨论", "学习" }, { "102", "旅游", "郊游", "自驾", "徒步", "差旅" } };

	private static Action action(String id) {
		Action a = actions.get(id.trim().toUpperCase());
		if (a == null)
			throw new Fail("活动不存在或已删除");
		return a;
	}

	/** The action named by actionId, which the caller must have created. */
	private static Action created(Req r) {
		User me = Accounts.me(r);
		Action a = action(r.s("actionId"));
		if (!a.creator.equals(me.id))
			throw new Fail("只有发起人才能这样做");
		return a;
	}

	private static boolean isVote(Action a) {
		return "10".equals(a.type);
	}

	/** "1" open for sign-up, "2" running, "3" ended, "4" closed by its creator; a vote is open or ended. */
	static String status(Action a) {
		long now = System.currentTimeMillis();
		if (a.closed)
			return "4";
		if (now >= num(a.end))
			return "3";
		return isVote(a) || now < num(a.begin) ? "1" : "2";
	}

	private static boolean isFull(Action a) {
		long max = num(a.maxjoin);
		return max > 0 && a.members.size() >= max;
	}

	private static Group groupOf(Action a) {
		return Circles.groups.get(a.groupId);
	}

	private static boolean isPublic(Action a) {
		Group g = groupOf(a);
		return g == null ? a.groupId.isEmpty() : "1".equals(g.publicFlag);
	}

	private static String isSign(Action a, String userId) {
		if (!a.members.contains(userId) || !"1".equals(a.signflag))
			return "0";
		return a.signed.contains(userId) ? "2" : "1";
	}

	private static boolean voted(Action a, String userId) {
		for (Poll p : a.polls)
			for (Option o : p.options)
				if (o.voters.contains(userId))
					return true;
		return false;
	}

	static List<Action> ofGroup(Group g) {
		List<Action> list = new ArrayList<Action>();
		for (Action a : actions.values())
			if (a.groupId.equals(g.id))
				list.add(a);
		return list;
	}

	/** Running actions the user joined: the side menu's count. */
	static int running(User u) {
		int n = 0;
		for (Action a : actions.values())
			if (a.members.contains(u.id) && "2".equals(status(a)))
				n++;
		return n;
	}

	/** Pending action invitations to the user. */
	static int invitations(User u) {
		int n = 0;
		for (Action a : actions.values())
			if (a.invited.containsKey(u.id))
				n++;
		return n;
	}

	/** An action as the lists show it: the fields of ActionModel and IndexInfoItem. */
	static Map<String, Object> summary(Action a, User me) {
		Group g = groupOf(a);
		String meId = me == null ? "" : me.id;
		List<String> album = new ArrayList<String>();
		for (Comment c : a.comments)
			for (Photo p : c.photos)
				album.add(p.url);
		Map<String, Object> s = m("actionId", a.id, "albumId", a.id, "actionName", a.name, "groupName", g == null ? "" : g.name,
				"groupImg", g == null ? "" : g.cover, "coverimg", a.img, "beginTime", a.begin, "endTime", a.end,
				"isJoin", flag(a.members.contains(meId)), "isInvite", flag(a.invited.containsKey(meId)),
				"actionStatus", status(a), "actionType", a.type, "actionTag", a.tag, "tagType", a.tagType, "likeQty",
				String.valueOf(a.likes.size()), "memberNum", String.valueOf(a.members.size()), "description",
				a.description, "addressTitle", a.address, "addressInfo", a.addressDetail, "album", album, "isCreator",
				flag(a.creator.equals(meId)), "isHasVoit", flag(voted(a, meId)), "isEndVote",
				flag(isVote(a) && "3".equals(status(a))), "isLike", flag(a.likes.contains(meId)));
		s.put("weather", weatherOn(a.begin));
		return s;
	}

	private static List<Map<String, Object>> summaries(List<Action> list, User me) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Action a : list)
			out.add(summary(a, me));
		return out;
	}

	/** Newest first, those for which a test says yes. */
	private static List<Action> select(java.util.function.Predicate<Action> test) {
		List<Action> list = new ArrayList<Action>();
		for (Action a : newestFirst(actions.values()))
			if (test.test(a))
				list.add(a);
		return list;
	}

	private static Comment post(Action a, User u, String content, String imgs) {
		Comment c = new Comment();
		c.action = a;
		c.userId = u.id;
		c.content = content;
		for (String url : imgs.split(",")) {
			if (url.trim().isEmpty())
				continue;
			Photo p = new Photo();
			p.url = url.trim();
			c.photos.add(p);
			photos.put(p.id, p);
		}
		a.comments.add(c);
		comments.put(c.id, c);
		return c;
	}

	private static Map<String, Object> reply(Reply r) {
		User u = Accounts.user(r.userId);
		return m("username", r.replyName, "nickname", u.nickname, "img", u.img, "content", r.content, "time", r.time,
				"userId", u.id, "replyUserId", r.replyUserId);
	}

	private static Map<String, Object> comment(Comment c) {
		User u = Accounts.user(c.userId);
		List<Map<String, Object>> imgs = new ArrayList<Map<String, Object>>(), replies = new ArrayList<Map<String, Object>>();
		for (Photo p : c.photos)
			imgs.add(m("medialink", p.url, "id", p.id, "likeCount", String.valueOf(p.likes.size()), "username",
					u.nickname));
		for (Reply r : c.replies)
			replies.add(reply(r));
		return m("id", c.id, "userId", u.id, "content", c.content, "coverimg", u.img, "name", u.nickname, "time",
				Long.valueOf(c.time), "type", c.photos.isEmpty() ? "1" : "2", "imgList", imgs, "commentList", replies);
	}

	/** The album page's photo posts, one to six photos each. */
	private static Map<String, Object> special(Comment c) {
		User u = Accounts.user(c.userId);
		List<Map<String, Object>> imgs = new ArrayList<Map<String, Object>>();
		int likes = 0;
		for (Photo p : c.photos.subList(0, Math.min(6, c.photos.size()))) {
			imgs.add(m("addTime", String.valueOf(num(p.time) / 1000), "itemId", p.id, "itemType", "1", "likeQty",
					String.valueOf(p.likes.size()), "medialink", p.url));
			likes += p.likes.size();
		}
		return m("content", c.content, "itemId", c.id, "likeQty", String.valueOf(likes), "nickname", u.nickname,
				"publicFlag", "1", "userid", u.id, "userimg", u.img, "subImgList", imgs);
	}

	private static Map<String, Object> invitation(Action a, String inviteId, String inviter) {
		Group g = groupOf(a);
		return m("groupName", g == null ? "" : g.name, "inviteName", Accounts.name(inviter), "actionImg", a.img,
				"actionName", a.name, "time", a.begin, "likeQty", String.valueOf(a.likes.size()), "tags", a.tag,
				"actionId", a.id, "actionStatus", status(a), "actionInvitId", inviteId, "tagType", a.tagType);
	}

	private static void invite(Action a, String userId) {
		User u = Accounts.user(userId);
		if (u != null && !a.members.contains(u.id) && !a.invited.containsKey(u.id)) {
			a.invited.put(u.id, new Invite(a.creator));
			a.refused.remove(u.id);
		}
	}

	private static String tagType(String tag, String given) {
		for (String[] group : TAGS)
			for (int i = 2; i < group.length; i++)
				if (group[i].equals(tag))
					return group[0];
		return given.isEmpty() ? "0" : given;
	}

	private static void checkTimes(String begin, String end) {
		if (num(begin) <= 0 || num(end) <= num(begin))
			throw new Fail("结束时间必须晚于开始时间");
	}

	static void register() {
		on("action/NewActivity/postNewAction", Actions::postNewAction);
		on("action/Activity/postNewAction", Actions::postNewAction);
		on("action/Activity/getActionInfo", r -> {
			User me = Accounts.me(r);
			Action a = action(r.s("aid"));
			Group g = groupOf(a);
			User creator = Accounts.user(a.creator);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(), closed = new ArrayList<Map<String, Object>>();
			for (Comment c : newestFirst(a.comments)) {
				list.add(comment(c));
				if (!c.photos.isEmpty())
					closed.add(special(c));
			}
			String status = status(a);
			return m("isCreater", flag(a.creator.equals(me.id)), "isJoin", flag(a.members.contains(me.id)),
					"isInvite", flag(a.invited.containsKey(me.id)), "isPublic", flag(isPublic(a)), "memberCount",
					String.valueOf(a.members.size()), "isJoinMemberFull", flag(isFull(a)), "isSign", isSign(a, me.id),
					"signflag", a.signflag, "genalbum", a.genalbum, "maxjoinmember", a.maxjoin, "isLike",
					flag(a.likes.contains(me.id)), "actionId", a.id, "groupId", a.groupId, "actionName", a.name,
					"coverimg", a.img, "startTime", a.begin, "endTime", a.end, "actionSatus", status, "actionStatus",
					status, "actionType", a.type, "addressInfo", a.addressDetail, "latitude", a.latitude, "longitude",
					a.longitude, "payType", a.cost, "tag", a.tag, "tagType", a.tagType, "likeCount",
					String.valueOf(a.likes.size()), "description", a.description, "addressTitle", a.address,
					"groupName", g == null ? "" : g.name, "actioning", m("list", list, "page", "1", "hasNextpage", "0"),
					"createTime", a.created, "creatorName", creator.nickname, "creatorMobile", creator.mobile,
					"creatorImg", creator.img, "activityClosed", closed);
		});
		on("action/MyAction/getSimpleActionInfo", r -> {
			User me = Accounts.me(r);
			Action a = actions.get(r.s("actionId").trim().toUpperCase());
			return a == null ? m("isset", "0", "isJoin", "0", "actionStatus", "")
					: m("isset", "1", "isJoin", flag(a.members.contains(me.id)), "actionStatus", status(a));
		});
		on("action/Activity/createJoinAction", r -> {
			User me = Accounts.me(r);
			Action a = action(r.s("actionId"));
			if (isVote(a))
				throw new Fail("投票不能报名");
			if ("1".equals(r.s("state"))) {
				if (!"1".equals(status(a)) && !"2".equals(status(a)))
					throw new Fail("活动已结束");
				if (a.members.contains(me.id))
					throw new Fail("你已经参加了该活动");
				if (isFull(a))
					throw new Fail("活动人数已满");
				a.members.add(me.id);
				a.refused.remove(me.id);
				r.message = "报名成功";
			} else if ("2".equals(r.s("state"))) {
				if (a.creator.equals(me.id))
					throw new Fail("发起人不能拒绝自己的活动");
				a.members.remove(me.id);
				a.signed.remove(me.id);
				a.refused.add(me.id);
				r.message = "已拒绝";
			} else {
				throw new Fail("参数错误");
			}
			a.invited.remove(me.id);
			return m("isSign", isSign(a, me.id), "hash", me.id);
		});
		on("action/MyAction/actionSignIn", r -> {
			User me = Accounts.me(r);
			Action a = action(r.s("actionId"));
			if (!a.members.contains(me.id))
				throw new Fail("请先参加该活动");
			if (!"1".equals(a.signflag))
				throw new Fail("该活动不需要签到");
			if (a.signed.contains(me.id))
				throw new Fail("你已经签到过了");
			if (!"1".equals(status(a)) && !"2".equals(status(a)))
				throw new Fail("活动已结束");
			a.signed.add(me.id);
			post(a, me, r.s("content"), r.s("imgs"));
			r.message = "签到成功";
			return "";
		});
		on("action/Activity/updateAction", r -> {
			Action a = created(r);
			String begin = r.p.getOrDefault("beginTime", a.begin), end = r.p.getOrDefault("endTime", a.end);
			checkTimes(begin, end);
			if (r.p.containsKey("theme"))
				a.name = r.need("theme");
			a.begin = begin;
			a.end = end;
			a.address = r.p.getOrDefault("address", a.address);
			a.description = r.p.getOrDefault("description", a.description);
			a.img = r.p.getOrDefault("img", a.img);
			a.latitude = r.p.getOrDefault("latitude", a.latitude);
			a.longitude = r.p.getOrDefault("longitude", a.longitude);
			a.cost = r.p.getOrDefault("cost", a.cost);
			a.addressDetail = r.p.getOrDefault("addressdetail", a.addressDetail);
			a.tag = r.p.getOrDefault("tag", a.tag);
			a.tagType = tagType(a.tag, r.p.getOrDefault("tagType", a.tagType));
			r.message = "修改成功";
			return "";
		});
		on("action/Activity/updateActionStatus", r -> {
			Action a = created(r);
			if (!"4".equals(r.s("actionStatus")))
				throw new Fail("不支持的活动状态");
			a.closed = true;
			r.message = "活动已结束";
			return "";
		});
		on("action/Activity/getActionMember", r -> {
			Accounts.me(r);
			Action a = action(r.s("aid"));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (String id : a.members) {
				User u = Accounts.user(id);
				list.add(m("userId", u.id, "jhID", u.jhID, "userImg", u.img, "userName", u.nickname));
			}
			return m("memberList", list, "count", String.valueOf(list.size()));
		});
		on("action/Activity/delActMember", r -> {
			Action a = created(r);
			for (String id : ids(r.s("uids"))) {
				if (id.equals(a.creator))
					throw new Fail("不能移除发起人");
				a.members.remove(id);
				a.signed.remove(id);
			}
			return "";
		});
		on("action/Activity/actionInvite", r -> {
			Action a = created(r);
			for (String id : ids(r.s("uids")))
				invite(a, id);
			r.message = "邀请已发送";
			return "";
		});
		on("action/Activity/getMyAllActionListForAndroid", r -> {
			User me = Accounts.me(r);
			List<Map<String, Object>> join = new ArrayList<Map<String, Object>>(), nojoin = new ArrayList<Map<String, Object>>(),
					invited = new ArrayList<Map<String, Object>>();
			for (Action a : select(a -> !isVote(a))) {
				if (a.members.contains(me.id))
					join.add(invitation(a, "", a.creator));
				if (a.refused.contains(me.id))
					nojoin.add(invitation(a, "", a.creator));
				Invite i = a.invited.get(me.id);
				if (i != null)
					invited.add(invitation(a, i.id, i.from));
			}
			return m("join", join, "nojoin", nojoin, "invited", invited);
		});
		on("action/Activity/AddActionComment", r -> {
			User me = Accounts.me(r);
			Action a = action(r.s("actionId"));
			if (!a.members.contains(me.id))
				throw new Fail("请先参加该活动");
			if (r.s("content").trim().isEmpty() && r.s("imgs").trim().isEmpty())
				throw new Fail("内容不能为空");
			return post(a, me, r.s("content"), r.s("imgs")).id;
		});
		on("album/Album/postAlbumComment", r -> {
			User me = Accounts.me(r);
			String itemId = r.s("itemId").trim().toUpperCase();
			Reply reply = new Reply();
			reply.userId = me.id;
			reply.content = r.need("content");
			reply.replyUserId = r.s("parentId");
			reply.replyName = r.s("userName");
			if (comments.containsKey(itemId))
				comments.get(itemId).replies.add(reply);
			else if (photos.containsKey(itemId))
				photos.get(itemId).comments.add(reply);
			else
				throw new Fail("评论的内容不存在");
			r.message = "评论成功";
			return "";
		});
		on("action/Activity/DeleteComment", r -> {
			User me = Accounts.me(r);
			Comment c = comments.get(r.s("itemId").trim().toUpperCase());
			if (c == null)
				throw new Fail("评论不存在");
			if (!c.userId.equals(me.id) && !c.action.creator.equals(me.id))
				throw new Fail("只能删除自己的评论");
			c.action.comments.remove(c);
			comments.remove(c.id);
			for (Photo p : c.photos)
				photos.remove(p.id);
			return "";
		});
		on("album/album/getOneImgOrReviewDetail", r -> {
			User me = Accounts.me(r);
			Photo p = photos.get(r.s("subItemId").trim().toUpperCase());
			if (p == null)
				throw new Fail("照片不存在");
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Reply c : newestFirst(p.comments)) {
				User u = Accounts.user(c.userId);
				list.add(m("content", c.content, "nickname", u.nickname, "userimg", u.img, "userid", u.id, "itemId",
						p.id, "commentTime", c.time));
			}
			return m("albumComList", list, "likeQty", String.valueOf(p.likes.size()), "isLike",
					flag(p.likes.contains(me.id)));
		});
		on("public/common/addLike", r -> {
			User me = Accounts.me(r);
			String id = r.s("objId").trim().toUpperCase();
			Set<String> likes = actions.containsKey(id) ? actions.get(id).likes
					: photos.containsKey(id) ? photos.get(id).likes : null;
			if (likes == null)
				throw new Fail("点赞的内容不存在");
			if ("1".equals(r.s("state"))) {
				if (!likes.add(me.id))
					throw new Fail(-1, "你已经赞过了");
				r.message = "点赞成功";
			} else {
				if (!likes.remove(me.id))
					throw new Fail(-1, "你还没有赞过");
				r.message = "已取消赞";
			}
			return String.valueOf(likes.size());
		});
		on("public/common/getActionTagList2", r -> {
			User me = Accounts.me(r);
			Set<String> used = new LinkedHashSet<String>();
			for (Action a : actions.values())
				if (a.creator.equals(me.id))
					used.add(a.tag);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (String[] group : TAGS) {
				List<Map<String, Object>> tags = new ArrayList<Map<String, Object>>();
				for (int i = 2; i < group.length; i++)
					tags.add(m("name", group[i], "isMyTag", flag(used.contains(group[i]))));
				list.add(m("tagType", group[0], "typeName", group[1], "tagList", tags));
			}
			return list;
		});

		on("action/Vote/createNewVote", Actions::createNewVote);
		on("action/Activity/getActionVoteInfo2", r -> {
			User me = Accounts.me(r);
			Action a = action(r.s("aid"));
			if (!isVote(a))
				throw new Fail("这不是投票");
			Group g = groupOf(a);
			User creator = Accounts.user(a.creator);
			String ended = flag("3".equals(status(a)));
			List<Map<String, Object>> votes = new ArrayList<Map<String, Object>>();
			for (Poll p : a.polls) {
				int total = 0, max = 0;
				boolean mine = false;
				for (Option o : p.options) {
					total += o.voters.size();
					max = Math.max(max, o.voters.size());
					mine |= o.voters.contains(me.id);
				}
				List<Map<String, Object>> options = new ArrayList<Map<String, Object>>();
				for (Option o : p.options)
					options.add(m("id", o.id, "content", o.name, "voteNumber", String.valueOf(o.voters.size()),
							"isSelected", flag(o.voters.contains(me.id)), "address", str(o.fields, "address"),
							"addressDetail", str(o.fields, "addressDetail"), "voteName", o.name, "theme",
							str(o.fields, "theme"), "beginTime", str(o.fields, "beginTime"), "endTime",
							str(o.fields, "endTime"), "isMaxVote", flag(max > 0 && o.voters.size() == max), "longitude",
							str(o.fields, "longitude"), "latitude", str(o.fields, "latitude")));
				votes.add(m("voteType", p.type, "voteTitle", p.title, "isVote", flag(mine), "voteEndTime", a.end,
						"isVoteEnd", ended, "totalVoteNumber", String.valueOf(total), "voteid", p.id, "voteList",
						options));
			}
			return m("isVote", flag(voted(a, me.id)), "isEndVote", ended, "voteDesc", a.description, "voteEndTime",
					a.end, "voteBeginTime", a.begin, "groupName", g == null ? "" : g.name, "groupId", a.groupId,
					"createrId", a.creator, "userimg", creator.img, "nickName", creator.nickname, "votes", votes);
		});
		on("action/Activity/postVoteAction", r -> {
			User me = Accounts.me(r);
			Action a = action(r.s("aid"));
			if (!isVote(a))
				throw new Fail("这不是投票");
			if ("3".equals(status(a)))
				throw new Fail("投票已结束");
			Map<Poll, Option> choice = new LinkedHashMap<Poll, Option>();
			for (String id : ids(r.s("voteId")))
				for (Poll p : a.polls)
					for (Option o : p.options)
						if (o.id.equals(id) && choice.put(p, o) != null)
							throw new Fail("每一项只能选择一个");
			if (choice.isEmpty())
				throw new Fail("请选择投票项");
			for (Poll p : choice.keySet())
				for (Option o : p.options)
					if (o.voters.contains(me.id))
						throw new Fail("你已经投过票了");
			for (Option o : choice.values())
				o.voters.add(me.id);
			r.message = "投票成功";
			return "";
		});

		on("action/index", r -> {
			User me = Accounts.me(r);
			return page(summaries(select(a -> {
				Group g = groupOf(a);
				return g != null && g.members.contains(me.id) && !g.noIndex.contains(me.id) || a.creator.equals(me.id)
						|| a.members.contains(me.id) || a.invited.containsKey(me.id);
			}), me), r, "list");
		});
		on("public/common/freeWatch", r -> page(summaries(select(Actions::isPublic), null), r, "list"));
		on("public/common/discover", r -> found(r, null));
		on("public/common/search", r -> found(r, r.need("word")));
	}

	/** discover (word null) and search: "1" actions, "2" circles, "4" people. */
	private static Object found(Req r, String word) {
		User me = Accounts.me(r);
		switch (r.s("type")) {
		case "1":
			return page(summaries(select(a -> !isVote(a) && isPublic(a) && (word == null || a.name.contains(word)
					|| a.description.contains(word) || a.tag.contains(word))), me), r, "acList");
		case "2":
			return page(Circles.found(me, word), r, "grList");
		case "4":
			return page(Accounts.people(me, word), r, "userList");
		default:
			throw new Fail("不支持的类型");
		}
	}

	private static Object postNewAction(Req r) {
		User me = Accounts.me(r);
		Map<String, Object> d = jsonObject(r.need("uploadData"));
		Action a = new Action();
		a.creator = me.id;
		a.name = str(d, "theme").trim();
		if (a.name.isEmpty())
			throw new Fail("活动主题不能为空");
		a.begin = str(d, "beginTime");
		a.end = str(d, "endTime");
		checkTimes(a.begin, a.end);
		a.groupId = str(d, "groupId").trim().toUpperCase();
		Group g = a.groupId.isEmpty() ? null : Circles.group(a.groupId);
		if (g != null)
			Circles.member(g, me);
		a.description = str(d, "description");
		a.tag = str(d, "tag");
		a.tagType = tagType(a.tag, str(d, "tagType"));
		a.img = str(d, "img");
		a.address = str(d, "address");
		a.addressDetail = str(d, "addressDetail");
		a.longitude = str(d, "longitude");
		a.latitude = str(d, "latitude");
		a.cost = str(d, "cost");
		a.signflag = flag("1".equals(str(d, "signflag")));
		a.genalbum = str(d, "genalbum");
		a.maxjoin = str(d, "maxjoinmember");
		a.members.add(me.id);
		if (d.get("member") instanceof List)
			for (Object id : (List<?>) d.get("member"))
				invite(a, String.valueOf(id));
		actions.put(a.id, a);
		if (g != null && g.inner != null)
			Tasks.create(a, g);
		r.message = "活动创建成功";
		return a.id;
	}

	@SuppressWarnings("unchecked")
	private static Object createNewVote(Req r) {
		Map<String, Object> d = jsonObject(r.need("inputData"));
		User me = Accounts.user(str(d, "hash"));
		if (me == null)
			throw new Fail("身份信息无效，请重新登录");
		Action a = new Action();
		a.type = "10";
		a.creator = me.id;
		a.name = a.description = str(d, "voteDesc").trim();
		if (a.name.isEmpty() || a.name.length() > 140)
			throw new Fail("投票说明应为1到140个字");
		a.begin = now();
		a.end = str(d, "voteEndTime");
		if (num(a.end) <= num(a.begin))
			throw new Fail("投票截止时间必须晚于现在");
		Group g = Circles.group(str(d, "groupId"));
		Circles.member(g, me);
		a.groupId = g.id;
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		for (Object v : d.get("votes") instanceof List ? (List<Object>) d.get("votes") : new ArrayList<Object>()) {
			Map<String, Object> vote = (Map<String, Object>) v;
			Poll p = new Poll();
			p.type = str(vote, "voteType");
			p.title = str(vote, "voteDesc");
			for (Object o : vote.get("voteList") instanceof List ? (List<Object>) vote.get("voteList") : new ArrayList<Object>()) {
				Option option = new Option();
				option.fields = (Map<String, Object>) o;
				option.name = "11".equals(p.type)
						? time.format(new Date(num(str(option.fields, "beginTime")))) + " - "
								+ time.format(new Date(num(str(option.fields, "endTime"))))
						: str(option.fields, "12".equals(p.type) ? "address" : "theme");
				p.options.add(option);
			}
			if (p.options.size() < 2)
				throw new Fail("每项投票至少需要两个选项");
			a.polls.add(p);
		}
		if (a.polls.isEmpty())
			throw new Fail("请添加投票项");
		actions.put(a.id, a);
		r.message = "投票创建成功";
		return m("hash", me.id, "actionId", a.id);
	}
}
