/*
 * Drives the vote feature end to end against the server and through the screens. The static
 * helpers build the data the screens read, in a set order: circle makes the circle and joins the
 * members, vote has the owner open a vote in it, and voteFor casts a member's picks over the
 * network. The first test has another member vote that way, then logs in as a third user, opens
 * the vote from the home list, votes on its screen and checks each count on the result screen. The
 * second test checks that a theme with six options can still be picked and sent.
 */
package com.lorraria.juju.actions;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorraria.juju.HomeTimelineTest;
import com.lorraria.juju.LogInTest;
import com.lorraria.juju.LoginAct;
import com.lorraria.juju.MainMenuTabHostAct;
import com.lorraria.juju.R;
import com.lorraria.juju.TestAction;
import com.lorraria.juju.TestPhone;
import com.lorraria.juju.TestUser;
import com.lorraria.juju.bll.action.ActionInfoBll;
import com.lorraria.juju.bll.action.ActionVoteBll;
import com.lorraria.juju.bll.circle.CreateCircleBll;
import com.lorraria.juju.bll.circle.JoinCircleBll;
import com.lorraria.juju.circles.CircleIndexActivity;
import com.lorraria.juju.pojo.ActionVoteInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A member votes on a vote their circle's MainAct shows. */
@RunWith(RobolectricTestRunner.class)
public class VoteTest {

	/** A circle of the owner that the members join. */
	public static String circle(Context context, TestUser owner, TestUser... members) throws Exception {
		// Each member must join with code 1, so that a failed join stops the test here and not
		// later on a screen.
		String groupId = new CreateCircleBll(context).createCircle(owner.id, "羽毛球", "1", "", "", "", "", "").data;
		for (TestUser member : members)
			assertEquals(1, new JoinCircleBll(context).checkPassword(member.id, groupId, "").code);
		return groupId;
	}

	/** The owner's vote in the circle on two themes, two times (days ahead, 9 to 11) and two places. */
	public static String vote(Context context, TestUser owner, String groupId) throws Exception {
		// start is 09:00 UTC two days ahead: truncating to a whole day gives midnight UTC today,
		// then two days and nine hours are added. For example, now = 129,600,000 ms truncates to
		// 86,400,000, and start = 86,400,000 + 172,800,000 + 32,400,000 = 291,600,000.
		long day = 86400000L, start = System.currentTimeMillis() / day * day + 2 * day + 9 * 3600000L;
		// Voting ends a day before the first time. The two times run from start to start plus two
		// hours, and the same two hours on the next day.
		String json = String.format("{hash:'%s',voteEndTime:'%d',voteDesc:'周六打球',groupId:'%s',votes:["
				+ "{voteType:'13',voteList:[{theme:'羽毛球'},{theme:'乒乓球'}]},"
				+ "{voteType:'11',voteList:[{beginTime:'%d',endTime:'%d'},{beginTime:'%d',endTime:'%d'}]},"
				+ "{voteType:'12',voteList:[{address:'体育馆'},{address:'学校操场'}]}]}", owner.id,
				start - day, groupId, start, start + 7200000L, start + day, start + day + 7200000L);
		// The JSON is written with single quotes so it fits inside the Java string, and they are
		// swapped for double quotes before sending. This needs the text to contain no apostrophes
		// of its own.
		return new ActionVoteBll(context).createNewVote(json.replace('\'', '"')).data.actionId;
	}

	/** Votes the options at the given places of theme, time and place, through the server. */
	public static void voteFor(Context context, TestUser user, String actionId, int... picks) throws Exception {
		// The vote groups come back in the server's order, and picks[i] is an index into the
		// option list of group i. So picks must not outnumber the groups, and each pick must be
		// within its group's options.
		List<ActionVoteInfo> votes = new ActionInfoBll(context).getActionVoteInfo(user.id, actionId).data.votes;
		// The chosen option ids are joined with commas and no trailing comma; for example, picks
		// 0, 0, 0 give "idA,idB,idC".
		String ids = "";
		for (int i = 0; i < picks.length; i++)
			ids += (i > 0 ? "," : "") + votes.get(i).voteList.get(picks[i]).id;
		assertEquals(1, new ActionVoteBll(context).postVoteAction(user.id, ids, actionId).code);
	}

