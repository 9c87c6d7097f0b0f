/*
 * Drives the side menu's circle screen end to end. The test first builds its data through the Bll
 * classes: a circle the user creates, one they join and one they follow. It then opens the main
 * screen and works CircleActivity's list with clicks and a hand-made swipe. The first tab is
 * expected to list the created and joined circles in that order, and the second tab only the
 * followed one. The name helper reads a row's circle name from a laid-out child view, so it sees
 * only rows currently on screen.
 */
package com.lorraria.juju;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.juju.bll.circle.AddFollowCircleBll;
import com.lorraria.juju.bll.circle.CreateCircleBll;
import com.lorraria.juju.bll.circle.JoinCircleBll;
import com.lorraria.juju.circles.CircleActivity;
import com.lorraria.juju.circles.CircleIndexActivity;
import com.lorraria.juju.circles.CircleIndexOutAct;
import com.lorraria.juju.common.MyApplicationMember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The side menu's circle row lists the circles I'm in and those I follow. */
@RunWith(RobolectricTestRunner.class)
public class MyAndFollowedCirclesTest {

	/**
	 * The joined and followed circles are created by a second registered user, so for the
	 * logged-in user they count as joined or followed rather than owned.
	 */
	@Test
	public void theCircleRowListsMyCirclesPinsOneAndTheFollowedTab() throws Exception {
		LoginAct login = LogInTest.loggedIn("圈友");
		MyApplicationMember app = (MyApplicationMember) RuntimeEnvironment.getApplication();
		String me = app.getLoginHash();
		TestUser other = TestUser.register(app, "别人");
		CreateCircleBll create = new CreateCircleBll(app);
		// The last argument comes back later as the IMGroupId extra: the joined circle's
		// "IM-joined" is asserted when its member view opens, and the followed circle gets none.
		create.createCircle(me, "我的圈", "1", "", "", "", "", "IM-mine");
		// data holds the new circle's id, used both to join or follow it and to check the groupId
		// extra.
		String joined = create.createCircle(other.id, "加入的圈", "1", "", "", "", "", "IM-joined").data;
		String followed = create.createCircle(other.id, "关注的圈", "1", "", "", "", "", "").data;
		// Each Bll call must return code 1 before any screen opens, so a setup failure shows up
		// here rather than as a wrong list.
		assertEquals(1, new JoinCircleBll(app).checkPassword(me, joined, "").code);
		assertEquals(1, new AddFollowCircleBll(app).addFollowCircle(me, followed).code);
		LogInTest.mainScreenOpenedBy(login);

		// Index 0 of the tab host's sub-activities is the side menu, as the cast requires.
		SideMenuAct menu = (SideMenuAct) MainMenuTabHostAct.subActivities[0];
		menu.findViewById(R.id.menu_llyt_mycircle).performClick();
		CircleActivity circles = TestPhone.next(menu, CircleActivity.class);
		TestPhone.frame();
		ListView list = (ListView) circles.findViewById(R.id.circle_lv);
		assertEquals("我的圈", name(list, 0));
		assertEquals("加入的圈", name(list, 1));
		// Only the created and joined circles are on the first tab; the followed one appears after
		// switching tabs.
		assertEquals(2, list.getCount());

		// swiped open, 置顶 puts the joined circle on top
		View row = list.getChildAt(1);
		// The touch starts 10 px inside the row's right edge at its vertical middle. The finger
		// then moves 200 px left, but the row is expected to rest scrolled by 150.
		float x = row.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// All three events share downTime t, so the list treats them as one gesture: down, move
		// 200 px left 50 ms later, up at 100 ms.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 200, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - 200, y, 0));
		assertEquals(150, row.getScrollX());
		// item_right is the control the swipe uncovered; clicking it moves the joined circle to
		// row 0.
		row.findViewById(R.id.item_right).performClick();
		TestPhone.frame();
		assertEquals("加入的圈", name(list, 0));
		// Clicking the now-first row must launch CircleIndexActivity with that circle's id, name
		// and IM group id as extras.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent member = TestPhone.started(circles);
		assertEquals(CircleIndexActivity.class.getName(), member.getComponent().getClassName());
		assertEquals(joined, member.getStringExtra("groupId"));
		assertEquals("加入的圈", member.getStringExtra("groupName"));
		assertEquals("IM-joined", member.getStringExtra("IMGroupId"));

		// The second tab reuses the same ListView, so its count and children change in place.
		circles.findViewById(R.id.towtabtitle_tv_two).performClick();
		TestPhone.frame();
		// On this tab only the followed circle is listed, and the new-circle row is hidden.
		assertEquals(1, list.getCount());
		assertEquals("关注的圈", name(list, 0));
		assertEquals(View.GONE, circles.findViewById(R.id.rlyt_newcircle).getVisibility());
		list.performItemClick(list.getChildAt(0), 0, 0);
		// A followed circle opens CircleIndexOutAct instead of CircleIndexActivity; its follow
		// label must read "已关注".
		CircleIndexOutAct outside = TestPhone.next(circles, CircleIndexOutAct.class);
		TestPhone.frame();
		assertEquals("关注的圈", ((TextView) outside.findViewById(R.id.titleact2_tv_title)).getText().toString());
		assertEquals("已关注", ((TextView) outside.findViewById(R.id.circleindexout_tv_guanzhu)).getText().toString());
	}

	/**
	 * getChildAt counts laid-out children, not adapter positions, so the index matches a position
	 * only while the list sits at its top.
	 */
	private static String name(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.circleitem_tv_circlename)).getText().toString();
	}
}
