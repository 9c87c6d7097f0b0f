/*
 * Sets up two accepted friends and one waiting request through FriendBll, then opens the contacts
 * screen from the side menu. It checks the count, the order of letter headers and names, the side
 * bar's jump to a letter, and which screen a friend row and a request row each open.
 */
package com.lorraria.juju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lorraria.juju.bll.user.FriendBll;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.users.ContactDetailAct;
import com.lorraria.juju.users.ContactDetailInvitationAct;
import com.lorraria.juju.users.ContactsActNew;
import com.lorraria.juju.view.PinnedSectionListView;
import com.lorraria.juju.view.SideBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The side menu's contact row lists my friends in letter sections, with the requests. */
@RunWith(RobolectricTestRunner.class)
public class BrowseContactsTest {

	/** Two friends of the logged-in user, and one request to them still waiting. */
	static TestUser[] friendsAndARequest(String me) throws Exception {
		MyApplicationMember app = (MyApplicationMember) RuntimeEnvironment.getApplication();
		TestUser amy = TestUser.register(app, "Amy"), zhang = TestUser.register(app, "张三"),
				bob = TestUser.register(app, "Bob");
		FriendBll friends = new FriendBll(app);
		for (TestUser friend : new TestUser[] { amy, zhang }) {
			// Each friendship takes two calls, the friend asking and then me allowing, and code 1
			// is the success both asserts require.
			assertEquals(1, friends.AddFriend(friend.id, me, "").code);
			assertEquals(1, friends.allowBeFriend(me, friend.id).code);
		}
		// Bob only asks, so he stays a waiting request; the returned array keeps the order amy,
		// zhang, bob, and callers index it by that order.
		assertEquals(1, friends.AddFriend(bob.id, me, "我是Bob").code);
		return new TestUser[] { amy, zhang, bob };
	}

	@Test
	public void theContactRowListsFriendsByLetterAndOpensEachKindOfRow() throws Exception {
		LogInTest.mainScreenOpenedBy(LogInTest.loggedIn("我"));
		TestUser[] them = friendsAndARequest(((MyApplicationMember) RuntimeEnvironment.getApplication()).getLoginHash());
		SideMenuAct menu = (SideMenuAct) MainMenuTabHostAct.subActivities[0];

		menu.findViewById(R.id.menu_llyt_mycontact).performClick();
		ContactsActNew contacts = TestPhone.next(menu, ContactsActNew.class);
		TestPhone.frame();
		assertEquals("3", ((TextView) contacts.findViewById(R.id.newfriendact_tv_friend_num)).getText().toString());
		PinnedSectionListView list = (PinnedSectionListView) contacts.findViewById(R.id.allfriendsact_list);
		ListAdapter rows = list.getAdapter();
		StringBuilder shown = new StringBuilder();
		// Rows of item view type 1 are letter headers and are read from their own text view, while
		// the others are names; the expected rows are A, Amy, B, Bob, Z, 张三 at positions 0 to 5.
		for (int i = 0; i < rows.getCount(); i++)
			shown.append(((TextView) ((View) rows.getView(i, null, list)).findViewById(
					rows.getItemViewType(i) == 1 ? R.id.contactslistitem4_tv : R.id.contactslistitemact_tv_name))
					.getText()).append(' ');
		assertEquals("A Amy B Bob Z 张三 ", shown.toString());

		SideBar bar = (SideBar) contacts.findViewById(R.id.allfriendsact_letterlistview);
		long t = SystemClock.uptimeMillis();
		// A touch one pixel above the bar's bottom lands on its last letter, Z, which shows in the
		// toast view while the list selects position 4, the Z header.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, bar.getHeight() - 1, 0));
		TextView toast = (TextView) contacts.findViewById(R.id.allfriendsact_tv_toast);
		assertEquals("Z", toast.getText().toString());
		assertEquals(4, list.getSelectedItemPosition());

		// Position 5 is the Z friend, whose click starts the detail screen with that friend's id;
		// position 3 is bob's request, which opens the invitation screen instead.
		list.performItemClick(rows.getView(5, null, list), 5, 5);
		Intent detail = TestPhone.started(contacts);
		assertEquals(ContactDetailAct.class.getName(), detail.getComponent().getClassName());
		assertEquals(them[1].id, detail.getStringExtra("userId"));
		list.performItemClick(rows.getView(3, null, list), 3, 3);
		ContactDetailInvitationAct invitation = TestPhone.next(contacts, ContactDetailInvitationAct.class);
		TestPhone.frame();
		assertEquals("Bob", ((TextView) invitation.findViewById(R.id.contactdetailact_addcontact_tv_username)).getText().toString());
	}
}