	private static String text(android.app.Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/**
	 * The other member picks the first option of every group, so any count of 2 below is that vote
	 * plus mine.
	 */
	@Test
	public void aMemberVotesFromTheMainScreenAndSeesEveryMembersCounts() throws Exception {
		LogInTest.phoneWithNoStoredLogin();
		Context app = RuntimeEnvironment.getApplication();
		TestUser owner = TestUser.register(app, "发起人"), other = TestUser.register(app, "球友"),
				me = TestUser.register(app, "我");
		String groupId = circle(app, owner, other, me), actionId = vote(app, owner, groupId);
		voteFor(app, other, actionId, 0, 0, 0);

		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		LogInTest.logIn(login, me.mobile, TestUser.PASSWORD);
		MainMenuTabHostAct main = LogInTest.mainScreenOpenedBy(login);
		ListView rows = ((PullToRefreshListView) HomeTimelineTest.homeOf(main).findViewById(R.id.commonlist))
				.getRefreshableView();
		// The circle name is asserted on the list child at index 1, and the click uses that same
		// position 1.
		View row = rows.getChildAt(1);
		assertEquals("羽毛球", ((TextView) row.findViewById(R.id.mainact_time_axis_item2_tv_quanziname)).getText().toString());
		rows.performItemClick(row, 1, 0);

		ActionDetailVoteAct vote = TestPhone.next(main, ActionDetailVoteAct.class);
		TestPhone.frame();
		assertEquals("周六打球", text(vote, R.id.description));
		// Only the second theme and the second place are clicked. The counts below expect the
		// first time to get my vote too, and each second option to get exactly mine.
		vote.findViewById(R.id.actiondetailvoteact_rbtn_vote2).performClick();
		vote.findViewById(R.id.actiondetailvoteact_rbtn_vote2_address).performClick();
		vote.findViewById(R.id.titleact2_tv_action).performClick();
		TestPhone.frame();
		assertEquals("已成功投票", ShadowToast.getTextOfLatestToast());

		ActionDetailVoteResultAct result = TestPhone.next(vote, ActionDetailVoteResultAct.class);
		TestPhone.frame();
		assertEquals("1 票", text(result, R.id.actionvoteresult_llyt_action_result_count1));
		assertEquals("1 票", text(result, R.id.actionvoteresult_llyt_action_result_count2));
		// The check mark follows my own pick: shown on the second theme, hidden on the first.
		assertEquals(View.VISIBLE, result.findViewById(R.id.actionvoteresult_llyt_action_result_check2).getVisibility());
		assertEquals(View.INVISIBLE, result.findViewById(R.id.actionvoteresult_llyt_action_result_check1).getVisibility());
		assertEquals("2 票", text(result, R.id.actionvoteresult_llyt_time_result_count1));
		assertEquals("0 票", text(result, R.id.actionvoteresult_llyt_time_result_count2));
		assertEquals("1 票", text(result, R.id.actionvoteresult_llyt_address_result_count2));
		// Once the user has voted, the title action is hidden on the result screen.
		assertEquals(View.INVISIBLE, result.findViewById(R.id.titleact2_tv_action).getVisibility());
		result.findViewById(R.id.circle_info).performClick();
		Intent toCircle = TestPhone.started(result);
		assertEquals(CircleIndexActivity.class.getName(), toCircle.getComponent().getClassName());
		assertEquals(groupId, toCircle.getStringExtra("groupId"));
	}

	/**
	 * The vote is posted directly with only a theme group of six options, ending a day from now.
	 * Its reply is not checked, since the success toast proves the screen loaded it.
	 */
	@Test
	public void aMemberPicksAnOptionOfAThemeWithSixOptions() throws Exception {
		LogInTest.phoneWithNoStoredLogin();
		Context app = RuntimeEnvironment.getApplication();
		TestUser owner = TestUser.register(app, "发起人"), me = TestUser.register(app, "我");
		String groupId = circle(app, owner, me);
		String json = String.format("{hash:'%s',voteEndTime:'%d',voteDesc:'周六打球',groupId:'%s',votes:[{voteType:'13',voteList:["
				+ "{theme:'羽毛球'},{theme:'乒乓球'},{theme:'网球'},{theme:'篮球'},{theme:'足球'},{theme:'排球'}]}]}",
				owner.id, System.currentTimeMillis() + 86400000L, groupId);
		new ActionVoteBll(app).createNewVote(json.replace('\'', '"'));

		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		LogInTest.logIn(login, me.mobile, TestUser.PASSWORD);
		// The vote screen is built from the intent that opening the first home row would send, not
		// by clicking through.
		ActionDetailVoteAct vote = Robolectric.buildActivity(ActionDetailVoteAct.class,
				TestAction.openRow(LogInTest.mainScreenOpenedBy(login), 0)).setup().get();
		TestPhone.frame();
		vote.findViewById(R.id.actiondetailvoteact_rbtn_vote2).performClick();
		vote.findViewById(R.id.titleact2_tv_action).performClick();
		TestPhone.frame();
		assertEquals("已成功投票", ShadowToast.getTextOfLatestToast());
	}
}
