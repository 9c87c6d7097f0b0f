/*
 * Drives MainAct's timeline against the test backend. It first creates server data through the Bll
 * classes: a circle, a dozen actions, a joined running action, a vote and a photo comment. Only
 * then does it build the main screen from LogInTest's login, so the first load sees all of it. It
 * then reads the PullToRefreshListView's rows, pages them with simulated finger drags, and clicks
 * rows and buttons to check which screens start. Position 0 of the list is a header, so items
 * start at 1. The static helpers action, homeOf, row and drag are also used by other test classes.
 */
package com.lorraria.juju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorraria.juju.actions.ActionDetailDoingActNew;
import com.lorraria.juju.actions.ActionDetailJoinAct;
import com.lorraria.juju.actions.ActionDetailVoteAct;
import com.lorraria.juju.actions.ActionSpecialAct;
import com.lorraria.juju.actions.ActionVoteAct;
import com.lorraria.juju.actions.NewActionAct;
import com.lorraria.juju.bll.action.ActionVoteBll;
import com.lorraria.juju.bll.action.AddActionCommentBll;
import com.lorraria.juju.bll.action.JoinActionBll;
import com.lorraria.juju.bll.action.StartActionBll;
import com.lorraria.juju.bll.action.UpdateActionBll;
import com.lorraria.juju.bll.circle.CreateCircleBll;
import com.lorraria.juju.bll.pub.ImageBll;
import com.lorraria.juju.circles.CreateCircleActivity;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.ActionDataModel;
import com.lorraria.juju.pojo.IndexInfoItem;
import com.lorraria.juju.pojo.utils.BitmapHelper;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Set;

import backend.Backend;

