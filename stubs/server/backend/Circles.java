/*
 * Stand-in for the app's backend server, which can't be had: circles (groups), their members,
 * invitations, followers, answers to join, settings, owner change, and super circles (grade 2)
 * with their inner management group.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.Accounts.User;

import static backend.Backend.*;

final class Circles {
	static final class Group {
		final String id = newId(), time = now();
		String name, owner, publicFlag = "1", question = "", answer = "", questionFlag = "0", imGroupId, cover = "",
				grade = "1";
		/** a super circle's management group points to its circle, and back */
		Group parent, inner;
		final Set<String> members = new LinkedHashSet<String>(), invited = new LinkedHashSet<String>(),
				followers = new LinkedHashSet<String>();
		/** members who turned off 同首页通知 (isNeedIndex) or 通知提醒 (isNeedTalk) */
		final Set<String> noIndex = new LinkedHashSet<String>(), noTalk = new LinkedHashSet<String>();
	}

	static final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	private static final int MAX_OWNED = 10;

	static Group group(String id) {
		Group g = groups.get(id.trim().toUpperCase());
		if (g == null)
			throw new Fail("圈子不存在或已解散");
		return g;
	}

	static void member(Group g, User u) {
		if (!g.members.contains(u.id))
			throw new Fail("你不是该圈子的成员");
	}

	private static void owner(Group g, User u) {
		if (!g.owner.equals(u.id))
			throw new Fail("只有圈主才能这样做");
	}

	/** The circle named by the key, which the caller must own. */
	private static Group owned(Req r, String key) {
		User me = Accounts.me(r);
		Group g = group(r.s(key));
		owner(g, me);
		return g;
	}

	/** The circles (not management groups) for which a test says yes. */
	private static List<Group> circles(java.util.function.Predicate<Group> test) {
		List<Group> list = new ArrayList<Group>();
		for (Group g : groups.values())
			if (g.parent == null && test.test(g))
				list.add(g);
		return list;
	}

	static List<Group> invitesTo(User u) {
		return circles(g -> g.invited.contains(u.id));
	}

	private static void invite(Group g, String userId) {
		User u = Accounts.user(userId);
		if (u != null && !g.members.contains(u.id))
			g.invited.add(u.id);
	}

	private static Map<String, Object> circleModel(Group g, User me) {
		return m("groupImg", g.cover, "groupId", g.id, "groupName", g.name, "headcount",
				String.valueOf(g.members.size()), "imGroupId", g.imGroupId, "publicFlag", g.publicFlag, "groupType",
				g.publicFlag, "createUserID", g.owner, "isNeedIndex", flag(!g.noIndex.contains(me.id)), "isNeedTalk",
				flag(!g.noTalk.contains(me.id)), "answer", g.owner.equals(me.id) ? g.answer : "", "question",
				g.question, "userid", g.owner);
	}

	static Map<String, Object> groupModel(Group g, User me) {
		int photos = 0;
		for (Actions.Action a : Actions.ofGroup(g))
			for (Actions.Comment c : a.comments)
				photos += c.photos.size();
		boolean mine = me != null && g.owner.equals(me.id);
		return m("isGroupMem", flag(me != null && g.members.contains(me.id)), "albumqty", String.valueOf(photos),
				"groupDeclare", "", "cityCode", "", "memberQty", String.valueOf(g.members.size()), "followQty",
				String.valueOf(g.followers.size()), "state", "1", "questionFlag", g.questionFlag, "groupID", g.id,
				"adminuserid", g.owner, "groupName", g.name, "groupType", g.publicFlag, "createUserID", g.owner,
				"superuserid", "", "deleTime", "", "areaCode", "", "manager",
				g.inner == null ? "" : String.join(",", g.inner.members), "question", g.question, "groupDesc", "",
				"time", g.time, "coverimg", g.cover, "validflag", "1", "parentID", "", "publicFlag", g.publicFlag,
				"createTime", g.time, "groupId", g.id, "answer", mine ? g.answer : "", "groupImg", g.cover, "headcount",
				String.valueOf(g.members.size()), "createUserName", Accounts.name(g.owner), "isFollow",
				flag(me != null && g.followers.contains(me.id)), "isNeedIndex",
				flag(me == null || !g.noIndex.contains(me.id)), "isNeedTalk",
				flag(me == null || !g.noTalk.contains(me.id)), "createactionflag", "1", "grade", g.grade);
	}

	/** Public circles for discover, or those whose name holds the word for search, newest first. */
	static List<Map<String, Object>> found(User me, String word) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Group g : newestFirst(circles(g -> true)))
			if (word == null ? "1".equals(g.publicFlag) : g.name.contains(word))
				list.add(groupModel(g, me));
		return list;
	}

	static void register() {
		on("group/group/getMyGroup", r -> {
			User me = Accounts.me(r);
			List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>(), inviting = new ArrayList<Map<String, Object>>();
			for (Group g : circles(g -> g.members.contains(me.id)))
				mine.add(circleModel(g, me));
			for (Group g : invitesTo(me))
				inviting.add(circleModel(g, me));
			return m("inviteGroupCount", String.valueOf(inviting.size()), "groupList", mine, "inviteGroupList", inviting);
		});
		on("group/group/allowJionGroup", r -> {
			User me = Accounts.me(r);
			Group g = group(r.s("gid"));
			if (!g.invited.remove(me.id))
				throw new Fail("没有收到该圈子的邀请");
			g.members.add(me.id);
			return "";
		});
		on("group/group/getFollowGroup", r -> {
			User me = Accounts.me(r);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Group g : circles(g -> g.followers.contains(me.id)))
				list.add(circleModel(g, me));
			return m("groupList", list);
		});
		on("group/group/addFollowGroup", r -> {
			User me = Accounts.me(r);
			Group g = group(r.s("groupId"));
			if (g.members.contains(me.id))
				throw new Fail("你已经是该圈子的成员");
			if (!g.followers.add(me.id))
				throw new Fail("你已经关注了该圈子");
			r.message = "关注成功";
			return "";
		});
		on("group/group/isAllowCreateGroup", r -> {
			User me = Accounts.me(r);
			return m("createFlag", flag(circles(g -> g.owner.equals(me.id)).size() < MAX_OWNED));
		});
		on("group/group/createGroup", r -> {
			User me = Accounts.me(r);
			String name = r.need("gname");
			if (name.length() > 15)
				throw new Fail("圈子名称不能超过15个字");
			if (circles(g -> g.owner.equals(me.id)).size() >= MAX_OWNED)
				throw new Fail("已经达到创建圈子的最大数");
			Group g = new Group();
			g.name = name;
			g.owner = me.id;
			g.publicFlag = "0".equals(r.s("isOpen")) ? "0" : "1";
			g.question = r.s("ask").trim();
			g.answer = r.s("answer").trim();
			g.questionFlag = flag(!g.question.isEmpty());
			g.imGroupId = r.s("imGroupId").isEmpty() ? "IM" + g.id : r.s("imGroupId");
			g.members.add(me.id);
			for (String id : ids(r.s("inviteUidList")))
				invite(g, id);
			for (String mobile : ids(r.s("inviteMobileList")))
				for (User u : Accounts.users.values())
					if (mobile.equals(u.mobile))
						invite(g, u.id);
			groups.put(g.id, g);
			r.message = "圈子创建成功";
			return g.id;
		});
		on("group/index", r -> {
			User me = Accounts.me(r);
			Group g = group(r.s("groupId"));
			boolean isMember = g.members.contains(me.id);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			if (isMember || "1".equals(g.publicFlag))
				for (Actions.Action a : newestFirst(Actions.ofGroup(g)))
					list.add(Actions.summary(a, me));
			List<String> avatars = new ArrayList<String>(), ids = new ArrayList<String>();
			for (String id : g.members) {
				avatars.add(Accounts.user(id).img);
				ids.add(id);
			}
			return m("group", groupModel(g, me), "page", "1", "count", String.valueOf(list.size()), "list", list,
					"isEnd", "1", "memberList", avatars, "memberIdList", ids, "isGroupHome", flag(isMember));
		});
		on("group/group/joinGroup", r -> {
			User me = Accounts.me(r);
			Group g = group(r.s("groupid"));
			if (g.members.contains(me.id))
				throw new Fail("你已经是该圈子的成员");
			if ("1".equals(g.questionFlag) && !g.answer.equalsIgnoreCase(r.s("answer").trim()))
				throw new Fail("暗号不正确");
			if (!"1".equals(g.questionFlag) && "0".equals(g.publicFlag) && !g.invited.contains(me.id))
				throw new Fail("这是私密圈子，需要邀请才能加入");
			g.invited.remove(me.id);
			g.followers.remove(me.id);
			g.members.add(me.id);
			r.message = "加入成功";
			return "";
		});
		on("group/group/GroupMember", r -> {
			Accounts.me(r);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (String id : group(r.s("gid")).members) {
				User u = Accounts.user(id);
				list.add(m("userId", u.id, "jhID", u.jhID, "userImg", u.img, "userName", u.nickname));
			}
			return list;
		});
		on("group/group/inviteGroupMember", r -> {
			User me = Accounts.me(r);
			Group g = group(r.s("groupId"));
			member(g, me);
			for (String id : ids(r.s("userIds")))
				if (g.parent == null)
					invite(g, id);
				else if (g.parent.members.contains(id))// management group: from the circle's members
					g.members.add(id);
			r.message = "邀请已发送";
			return "";
		});
		on("group/group/quitGroup", r -> {
			User me = Accounts.me(r);
			Group g = group(r.s("groupid"));
			String userId = r.s("userId").trim().toUpperCase();
			if (userId.isEmpty()) {
				if (g.parent != null)// a super circle's settings name its management group
					g = g.parent;
				member(g, me);
				if (!g.owner.equals(me.id)) {
					leave(g, me.id);
				} else {// the owner dissolves the circle
					groups.remove(g.id);
					if (g.inner != null)
						groups.remove(g.inner.id);
					r.message = "圈子已解散";
				}
			} else {
				owner(g, me);
				if (userId.equals(g.owner))
					throw new Fail("不能移除圈主");
				if (!g.members.contains(userId))
					throw new Fail("该用户不是圈子成员");
				leave(g, userId);
			}
			return "";
		});
		on("group/group/groupSettings", r -> {
			User me = Accounts.me(r);
			Group g = group(r.s("groupId"));
			if (g.parent != null)// a super circle's settings name its management group
				g = g.parent;
			member(g, me);
			if (r.p.containsKey("isNeedIndex"))
				set(g.noIndex, me.id, "0".equals(r.s("isNeedIndex")));
			else if (r.p.containsKey("isNeedTalk"))
				set(g.noTalk, me.id, "0".equals(r.s("isNeedTalk")));
			else {
				owner(g, me);
				if (r.p.containsKey("groupname")) {
					String name = r.need("groupname");
					if (name.length() > 15)
						throw new Fail("圈子名称不能超过15个字");
					g.name = name;
				} else if (r.p.containsKey("coverimg"))
					g.cover = r.s("coverimg");
				else if (r.p.containsKey("questionFlag"))
					g.questionFlag = flag("1".equals(r.s("questionFlag")));
				else
					throw new Fail("不支持的设置项");
			}
			return "";
		});
		on("group/group/changeGroupMaster", r -> {
			Group g = owned(r, "groupid");
			String to = r.need("wUserId").toUpperCase();
			if (!g.members.contains(to))
				throw new Fail("新圈主必须是圈子成员");
			g.owner = to;
			chatOwner(g.imGroupId, Accounts.user(to).jhID);
			if (g.inner != null) {
				g.inner.owner = to;
				g.inner.members.add(to);
			}
			r.message = "圈主已转让";
			return "";
		});
		on("group/group/updateGroupsGrade", r -> {
			Group g = owned(r, "groupId");
			if (g.parent != null || g.inner != null)
				throw new Fail("该圈子已经是高级圈子");
			Group inner = new Group();
			inner.name = g.name + "管理组";
			inner.owner = g.owner;
			inner.publicFlag = "0";
			inner.imGroupId = r.s("innerIMGroupId").isEmpty() ? "IM" + inner.id : r.s("innerIMGroupId");
			inner.parent = g;
			inner.members.add(g.owner);
			for (String id : ids(r.s("manageMember")))
				if (g.members.contains(id))
					inner.members.add(id);
			groups.put(inner.id, inner);
			g.inner = inner;
			g.grade = "2";
			return m("innerGroupId", inner.id, "hash", g.owner);
		});
		on("group/group/demotionGroupsGrade", r -> {
			Group g = owned(r, "groupId");
			if (g.inner == null)
				throw new Fail("该圈子不是高级圈子");
			groups.remove(g.inner.id);
			g.inner = null;
			g.grade = "1";
			return "";
		});
		on("group/group/getManageGroups", r -> {
			User me = Accounts.me(r);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Group g : circles(g -> g.inner != null && g.inner.members.contains(me.id))) {
				list.add(m("groupId", g.id, "groupName", g.name, "groupDesc", "", "areaCode", "", "cityCode", "",
						"groupType", g.publicFlag, "createUserId", g.owner, "answer",
						g.owner.equals(me.id) ? g.answer : "", "question", g.question, "createTime", g.time, "coverimg",
						g.cover, "innerGroupId", g.inner.id, "parentId", "", "imGroupId", g.imGroupId,
						"innerIMGroupId", g.inner.imGroupId, "groupDeclare", "", "questionFlag", g.questionFlag));
			}
			return m("mamagerGroupCount", String.valueOf(list.size()), "mamagerGroupList", list, "myCreateVipGroups",
					String.valueOf(circles(g -> g.inner != null && g.owner.equals(me.id)).size()));
		});
	}

	private static void leave(Group g, String userId) {
		g.members.remove(userId);
		if (g.inner != null)
			g.inner.members.remove(userId);
	}

	private static void set(Set<String> set, String id, boolean in) {
		if (in)
			set.add(id);
		else
			set.remove(id);
	}
}
