/*
 * Checks which of ContactDetailAct's two layouts a profile gets. A friend's profile has a chat
 * button, and that button starts ChatActivity with the friend's name and chat account. A
 * non-friend's profile shows name and phone with an add-friend button and no chat button. The
 * profileOf helper is package-visible, and FriendRequestTest also opens profiles with it. Only Amy
 * is made a friend, so Tom serves as the stranger.
 */
package com.lorraria.juju.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import com.lorraria.juju.R;
import com.lorraria.juju.TestPhone;
import com.lorraria.juju.TestUser;
import com.lorraria.juju.bll.user.FriendBll;
import com.lorraria.juju.bll.user.UserInfoBll;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.xmpp.thirdparty.activity.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ContactDetailAct shows a user's profile; a friend gets the chat button, anyone else add-friend. */
@RunWith(RobolectricTestRunner.class)
public class ViewProfileTest {

	/**
	 * Builds the activity with the user's id under "userId" and runs a frame before returning it,
	 * so the profile is loaded when the caller reads it.
	 */
	static ContactDetailAct profileOf(TestUser user) {
		ContactDetailAct detail = Robolectric.buildActivity(ContactDetailAct.class,
				new Intent(RuntimeEnvironment.getApplication(), ContactDetailAct.class).putExtra("userId", user.id)).setup().get();
		TestPhone.frame();
		return detail;
	}

	private static String text(ContactDetailAct act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	@Test
	public void aFriendsProfileOffersChatAndAStrangersOffersAdding() throws Exception {
		TestPhone.ready();
		MyApplicationMember app = (MyApplicationMember) RuntimeEnvironment.getApplication();
		TestUser me = TestUser.register(app, "我"), amy = TestUser.register(app, "Amy"), tom = TestUser.register(app, "Tom");
		app.setLoginHash(me.id);
		FriendBll friends = new FriendBll(app);
		// Makes only Amy a friend, using both calls; Tom stays a stranger.
		friends.AddFriend(amy.id, me.id, "");
		friends.allowBeFriend(me.id, amy.id);

		ContactDetailAct friend = profileOf(amy);
		assertEquals("Amy", text(friend, R.id.contactdetailact_im_tv_username));
		// A friend's layout has no add button, so findViewById returns null.
		assertNull(friend.findViewById(R.id.contactdetailact_addcontact_btn_add));
		friend.findViewById(R.id.contactdetailact_im_btn_chat).performClick();
		// TestPhone.started gives the intent the profile started.
		Intent chat = TestPhone.started(friend);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// chatType must be 1; the default 0 would show the extra is missing.
		assertEquals(1, chat.getIntExtra("chatType", 0));
		assertEquals("Amy", chat.getStringExtra("username"));
		// The chat is addressed by Amy's jhID, read back through UserInfoBll.
		assertEquals(new UserInfoBll(app).getUserInfo(amy.id).data.jhID, chat.getStringExtra("juhuiAccount"));

		ContactDetailAct stranger = profileOf(tom);
		// The stranger layout uses the addcontact views, which show the phone as well as the name.
		assertEquals("Tom", text(stranger, R.id.contactdetailact_addcontact_tv_username));
		assertEquals(tom.mobile, text(stranger, R.id.contactdetailact_addcontact_tv_phone));
		assertNull(stranger.findViewById(R.id.contactdetailact_im_btn_chat));
		assertEquals("加为好友", ((TextView) stranger.findViewById(R.id.contactdetailact_addcontact_btn_add)).getText().toString());
	}
}
