/*
 * Sets up three actions relative to now: one ended, with a photo comment by the user; one running,
 * which the user joined; one tomorrow, hosted by another user who invited the user. From the home
 * timeline it taps the first row's share icon, opens the album page and the running action's page
 * through rows 3 and 2, and reaches the invitations list through the side menu. Each share must
 * start a chooser whose wrapped text is the action's theme, a space, ShareDialog.ActionLinkUrl and
 * that action's id.
 */
package com.lorraria.juju;

import static com.lorraria.juju.HomeTimelineTest.HOUR;
import static com.lorraria.juju.HomeTimelineTest.action;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorraria.juju.actions.ActionDetailDoingActNew;
import com.lorraria.juju.actions.ActionInvitationAct;
import com.lorraria.juju.actions.ActionSpecialAct;
import com.lorraria.juju.bll.action.AddActionCommentBll;
import com.lorraria.juju.bll.action.JoinActionBll;
import com.lorraria.juju.bll.pub.ImageBll;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.ShareDialog;
import com.lorraria.juju.pojo.utils.BitmapHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The share entries of the timeline's rows, the album page, the running action's page and the invitations. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ShareFromListsTest {
	/** The text that the share sheet the activity opened hands on. */
	private static String shared(Activity from) {
		// The started intent must be a chooser; the text is read from the intent it wraps under
		// EXTRA_INTENT, not from the chooser itself.
		Intent chooser = TestPhone.started(from);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void eachListsShareEntrySharesItsOwnAction() throws Exception {
		LoginAct login = LogInTest.loggedIn("分享人");
		MyApplicationMember app = MyApplicationMember.shareInstance();
		String me = app.getLoginHash(), host = TestUser.register(app, "东道主").id;
		long now = System.currentTimeMillis();
		String ended = action(me, "春游", now - 3 * HOUR, now - 2 * HOUR);
		String photo = BitmapHelper.getFullPathNameOfPhoto("outing.jpg");
		// A blank 60×40 bitmap is written to the card and uploaded, and the upload's result
		// becomes the comment's image, so the ended action has a photo for its album page.
		BitmapHelper.saveBitMapToSDCard(photo, Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888));
		new AddActionCommentBll(app).addActionComment(me, ended, new ImageBll(app).uploadImage(me, photo).data, "");
		String running = action(host, "跑步", now - HOUR, now + HOUR);
		new JoinActionBll(app).joinAction(me, running, "1", "", "");
		// The trailing me puts the user on this action's invitation list; it begins 24 hours from
		// now.
		String invited = action(host, "聚餐", now + 24 * HOUR, now + 26 * HOUR, me);
		MainMenuTabHostAct main = LogInTest.mainScreenOpenedBy(login);
		MainAct home = HomeTimelineTest.homeOf(main);
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.commonlist)).getRefreshableView();

		// Child 0 is not an action row, so child 1 is the first one, which is the invited dinner.
		list.getChildAt(1).findViewById(R.id.mainact_time_axis_item1_iv_share).performClick();
		assertEquals("聚餐 " + ShareDialog.ActionLinkUrl + invited, shared(home));

		// Position 3, the ended action, opens ActionSpecialAct; the album is started from main,
		// the tab host, not from home.
		list.performItemClick(list, 3, 0);
		ActionSpecialAct album = TestPhone.next(main, ActionSpecialAct.class);
		TestPhone.frame();
		album.findViewById(R.id.actiondetailpageact_iv_share).performClick();
		assertEquals("春游 " + ShareDialog.ActionLinkUrl + ended, shared(album));

		// Position 2, the running action, opens ActionDetailDoingActNew, whose share icon sits in
		// the first row of its own list.
		list.performItemClick(list, 2, 0);
		ActionDetailDoingActNew doing = TestPhone.next(main, ActionDetailDoingActNew.class);
		TestPhone.frame();
		((ListView) doing.findViewById(R.id.actiondetaildoingact_lv)).getChildAt(0)
				.findViewById(R.id.actiondetailpageact_iv_share).performClick();
		assertEquals("跑步 " + ShareDialog.ActionLinkUrl + running, shared(doing));

		// The side menu is the tab host's page 0, reached through the static subActivities array.
		SideMenuAct menu = (SideMenuAct) MainMenuTabHostAct.subActivities[0];
		menu.findViewById(R.id.menu_llyt_myinvitation).performClick();
		ActionInvitationAct invitations = TestPhone.next(menu, ActionInvitationAct.class);
		TestPhone.frame();
		ViewPager pager = (ViewPager) invitations.findViewById(R.id.invitation_vp);
		// The pager's first page lists the pending invitation, the same dinner as the timeline's
		// top row.
		View row = ((ListView) pager.getChildAt(0)).getChildAt(0);
		row.findViewById(R.id.mainact_time_axis_item1_iv_share).performClick();
		assertEquals("聚餐 " + ShareDialog.ActionLinkUrl + invited, shared(invitations));
	}
}
