/*
 * Two tests of incoming friend requests. The first sends a request both to the app server and to
 * the chat service, accepts it from the new-friends list, then checks the toast, the row's added
 * label, both sides' contact lists, the reloaded contacts screen and the side menu counter after
 * the main screen restarts. The second checks that a reused list row drops an earlier row's photo
 * when its own user has none.
 */
package com.lorraria.juju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.lorraria.juju.bll.user.ContactsBll;
import com.lorraria.juju.bll.pub.ImageBll;
import com.lorraria.juju.bll.user.FriendBll;
import com.lorraria.juju.bll.user.LoginBll;
import com.lorraria.juju.bll.user.UserInfoBll;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.ContactInfo;
import com.lorraria.juju.pojo.UserInfo;
import com.lorraria.juju.pojo.utils.BitmapHelper;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.users.ContactsActNew;
import com.lorraria.juju.users.NewFriendListAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The request shows in NewFriendListAct; accepting makes both friends on the server and in chat. */
@RunWith(RobolectricTestRunner.class)
public class AcceptFriendTest {

	@Test
	public void acceptingARequestMakesBothFriendsEverywhere() throws Exception {
		LoginAct login = LogInTest.loggedIn("我");
		LogInTest.savedChatContacts();
		MyApplicationMember app = (MyApplicationMember) RuntimeEnvironment.getApplication();
		String me = app.getLoginHash(), myAccount = app.getJuhuiAccount();
		TestUser bob = TestUser.register(app, "Bob");
		// A user's chat account is the jhID from the server's profile, and it is used below as
		// both name and password of the chat account.
		String bobAccount = new UserInfoBll(app).getUserInfo(bob.id).data.jhID;
		new FriendBll(app).AddFriend(bob.id, me, "我是Bob");
		EMChatManager.getInstance().createAccountOnServer(bobAccount, bobAccount);
		// The chat request has to come from bob's own chat session, so the test logs in as bob,
		// sends it, and logs back in as itself before any screen opens.
		TestPhone.login(bobAccount);
		EMContactManager.getInstance().addContact(myAccount, "我是Bob");
		TestPhone.login(myAccount);

		ActivityController<MainMenuTabHostAct> main = LogInTest.mainScreenControllerOpenedBy(login);
		SideMenuAct menu = (SideMenuAct) MainMenuTabHostAct.subActivities[0];
		TextView requests = (TextView) menu.findViewById(R.id.menu_tv_contactnum);
		assertEquals("1", requests.getText().toString());
		menu.findViewById(R.id.menu_llyt_mycontact).performClick();
		// The contacts screen is built from the intent the menu started, keeping its controller so
		// the screen can be paused and resumed further down.
		ActivityController<ContactsActNew> shown = Robolectric.buildActivity(ContactsActNew.class, TestPhone.started(menu)).setup();
		ContactsActNew contacts = shown.get();
		contacts.findViewById(R.id.newfriendact_llyt).performClick();
		NewFriendListAct newFriends = TestPhone.next(contacts, NewFriendListAct.class);
		TestPhone.frame();
		ListView list = (ListView) newFriends.findViewById(R.id.commonlist);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Bob", ((TextView) row.findViewById(R.id.contactslistitemact2_tv_uername)).getText().toString());
		assertEquals("我是Bob", ((TextView) row.findViewById(R.id.contactslistitemact2_tv_msg)).getText().toString());

		// Accepting updates both sides: the chat contact names gain bob's account and the server's
		// contacts of bob gain my login hash; the frame lets the result arrive before the toast is
		// read.
		row.findViewById(R.id.contactslistitemact2_btn_addfriend).performClick();
		TestPhone.frame();
		assertEquals("成功加为好友", ShadowToast.getTextOfLatestToast());
		row = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.contactslistitemact2_tv_addedfriend).getVisibility());
		assertTrue(EMChatManager.getInstance().getContactUserNames().contains(bobAccount));
		// The contacts are turned into JSON so a failed contains check prints the whole list as
		// its message.
		String bobsContacts = JsonHelper.getInstance().toJson(new ContactsBll(app).getContacts(bob.id, "").data.all.list);
		assertTrue(bobsContacts, bobsContacts.contains(me));

		// Pausing and resuming reloads the contacts screen, after which the item at position 1 is
		// bob with type "1".
		shown.pause().resume();
		TestPhone.frame();
		ContactInfo first = ReflectionHelpers.getField(((ListView) contacts.findViewById(R.id.allfriendsact_list)).getAdapter().getItem(1), "info");
		assertEquals("Bob", first.name);
		assertEquals("1", first.type);

		// Only after the main screen goes through stop and restart is the menu's request counter
		// checked, and with no request waiting it is hidden.
		main.pause().stop().restart().start().resume();
		TestPhone.frame();
		assertEquals(View.GONE, requests.getVisibility());
	}

	@Test
	public void aRequestWithNoPhotoShowsTheDefaultHeadInARowThatShowedAPhoto() throws Exception {
		LogInTest.loggedIn("我");
		MyApplicationMember app = (MyApplicationMember) RuntimeEnvironment.getApplication();
		String me = app.getLoginHash();
		TestUser alice = TestUser.register(app, "Alice"), bob = TestUser.register(app, "Bob");
		UserInfo photo = new UserInfo();
		photo.img = new ImageBll(app).uploadImage(alice.id, TestAction.photo(BitmapHelper.getFullPathNameOfPhoto("alice.jpg"), 90)).data;
		new LoginBll(app).updateUserInfo(alice.id, photo);
		new FriendBll(app).AddFriend(bob.id, me, "我是Bob");
		new FriendBll(app).AddFriend(alice.id, me, "我是Alice");

		NewFriendListAct newFriends = Robolectric.buildActivity(NewFriendListAct.class).setup().get();
		TestPhone.frame();
		ListView list = (ListView) newFriends.findViewById(R.id.commonlist);
		// Alice asked last yet her row sits at position 0 (position 1 is Bob), so the list shows
		// the latest request first; the frame after getView lets her photo load.
		View row = list.getAdapter().getView(0, null, list);
		TestPhone.frame();
		ImageView head = (ImageView) row.findViewById(R.id.contactslistitemact2_iv_touxiang);
		assertTrue(shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.default_contact);
		// The same row is passed back as the convert view for position 1, so the assertions check
		// that the reused row resets the head image to the default instead of keeping the previous
		// photo.
		list.getAdapter().getView(1, row, list);
		assertEquals("Bob", ((TextView) row.findViewById(R.id.contactslistitemact2_tv_uername)).getText().toString());
		assertEquals(R.drawable.default_contact, shadowOf(head.getDrawable()).getCreatedFromResId());
	}
}
