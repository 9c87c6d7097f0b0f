/*
 * Exercises SearchFriendAct's keyword search and the two actions a result row can offer. A
 * logged-in user with a chat account searches three times. A 31-character keyword is refused.
 * Another user's mobile number finds that user with an add button, which leads through
 * RequestToBeFriendAct to a chat invitation. An unregistered number gives an invite button, whose
 * text Backend records for that number. The helper search enters a word, runs the search and hands
 * back the single result row. The test then acts on that row.
 */
package com.lorraria.juju.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.lorraria.juju.R;
import com.lorraria.juju.TestPhone;
import com.lorraria.juju.TestUser;
import com.lorraria.juju.bll.user.UserInfoBll;
import com.lorraria.juju.common.MyApplicationMember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import backend.Backend;

/** SearchFriendAct finds people by a keyword of 1-30 characters, and adds (a friend request, also to the chat) or invites them. */
@RunWith(RobolectricTestRunner.class)
public class SearchPeopleTest {

	/**
	 * Types the word, clicks the search icon and runs a frame, asserts exactly one result, and
	 * returns that row. The row view is inflated fresh because convertView is null.
	 */
	private static View search(SearchFriendAct act, String word) {
		((EditText) act.findViewById(R.id.searchfriendact_et_username)).setText(word);
		act.findViewById(R.id.searchfriendact_iv_search).performClick();
		TestPhone.frame();
		ListView list = (ListView) act.findViewById(R.id.commonlist);
		assertEquals(1, list.getAdapter().getCount());
		return list.getAdapter().getView(0, null, list);
	}

	@Test
	public void aKeywordFindsSomeoneToAddAndAnUnknownMobileIsInvited() throws Exception {
		TestPhone.ready();
		MyApplicationMember app = (MyApplicationMember) RuntimeEnvironment.getApplication();
		TestUser me = TestUser.register(app, "我"), dan = TestUser.register(app, "Dan");
		app.setLoginHash(me.id);
		// The chat account name is the user's jhID, and the same string serves as the password.
		// The invitation asserted later is keyed by this name.
		String myAccount = new UserInfoBll(app).getUserInfo(me.id).data.jhID;
		EMChatManager.getInstance().createAccountOnServer(myAccount, myAccount);
		TestPhone.login(myAccount);
		SearchFriendAct act = Robolectric.buildActivity(SearchFriendAct.class).setup().get();

		// with the field empty the search icon hides; a keyword of 31 characters shows it
		((EditText) act.findViewById(R.id.searchfriendact_et_username)).setText("1234567890123456789012345678901");
		// The icon shows for any non-empty text, so it is visible even for a keyword that is too
		// long.
		assertEquals(View.VISIBLE, act.findViewById(R.id.searchfriendact_iv_search).getVisibility());
		act.findViewById(R.id.searchfriendact_iv_search).performClick();
		assertEquals("请输入1-30个字的关键字", ShadowToast.getTextOfLatestToast());
		// The refused search never sets an adapter, so getAdapter is still null.
		assertNull(((ListView) act.findViewById(R.id.commonlist)).getAdapter());

		View found = search(act, dan.mobile);
		assertEquals("Dan", ((TextView) found.findViewById(R.id.contactslistitemact2_tv_uername)).getText().toString());
		Button add = (Button) found.findViewById(R.id.contactslistitemact2_btn_addfriend);
		assertEquals("添加", add.getText().toString());
		add.performClick();
		TestPhone.frame();
		ShadowActivity.IntentForResult request = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(RequestToBeFriendAct.class.getName(), request.intent.getComponent().getClassName());
		// The request screen gets the found user's id under "userId".
		assertEquals(dan.id, request.intent.getStringExtra("userId"));
		RequestToBeFriendAct sending = Robolectric.buildActivity(RequestToBeFriendAct.class, request.intent).setup().get();
		sending.findViewById(R.id.requesttobefriendact_btn_send).performClick();
		TestPhone.frame();
		// Robolectric does not route results, so the request's result is handed back to the search
		// screen by hand.
		shadowOf(act).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(sending).getResultIntent());
		String dansAccount = new UserInfoBll(app).getUserInfo(dan.id).data.jhID;
		Map<String, Map<String, String>> invitations = ReflectionHelpers.getField(EMContactManager.getInstance(), "invitations");
		// The invitation arrives asynchronously; this waits up to 100 rounds of 20 ms.
		for (int i = 0; i < 100 && invitations.get(dansAccount) == null; i++)
			Thread.sleep(20);
		assertTrue(invitations.get(dansAccount).containsKey(myAccount));

		// Builds "137" plus eight zero-padded digits from nanoTime mod 10^8; for example, a
		// remainder of 12345 gives "13700012345". This makes a fresh number no registered user is
		// expected to have.
		String stranger = String.format("137%08d", System.nanoTime() % 100000000);
		Button invite = (Button) search(act, stranger).findViewById(R.id.contactslistitemact2_btn_addfriend);
		assertEquals("邀请", invite.getText().toString());
		invite.performClick();
		TestPhone.frame();
		assertEquals("信息已成功发送", ShadowToast.getTextOfLatestToast());
		// Backend.invitation gives back the message that was sent to that number.
		assertEquals("我邀请你加入聚聚", Backend.invitation(stranger));
	}
}
