/*
 * Follows one friend request from a stranger's profile to the two places it lands. The first is
 * the new-friend record read back through ContactsBll. The second is the chat invitation kept by
 * EMContactManager. The profile's add button starts RequestToBeFriendAct for a result; the test
 * builds that activity from the captured intent, sends, and hands its result back to the profile
 * with receiveResult. The confirming toast comes later, so the test polls for it before it reads
 * the invitations map by reflection.
 */
package com.lorraria.juju.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.easemob.chat.EMContactManager;
import com.lorraria.juju.LogInTest;
import com.lorraria.juju.R;
import com.lorraria.juju.TestPhone;
import com.lorraria.juju.TestUser;
import com.lorraria.juju.bll.user.ContactsBll;
import com.lorraria.juju.bll.user.UserInfoBll;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.NewFriend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/** Adding from a profile sends the request with its message to the server and to the chat. */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest {

	@Test
	public void theRequestWithItsMessageReachesTheOtherUser() throws Exception {
		// The sender is the user that LogInTest's helpers log in and take to the main screen.
		LogInTest.mainScreenOpenedBy(LogInTest.loggedIn("我"));
		MyApplicationMember app = (MyApplicationMember) RuntimeEnvironment.getApplication();
		TestUser cathy = TestUser.register(app, "Cathy");
		// Uses ViewProfileTest's helper, which opens the profile with Cathy's id.
		ContactDetailAct detail = ViewProfileTest.profileOf(cathy);

		detail.findViewById(R.id.contactdetailact_addcontact_btn_add).performClick();
		// Captures the started intent so the request screen and the later receiveResult use the
		// same one.
		ShadowActivity.IntentForResult toRequest = shadowOf(detail).getNextStartedActivityForResult();
		RequestToBeFriendAct request = Robolectric.buildActivity(RequestToBeFriendAct.class, toRequest.intent).setup().get();
		((EditText) request.findViewById(R.id.requesttobefriendact_et_content)).setText("我是你同事");
		request.findViewById(R.id.requesttobefriendact_btn_send).performClick();
		TestPhone.frame();
		assertTrue(request.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(request).getResultCode());
		// Reads the new-friend records stored for the receiver, not for the sender.
		List<NewFriend> hers = new ContactsBll(app).getNewFriUserInfo(cathy.id).data;
		assertEquals(1, hers.size());
		assertEquals(app.getLoginHash(), hers.get(0).userId);
		assertEquals("我是你同事", hers.get(0).content);
		// The record's type is pinned to "2".
		assertEquals("2", hers.get(0).type);

		// Robolectric does not pass results between the two activities, so the request's result
		// intent is handed to the profile by hand.
		shadowOf(detail).receiveResult(toRequest.intent, Activity.RESULT_OK, shadowOf(request).getResultIntent());
		// Waits up to 100 rounds of 20 ms, about 2 seconds, running a frame each round until the
		// success toast shows.
		for (int i = 0; i < 100 && !"发送请求成功,等待对方验证".equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(20);
			TestPhone.frame();
		}
		assertEquals("发送请求成功,等待对方验证", ShadowToast.getTextOfLatestToast());
		Map<String, Map<String, String>> invitations = ReflectionHelpers.getField(EMContactManager.getInstance(), "invitations");
		// The invitations map is keyed first by the receiver's jhID, then by the sender's account
		// from getJuhuiAccount.
		assertTrue(invitations.get(new UserInfoBll(app).getUserInfo(cathy.id).data.jhID).containsKey(app.getJuhuiAccount()));
	}
}
