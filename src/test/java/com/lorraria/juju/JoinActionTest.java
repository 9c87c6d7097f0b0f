/*
 * Checks ActionDetailJoinAct for three actions that a circle's creator invites the user to. It
 * covers the detail's map and member links, joining, declining, and an action that is full.
 * TestAction builds the circle and the actions and returns the intent a MainAct row started. Each
 * detail screen is built from that intent, and TestPhone.frame follows each click so the server's
 * reply reaches the screen. After each step the server is read again through the Bll classes, so
 * what was stored is checked and not only what the screen shows.
 */
package com.lorraria.juju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorraria.juju.actions.ActionDetailJoinAct;
import com.lorraria.juju.actions.ActionDetailMapAct;
import com.lorraria.juju.actions.ActionMemberAct;
import com.lorraria.juju.bll.action.ActionInfoBll;
import com.lorraria.juju.bll.action.InvitationBll;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.ActionInfoResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A circle member opens actions from MainAct, joins one, declines one, and finds one full. */
@RunWith(RobolectricTestRunner.class)
public class JoinActionTest {

	@Test
	public void joiningAndDecliningChangeWhatTheServerHoldsAndAFullActionCannotBeJoined() throws Exception {
		LoginAct login = LogInTest.loggedIn("报名人");
		MyApplicationMember app = (MyApplicationMember) RuntimeEnvironment.getApplication();
		String me = app.getLoginHash();
		TestUser creator = TestUser.register(app, "发起人");
		// The user is made a member of the creator's circle, so the actions created in it appear
		// on the user's timeline.
		String groupId = TestAction.circle(creator.id, me);
		// Created oldest first, so row 0 is joined, row 1 is declined and row 2 is full. Only full
		// gets the last argument "1"; that action later shows one member and a 人数已满 button.
		String full = TestAction.create(creator.id, groupId, "满员", 24, "1");
		String declined = TestAction.create(creator.id, groupId, "读书会", 24, null);
		String joined = TestAction.create(creator.id, groupId, "香山", 24, null);
		MainMenuTabHostAct screen = LogInTest.mainScreenOpenedBy(login);

		// openRow returns the intent the tapped row started; the detail activity is built from it.
		Intent toDetail = TestAction.openRow(screen, 0);
		ActionDetailJoinAct detail = Robolectric.buildActivity(ActionDetailJoinAct.class, toDetail).setup().get();
		TestPhone.frame();
		assertEquals("香山", text(detail, R.id.actiondetailpageact_tv_actionname1));
		// One member before joining, two after.
		assertEquals("1", text(detail, R.id.actiondetailpageact_tv_peoplecount));
		detail.findViewById(R.id.actiondetailjoinact_llyt_address).performClick();
		Intent map = TestPhone.started(detail);
		assertEquals(ActionDetailMapAct.class.getName(), map.getComponent().getClassName());
		// The coordinates travel as string extras.
		assertEquals("39.99", map.getStringExtra("latitude"));
		// The map screen is only built, which shows it starts from that intent.
		Robolectric.buildActivity(ActionDetailMapAct.class, map).setup();
		detail.findViewById(R.id.actiondetailpageact_iv_people).performClick();
		Intent people = TestPhone.started(detail);
		assertEquals(ActionMemberAct.class.getName(), people.getComponent().getClassName());
		assertEquals(joined, people.getStringExtra("aid"));

		detail.findViewById(R.id.actiondetailjoinact_tv_join).performClick();
		TestPhone.frame();
		assertEquals("参与成功！", ShadowToast.getTextOfLatestToast());
		// Joining finishes the detail screen.
		assertTrue(detail.isFinishing());
		// Its result goes back to the main screen together with the opening intent, as the system
		// would deliver it, before the row is opened again.
		shadowOf(screen).receiveResult(toDetail, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		TestPhone.frame();
		ActionDetailJoinAct again = Robolectric.buildActivity(ActionDetailJoinAct.class, TestAction.openRow(screen, 0)).setup().get();
		TestPhone.frame();
		assertEquals("2", text(again, R.id.actiondetailpageact_tv_peoplecount));
		// Once joined, the join and decline bar is gone and the sign-in field reads 签到.
		assertEquals(View.GONE, again.findViewById(R.id.actiondetailjoinact_llyt_bottom).getVisibility());
		assertEquals("签到", text(again, R.id.signinllyt));

		ActionDetailJoinAct other = Robolectric.buildActivity(ActionDetailJoinAct.class, TestAction.openRow(screen, 1)).setup().get();
		TestPhone.frame();
		other.findViewById(R.id.actiondetailjoinact_tv_refuse).performClick();
		TestPhone.frame();
		assertEquals("拒绝成功！", ShadowToast.getTextOfLatestToast());
		// Declining puts the action first in the nojoin list of the user's invitation info.
		assertEquals(declined, new InvitationBll(app).getInvitationInfo(me).data.nojoin.get(0).actionId);

		ActionDetailJoinAct crowded = Robolectric.buildActivity(ActionDetailJoinAct.class, TestAction.openRow(screen, 2)).setup().get();
		TestPhone.frame();
		TextView join = (TextView) crowded.findViewById(R.id.actiondetailjoinact_tv_join);
		// For a full action the join button is relabelled. Tapping it leaves the screen open, and
		// the server still has the user not joined and one member.
		assertEquals("人数已满", join.getText().toString());
		join.performClick();
		assertFalse(crowded.isFinishing());
		ActionInfoResult stillFull = new ActionInfoBll(app).getActionInfo(me, full).data;
		assertEquals("0", stillFull.isJoin);
		assertEquals("1", stillFull.memberCount);
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}
}
