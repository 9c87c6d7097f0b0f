package com.lorraria.juju.xmpp.thirdparty.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.lorraria.juju.ChatContent;
import com.lorraria.juju.R;
import com.lorraria.juju.common.MyApplicationMember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
	private static final EMCallBack IGNORE = new EMCallBack() {
		public void onSuccess() {}
		public void onError(int code, String message) {}
		public void onProgress(int progress, String status) {}
	};

	/** The IM login LoginAct makes, and the account the app keeps. */
	public static void login(String account) {
		EMChatManager.getInstance().login(account, account, IGNORE);
		((MyApplicationMember) RuntimeEnvironment.getApplication()).setJuhuiAccount(account);
	}

	private static EMMessage from(String sender, String text, String to) {
		EMMessage message = EMMessage.createTxtSendMessage(text, to);
		message.setFrom(sender);
		return message;
	}

	private static ChatContent row(ListView lv, int i) {
		return (ChatContent) lv.getAdapter().getItem(i);
	}

	@Test
	public void oneToOneChatShowsTheConversationSendsAndReceives() throws Exception {
		EMChatManager em = EMChatManager.getInstance();
		em.createAccountOnServer("20001", "20001");
		em.createAccountOnServer("20002", "20002");
		login("20001");
		em.sendMessage(from("20002", "你好", "20001"));
		assertEquals(1, em.getConversation("20002").getUnreadMsgCount());

		Intent intent = new Intent().putExtra("chatType", 1).putExtra("username", "小李").putExtra("juhuiAccount", "20002");
		ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
		ChatActivity act = controller.get();
		ListView lv = (ListView) act.findViewById(R.id.listview);
		assertEquals("小李", ((TextView) act.findViewById(R.id.titleact1_tv_title)).getText().toString());
		assertEquals(1, lv.getAdapter().getCount());
		assertTrue(row(lv, 0).isComeMessage());
		assertEquals(0, em.getConversation("20002").getUnreadMsgCount());

		((EditText) act.findViewById(R.id.edittext)).setText("在吗");
		act.findViewById(R.id.send).performClick();
		assertEquals(2, lv.getAdapter().getCount());
		assertFalse(row(lv, 1).isComeMessage());
		assertEquals("", ((EditText) act.findViewById(R.id.edittext)).getText().toString());

		em.sendMessage(from("20002", "在", "20001"));
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("在", row(lv, 2).getContent());
		assertEquals(0, em.getConversation("20002").getUnreadMsgCount());
		controller.destroy();

		login("20002");
		List<EMMessage> theirs = em.getConversation("20001").getAllMessages();
		assertEquals("在吗", theirs.get(1).getText());
		assertEquals(1, em.getConversation("20001").getUnreadMsgCount());
	}

	@Test
	public void circleChatSendsToTheGroupAndShowsWhoSpoke() throws Exception {
		EMChatManager em = EMChatManager.getInstance();
		em.createAccountOnServer("30001", "30001");
		em.createAccountOnServer("30002", "30002");
		login("30001");
		String groupId = EMGroupManager.getInstance().createPublicGroup("读书会", "", new String[] { "30002" }, true)
				.getGroupId();
		Intent intent = new Intent().putExtra("chatType", 2).putExtra("type", "0").putExtra("groupId", groupId);
		ChatActivity act = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		ListView lv = (ListView) act.findViewById(R.id.listview);
		assertEquals("读书会", ((TextView) act.findViewById(R.id.titleact1_tv_title)).getText().toString());

		((EditText) act.findViewById(R.id.edittext)).setText("今晚八点");
		act.findViewById(R.id.send).performClick();
		EMMessage other = from("30002", "好的", groupId);
		other.setChatType(EMMessage.ChatType.GroupChat);
		em.sendMessage(other);
		// a one-to-one message from the same person is not this conversation's
		em.sendMessage(from("30002", "私聊", "30001"));

		assertEquals(2, lv.getAdapter().getCount());
		assertFalse(row(lv, 0).isComeMessage());
		assertEquals("30002：好的", row(lv, 1).getContent());
	}
}
