/*
 * Checks that the share icon on an action's detail screen starts a system chooser. The chooser
 * wraps a plain-text ACTION_SEND whose text is the action's theme, a space and a link ending in
 * the action's id. The action is created directly through StartActionBll by one user. The login
 * hash is then switched to a second user before the detail screen opens, so the one sharing is not
 * the creator.
 */
package com.lorraria.juju.actions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lorraria.juju.R;
import com.lorraria.juju.TestPhone;
import com.lorraria.juju.TestUser;
import com.lorraria.juju.bll.action.StartActionBll;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.ActionDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareActionTest {

	@Test
	public void sharingAnActionHandsItsNameAndLinkToTheShareSheet() throws Exception {
		TestPhone.ready();
		MyApplicationMember app = (MyApplicationMember) RuntimeEnvironment.getApplication();
		TestUser creator = TestUser.register(app, "发起人"), me = TestUser.register(app, "分享人");
		ActionDataModel action = new ActionDataModel();
		action.theme = "周末爬山";
		action.beginTime = "1904000000";
		action.endTime = "1904036000";
		// The data of a successful startNewAction is the new action's id, used both in the intent
		// and in the expected link.
		String actionId = new StartActionBll().startNewAction(creator.id, action).data;
		// From here on the app acts as 分享人.
		app.setLoginHash(me.id);

		Intent intent = new Intent(app, ActionDetailJoinAct.class).putExtra("actionId", actionId)
				.putExtra("actionType", "1");
		ActionDetailJoinAct detail = Robolectric.buildActivity(ActionDetailJoinAct.class, intent).setup().get();
		// Running the main looper's queued work lets the screen load the action before the share
		// icon is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		detail.findViewById(R.id.actiondetailpageact_iv_share).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real share intent in EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("周末爬山 http://qr.app-server.example?c=zd&t=a&aid=" + actionId,
				share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
