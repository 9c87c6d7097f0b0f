/*
 * Seeds the server with ten extra users plus one more user who owns a circle and starts an action.
 * It then opens FindAct from the home screen's right title button and goes through its three tabs.
 * Each ViewPager page holds a PullToRefreshListView. The test reads rows at child 1, and tapping a
 * row must start the matching screen with the right id extra. The people tab must first show 11
 * rows, and pulling up must load more.
 */
package com.lorraria.juju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorraria.juju.actions.ActionDetailJoinAct;
import com.lorraria.juju.bll.action.StartActionBll;
import com.lorraria.juju.bll.circle.CreateCircleBll;
import com.lorraria.juju.circles.CircleIndexOutAct;
import com.lorraria.juju.pojo.ActionDataModel;
import com.lorraria.juju.users.ContactDetailAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Discover, from MainAct's right title button. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

	@Test
	public void theDiscoverTabsPageThroughTheServersListsAndRowsOpenTheirScreens() throws Exception {
		LoginAct login = LogInTest.loggedIn("发现者");
		for (int i = 0; i < 10; i++)
			TestUser.register(RuntimeEnvironment.getApplication(), "路人" + i);
		TestUser other = TestUser.register(RuntimeEnvironment.getApplication(), "新朋友");
		String groupId = new CreateCircleBll(RuntimeEnvironment.getApplication()).createCircle(other.id, "摄影爱好者", "1", "", "", "", "", "").data;
		ActionDataModel action = new ActionDataModel();
		action.theme = "西湖夜跑";
		// The begin and end times are millisecond strings one and two hours from now.
		action.beginTime = String.valueOf(System.currentTimeMillis() + 3600000);
		action.endTime = String.valueOf(System.currentTimeMillis() + 7200000);
		String actionId = new StartActionBll().startNewAction(other.id, action).data;
		FindAct find = findOpenedBy(login);
		ViewPager pages = (ViewPager) find.findViewById(R.id.find_vp);

		ListView actions = page(pages, 0);
		assertEquals("西湖夜跑", ((TextView) actions.getChildAt(1).findViewById(R.id.tv_actionname)).getText().toString());
		// Tapping the cover image, not the whole row, must start ActionDetailJoinAct with the
		// action's id and actionType "1".
		actions.getChildAt(1).findViewById(R.id.iv_coverimg).performClick();
		Intent join = TestPhone.started(find);
		assertEquals(ActionDetailJoinAct.class.getName(), join.getComponent().getClassName());
		assertEquals(actionId, join.getStringExtra("actionId"));
		assertEquals("1", join.getStringExtra("actionType"));

		find.findViewById(R.id.find_tv_tabCircle).performClick();
		// The circle tab's title switches the pager to page 1.
		assertEquals(1, pages.getCurrentItem());
		ListView circles = page(pages, 1);
		assertEquals("摄影爱好者", ((TextView) circles.getChildAt(1).findViewById(R.id.search_txt_name)).getText().toString());
		// Position 1 is passed to match the child clicked, and the started screen must carry the
		// circle's groupId.
		circles.performItemClick(circles.getChildAt(1), 1, 0);
		Intent circle = TestPhone.started(find);
		assertEquals(CircleIndexOutAct.class.getName(), circle.getComponent().getClassName());
		assertEquals(groupId, circle.getStringExtra("groupId"));

		find.findViewById(R.id.find_tv_tabPeople).performClick();
		ListView people = page(pages, 2);
		assertEquals(10 + 1, people.getCount());
		assertEquals("新朋友", ((TextView) people.getChildAt(1).findViewById(R.id.search_txt_name)).getText().toString());
		people.performItemClick(people.getChildAt(1), 1, 0);
		Intent profile = TestPhone.started(find);
		assertEquals(ContactDetailAct.class.getName(), profile.getComponent().getClassName());
		assertEquals(other.id, profile.getStringExtra("userId"));
		// The pull-up goes to the PullToRefreshListView itself, not its inner list. Afterwards the
		// count must exceed 10 + 1, so more rows load after the first 11.
		LoginLinksTest.pullUp((PullToRefreshListView) pages.getChildAt(2).findViewById(R.id.commonlist));
		assertTrue(people.getCount() > 10 + 1);
	}

	/** MainAct's right title button tapped on the main screen that LoginAct opened: FindAct. */
	static FindAct findOpenedBy(LoginAct login) {
		MainMenuTabHostAct host = LogInTest.mainScreenOpenedBy(login);
		MainAct main = HomeTimelineTest.homeOf(host);
		// The right title button on the home screen of the tab host opens FindAct.
		main.findViewById(R.id.titleact3_llyt_right).performClick();
		FindAct find = TestPhone.next(host, FindAct.class);
		TestPhone.frame();
		return find;
	}

	/** The list of the discover tab at that page. */
	private static ListView page(ViewPager pages, int index) {
		// The list is found through the pager's child at that index, so the page's view must
		// already exist. Index 0 holds actions, 1 circles and 2 people.
		return ((PullToRefreshListView) pages.getChildAt(index).findViewById(R.id.commonlist)).getRefreshableView();
	}
}
