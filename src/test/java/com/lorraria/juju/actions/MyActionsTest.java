/*
 * Tests the side menu's "my actions" list, and provides action(), which other tests in this
 * package use to create actions at times relative to now. The test makes an ended, a running and
 * an upcoming action the user belongs to, plus one the user never joins. It checks which rows are
 * listed, in what order, and which screen or intent each row opens.
 */
package com.lorraria.juju.actions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.juju.HomeTimelineTest;
import com.lorraria.juju.LogInTest;
import com.lorraria.juju.LoginAct;
import com.lorraria.juju.MainMenuTabHostAct;
import com.lorraria.juju.R;
import com.lorraria.juju.TestPhone;
import com.lorraria.juju.TestUser;
import com.lorraria.juju.bll.action.JoinActionBll;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.InvitationActionModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The side menu's action row lists the actions I take part in; a row opens the screen its status calls for. */
@RunWith(RobolectricTestRunner.class)
public class MyActionsTest {

	/** An action that starts and ends the given minutes from now, created by the user whose hash is given. */
	static String action(String hash, String theme, int beginMinutes, int endMinutes) throws Exception {
		// The 60000L literal makes the product a long, so the minutes cannot overflow int; -60
		// minutes becomes now - 3,600,000 ms.
		long now = System.currentTimeMillis();
		return HomeTimelineTest.action(hash, theme, now + beginMinutes * 60000L, now + endMinutes * 60000L);
	}

	@Test
	public void myActionsAreListedAndEachOpensTheScreenOfItsStatus() throws Exception {
		LoginAct login = LogInTest.loggedIn("参加者");
		MyApplicationMember app = (MyApplicationMember) RuntimeEnvironment.getApplication();
		String me = app.getLoginHash();
		TestUser creator = TestUser.register(app, "发起人");
		JoinActionBll join = new JoinActionBll(app);
		String open = action(creator.id, "周末爬山", 60, 120), running = action(creator.id, "读书会", -60, 60);
		// Created by someone else and not joined, so it must not be listed; the count of 3 below
		// checks this.
		action(creator.id, "不去的饭局", 60, 120);
		assertEquals(1, join.joinAction(me, open, "1", "", null).code);
		assertEquals(1, join.joinAction(me, running, "1", "", null).code);
		// Created by the user, already over, and listed without any join.
		String ended = action(me, "昨天的聚餐", -120, -60);

		LogInTest.mainScreenOpenedBy(login);
		MainMenuTabHostAct.subActivities[0].findViewById(R.id.menu_llyt_myaction).performClick();
		MyActionAct mine = TestPhone.next(MainMenuTabHostAct.subActivities[0], MyActionAct.class);
		TestPhone.frame();
		assertEquals("我的活动", ((TextView) mine.findViewById(R.id.titleact1_tv_title)).getText().toString());
		ListView list = (ListView) mine.findViewById(R.id.myaction_lv);
		assertEquals(3, list.getAdapter().getCount());
		// The expected order is ended, running, upcoming.
		String[] names = { "昨天的聚餐", "读书会", "周末爬山" }, ids = { ended, running, open };
		for (int i = 0; i < 3; i++) {
			assertEquals(names[i], ((InvitationActionModel) list.getAdapter().getItem(i)).actionName);
			assertEquals(ids[i], ((InvitationActionModel) list.getAdapter().getItem(i)).actionId);
		}

		// The ended action starts ActionSpecialAct with its id and a loveCount of "0".
		shadowOf(list).performItemClick(0);
		Intent album = shadowOf(mine).getNextStartedActivity();
		assertEquals(ActionSpecialAct.class.getName(), album.getComponent().getClassName());
		assertEquals(ended, album.getStringExtra("actionId"));
		assertEquals("0", album.getStringExtra("loveCount"));
		// The running action opens the doing screen, whose header row carries the action's name.
		shadowOf(list).performItemClick(1);
		ActionDetailDoingActNew doing = TestPhone.next(mine, ActionDetailDoingActNew.class);
		TestPhone.frame();
		ListView feed = (ListView) doing.findViewById(R.id.actiondetaildoingact_lv);
		assertEquals("读书会", ((TextView) feed.getChildAt(0).findViewById(R.id.actiondetailpageact_tv_actionname1)).getText().toString());
		// The upcoming joined action opens the join detail with actionType "2".
		shadowOf(list).performItemClick(2);
		Intent detail = shadowOf(mine).getNextStartedActivity();
		assertEquals(ActionDetailJoinAct.class.getName(), detail.getComponent().getClassName());
		assertEquals(open, detail.getStringExtra("actionId"));
		assertEquals("2", detail.getStringExtra("actionType"));
	}
}
