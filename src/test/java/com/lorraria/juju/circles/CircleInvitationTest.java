/*
 * Follows one invitation from the invited user's side. The user logs in first, and their hash and
 * chat account are saved before chat is switched to the owner. The owner creates a private chat
 * group and a circle that lists the user as invited, and then chat is logged back in as the user.
 * From the side menu, My Circles shows one pending invitation and an empty list. Accepting it on
 * the invitations screen must hide the button, add the user to the chat group and clear the
 * server's count. The first tab must then list the joined circle.
 */
package com.lorraria.juju.circles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.lorraria.juju.LogInTest;
import com.lorraria.juju.LoginAct;
import com.lorraria.juju.MainMenuTabHostAct;
import com.lorraria.juju.R;
import com.lorraria.juju.SideMenuAct;
import com.lorraria.juju.TestPhone;
import com.lorraria.juju.TestUser;
import com.lorraria.juju.bll.circle.CreateCircleBll;
import com.lorraria.juju.bll.circle.NewCircleBll;
import com.lorraria.juju.common.MyApplicationMember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The invited user accepts a circle invitation in NewCircleActivity. */
@RunWith(RobolectricTestRunner.class)
public class CircleInvitationTest {

	@Test
	public void acceptingAnInvitationJoinsTheCircleAndItsChatGroup() throws Exception {
		MyApplicationMember app = (MyApplicationMember) RuntimeEnvironment.getApplication();
		LoginAct login = LogInTest.loggedIn("受邀人");
		LogInTest.savedChatContacts();
		// These values are read now, while the user is still logged in, because chat is switched
		// to the owner next.
		String me = app.getLoginHash(), myChat = app.getJuhuiAccount();
		TestUser owner = TestUser.register(app, "邀请人");
		EMChatManager.getInstance().createAccountOnServer(owner.mobile, owner.mobile);
		TestPhone.login(owner.mobile);
		String imGroupId = EMGroupManager.getInstance().createPrivateGroup("读书会", "", new String[0], true).getGroupId();
		// The sixth argument lists the invited user's hash, which is what puts the invitation on
		// the server for that user.
		String groupId = new CreateCircleBll(app).createCircle(owner.id, "读书会", "0", "", "", "", me, imGroupId).data;
		// Chat is switched back to the invited user before the main screen opens, so the group
		// join on acceptance is made as that user.
		TestPhone.login(myChat);
		LogInTest.mainScreenOpenedBy(login);

		SideMenuAct menu = (SideMenuAct) MainMenuTabHostAct.subActivities[0];
		menu.findViewById(R.id.menu_llyt_mycircle).performClick();
		CircleActivity circles = TestPhone.next(menu, CircleActivity.class);
		TestPhone.frame();
		// The number shown is the one pending invitation, while the joined-circles list is still
		// empty.
		assertEquals("1", ((TextView) circles.findViewById(R.id.circle_tv_circlenum)).getText().toString());
		ListView list = (ListView) circles.findViewById(R.id.circle_lv);
		assertEquals(0, list.getCount());

		circles.findViewById(R.id.rlyt_newcircle).performClick();
		NewCircleActivity invitations = TestPhone.next(circles, NewCircleActivity.class);
		TestPhone.frame();
		ListView rows = (ListView) invitations.findViewById(R.id.newcircle_lv);
		View row = rows.getChildAt(0);
		assertEquals("读书会", ((TextView) row.findViewById(R.id.newcircle_tv_name)).getText().toString());
		row.findViewById(R.id.newcircle_btn_accept).performClick();
		TestPhone.frame();
		assertEquals(View.GONE, row.findViewById(R.id.newcircle_btn_accept).getVisibility());
		assertTrue(EMGroupManager.getInstance().getGroup(imGroupId).getMembers().contains(myChat));
		// On the server the invitation count drops to "0" once the invitation is accepted.
		assertEquals("0", new NewCircleBll(app).FetchNewCircle(me).data.inviteGroupCount);

		circles.findViewById(R.id.twotabtitle_tv_one).performClick();
		TestPhone.frame();
		// On the first tab the invitation count is hidden and the list now holds the joined
		// circle.
		assertEquals(View.GONE, circles.findViewById(R.id.circle_tv_circlenum).getVisibility());
		assertEquals(1, list.getCount());
		assertEquals(groupId, new NewCircleBll(app).FetchNewCircle(me).data.groupList.get(0).groupId);
		assertEquals("读书会", ((TextView) list.getChildAt(0).findViewById(R.id.circleitem_tv_circlename)).getText().toString());
	}
}
