/*
 * The first test logs a new user in and checks that the side menu shows the nickname and no
 * counters. Another user then creates a circle and invites the user, sends a friend request and
 * invites the user to a future action, and the user joins a running action. After the refresh
 * broadcast and a pause-to-resume cycle of the main screen, all four counters must read 1. It then
 * checks what each menu row starts, the paging between menu and home, and that destroying the main
 * screen drops the menu's receiver. The second test stores a login whose hash the server refuses,
 * and expects the invalid-identity toast with the counters blank.
 */
package com.lorraria.juju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lorraria.juju.actions.ActionInvitationAct;
import com.lorraria.juju.actions.MyActionAct;
import com.lorraria.juju.bll.action.JoinActionBll;
import com.lorraria.juju.bll.action.StartActionBll;
import com.lorraria.juju.bll.circle.CreateCircleBll;
import com.lorraria.juju.bll.circle.InviteMemberBll;
import com.lorraria.juju.bll.user.FriendBll;
import com.lorraria.juju.circles.CircleActivity;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.ActionDataModel;
import com.lorraria.juju.pojo.LoginInfo;
import com.lorraria.juju.pojo.utils.ConfHelper;
import com.lorraria.juju.users.ContactsActNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The side menu, page 0 of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

	/**
	 * A hidden counter reads as "", so joining several of them gives "" only when every one is
	 * hidden or blank.
	 */
	private static String text(SideMenuAct menu, int id) {
		TextView view = (TextView) menu.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
	}

	@Test
	public void theMenuShowsTheUserAndWhatWaitsOnTheServerAndOpensItsRows() throws Exception {
		LoginAct login = LogInTest.loggedIn("菜单主人");
		MyApplicationMember app = MyApplicationMember.shareInstance();
		String me = app.getLoginHash();
		ActivityController<MainMenuTabHostAct> phone = LogInTest.mainScreenControllerOpenedBy(login);
		SideMenuAct menu = (SideMenuAct) MainMenuTabHostAct.subActivities[0];
		assertEquals("菜单主人", text(menu, R.id.sidemenuact_tv_username));
		// Before anything waits on the server, every counter is hidden or blank.
		assertEquals("", text(menu, R.id.menu_tv_circlenum) + text(menu, R.id.menu_tv_contactnum)
				+ text(menu, R.id.menu_tv_actionnum) + text(menu, R.id.menu_tv_invitationnum));

		String host = TestUser.register(app, "东道主").id;
		String groupId = new CreateCircleBll(app).createCircle(host, "羽毛球", "1", "", "", "", "", "").data;
		// The circle invitation and the friend request must each succeed with code 1; the two
		// action starts and the join below are not checked.
		assertEquals(1, new InviteMemberBll(app).inviteGroup(host, groupId, me).code);
		assertEquals(1, new FriendBll(app).AddFriend(host, me, "我是东道主").code);
		ActionDataModel action = new ActionDataModel();
		action.theme = "打球";
		// 86400000 ms is one day and 90000000 ms is 25 hours, so this invitation is for a one-hour
		// action tomorrow.
		action.beginTime = String.valueOf(System.currentTimeMillis() + 86400000);
		action.endTime = String.valueOf(System.currentTimeMillis() + 90000000);
		action.member = Arrays.asList(me);
		new StartActionBll().startNewAction(host, action);
		ActionDataModel running = new ActionDataModel();
		running.theme = "跑步";
		// Started an hour ago and ends in an hour, so it is running when the user joins it.
		running.beginTime = String.valueOf(System.currentTimeMillis() - 3600000);
		running.endTime = String.valueOf(System.currentTimeMillis() + 3600000);
		new JoinActionBll(app).joinAction(me, new StartActionBll().startNewAction(host, running).data, "1", "", "");
		// Asks the menu to reload its counters, with the extra set to true.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(SideMenuAct.AsyncLeftMenuAgain_Action).putExtra("AsyncLeftMenuAgain", true));
		TestPhone.frame();
		// The counters are read only after this lifecycle replay and a frame.
		phone.pause().stop().restart().start().resume();// back to the main screen from another one
		TestPhone.frame();
		assertEquals("1", text(menu, R.id.menu_tv_circlenum));
		assertEquals("1", text(menu, R.id.menu_tv_contactnum));
		assertEquals("1", text(menu, R.id.menu_tv_actionnum));
		assertEquals("1", text(menu, R.id.menu_tv_invitationnum));

		// Each pair is a clickable view id and the activity it must start; the contact row must
		// also pass isAdvanced false and the barcode row type "0".
		Object[][] rows = { { R.id.menu_llyt_mycircle, CircleActivity.class }, { R.id.menu_llyt_myaction, MyActionAct.class },
				{ R.id.menu_llyt_mycontact, ContactsActNew.class }, { R.id.menu_llyt_myinvitation, ActionInvitationAct.class },
				{ R.id.sidemenuact_iv_set, SettingAct.class }, { R.id.sidemenuact_iv_barcode, QRCodeAct.class } };
		for (Object[] row : rows) {
			menu.findViewById((Integer) row[0]).performClick();
			Intent intent = TestPhone.started(menu);
			assertEquals(((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
			if (row[1] == ContactsActNew.class)
				assertFalse(intent.getBooleanExtra("isAdvanced", true));
			if (row[1] == QRCodeAct.class)
				assertEquals("0", intent.getStringExtra("type"));
		}
		ViewPager pager = (ViewPager) phone.get().findViewById(R.id.mytabhostact_jazzy_pager);
		// The left title button of page 1, home, pages to the menu; the menu's home icon pages
		// back to 1.
		MainMenuTabHostAct.subActivities[1].findViewById(R.id.titleact3_llyt_Left).performClick();
		assertEquals(0, pager.getCurrentItem());
		menu.findViewById(R.id.menu_iv_home).performClick();
		assertEquals(1, pager.getCurrentItem());

		// the main screen's end ends the menu, which lets go of its receiver
		phone.pause().stop().destroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(SideMenuAct.AsyncLeftMenuAgain_Action)));
	}

	@Test
	public void aStoredLoginWhoseHashTheServerRefusesGetsItsAnswerInTheMenu() throws Exception {
		LogInTest.phoneWithNoStoredLogin();
		LoginInfo stored = new LoginInfo();
		// A hash the server has no user for; the other fields fill out the stored entry like a
		// complete earlier login.
		stored.Hash = "NO-SUCH-USER";
		stored.UserName = "13900000000";
		stored.Password = TestUser.PASSWORD;
		stored.juhuiaccount = "jh0";
		ConfHelper.writeLogins(Arrays.asList(stored));

		LogInTest.mainScreenOpenedBy(Robolectric.buildActivity(LoginAct.class).setup().get());
		// The server's refusal of the stored hash reaches the user as this toast while the main
		// screen opens.
		assertTrue(ShadowToast.showedToast("身份信息无效，请重新登录"));
		SideMenuAct menu = (SideMenuAct) MainMenuTabHostAct.subActivities[0];
		// Only the circle, contact and invitation counters are checked to be blank here.
		assertEquals("", text(menu, R.id.menu_tv_circlenum) + text(menu, R.id.menu_tv_contactnum)
				+ text(menu, R.id.menu_tv_invitationnum));
	}
}
