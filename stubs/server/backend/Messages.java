/*
 * Stand-in for the app's backend server, which can't be had: the IM servlet on port 8080
 * (dotype sendMessage, getMessage, updateMessage), which keeps messages per receiver until each
 * account marks them fetched.
 */
package backend;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.Accounts.User;
import backend.Circles.Group;

import static backend.Backend.*;
import static java.nio.charset.StandardCharsets.UTF_8;

final class Messages {
	private static final class Message {
		final String msgId = newId(), time = now();
		String sender, receiver, bizType, content, msgType;
		final Set<String> fetchedBy = new HashSet<String>();
	}

	private static final List<Message> messages = new ArrayList<Message>();

	/** Whether the IM account belongs to the circle (or management group) with this IM group id. */
	private static boolean inGroup(String account, String imGroupId) {
		User u = Accounts.byLogin(account);
		for (Group g : Circles.groups.values())
			if (g.imGroupId.equals(imGroupId) && u != null && g.members.contains(u.id))
				return true;
		return false;
	}

	static void register() {
		on("/juhuiXmpp/xmppServlet", r -> {
			Map<String, Object> params = jsonObject(r.need("params"));
			String account = str(params, "juhuiAccount");
			switch (r.s("dotype")) {
			case "sendMessage":
				Message msg = new Message();
				msg.sender = str(params, "sender");
				msg.receiver = str(params, "receiver");
				msg.bizType = str(params, "bizType");
				msg.content = URLDecoder.decode(str(params, "content"), UTF_8);// the senders URL-encode it
				msg.msgType = str(params, "msgType");
				messages.add(msg);
				return "";
			case "getMessage":// bizType 1: to me (with login notices, 3); 2: to my circles
				boolean p2p = "1".equals(str(params, "bizType"));
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Message each : messages)
					if (!each.fetchedBy.contains(account) && (p2p ? !"2".equals(each.bizType) && each.receiver.equals(account)
							: "2".equals(each.bizType) && !each.sender.equals(account) && inGroup(account, each.receiver)))
						list.add(m("msgId", each.msgId, "sender", each.sender, "receiver", each.receiver, "bizType",
								each.bizType, "msgContent", each.content, "msgType", each.msgType, "time", each.time));
				return m("msgList", list);
			case "updateMessage":
				for (Message each : messages)
					if (ids(str(params, "idList")).contains(each.msgId))
						each.fetchedBy.add(account);
				return "";
			default:
				throw new Fail("不支持的操作");
			}
		});
	}
}
