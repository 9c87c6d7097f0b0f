/*
 * Checks the path from the contacts list to a friend's chat, and that messages go both ways. Two
 * users are registered and befriended, and the friend's message is sent before the user logs in,
 * so it waits as one unread message. The user then opens contacts, the friend's detail page and
 * the chat screen, each built from the intent the one before started. Reading the chat clears the
 * unread count. The reply is then checked from the friend's side by logging in as them.
 */
package com.lorraria.juju.users;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.lorraria.juju.ChatContent;
import com.lorraria.juju.LogInTest;
import com.lorraria.juju.LoginAct;
import com.lorraria.juju.MainMenuTabHostAct;
import com.lorraria.juju.R;
import com.lorraria.juju.TestPhone;
import com.lorraria.juju.TestUser;
import com.lorraria.juju.bll.user.FriendBll;
import com.lorraria.juju.bll.user.LoginBll;
import com.lorraria.juju.xmpp.thirdparty.activity.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Chatting with a friend from their contact page. */
@RunWith(RobolectricTestRunner.class)
public class ChatWithFriendTest {

	/** The user's chat account (jhID), as the server gives it at login. */
	public static String chatAccountOf(TestUser user) throws Exception {
		// Logs in through LoginBll with the user's mobile and the shared test password, passing an
		// empty third argument.
		return new LoginBll(RuntimeEnvironment.getApplication()).login(user.mobile, TestUser.PASSWORD, "").data.LeftMenu.UserInfo.juhuiaccount;
	}

	@Test
	public void theChatButtonOfAFriendOpensTheirConversationAndTheReplyReachesThem() throws Exception {
		LogInTest.phoneWithNoStoredLogin();
		Context app = RuntimeEnvironment.getApplication();
		TestUser me = TestUser.register(app, "小张"), friend = TestUser.register(app, "小李");
		assertEquals(1, new FriendBll(app).allowBeFriend(me.id, friend.id).code);
		String mine = chatAccountOf(me), theirs = chatAccountOf(friend);
		EMChatManager em = EMChatManager.getInstance();
		// The friend's chat account is created with its own id as password, which lets the test
		// log in as them at the end.
		em.createAccountOnServer(theirs, theirs);
		EMMessage hello = EMMessage.createTxtSendMessage("周末去爬山吗", mine);
		// The message is addressed to the user and marked as from the friend, so it lands in the
		// user's conversation with the friend.
		hello.setFrom(theirs);
		em.sendMessage(hello);

		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		LogInTest.logIn(login, me.mobile, TestUser.PASSWORD);
		MainMenuTabHostAct main = LogInTest.mainScreenOpenedBy(login);
		LogInTest.savedChatContacts();
		assertEquals(1, em.getConversation(theirs).getUnreadMsgCount());
		MainMenuTabHostAct.subActivities[0].findViewById(R.id.menu_llyt_mycontact).performClick();
		ContactsActNew contacts = TestPhone.next(main, ContactsActNew.class);
		TestPhone.frame();
		ListView rows = (ListView) contacts.findViewById(R.id.allfriendsact_list);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			// Only rows whose holder is ViewHolder2 are tapped; rows of other holder types are
			// skipped.
			if (row.getTag() instanceof ContactsActNew.ContactsAdapter.ViewHolder2)
				rows.performItemClick(row, i, 0);
		}
		ContactDetailAct detail = TestPhone.next(contacts, ContactDetailAct.class);
		TestPhone.frame();
		assertEquals("小李", ((TextView) detail.findViewById(R.id.contactdetailact_im_tv_username)).getText().toString());
		detail.findViewById(R.id.contactdetailact_im_btn_chat).performClick();

		Intent toChat = TestPhone.started(detail);
		// The chat button starts ChatActivity with the friend's chat account as juhuiAccount.
		assertEquals(theirs, toChat.getStringExtra("juhuiAccount"));
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, toChat).setup().get();
		ListView lv = (ListView) chat.findViewById(R.id.listview);
		assertEquals("小李", ((TextView) chat.findViewById(R.id.titleact1_tv_title)).getText().toString());
		assertEquals("周末去爬山吗", ((ChatContent) lv.getAdapter().getItem(0)).getContent());
		// Opening the chat marks the waiting message read.
		assertEquals(0, em.getConversation(theirs).getUnreadMsgCount());
		((EditText) chat.findViewById(R.id.edittext)).setText("好啊");
		chat.findViewById(R.id.send).performClick();
		assertEquals("好啊", ((ChatContent) lv.getAdapter().getItem(1)).getContent());

		// The reply came from the user; once logged in as the friend, it is the last message of
		// their conversation with the user.
		TestPhone.login(theirs);
		List<EMMessage> received = em.getConversation(mine).getAllMessages();
		assertEquals("好啊", received.get(received.size() - 1).getText());
	}
}
