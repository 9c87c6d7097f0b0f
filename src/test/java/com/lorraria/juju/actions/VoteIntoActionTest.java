/*
 * Tests how a vote's creator turns a tied result into a new action. VoteTest helpers make a circle
 * with an owner and a member, a vote in it, and two ballots with different choices. The test logs
 * in as the owner, opens the vote from the first row of the main screen and follows the result,
 * choose and new-action screens. It then posts the action and checks that the detail screen shows
 * the chosen subject, circle, address and start time. View tags carry the raw circle id and times,
 * while the text shows readable values.
 */
package com.lorraria.juju.actions;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lorraria.juju.LogInTest;
import com.lorraria.juju.LoginAct;
import com.lorraria.juju.MainMenuTabHostAct;
import com.lorraria.juju.R;
import com.lorraria.juju.TestAction;
import com.lorraria.juju.TestPhone;
import com.lorraria.juju.TestUser;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.VoteOption;
import com.lorraria.juju.pojo.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The creator turns a tied vote's result into a new action. */
@RunWith(RobolectricTestRunner.class)
public class VoteIntoActionTest {

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void theCreatorPicksAmongTiedOptionsAndGetsANewActionFilledWithThem() throws Exception {
		// Starts with no stored login, so the login screen below is filled in by hand.
		LogInTest.phoneWithNoStoredLogin();
		MyApplicationMember app = (MyApplicationMember) RuntimeEnvironment.getApplication();
		TestUser owner = TestUser.register(app, "发起人"), member = TestUser.register(app, "球友");
		String groupId = VoteTest.circle(app, owner, member), actionId = VoteTest.vote(app, owner, groupId);
		// The owner and the member pick different options, which gives the tie the choose screen
		// resolves.
		VoteTest.voteFor(app, owner, actionId, 0, 0, 0);
		VoteTest.voteFor(app, member, actionId, 1, 1, 1);

		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		LogInTest.logIn(login, owner.mobile, TestUser.PASSWORD);
		MainMenuTabHostAct main = LogInTest.mainScreenOpenedBy(login);
		// openRow gives the intent for row 0; the vote screen built from it goes on to its result
		// screen by itself.
		ActionDetailVoteAct vote = Robolectric.buildActivity(ActionDetailVoteAct.class, TestAction.openRow(main, 0)).setup().get();
		ActionDetailVoteResultAct result = TestPhone.next(vote, ActionDetailVoteResultAct.class);
		TestPhone.frame();
		// The action button is shown to the vote's creator.
		assertEquals(View.VISIBLE, result.findViewById(R.id.titleact2_tv_action).getVisibility());
		result.findViewById(R.id.titleact2_tv_action).performClick();

		ActionDetailVoteChooseAct choose = TestPhone.next(result, ActionDetailVoteChooseAct.class);
		assertEquals("乒乓球", text(choose, R.id.actiondetailvoteact_txt_vote2));
		// Picks the second option for the subject and for the address.
		choose.findViewById(R.id.actiondetailvoteact_rbtn_vote2).performClick();
		choose.findViewById(R.id.actiondetailvoteact_rbtn_vote2_address).performClick();
		choose.findViewById(R.id.titleact2_tv_action).performClick();

		NewActionAct action = TestPhone.next(choose, NewActionAct.class);
		// The time options the choose screen was given; none was tapped, and the asserts expect
		// the first.
		List<VoteOption> times = (List<VoteOption>) choose.getIntent().getSerializableExtra("time");
		assertEquals("乒乓球", text(action, R.id.startactionact_et_subject));
		assertEquals("周六打球", text(action, R.id.startactionact_et_des));
		assertEquals("学校操场", text(action, R.id.startactionact_et_address));
		assertEquals("羽毛球", text(action, R.id.startactionact_tv_circlename));
		// The circle's id travels in the view's tag while its text shows the circle's name.
		assertEquals(groupId, action.findViewById(R.id.startactionact_tv_circlename).getTag());
		// The raw begin and end times are kept in tags, not parsed back from the displayed text.
		assertEquals(times.get(0).beginTime, action.findViewById(R.id.startactionact_et_starttime).getTag());
		assertEquals(times.get(0).endTime, action.findViewById(R.id.startactionact_et_endtime).getTag());

		// posted with a typed tag, as CreateActionTest posts
		TestAction.typeTag(action, R.id.startactionact_tv_tag, "球赛");
		action.findViewById(R.id.titleact2_tv_action).performClick();
		TestPhone.frame();
		ActionDetailJoinAct detail = TestPhone.next(action, ActionDetailJoinAct.class);
		TestPhone.frame();
		assertEquals("乒乓球", text(detail, R.id.actiondetailpageact_tv_actionname1));
		assertEquals("羽毛球", text(detail, R.id.actiondetailpageact_tv_actionname2));
		assertEquals("学校操场", text(detail, R.id.actiondetailjoinact_tv_address1));
		// The detail shows the begin time formatted by Utils.getStrTime2.
		assertEquals(Utils.getStrTime2(times.get(0).beginTime), text(detail, R.id.actiondetailjoinact_tv_starttime));
	}
}
