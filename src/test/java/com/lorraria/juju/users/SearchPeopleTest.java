package com.lorraria.juju.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.juju.R;
import com.lorraria.juju.TestPhone;
import com.lorraria.juju.TestUser;
import com.lorraria.juju.common.MyApplicationMember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** J43: SearchFriendAct finds people by a keyword of 1-30 characters, and adds or invites them. */
@RunWith(RobolectricTestRunner.class)
public class SearchPeopleTest {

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
		SearchFriendAct act = Robolectric.buildActivity(SearchFriendAct.class).setup().get();

		// with the field empty the search icon hides; a keyword of 31 characters shows it
		((EditText) act.findViewById(R.id.searchfriendact_et_username)).setText("1234567890123456789012345678901");
		assertEquals(View.VISIBLE, act.findViewById(R.id.searchfriendact_iv_search).getVisibility());
		act.findViewById(R.id.searchfriendact_iv_search).performClick();
		assertEquals("请输入1-30个字的关键字", ShadowToast.getTextOfLatestToast());
		assertNull(((ListView) act.findViewById(R.id.commonlist)).getAdapter());

		View found = search(act, dan.mobile);
		assertEquals("Dan", ((TextView) found.findViewById(R.id.contactslistitemact2_tv_uername)).getText().toString());
		Button add = (Button) found.findViewById(R.id.contactslistitemact2_btn_addfriend);
		assertEquals("添加", add.getText().toString());
		add.performClick();
		TestPhone.frame();
		ShadowActivity.IntentForResult request = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(RequestToBeFriendAct.class.getName(), request.intent.getComponent().getClassName());
		assertEquals(dan.id, request.intent.getStringExtra("userId"));

		String stranger = String.format("137%08d", System.nanoTime() % 100000000);
		Button invite = (Button) search(act, stranger).findViewById(R.id.contactslistitemact2_btn_addfriend);
		assertEquals("邀请", invite.getText().toString());
		invite.performClick();
		TestPhone.frame();
		assertEquals("信息已成功发送", ShadowToast.getTextOfLatestToast());
		assertEquals("我邀请你加入聚聚", Backend.invitation(stranger));
	}
}
