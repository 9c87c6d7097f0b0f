/*
 * Registers eleven users, one circle and one action, all named with a random keyword, then opens
 * SearchFindAct from FindAct's title button and searches on each of its three tabs. The tabs share
 * one PullToRefreshListView whose first row is not a result, hence every count of 1 + n and every
 * first result at child 1. The people tab is checked for newest-first order, for opening a
 * profile, and for a pull-up that loads the match left off the first page.
 */
package com.lorraria.juju;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorraria.juju.bll.action.StartActionBll;
import com.lorraria.juju.bll.circle.CreateCircleBll;
import com.lorraria.juju.circles.CircleIndexOutAct;
import com.lorraria.juju.pojo.ActionDataModel;
import com.lorraria.juju.users.ContactDetailAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

/** Searching actions, circles and people by a keyword, from discover's search button. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Test
	public void aKeywordFindsActionsCirclesAndPeopleInPages() throws Exception {
		// The keyword is 舟 followed by a number from 1000 to 9999, so names registered by earlier
		// runs against the same server are unlikely to match.
		String word = "舟" + (1000 + new Random().nextInt(9000));
		LoginAct login = LogInTest.loggedIn("搜索者");
		TestUser first = TestUser.register(RuntimeEnvironment.getApplication(), word + "号");
		// Filled in registration order, so last ends up as the user named word + "号9", the newest
		// match.
		TestUser last = null;
		for (int i = 0; i < 10; i++)
			last = TestUser.register(RuntimeEnvironment.getApplication(), word + "号" + i);
		String groupId = new CreateCircleBll(RuntimeEnvironment.getApplication()).createCircle(first.id, word + "协会", "1", "", "", "", "", "").data;
		ActionDataModel action = new ActionDataModel();
		action.theme = word + "比赛";
		action.beginTime = String.valueOf(System.currentTimeMillis() + 3600000);
		action.endTime = String.valueOf(System.currentTimeMillis() + 7200000);
		assertEquals(1, new StartActionBll().startNewAction(first.id, action).code);
		FindAct find = DiscoverTest.findOpenedBy(login);
		find.findViewById(R.id.titleact4_llyt_right).performClick();
		SearchFindAct search = TestPhone.next(find, SearchFindAct.class);
		PullToRefreshListView pull = (PullToRefreshListView) search.findViewById(R.id.commonlist);
		ListView results = pull.getRefreshableView();

		// A search with an empty keyword gives only the length-rule toast.
		search.findViewById(R.id.searchcommon_iv_search).performClick();
		assertEquals("请输入1-30个字的关键字", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.searchcommon_et_keyword)).setText(word);
		search.findViewById(R.id.searchcommon_iv_search).performClick();
		TestPhone.frame();
		// The extra row plus the single matching action.
		assertEquals(1 + 1, results.getCount());
		assertEquals(word + "比赛", ((TextView) results.getChildAt(1).findViewById(R.id.tv_actionname)).getText().toString());

		search.findViewById(R.id.search_tv_tabCircle).performClick();
		TestPhone.frame();
		assertEquals(1 + 1, results.getCount());
		results.getChildAt(1).performClick();
		Intent circle = TestPhone.started(search);
		assertEquals(CircleIndexOutAct.class.getName(), circle.getComponent().getClassName());
		assertEquals(groupId, circle.getStringExtra("groupId"));

		search.findViewById(R.id.search_tv_tabPeople).performClick();
		TestPhone.frame();
		// Eleven people match but only ten are listed; the first is the last one registered, so
		// the list is newest first and the earliest, first, is still missing.
		assertEquals(1 + 10, results.getCount());
		assertEquals(word + "号9", ((TextView) results.getChildAt(1).findViewById(R.id.search_txt_name)).getText().toString());
		results.getChildAt(1).performClick();
		Intent profile = TestPhone.started(search);
		assertEquals(ContactDetailAct.class.getName(), profile.getComponent().getClassName());
		assertEquals(last.id, profile.getStringExtra("userId"));
		// Pulling up loads the next page, which adds the one remaining match.
		LoginLinksTest.pullUp(pull);
		assertEquals(1 + 11, results.getCount());
	}
}
