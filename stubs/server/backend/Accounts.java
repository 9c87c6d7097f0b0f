/*
 * Stand-in for the app's backend server, which can't be had: accounts (SMS codes it issues and
 * records, registration, login with hash = the user's id, passwords), profiles, privacy, phone and
 * email binding, the side menu, friends and friend requests, contacts and people search.
 */
package backend;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static backend.Backend.*;

final class Accounts {
	static final class User {
		final String id = newId();
		String mobile, pw, nickname, jhID, device = "", usersign = "", address = "", company = "", gender = "0",
				img = "", email = "", userflag = "1", groupflag = "1";
		final Set<String> friends = new LinkedHashSet<String>();
		/** the old mobile's code was checked: a new mobile may be bound */
		boolean mobileChecked;
	}

	/** A friend request, from one user id to another. */
	static final class Request {
		String from, to, content, time = now();
		boolean accepted;
	}

	private record Sms(String code, long time) {}

	static final Map<String, User> users = new LinkedHashMap<String, User>();
	private static final List<Request> requests = new ArrayList<Request>();
	private static final Map<String, Sms> codes = new HashMap<String, Sms>();
	/** the invitation last texted to each mobile */
	private static final Map<String, String> invitations = new HashMap<String, String>();
	/** web-login codes a browser shows, by key: the id of the user who scanned it, "" until then */
	private static final Map<String, String> webLogins = new HashMap<String, String>();
	/** mobiles whose password-reset code was checked, and when */
	private static final Map<String, Long> verified = new HashMap<String, Long>();
	private static final Random random = new Random();
	private static final long TEN_MINUTES = 10 * 60 * 1000;

	/** The caller, known by the hash parameter (the user's id). */
	static User me(Req r) {
		User u = user(r.s("hash"));
		if (u == null)
			throw new Fail("身份信息无效，请重新登录");
		return u;
	}

	static User user(String id) {
		return users.get(id.trim().toUpperCase());
	}

	static User known(String id) {
		User u = user(id);
		if (u == null)
			throw new Fail("用户不存在");
		return u;
	}

	static String name(String id) {
		User u = user(id);
		return u == null ? "" : u.nickname;
	}

	static String lastCode(String mobile) {
		Sms sms = codes.get(mobile);
		return sms == null ? null : sms.code;
	}

	static String lastInvitation(String mobile) {
		return invitations.get(mobile);
	}

	/** A new web-login code's key (the browser shows it in a code with t=pc), or the user who scanned one. */
	static String webLogin(String key) {
		if (key.isEmpty()) {
			key = newId();
			webLogins.put(key, "");
			return key;
		}
		return webLogins.get(key);
	}

	static User byLogin(String uid) {
		for (User u : users.values())
			if (uid.equals(u.mobile) || uid.equalsIgnoreCase(u.jhID))
				return u;
		return null;
	}

	private static String mobile(Req r, String key) {
		String mobile = r.need(key);
		if (!mobile.matches("\\d{11}"))
			throw new Fail("手机号码格式不正确");
		return mobile;
	}

	private static void checkCode(String mobile, String code) {
		Sms sms = codes.get(mobile);
		if (sms == null || !sms.code.equals(code.trim()) || System.currentTimeMillis() - sms.time > TEN_MINUTES)
			throw new Fail("验证码错误或已过期");
		codes.remove(mobile);
	}

