/*
 * Creates a vote from the home screen's new-vote button. The circle is chosen through
 * ChooseCircleAct, built from the captured intent; the end time and dated options are set through
 * wheel dialogs; and the map screen's result is supplied directly instead of running that screen.
 * A first publish with a single theme must be refused with a toast and start nothing. After a
 * second theme is added, publishing succeeds and opens ActionDetailVoteAct. The vote stored by
 * ActionInfoBll then backs the checks on the detail screen, and tapping the creator's info gives
 * the creator toast.
 */
package com.lorraria.juju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.juju.actions.ActionDetailVoteAct;
import com.lorraria.juju.actions.ActionVoteAct;
import com.lorraria.juju.actions.NewActionMapAct;
import com.lorraria.juju.bll.action.ActionInfoBll;
import com.lorraria.juju.bll.circle.CreateCircleBll;
import com.lorraria.juju.circles.ChooseCircleAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.ActionVoteResult;
import com.lorraria.juju.view.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TimeZone;

/** Creating a vote from MainAct's new-vote button. */
@RunWith(RobolectricTestRunner.class)
public class CreateVoteTest {

	/**
	 * Picks a day some days ahead at the given hour in the wheel dialog the view opens; the wheels
	 * have no year, so at the year's end it is the 31st of December.
	 */
	public static void pick(View tap, int daysAhead, int hour) {
		tap.performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		// The calendar uses GMT+8 so its month and date match the wheels. Month and date are set
		// from zero as in CreateActionTest's pickTime, and the minute wheel is set to its first
		// item.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
		int year = c.get(Calendar.YEAR);
		c.add(Calendar.DATE, daysAhead);
		// The wheels cannot show next year, so a day that crosses the year end is held at 31
		// December of this year. For example, on 30 December, 3 days ahead gives 2 January, so the
		// date becomes 31 December at the same time of day.
		if (c.get(Calendar.YEAR) != year)
			c.set(year, Calendar.DECEMBER, 31);
		((WheelView) dlg.findViewById(R.id.passw_1)).setCurrentItem(c.get(Calendar.MONTH));
		((WheelView) dlg.findViewById(R.id.passw_2)).setCurrentItem(c.get(Calendar.DATE) - 1);
		((WheelView) dlg.findViewById(R.id.passw_3)).setCurrentItem(hour);
		((WheelView) dlg.findViewById(R.id.passw_4)).setCurrentItem(0);
		dlg.findViewById(R.id.pickdate_iv_finish).performClick();
	}

	private static TextView in(LinearLayout list, int item, int id) {
		// Takes the row at that index in the option list and returns its text view with that id.
		return (TextView) list.getChildAt(item).findViewById(id);
	}

