/*
 * Checks a circle member page against real server and chat data. Background tasks are made to run
 * at once, and the owner is set as the logged-in user with a chat account and a public chat group.
 * A circle is created around that group, with one upcoming action in it. The page is then opened
 * with the extras a circle row sends, and the test checks the title, the action list and the
 * member strip. It also checks the extras of the settings screen and the group chat that the page
 * starts.
 */
package com.lorraria.juju.circles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.lorraria.juju.R;
import com.lorraria.juju.TestPhone;
import com.lorraria.juju.TestUser;
import com.lorraria.juju.bll.action.StartActionBll;
import com.lorraria.juju.bll.circle.CreateCircleBll;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.ActionDataModel;
import com.lorraria.juju.pojo.ActionModel;
import com.lorraria.juju.xmpp.thirdparty.activity.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class CircleIndexActivityTest {

	@Test
	public void memberCircleHomeShowsActionsMembersAndOpensSettingsAndGroupChat() throws Exception {
		// Running each AsyncTask on the calling thread means the page's loads finish inside setup
		// and the idle calls, before the assertions read the views.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MyApplicationMember app = (MyApplicationMember) RuntimeEnvironment.getApplication();
		TestUser owner = TestUser.register(app, "圈主");
		// The page reads the current user from the application, so the owner's hash is stored
		// there before the page opens.
		app.setLoginHash(owner.id);
		// The chat account uses the mobile number as both name and password, and must log in
		// before a chat group can be created.
		EMChatManager.getInstance().createAccountOnServer(owner.mobile, owner.mobile);
		TestPhone.login(owner.mobile);
		String imGroupId = EMGroupManager.getInstance().createPublicGroup("周末爬山", "", new String[0], true).getGroupId();
		// The chat group id is the last argument, tying the circle to that group.
		String groupId = new CreateCircleBll(app).createCircle(owner.id, "周末爬山", "1", "", "", "", "", imGroupId).data;
		ActionDataModel action = new ActionDataModel();
		action.theme = "香山";
		action.groupId = groupId;
		// The action starts in one hour and ends in two, so it is still upcoming when the page
		// lists it.
		action.beginTime = String.valueOf(System.currentTimeMillis() + 3600000);
		action.endTime = String.valueOf(System.currentTimeMillis() + 7200000);
		assertEquals(1, new StartActionBll().startNewAction(owner.id, action).code);

		Intent intent = new Intent().putExtra("groupId", groupId).putExtra("groupName", "周末爬山")
				.putExtra("IMGroupId", imGroupId);
		CircleIndexActivity act = Robolectric.buildActivity(CircleIndexActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();

		assertEquals("周末爬山", ((TextView) act.findViewById(R.id.titleact2_tv_title)).getText().toString());
		ListView lv = (ListView) act.findViewById(R.id.circleindex_lv);
		// The list holds two items and the action is the second one, at index 1.
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("香山", ((ActionModel) lv.getAdapter().getItem(1)).actionName);
		// one avatar and the spacer
		assertEquals(2, ((LinearLayout) act.findViewById(R.id.circleindex_llyt_all)).getChildCount());

		act.findViewById(R.id.titleact2_tv_action).performClick();
		Intent settings = shadowOf(act).getNextStartedActivity();
		assertEquals(CircleSettingAct.class.getName(), settings.getComponent().getClassName());
		assertEquals(groupId, settings.getStringExtra("groupId"));
		assertEquals(owner.id, settings.getStringExtra("createUserId"));
		// A circle created with no question sends questionFlag "0" to the settings screen.
		assertEquals("0", settings.getStringExtra("questionFlag"));
		assertEquals(imGroupId, settings.getStringExtra("IMGroupId"));

		act.findViewById(R.id.circleindex_tv_chat).performClick();
		Intent chat = shadowOf(act).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// chatType 2 is the value this chat screen is asserted to receive for a circle's group
		// chat.
		assertEquals(2, chat.getIntExtra("chatType", 0));
		assertEquals(imGroupId, chat.getStringExtra("groupId"));
		// The chat click is followed by a looper idle, and only after that is the member map
		// checked to be non-empty.
		ShadowLooper.idleMainLooper();
		assertTrue(CircleMemberManager.getInstance(app).getMemberMap().size() > 0);
	}
}
