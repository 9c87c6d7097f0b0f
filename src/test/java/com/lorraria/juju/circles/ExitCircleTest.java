/*
 * Covers leaving a circle from its settings screen, first as a plain member and then as its owner,
 * against the server and the chat group. Both turns go through exitFromSettings, which returns the
 * exit button's label so the test can tell a member's exit from the owner's dissolve. inMyCircles
 * checks the server's circle list for whoever is logged in. Between the two turns the chat session
 * is logged out and the owner logs back in through the login screen.
 */
package com.lorraria.juju.circles;

import static com.lorraria.juju.circles.CircleSettingsTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.lorraria.juju.LogInTest;
import com.lorraria.juju.LoginAct;
import com.lorraria.juju.R;
import com.lorraria.juju.TestPhone;
import com.lorraria.juju.TestUser;
import com.lorraria.juju.bll.circle.JoinCircleBll;
import com.lorraria.juju.bll.circle.NewCircleBll;
import com.lorraria.juju.pojo.CircleModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A member exits a circle and its owner dissolves it, from the circle's settings. */
@RunWith(RobolectricTestRunner.class)
public class ExitCircleTest {

	/**
	 * Asks the server for the current login hash's circles and compares each groupId; false when
	 * none matches, including an empty list.
	 */
	static boolean inMyCircles(String groupId) throws Exception {
		for (CircleModel circle : new NewCircleBll(app()).FetchNewCircle(app().getLoginHash()).data.groupList)
			if (circle.groupId.equals(groupId))
				return true;
		return false;
	}

	/** The exit button of the circle's settings, tapped from its member page, which then closes. */
	private static String exitFromSettings(String[] circle) {
		CircleIndexActivity page = CircleSettingsTest.memberPage(circle, "读书会");
		CircleSettingAct settings = CircleSettingsTest.settingsOf(page, CircleSettingAct.class);
		TextView exit = (TextView) settings.findViewById(R.id.circlesetting_tv_exit);
		String label = exit.getText().toString();
		exit.performClick();
		TestPhone.frame();
		assertEquals("已退出圈子", ShadowToast.getTextOfLatestToast());
		assertTrue(settings.isFinishing());
		// The settings screen finishes with RESULT_CANCELED, and the member page closes on that
		// result.
		shadowOf(page).receiveResult(settings.getIntent(), Activity.RESULT_CANCELED, null);
		TestPhone.frame();
		assertTrue(page.isFinishing());
		return label;
	}

	@Test
	public void aMemberExitsAndTheOwnerDissolvesAndTheCircleLeavesTheirCircles() throws Exception {
		String owner = CircleSettingsTest.loggedIn("圈主");
		// The owner's mobile is read from loginInfo now, before the member logs in, so the owner
		// can log in again later.
		String ownerMobile = app().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("username", null);
		// circle[0] is the server's group id and circle[1] the chat group id, as the calls below
		// use them.
		String[] circle = CircleSettingsTest.ownCircle("读书会");
		String member = CircleSettingsTest.loggedIn("成员");
		// The member joins with an empty answer and then accepts the chat invitation, so their
		// chat account is in the group before exiting.
		assertEquals(1, new JoinCircleBll(app()).checkPassword(member, circle[0], "").code);
		EMGroupManager.getInstance().acceptInvitation(circle[1]);
		assertTrue(EMGroupManager.getInstance().getGroup(circle[1]).getMembers().contains(app().getJuhuiAccount()));

		assertEquals("退出圈子", exitFromSettings(circle));
		assertFalse(EMGroupManager.getInstance().getGroup(circle[1]).getMembers().contains(app().getJuhuiAccount()));
		assertFalse(inMyCircles(circle[0]));

		// The chat session is ended and stored logins cleared, so the login screen starts empty
		// for the owner.
		EMChatManager.getInstance().logout();
		LogInTest.phoneWithNoStoredLogin();
		LogInTest.logIn(Robolectric.buildActivity(LoginAct.class).setup().get(), ownerMobile, TestUser.PASSWORD);
		CircleSettingsTest.chatLoggedIn();
		assertEquals(owner, app().getLoginHash());
		assertTrue(inMyCircles(circle[0]));
		// For the owner the same button reads 解散圈子 and removes the chat group itself, not just a
		// membership.
		assertEquals("解散圈子", exitFromSettings(circle));
		assertNull(EMGroupManager.getInstance().getGroup(circle[1]));
		assertFalse(inMyCircles(circle[0]));
	}
}