	@Test
	public void aVoteOnThemeTimeAndPlaceIsCreatedInACircleAndShown() throws Exception {
		LoginAct login = LogInTest.loggedIn("发起人");
		MainMenuTabHostAct main = LogInTest.mainScreenOpenedBy(login);
		MyApplicationMember app = (MyApplicationMember) RuntimeEnvironment.getApplication();
		String groupId = new CreateCircleBll(app).createCircle(app.getLoginHash(), "羽毛球", "1", "", "", "", "", "").data;

		MainAct home = (MainAct) MainMenuTabHostAct.subActivities[1];
		home.findViewById(R.id.mainact_tv_newvote).performClick();
		ActionVoteAct vote = TestPhone.next(main, ActionVoteAct.class);
		((EditText) vote.findViewById(R.id.action_vote_detailed)).setText("周六打球");

		vote.findViewById(R.id.circle).performClick();
		Intent toChoose = TestPhone.started(vote);
		ChooseCircleAct choose = Robolectric.buildActivity(ChooseCircleAct.class, toChoose).setup().get();
		TestPhone.frame();
		ListView circles = (ListView) choose.findViewById(R.id.commonlist);
		// Here the laid-out child at index 0 is clicked, not a view made through the adapter, so
		// the list must already be laid out.
		circles.performItemClick(circles.getChildAt(0), 0, 0);
		choose.findViewById(R.id.titleact2_tv_action).performClick();
		// RESULT_OK is passed explicitly along with the chooser's result intent.
		shadowOf(vote).receiveResult(toChoose, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
		assertEquals("羽毛球", ((TextView) vote.findViewById(R.id.circle_name)).getText().toString());

		// The vote closes tomorrow at 23:00, clamped at the year end as pick describes.
		pick(vote.findViewById(R.id.vote_endtime), 1, 23);
		// The three switches turn on the theme, time and place sections; after this the test uses
		// rows 0 and 1 of each section.
		vote.findViewById(R.id.action_slip).performClick();
		vote.findViewById(R.id.time_slip).performClick();
		vote.findViewById(R.id.address_slip).performClick();
		LinearLayout themes = (LinearLayout) vote.findViewById(R.id.action_view);
		LinearLayout times = (LinearLayout) vote.findViewById(R.id.time_view);
		LinearLayout places = (LinearLayout) vote.findViewById(R.id.address_view);
		// Deleting the second theme row leaves a single theme, so publishing must show the
		// at-least-two-themes toast and start no screen.
		themes.getChildAt(1).findViewById(R.id.del_action).performClick();
		in(themes, 0, R.id.input_action_name).setText("羽毛球");
		vote.findViewById(R.id.titleact2_tv_action).performClick();
		assertEquals("单项主题至少2个,请添加主题", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(vote).getNextStartedActivity());

		// Adding a theme row again gives row 1, which the test names.
		vote.findViewById(R.id.actin_add).performClick();
		in(themes, 1, R.id.input_action_name).setText("乒乓球");
		for (int i = 0; i < 2; i++) {
			// Row 0 gets the day after tomorrow from 9:00 to 11:00, and row 1 the day after that
			// at the same hours.
			pick(in(times, i, R.id.startactionact_et_starttime), 2 + i, 9);
			pick(in(times, i, R.id.startactionact_et_endtime), 2 + i, 11);
		}
		in(places, 0, R.id.address_content).setText("体育馆");
		// The map button of place row 1 must start NewActionMapAct; its result carries
		// inputAddress, detailAddress and the coordinates as strings.
		places.getChildAt(1).findViewById(R.id.gomap).performClick();
		Intent toMap = TestPhone.started(vote);
		assertEquals(NewActionMapAct.class.getName(), toMap.getComponent().getClassName());
		shadowOf(vote).receiveResult(toMap, Activity.RESULT_OK, new Intent().putExtra("inputAddress", "学校操场")
				.putExtra("detailAddress", "海淀区学院路1号").putExtra("latitude", "39.99").putExtra("longitude", "116.35"));
		assertEquals("海淀区学院路1号", in(places, 1, R.id.address_content).getText().toString());
		vote.findViewById(R.id.titleact2_tv_action).performClick();
		TestPhone.frame();
		assertEquals("你已成功发起投票活动", ShadowToast.getTextOfLatestToast());

		ActionDetailVoteAct detail = TestPhone.next(vote, ActionDetailVoteAct.class);
		TestPhone.frame();
		String actionId = detail.getIntent().getStringExtra("actionId");
		ActionVoteResult held = new ActionInfoBll(app).getActionVoteInfo(app.getLoginHash(), actionId).data;
		assertEquals(groupId, held.groupId);
		// The stored vote holds three option groups. Index 2 must be the places, because its
		// second entry carries the 39.99 latitude returned from the map.
		assertEquals(3, held.votes.size());
		assertEquals("39.99", held.votes.get(2).voteList.get(1).latitude);
		assertEquals("周六打球", ((TextView) detail.findViewById(R.id.description)).getText().toString());
		assertEquals("羽毛球", ((TextView) detail.findViewById(R.id.circle_name)).getText().toString());
		assertEquals("乒乓球", ((TextView) detail.findViewById(R.id.actiondetailvoteact_txt_vote2)).getText().toString());
		assertEquals("学校操场", ((TextView) detail.findViewById(R.id.actiondetailvoteact_txt_vote2_address)).getText().toString());
		// The shown time must equal the stored voteName of the first time option, so this test
		// does not fix the time format.
		assertEquals(held.votes.get(1).voteList.get(0).voteName,
				((TextView) detail.findViewById(R.id.actiondetailvoteact_txt_vote1_time)).getText().toString());

		// The creator's own info tap must give the toast saying they created this vote.
		detail.findViewById(R.id.persion_info).performClick();
		assertEquals("您就是该投票活动的创建人", ShadowToast.getTextOfLatestToast());
	}
}