	static void register() {
		on("user/user/sendRegisterMsg", r -> {// a code to register with: none for a registered mobile
			if (byLogin(r.s("mobile").trim()) != null)
				throw new Fail("该手机号已注册");
			return sendCode(r);
		});
		on("user/user/sendMsg", Accounts::sendCode);
		on("user/user/register", r -> {
			String mobile = mobile(r, "mobile"), pw = r.need("pw"), nickname = r.need("nickName");
			if (byLogin(mobile) != null)
				throw new Fail("该手机号已注册");
			checkCode(mobile, r.s("code"));
			User u = new User();
			u.mobile = mobile;
			u.pw = pw;
			u.nickname = nickname;
			u.jhID = "jh" + (100001 + users.size());
			users.put(u.id, u);
			r.message = "注册成功";
			return u.id;
		});
		on("public/common/login", r -> {
			User u = byLogin(r.s("uid").trim());
			if (u == null || !u.pw.equals(r.s("pw")))
				throw new Fail("用户名或密码错误");
			u.device = r.s("dviceId");
			r.message = "登录成功";
			return m("hash", u.id, "LeftMenu", leftMenu(u));
		});
		on("public/common/logout", r -> {
			me(r).device = "";
			return "";
		});
		on("user/user/verfyFogetPwdMsg", r -> {
			String mobile = mobile(r, "mobile");
			if (byLogin(mobile) == null)
				throw new Fail("该手机号尚未注册");
			checkCode(mobile, r.s("code"));
			verified.put(mobile, System.currentTimeMillis());
			return "";
		});
		on("user/user/updateForgetPwd", r -> {
			String mobile = mobile(r, "mobile"), pw = r.need("passwd");
			Long at = verified.remove(mobile);
			if (at == null || System.currentTimeMillis() - at > TEN_MINUTES)
				throw new Fail("请先验证手机号");
			byLogin(mobile).pw = pw;
			return "";
		});
		on("user/user/updatePwd", r -> {
			User u = me(r);
			String pw = r.need("passwd");
			if (!u.mobile.equals(r.s("mobile")))
				throw new Fail("手机号与账号不符");
			if (!u.pw.equals(r.s("oldPasswd")))
				throw new Fail("原密码错误");
			u.pw = pw;
			return "";
		});
		on("user/user/getUserInfo", r -> {
			User u = me(r);
			return m("userId", u.id, "nickname", u.nickname, "usersign", u.usersign, "gender", u.gender, "mobile",
					u.mobile, "email", u.email, "coverimg", u.img, "address", u.address, "groupflag", u.groupflag,
					"userflag", u.userflag, "loginid", u.mobile, "company", u.company, "jhID", u.jhID);
		});
		on("user/user/updateUserInfo", r -> {
			User u = me(r);
			if (r.p.containsKey("nickname"))
				u.nickname = r.need("nickname");
			u.usersign = r.p.getOrDefault("usersign", u.usersign);
			u.address = r.p.getOrDefault("address", u.address);
			u.img = r.p.getOrDefault("img", u.img);
			u.company = r.p.getOrDefault("company", u.company);
			u.gender = r.p.getOrDefault("gender", u.gender);
			return "";
		});
		on("user/user/updateUserPrivacy", r -> {
			User u = me(r);
			u.userflag = r.p.getOrDefault("userFlag", u.userflag);
			u.groupflag = r.p.getOrDefault("groupFlag", u.groupflag);
			return "";
		});
		on("public/common/sendEmail", r -> {
			User u = me(r);
			String email = r.need("email");
			if (!email.contains("@"))
				throw new Fail("邮箱格式不正确");
			u.email = email;
			return "";
		});
		on("user/user/userChangeMobile", r -> {
			User u = me(r);
			if (!u.mobile.equals(r.s("oldMobile").trim()))
				throw new Fail("原手机号码不正确");
			checkCode(u.mobile, r.s("code"));
			u.mobileChecked = true;
			return "";
		});
		on("user/user/verifyNewMobile", r -> {
			User u = me(r);
			String mobile = mobile(r, "mobile");
			if (!u.mobileChecked)
				throw new Fail("请先验证原手机号码");
			if (byLogin(mobile) != null)
				throw new Fail("该手机号已被使用");
			checkCode(mobile, r.s("code"));
			u.mobile = mobile;
			u.mobileChecked = false;
			return "";
		});
		on("public/common/qrLogin", r -> {// a scanned web-login code: the app posts its hash
			User me = me(r);
			String key = r.need("key");
			if (!webLogins.containsKey(key))
				throw new Fail("二维码已失效");
			webLogins.put(key, me.id);
			r.message = "登录成功";
			return "";
		});
		on("public/common/getLeftMenu", r -> leftMenu(me(r)));

		on("user/user/getContactList", r -> {
			User me = me(r);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (String id : me.friends)
				list.add(contact(user(id), "1"));
			for (Request q : requests)// a request waiting for me: its row opens the invitation
				if (q.to.equals(me.id) && !q.accepted)
					list.add(contact(user(q.from), "3"));
			return contacts(me, list);
		});
		on("user/user/importUsrs", r -> {
			User me = me(r);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Object o : gson.fromJson(r.need("list"), List.class)) {
				@SuppressWarnings("unchecked")
				Map<String, Object> phone = (Map<String, Object>) o;
				String num = str(phone, phone.containsKey("number") ? "number" : "num").replaceAll("[^0-9]", "");
				User u = byLogin(num);
				if (u == null)
					list.add(m("firstWord", firstWord(str(phone, "name")), "img", "", "name", str(phone, "name"), "type",
							"3", "userId", "", "num", num, "jhID", ""));
				else if (u != me)
					list.add(contact(u, me.friends.contains(u.id) ? "1" : "2"));
			}
			return contacts(me, list);
		});
		on("user/user/getFriUserInfo", r -> {
			User me = me(r), u = known(r.s("userid"));
			return m("gender", u.gender, "userSign", u.usersign, "userId", u.id, "address", u.address, "mobile",
					u.mobile, "nickName", u.nickname, "friState", me.friends.contains(u.id) ? "1" : "2", "coverImg",
					u.img, "jhID", u.jhID);
		});
		on("user/user/getNewFir", r -> {
			User me = me(r);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Request q : newestFirst(requests))
				if (q.to.equals(me.id)) {
					User u = user(q.from);
					list.add(m("num", u.mobile, "firstWord", firstWord(u.nickname), "img", u.img, "name", u.nickname,
							"type", q.accepted ? "1" : "2", "userId", u.id, "content", q.content, "jhID", u.jhID));
				}
			return list;
		});
		on("user/user/searchUsers", r -> {
			User me = me(r);
			String word = r.need("word");
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (User u : users.values())
				if (u != me && matches(u, word))
					list.add(m("img", u.img, "name", u.nickname, "type", me.friends.contains(u.id) ? "1" : "2", "id",
							u.id, "num", u.mobile));
			if (list.isEmpty() && word.matches("\\d{11}"))// not registered yet: offer an invitation
				list.add(m("img", "", "name", word, "type", "3", "id", word, "num", word));
			return m("hash", me.id, "userList", list);
		});
		on("user/user/PostAddFirend", r -> {
			User me = me(r), u = known(r.s("wUserId"));
			if (u == me)
				throw new Fail("不能添加自己为好友");
			if (me.friends.contains(u.id))
				throw new Fail("你们已经是好友了");
			requests.removeIf(q -> q.from.equals(me.id) && q.to.equals(u.id) && !q.accepted);
			Request q = new Request();
			q.from = me.id;
			q.to = u.id;
			q.content = r.s("content");
			requests.add(q);
			if ("0".equals(u.userflag)) {// no approval needed
				befriend(me, u);
				r.message = "已添加为好友";
			} else {
				r.message = "好友请求已发送";
			}
			return "";
		});
		on("user/user/allowBeFirend", r -> {
			User me = me(r), u = known(r.s("uid"));
			if (u == me)
				throw new Fail("不能添加自己为好友");
			befriend(me, u);
			return "";
		});
		on("user/user/PostInviteFirend", r -> {
			String mobile = r.need("uid"), text = me(r).nickname + "邀请你加入聚聚";
			invitations.put(mobile, text);
			// In this stub the invitation is only printed and kept in invitations for
			// lastInvitation; unlike the real server, no text message reaches the mobile.
			System.out.println("[backend] 短信 -> " + mobile + ": " + text);
			r.message = "邀请已发送";
			return "";
		});
	}

	private static Object sendCode(Req r) {
		String mobile = mobile(r, "mobile");
		String code = String.format("%04d", random.nextInt(10000));
		codes.put(mobile, new Sms(code, System.currentTimeMillis()));
		// In this stub the code is only printed to standard output and kept in codes for
		// checkCode; unlike the real server, it is not sent to the mobile as a text message.
		System.out.println("[backend] 短信 -> " + mobile + ": 您的验证码是" + code);
		r.message = "验证码已发送";
		return "";
	}

	/** Friends both ways; a pending request between them is accepted. */
	private static void befriend(User a, User b) {
		a.friends.add(b.id);
		b.friends.add(a.id);
		for (Request q : requests)
			if (q.from.equals(a.id) && q.to.equals(b.id) || q.from.equals(b.id) && q.to.equals(a.id))
				q.accepted = true;
	}

	private static int pendingRequests(User u) {
		int n = 0;
		for (Request q : requests)
			if (q.to.equals(u.id) && !q.accepted)
				n++;
		return n;
	}

	static Map<String, Object> leftMenu(User u) {
		List<Map<String, Object>> menu = new ArrayList<Map<String, Object>>();
		menu.add(m("Count", String.valueOf(Circles.invitesTo(u).size()), "MenuID", "1", "MenuName", "我的圈子"));
		menu.add(m("Count", String.valueOf(pendingRequests(u)), "MenuID", "3", "MenuName", "通讯录"));
		menu.add(m("Count", String.valueOf(Actions.running(u)), "MenuID", "4", "MenuName", "我的活动"));
		menu.add(m("Count", String.valueOf(Actions.invitations(u)), "MenuID", "5", "MenuName", "请柬"));
		return m("Menu", menu, "UserInfo", m("realName", u.nickname, "mailbox", u.email, "userImg", u.img, "coverimg",
				u.img, "juhuiaccount", u.jhID, "mobile", u.mobile, "userName", u.nickname, "userID", u.id));
	}

	private static Map<String, Object> contact(User u, String type) {
		return m("firstWord", firstWord(u.nickname), "img", u.img, "name", u.nickname, "type", type, "userId", u.id,
				"num", u.mobile, "jhID", u.jhID);
	}

	private static Map<String, Object> contacts(User me, List<Map<String, Object>> list) {
		list.sort(Comparator.comparing((Map<String, Object> c) -> c.get("firstWord").toString())
				.thenComparing(c -> c.get("name").toString()));
		return m("consumer", new ArrayList<Object>(), "partner", new ArrayList<Object>(), "work",
				new ArrayList<Object>(), "all", m("list", list, "newFri", String.valueOf(pendingRequests(me))));
	}

	/** The initial of a name: its letter, or the pinyin initial of a Chinese character, else "#". */
	static String firstWord(String name) {
		char c = name == null || name.isEmpty() ? '#' : name.charAt(0);
		if (c < 128)
			return Character.isLetter(c) ? String.valueOf(Character.toUpperCase(c)) : "#";
		String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
		return pinyin == null || pinyin.length == 0 ? "#" : pinyin[0].substring(0, 1).toUpperCase();
	}

	private static boolean matches(User u, String word) {
		return u.mobile.contains(word) || u.nickname.contains(word) || u.jhID.equalsIgnoreCase(word);
	}

	/** People for discover (other users) and search (anyone matching the word), as PeopleModel. */
	static List<Map<String, Object>> people(User me, String word) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (User u : newestFirst(users.values()))
			if (word == null ? u != me : matches(u, word))
				list.add(m("mobile", u.mobile, "userName", u.nickname, "friCount", String.valueOf(u.friends.size()),
						"coverimg", u.img, "userId", u.id, "usersign", u.usersign, "friState",
						u == me ? "3" : me.friends.contains(u.id) ? "1" : "2"));
		return list;
	}
}