/** The home timeline on MainAct, on a phone whose screen holds a whole row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HomeTimelineTest {
	/**
	 * One hour in milliseconds, the unit of System.currentTimeMillis(); every begin and end time
	 * below is now plus or minus a multiple of it.
	 */
	static final long HOUR = 3600000;

	/** An action that the user with this hash creates, with its invitees. */
	public static String action(String hash, String theme, long begin, long end, String... invited) throws Exception {
		// Only theme, times and invitees are filled. Times go to the server as millisecond
		// strings; for example, begin = now + 48 * HOUR becomes String.valueOf(now + 172800000).
		ActionDataModel action = new ActionDataModel();
		action.theme = theme;
		action.beginTime = String.valueOf(begin);
		action.endTime = String.valueOf(end);
		action.member = Arrays.asList(invited);
		// The reply's data field is what the tests treat as the new action's id and compare with
		// IndexInfoItem.getActionId().
		return new StartActionBll().startNewAction(hash, action).data;
	}

	@Test
	public void theTimelineListsTheServersActionsPagesThemAndOpensEachRowsScreen() throws Exception {
		// LoginAct has started the main screen but it is not built yet, so everything created
		// below exists before the timeline's first load.
		LoginAct login = LogInTest.loggedIn("看首页");
		MyApplicationMember app = MyApplicationMember.shareInstance();
		String me = app.getLoginHash();
		TestUser host = TestUser.register(app, "东道主");
		long now = System.currentTimeMillis();
		String groupId = new CreateCircleBll(app).createCircle(me, "周末", "1", "", "", "", "", "").data;
		// These seven, plus the five actions checked below, make twelve on the server. The first
		// load shows ten of them, and one pull up adds the other two.
		for (int i = 1; i <= 7; i++)
			action(me, "旧活动" + i, now + 48 * HOUR, now + 50 * HOUR);
		String ended = action(me, "春游", now - 30 * 24 * HOUR, now - 29 * 24 * HOUR);// a day no other test uses
		String photo = BitmapHelper.getFullPathNameOfPhoto("spring.jpg");
		BitmapHelper.saveBitMapToSDCard(photo, Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888));
		// Uploads the 60x40 bitmap, then attaches the url returned in data to the ended action as
		// a comment with empty text, so that row gets photos.
		new AddActionCommentBll(app).addActionComment(me, ended, new ImageBll(app).uploadImage(me, photo).data, "");
		// The date key uses the same yyyy-MM-dd form as the ended action's begin day, so that row
		// shows this weather and temperature.
		Backend.setWeather(new SimpleDateFormat("yyyy-MM-dd").format(new Date(now - 30 * 24 * HOUR)), "6", "18℃", "晴");
		String mine = action(me, "读书会", now + 24 * HOUR, now + 26 * HOUR);
		String invited = action(host.id, "聚餐", now + 24 * HOUR, now + 26 * HOUR, me);
		String running = action(host.id, "跑步", now - HOUR, now + HOUR);
		// Joining the action that began an hour ago and ends in an hour makes its row show the
		// in-progress badge.
		new JoinActionBll(app).joinAction(me, running, "1", "", "");
		// The vote JSON is built by hand; the actionId of the reply is the id the timeline lists
		// for the vote row.
		String vote = new ActionVoteBll(app).createNewVote("{\"hash\":\"" + me + "\",\"groupId\":\"" + groupId
				+ "\",\"voteDesc\":\"去哪儿玩\",\"voteEndTime\":\"" + (now + HOUR) + "\",\"votes\":[{\"voteType\":\"13\","
				+ "\"voteDesc\":\"主题\",\"voteList\":[{\"theme\":\"爬山\"},{\"theme\":\"唱歌\"}]}]}").data.actionId;

		MainMenuTabHostAct main = LogInTest.mainScreenOpenedBy(login);
		MainAct home = homeOf(main);
		// The main screen registers the circle's id with '-' replaced by '_', both in app.groupIds
		// and in the push library's static tags set, which is read reflectively.
		assertTrue(Arrays.asList(app.groupIds).contains(groupId.replace('-', '_')));
		Set<String> tags = ReflectionHelpers.getStaticField(JPushInterface.class, "tags");
		assertTrue(tags.contains(groupId.replace('-', '_')));
		PullToRefreshListView pull = home.findViewById(R.id.commonlist);
		ListView list = pull.getRefreshableView();
		// The header plus a first page of ten of the twelve actions.
		assertEquals(1 + 10, list.getCount());
		// Expected order of list positions 1 to 5, newest kind first; the seven later actions
		// follow.
		String[] ids = { vote, running, invited, mine, ended };
		for (int i = 0; i < ids.length; i++)
			assertEquals(ids[i], ((IndexInfoItem) list.getItemAtPosition(1 + i)).getActionId());
		// row() scrolls the position to the top, so the checked view is exactly that row; the vote
		// row shows its circle's name.
		assertEquals("周末", text(row(list, 1), R.id.mainact_time_axis_item2_tv_quanziname));
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.mainact_iv_ing).getVisibility());
		assertEquals("聚餐", text(row(list, 3), R.id.mainact_time_axis_item1_tv_actionname1));
		View album = row(list, 5);
		assertEquals("春游", text(album, R.id.mainact_time_axis_item3_tv_actionname));
		assertEquals("晴", text(album, R.id.mainact_time_axis_item3_tv_weather));
		assertEquals("18℃", text(album, R.id.mainact_time_axis_item3_tv_temperature));
		assertTrue(album.findViewById(R.id.mainact_time_axis_item3_iv_weather_bg).getBackground() instanceof BitmapDrawable);

		// A pull up from the last row loads the remaining two (1 + 12). A second pull finds
		// nothing, keeps the count and shows the no-more toast.
		drag(pull, list.getCount() - 1, -200);
		assertEquals(1 + 12, list.getCount());
		drag(pull, list.getCount() - 1, -200);
		assertEquals(1 + 12, list.getCount());
		assertEquals("没有下一批的数据", ShadowToast.getTextOfLatestToast());
		// An invitation created after loading appears only after a pull down from the top. That
		// reloads the first page, so the count drops back to 1 + 10 and the new action comes
		// first.
		String newest = action(host.id, "看电影", now + 24 * HOUR, now + 26 * HOUR, me);
		drag(pull, 1, 200);
		assertEquals(1 + 10, list.getCount());
		assertEquals(newest, ((IndexInfoItem) list.getItemAtPosition(1)).getActionId());

		// For each of the five rows: the screen it opens and the actionType extra it carries. Only
		// the invited row ("0") and the user's own row ("2") carry one.
		Class<?>[] opens = { ActionDetailVoteAct.class, ActionDetailDoingActNew.class, ActionDetailJoinAct.class,
				ActionDetailJoinAct.class, ActionSpecialAct.class };
		String[] actionTypes = { null, null, "0", "2", null };
		for (int i = 0; i < ids.length; i++) {
			// Clicks use 2 + i, not 1 + i, because the newest action now sits at position 1 and
			// shifts the five rows down by one.
			list.performItemClick(list, 2 + i, 0);
			// The rows' intents are found on main, the parent that homeOf gave the pages.
			Intent intent = TestPhone.started(main);
			assertEquals(opens[i].getName(), intent.getComponent().getClassName());
			assertEquals(ids[i], intent.getStringExtra("actionId"));
			assertEquals(actionTypes[i], intent.getStringExtra("actionType"));
		}
		// Pairs of a header button id in MainAct and the screen it must start; these intents are
		// found on home itself.
		Object[][] buttons = { { R.id.mainact_tv_newaction, NewActionAct.class },
				{ R.id.mainact_tv_newcircle, CreateCircleActivity.class }, { R.id.mainact_tv_newvote, ActionVoteAct.class } };
		for (Object[] button : buttons) {
			home.findViewById((Integer) button[0]).performClick();
			assertEquals(((Class<?>) button[1]).getName(), TestPhone.started(home).getComponent().getClassName());
		}
	}

	@Test
	public void aClosedActionsRowShowsNoInProgressBadgeAfterScrollingPastARunningOne() throws Exception {
		// The closed action is created first and so ends up last of five: the running action is at
		// 1, the three future ones follow, and the closed one is at 5.
		LoginAct login = LogInTest.loggedIn("滚动者");
		MyApplicationMember app = MyApplicationMember.shareInstance();
		String me = app.getLoginHash();
		TestUser host = TestUser.register(app, "领跑人");
		long now = System.currentTimeMillis();
		String closed = action(me, "停办", now + 24 * HOUR, now + 26 * HOUR);
		// finishAction answers code 1 when the action was closed.
		assertEquals(1, new UpdateActionBll(app).finishAction(me, closed).code);
		for (int i = 1; i <= 3; i++)
			action(me, "将来" + i, now + 24 * HOUR, now + 26 * HOUR);
		String running = action(host.id, "晨跑", now - HOUR, now + HOUR);
		new JoinActionBll(app).joinAction(me, running, "1", "", "");
		MainAct home = homeOf(LogInTest.mainScreenOpenedBy(login));
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.commonlist)).getRefreshableView();

		// Position 1 is the running, joined action, which shows the badge.
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.mainact_iv_ing).getVisibility());
		while (list.getLastVisiblePosition() < 5) {// scrolled down by a finger, so rows are reused
			// Scrolling by 100 pixels per frame instead of calling setSelection moves rows off the
			// top, so their views are reused further down. A row that once showed the badge is
			// drawn again for the closed action.
			list.scrollListBy(100);
			TestPhone.frame();
		}
		// Children are indexed from the first visible position, so position 5 is child 5 minus
		// that position.
		View last = list.getChildAt(5 - list.getFirstVisiblePosition());
		assertEquals("停办", text(last, R.id.mainact_time_axis_item1_tv_actionname1));
		// The reused view must have its badge set back to GONE for an action that is not running.
		assertEquals(View.GONE, last.findViewById(R.id.mainact_iv_ing).getVisibility());
	}

	/**
	 * MainAct, the page that the main screen hosts. Robolectric's getParent() answers only what
	 * was set on it, so the pages are given the main screen as a phone gives it.
	 */
	public static MainAct homeOf(MainMenuTabHostAct main) {
		// subActivities is a static array on MainMenuTabHostAct. Every page gets main as its
		// parent, and index 1 is MainAct, as LogInTest checks.
		for (Activity page : MainMenuTabHostAct.subActivities)
			shadowOf(page).setParent(main);
		return (MainAct) MainMenuTabHostAct.subActivities[1];
	}

	/** The row at a position of the list, scrolled to the top and drawn. */
	private static View row(ListView list, int position) {
		// The frame lays the list out after setSelection; without it, getChildAt(0) would still be
		// the row that was on top before.
		list.setSelection(position);
		TestPhone.frame();
		return list.getChildAt(0);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Scrolls the list to a row (down: to its top), then a finger drags it by dy (down when positive). */
	private static void drag(PullToRefreshListView pull, int position, float dy) {
		// Selecting and then drawing places the row. For a pull down, the list is also scrolled up
		// by its full height, so its top is at the header and the drag goes to the pull-to-refresh
		// view.
		pull.getRefreshableView().setSelection(position);
		TestPhone.frame();
		if (dy > 0)// up past the first row, to the header
			pull.getRefreshableView().scrollListBy(-pull.getHeight());
		TestPhone.frame();
		// The gesture starts at the view's centre.
		float x = pull.getWidth() / 2f, y = pull.getHeight() / 2f;
		long time = SystemClock.uptimeMillis();
		// One gesture: down, a move by dy 50 ms later, then up at the moved point 100 ms after the
		// down.
		pull.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
		TestPhone.frame();
	}
}
