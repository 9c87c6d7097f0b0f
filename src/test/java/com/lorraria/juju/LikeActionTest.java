/*
 * Has a host invite the user to an action, opens it from MainAct's first row, and taps the heart
 * three times. After each tap it checks the toast and the shown count, and reads likeCount and
 * isLike from the server through ActionInfoBll. Before the third tap a like is made directly
 * through LikeBll, so the page's state is stale and the server refuses a second like.
 */
package com.lorraria.juju;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorraria.juju.actions.ActionDetailJoinAct;
import com.lorraria.juju.bll.action.ActionInfoBll;
import com.lorraria.juju.bll.common.LikeBll;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.ActionInfoResult;
import com.lorraria.juju.pojo.ActionDataModel;
import com.lorraria.juju.bll.action.StartActionBll;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Liking and unliking an action with the heart on its page. */
@RunWith(RobolectricTestRunner.class)
public class LikeActionTest {

	@Test
	public void theHeartLikesAndUnlikesTheActionOnTheServerAndSaysWhenItWasAlreadyLiked() throws Exception {
		LoginAct login = LogInTest.loggedIn("点赞人");
		MyApplicationMember app = MyApplicationMember.shareInstance();
		String me = app.getLoginHash();
		ActionDataModel action = new ActionDataModel();
		action.theme = "烧烤";
		// Begins in a day (86400000 ms) and ends 90000000 ms from now, one hour later.
		action.beginTime = String.valueOf(System.currentTimeMillis() + 86400000);
		action.endTime = String.valueOf(System.currentTimeMillis() + 90000000);
		action.member = Arrays.asList(me);
		// The host creates the action with the user as its only invitee, so it is the user's first
		// timeline row.
		String actionId = new StartActionBll().startNewAction(TestUser.register(app, "东道主").id, action).data;
		MainMenuTabHostAct main = LogInTest.mainScreenOpenedBy(login);
		ListView list = ((PullToRefreshListView) HomeTimelineTest.homeOf(main).findViewById(R.id.commonlist)).getRefreshableView();
		// Position 1 is the first item; position 0 is the list header.
		list.performItemClick(list, 1, 0);
		ActionDetailJoinAct page = TestPhone.next(main, ActionDetailJoinAct.class);
		TestPhone.frame();
		TextView count = (TextView) page.findViewById(R.id.actiondetailpageact_tv_lovecount);
		assertEquals("0", count.getText().toString());

		page.findViewById(R.id.actiondetailpageact_love).performClick();
		TestPhone.frame();
		assertEquals("点赞成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("1", count.getText().toString());
		ActionInfoResult held = new ActionInfoBll(app).getActionInfo(me, actionId).data;
		assertEquals("1", held.likeCount);
		assertEquals("1", held.isLike);

		page.findViewById(R.id.actiondetailpageact_love).performClick();
		TestPhone.frame();
		assertEquals("取消赞成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("0", count.getText().toString());
		assertEquals("0", new ActionInfoBll(app).getActionInfo(me, actionId).data.likeCount);

		assertEquals(1, new LikeBll(app).addLike(me, actionId, "1").code);// liked on another phone
		page.findViewById(R.id.actiondetailpageact_love).performClick();
		TestPhone.frame();
		assertEquals("你已经赞过了", ShadowToast.getTextOfLatestToast());
		// After the refused like, the icon's tag becomes "1" and the server's likeCount stays 1,
		// so no second like was counted.
		assertEquals("1", page.findViewById(R.id.actiondetailpageact_iv_love).getTag());
		assertEquals("1", new ActionInfoBll(app).getActionInfo(me, actionId).data.likeCount);
	}
}
