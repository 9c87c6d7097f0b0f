/*
 * Drives InviteFriendsAct under Robolectric in two tests. Each test first sets up its own users
 * and two-way friendships through FriendBll, then starts the activity. The first test starts the
 * picker with a preset id list, clicks rows and the title action, and then reads the result the
 * activity finishes with. The second touches the side bar and checks which row the list selects.
 * Both tests call TestPhone.ready before anything else, and TestPhone.frame after setup and before
 * reading the list.
 */
package com.lorraria.juju.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.juju.R;
import com.lorraria.juju.TestPhone;
import com.lorraria.juju.TestUser;
import com.lorraria.juju.bll.user.FriendBll;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.view.SideBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** InviteFriendsAct returns the ticked friends to its caller; a preset one stays ticked. */
@RunWith(RobolectricTestRunner.class)
public class FriendPickerTest {

	@Test
	public void theTickedFriendsGoBackAndAPresetOneCannotBeUnticked() throws Exception {
		TestPhone.ready();
		MyApplicationMember app = (MyApplicationMember) RuntimeEnvironment.getApplication();
		// Three users are registered, and only the first is logged in through setLoginHash. The
		// logged-in user is never one of the list's rows.
		TestUser me = TestUser.register(app, "我"), amy = TestUser.register(app, "Amy"), zhang = TestUser.register(app, "张三");
		app.setLoginHash(me.id);
		FriendBll friends = new FriendBll(app);
		// A friendship needs both calls: AddFriend from the friend's side, then allowBeFriend from
		// the logged-in user's side.
		for (TestUser friend : new TestUser[] { amy, zhang }) {
			friends.AddFriend(friend.id, me.id, "");
			friends.allowBeFriend(me.id, friend.id);
		}
		// as a circle's member list starts it: the members already in are preset
		Intent intent = new Intent(app, InviteFriendsAct.class).putExtra("userIdList", new ArrayList<String>(Arrays.asList(amy.id)));
		// The intent carries Amy's id under "userIdList", so Amy starts preset.
		InviteFriendsAct picker = Robolectric.buildActivity(InviteFriendsAct.class, intent).setup().get();
		TestPhone.frame();
		ListView list = (ListView) picker.findViewById(R.id.invitefriendsact_list);
		// Two rows: Amy and Zhang, without the logged-in user.
		assertEquals(2, list.getAdapter().getCount());

		// Row 0 is Amy, the preset one, so the click only raises the preset-item toast and ticks
		// nothing new.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("默认选中项，不能取消", ShadowToast.getTextOfLatestToast());
		View action = picker.findViewById(R.id.titleact2_tv_action);
		// With no new tick, the title action stays GONE.
		assertEquals(View.GONE, action.getVisibility());
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		// The counter shows 1 because only newly ticked rows count; preset Amy is left out.
		assertEquals("1", ((TextView) picker.findViewById(R.id.invitefriendsact_tv_friend_num)).getText().toString());
		assertEquals(View.VISIBLE, action.getVisibility());

		action.performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent picked = shadowOf(picker).getResultIntent();
		// Only the new pick comes back in the result, as its id and mobile; preset Amy is not in
		// either extra.
		assertEquals(zhang.id, picked.getStringExtra("userIds"));
		assertEquals(zhang.mobile, picked.getStringExtra("phones"));
	}

	@Test
	public void aSideBarLetterScrollsToItsFirstFriend() throws Exception {
		TestPhone.ready();
		MyApplicationMember app = (MyApplicationMember) RuntimeEnvironment.getApplication();
		TestUser me = TestUser.register(app, "我");
		app.setLoginHash(me.id);
		FriendBll friends = new FriendBll(app);
		for (String name : new String[] { "Amy", "Andy", "张三" }) {
			TestUser friend = TestUser.register(app, name);
			friends.AddFriend(friend.id, me.id, "");
			friends.allowBeFriend(me.id, friend.id);
		}
		InviteFriendsAct picker = Robolectric.buildActivity(InviteFriendsAct.class).setup().get();
		TestPhone.frame();
		ListView list = (ListView) picker.findViewById(R.id.invitefriendsact_list);
		// Three rows, in the order Amy, Andy, Zhang, which the side-bar step below relies on.
		assertEquals(3, list.getAdapter().getCount());

		SideBar bar = (SideBar) picker.findViewById(R.id.invitefriendsact_letterlistview);
		long t = SystemClock.uptimeMillis();
		// The touch lands at x 1 and y height minus 1, the bar's last pixel row, so it hits the
		// bar's last letter.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, bar.getHeight() - 1, 0));
		// Position 2 is Zhang, the first row for that last letter, after Amy and Andy.
		assertEquals(2, list.getSelectedItemPosition());
	}
}
