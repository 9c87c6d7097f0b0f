/*
 * Prepares a circle whose outer chat group is stored when the circle is made and whose inner group
 * is passed when the second member is made a manager. It then logs in through the screens, picks
 * the circle from the head dialog and checks both chat rows. The outer row opens a group chat
 * titled with the circle name, where a reply from the manager shows prefixed with the manager's
 * name and the message sent from the screen reaches the manager's conversation.
 */
package com.lorraria.juju;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.lorraria.juju.bll.circle.CircleMemberBll;
import com.lorraria.juju.bll.circle.CreateCircleBll;
import com.lorraria.juju.bll.circle.JoinCircleBll;
import com.lorraria.juju.circles.CircleIndexActivity;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.users.ChatWithFriendTest;
import com.lorraria.juju.xmpp.thirdparty.activity.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The side menu's chat rows of a chosen super circle. */
@RunWith(RobolectricTestRunner.class)
public class CircleChatTest {

	@Test
	public void theOutCircleChatRowOpensTheCirclesGroupWithItsMembersNamed() throws Exception {
		LogInTest.phoneWithNoStoredLogin();
		MyApplicationMember app = (MyApplicationMember) RuntimeEnvironment.getApplication();
		TestUser me = TestUser.register(app, "圈主"), manager = TestUser.register(app, "管理员");
		String mine = ChatWithFriendTest.chatAccountOf(me), theirs = ChatWithFriendTest.chatAccountOf(manager);
		EMChatManager em = EMChatManager.getInstance();
		// Each chat account is created with its name as password, and both groups are made while
		// logged in as the owner, with the manager as a member.
		em.createAccountOnServer(mine, mine);
		em.createAccountOnServer(theirs, theirs);
		TestPhone.login(mine);
		String outer = EMGroupManager.getInstance().createPublicGroup("羽毛球", "", new String[] { theirs }, true).getGroupId();
		String inner = EMGroupManager.getInstance().createPublicGroup("羽毛球管理组", "", new String[] { theirs }, true).getGroupId();
		String groupId = new CreateCircleBll(app).createCircle(me.id, "羽毛球", "1", "", "", "", "", outer).data;
		// Code 1 from checkPassword joins the manager; updateGroupsGrade with "2" passes the inner
		// group id, which the inner chat row later carries.
		assertEquals(1, new JoinCircleBll(app).checkPassword(manager.id, groupId, "").code);
		assertEquals(1, new CircleMemberBll(app).updateGroupsGrade(me.id, groupId, manager.id, "2", inner).code);
		// Logging out of chat leaves the screen login below to open its own chat session.
		em.logout();

		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		LogInTest.logIn(login, me.mobile, TestUser.PASSWORD);
		MainMenuTabHostAct main = LogInTest.mainScreenOpenedBy(login);
		LogInTest.savedChatContacts();
		SideMenuAct menu = (SideMenuAct) MainMenuTabHostAct.subActivities[0];
		menu.findViewById(R.id.sidemenuact_iv_head).performClick();
		LinearLayout circles = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.supercircle_llyt);
		UseSuperCircleTest.choose((LinearLayout) circles.getChildAt(0));
		// Choosing the first super circle starts the circle index screen, and the menu's chat rows
		// then use that circle's groups.
		assertEquals(CircleIndexActivity.class.getName(), TestPhone.started(main).getComponent().getClassName());

		menu.findViewById(R.id.menu_llyt_inchat).performClick();
		assertEquals(inner, TestPhone.started(main).getStringExtra("groupId"));
		menu.findViewById(R.id.menu_llyt_outchat).performClick();
		Intent toChat = TestPhone.started(main);
		assertEquals(2, toChat.getIntExtra("chatType", 0));
		assertEquals(outer, toChat.getStringExtra("groupId"));
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, toChat).setup().get();
		assertEquals("羽毛球", ((TextView) chat.findViewById(R.id.titleact1_tv_title)).getText().toString());
		((EditText) chat.findViewById(R.id.edittext)).setText("今晚训练");
		chat.findViewById(R.id.send).performClick();
		EMMessage reply = EMMessage.createTxtSendMessage("收到", outer);
		reply.setFrom(theirs);
		// The reply is marked as a group chat message to the outer group, and it shows at position
		// 1, after the message sent above.
		reply.setChatType(EMMessage.ChatType.GroupChat);
		em.sendMessage(reply);
		ListView lv = (ListView) chat.findViewById(R.id.listview);
		assertEquals("管理员：收到", ((ChatContent) lv.getAdapter().getItem(1)).getContent());

		// Logging in as the manager and reading the outer conversation shows that the screen's
		// message reached the group.
		TestPhone.login(theirs);
		List<EMMessage> theirConversation = em.getConversation(outer).getAllMessages();
		assertEquals("今晚训练", theirConversation.get(0).getText());
	}
}
