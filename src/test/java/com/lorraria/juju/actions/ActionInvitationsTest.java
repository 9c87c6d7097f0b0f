/*
 * Tests the invitations screen reached from the side menu. A creator invites the logged-in user to
 * two future actions through ActionMemberBll. Each invitation is then answered from its detail
 * screen, and the test checks how the invited and declined tabs refill. answer acts out
 * startActivityForResult by hand: it takes the intent the list started, builds ActionDetailJoinAct
 * from it, taps a button, and returns that activity's result code and intent to the invitations
 * screen. A second ActionInvitationAct is opened at the end to check what the server kept.
 */
package com.lorraria.juju.actions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.lorraria.juju.LogInTest;
import com.lorraria.juju.LoginAct;
import com.lorraria.juju.MainMenuTabHostAct;
import com.lorraria.juju.R;
import com.lorraria.juju.TestPhone;
import com.lorraria.juju.TestUser;
import com.lorraria.juju.bll.action.ActionMemberBll;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.InvitationActionModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The side menu's invitation row; joining or declining an invitation moves it between the tabs. */
@RunWith(RobolectricTestRunner.class)
public class ActionInvitationsTest {

	/**
	 * MainMenuTabHostAct.subActivities is a static array, so mainScreenOpenedBy must already have
	 * run; index 0 is the screen that holds the menu rows.
	 */
	private static ActionInvitationAct openInvitations() {
		MainMenuTabHostAct.subActivities[0].findViewById(R.id.menu_llyt_myinvitation).performClick();
		ActionInvitationAct act = TestPhone.next(MainMenuTabHostAct.subActivities[0], ActionInvitationAct.class);
		TestPhone.frame();
		return act;
	}

	/** The invited (0) or declined (1) tab's list. */
	private static ListView tab(ActionInvitationAct act, int i) {
		// Takes the pager's child views rather than its adapter, so both tab lists must already
		// exist as children, in tab order.
		return (ListView) ((ViewPager) act.findViewById(R.id.invitation_vp)).getChildAt(i);
	}

	private static String name(ListView list, int row) {
		// Reads the model from the adapter, so it does not depend on the row being laid out.
		return ((InvitationActionModel) list.getAdapter().getItem(row)).actionName;
	}

	/** Opens the row's invitation, taps join or decline there and hands the result back. */
	private static void answer(ActionInvitationAct act, ListView list, int row, int button) {
		shadowOf(list).performItemClick(row);
		ShadowActivity.IntentForResult opened = shadowOf(act).getNextStartedActivityForResult();
		// An invited row opens the join detail with actionType "0".
		assertEquals(ActionDetailJoinAct.class.getName(), opened.intent.getComponent().getClassName());
		assertEquals("0", opened.intent.getStringExtra("actionType"));
		ActionDetailJoinAct detail = Robolectric.buildActivity(ActionDetailJoinAct.class, opened.intent).setup().get();
		TestPhone.frame();
		detail.findViewById(button).performClick();
		TestPhone.frame();
		// Delivers the detail's result code and intent to the invitations screen, as Android does
		// when a started-for-result activity returns.
		shadowOf(act).receiveResult(opened.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		TestPhone.frame();
	}

	@Test
	public void joiningAnInvitationDropsItAndDecliningMovesItToTheDeclinedTab() throws Exception {
		LoginAct login = LogInTest.loggedIn("受邀人");
		MyApplicationMember app = (MyApplicationMember) RuntimeEnvironment.getApplication();
		String me = app.getLoginHash();
		TestUser creator = TestUser.register(app, "发起人");
		ActionMemberBll members = new ActionMemberBll(app);
		// Both actions start 60 minutes from now and end at 120, so they are upcoming, not
		// running.
		String hike = MyActionsTest.action(creator.id, "周末爬山", 60, 120), dinner = MyActionsTest.action(creator.id, "聚餐", 60, 120);
		assertEquals(1, members.inviteActionMember(creator.id, hike, me).code);
		assertEquals(1, members.inviteActionMember(creator.id, dinner, me).code);

		LogInTest.mainScreenOpenedBy(login);
		ActionInvitationAct act = openInvitations();
		ListView invited = tab(act, 0), declined = tab(act, 1);
		assertEquals(2, invited.getAdapter().getCount());
		// The dinner, created second, is listed first.
		assertEquals("聚餐", name(invited, 0));
		assertEquals("周末爬山", name(invited, 1));
		assertEquals(0, declined.getAdapter().getCount());

		// Joins the hike, at row 1.
		answer(act, invited, 1, R.id.actiondetailjoinact_tv_join);
		assertEquals("参与成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, invited.getAdapter().getCount());
		assertEquals("聚餐", name(invited, 0));
		// The dinner has moved up to row 0; this declines it.
		answer(act, invited, 0, R.id.actiondetailjoinact_tv_refuse);
		assertEquals("拒绝成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, invited.getAdapter().getCount());
		assertEquals(1, declined.getAdapter().getCount());
		assertEquals("聚餐", name(declined, 0));

		// Tapping the second tab title switches the pager to page 1.
		act.findViewById(R.id.towtabtitle_tv_two).performClick();
		assertEquals(1, ((ViewPager) act.findViewById(R.id.invitation_vp)).getCurrentItem());
		shadowOf(declined).performItemClick(0);
		ShadowActivity.IntentForResult opened = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(dinner, opened.intent.getStringExtra("actionId"));
		// A declined row opens the detail with actionType "1" and the action's id.
		assertEquals("1", opened.intent.getStringExtra("actionType"));

		// what the server now holds
		ActionInvitationAct again = openInvitations();
		assertEquals(0, tab(again, 0).getAdapter().getCount());
		assertEquals("聚餐", name(tab(again, 1), 0));
		assertEquals(1, tab(again, 1).getAdapter().getCount());
		// The hike now has two members: its creator and the user who joined.
		assertEquals(2, members.getActionMember(me, hike).data.memberList.size());
	}
}
