/*
 * Drives circle creation through the screens a logged-in user would tap, against the server and
 * chat library the tests run with. The first test walks from the side menu to the circle list, the
 * create screen and the invite screen. Each started intent is passed on by hand, since Robolectric
 * does not start activities itself. It then checks the result in the list and from the invitee's
 * side. The second test fills the user's quota through CreateCircleBll and tries once more from
 * the screen. The third checks how the create screen keeps and clears its invitee count across two
 * invite results.
 */
package com.lorraria.juju.circles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMGroupManager;
import com.lorraria.juju.LogInTest;
import com.lorraria.juju.LoginAct;
import com.lorraria.juju.MainMenuTabHostAct;
import com.lorraria.juju.R;
import com.lorraria.juju.SideMenuAct;
import com.lorraria.juju.TestPhone;
import com.lorraria.juju.TestUser;
import com.lorraria.juju.bll.circle.CreateCircleBll;
import com.lorraria.juju.bll.circle.NewCircleBll;
import com.lorraria.juju.bll.user.FriendBll;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.CircleModel;
import com.lorraria.juju.users.InviteFriendsAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Creating a circle from the circle list, with a question and an invited friend. */
@RunWith(RobolectricTestRunner.class)
public class CreateCircleTest {

	@Test
	public void aPrivateCircleWithAQuestionAndAnInviteeIsInMyCircles() throws Exception {
		MyApplicationMember app = (MyApplicationMember) RuntimeEnvironment.getApplication();
		LoginAct login = LogInTest.loggedIn("建圈人");
		TestUser friend = TestUser.register(app, "被邀请的");
		// The friendship is made before the main screen opens, so the invite list built later has
		// the friend at row 0, which is tapped below.
		assertEquals(1, new FriendBll(app).allowBeFriend(app.getLoginHash(), friend.id).code);
		LogInTest.mainScreenOpenedBy(login);
		LogInTest.savedChatContacts();

		// Tab 0 of the main screen holds the side menu; its my-circle row starts CircleActivity,
		// whose title action starts the create screen for a result.
		SideMenuAct menu = (SideMenuAct) MainMenuTabHostAct.subActivities[0];
		menu.findViewById(R.id.menu_llyt_mycircle).performClick();
		CircleActivity circles = TestPhone.next(menu, CircleActivity.class);
		circles.findViewById(R.id.titleact2_tv_action).performClick();
		// The create screen is built from the intent the list screen asked for, and that same
		// intent is used later to hand the result back.
		ShadowActivity.IntentForResult toCreate = shadowOf(circles).getNextStartedActivityForResult();
		CreateCircleActivity create = Robolectric.buildActivity(CreateCircleActivity.class, toCreate.intent).setup().get();

		EditText name = (EditText) create.findViewById(R.id.createcircle_et_gname);
		// A 16-character name is refused with the circle_title toast and nothing is created; the
		// 3-character name below passes.
		name.setText("一二三四五六七八九十一二三四五六");
		create.findViewById(R.id.titleact2_tv_action).performClick();
		assertEquals(app.getString(R.string.circle_title), ShadowToast.getTextOfLatestToast());
		name.setText("羽毛球");
		// The simi radio button makes the circle private, which the server reports below as
		// publicFlag "0"; the rlyt row is tapped before the question and answer are typed.
		create.findViewById(R.id.createcircle_rb_simi).performClick();
		create.findViewById(R.id.createcircle_rlyt).performClick();
		((EditText) create.findViewById(R.id.createcircle_et_ask)).setText("天王盖地虎");
		((EditText) create.findViewById(R.id.createcircle_et_answer)).setText("宝塔镇河妖");

		create.findViewById(R.id.createcircleact_tv_invite).performClick();
		ShadowActivity.IntentForResult toInvite = shadowOf(create).getNextStartedActivityForResult();
		InviteFriendsAct invite = Robolectric.buildActivity(InviteFriendsAct.class, toInvite.intent).setup().get();
		// The friend list is loaded after setup, so TestPhone.frame runs before row 0 is read.
		TestPhone.frame();
		ListView friends = (ListView) invite.findViewById(R.id.invitefriendsact_list);
		friends.performItemClick(friends.getChildAt(0), 0, 0);
		invite.findViewById(R.id.titleact2_tv_action).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(invite).getResultCode());
		// The invite screen's result intent is handed to the create screen as its activity result;
		// one chosen friend shows as "1人".
		shadowOf(create).receiveResult(toInvite.intent, Activity.RESULT_OK, shadowOf(invite).getResultIntent());
		assertEquals("1人", ((TextView) create.findViewById(R.id.createcircle_tv_num)).getText().toString());

		// Creating goes to the server, so the toast and RESULT_OK are checked only after
		// TestPhone.frame. The list screen then gets that result and reloads, showing just the new
		// circle.
		create.findViewById(R.id.titleact2_tv_action).performClick();
		TestPhone.frame();
		assertEquals(app.getString(R.string.create_circle_success), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
		shadowOf(circles).receiveResult(toCreate.intent, Activity.RESULT_OK, null);
		TestPhone.frame();
		ListView list = (ListView) circles.findViewById(R.id.circle_lv);
		assertEquals(1, list.getCount());
		assertEquals("羽毛球", ((TextView) list.getChildAt(0).findViewById(R.id.circleitem_tv_circlename)).getText().toString());

		// From the invitee's side, the new circle is their first pending invitation, private and
		// carrying the question. Its chat group holds two members, the creator and the invitee.
		CircleModel invited = new NewCircleBll(app).FetchNewCircle(friend.id).data.inviteGroupList.get(0);
		assertEquals("羽毛球", invited.groupName);
		assertEquals("0", invited.publicFlag);
		assertEquals("天王盖地虎", invited.question);
		assertTrue(EMGroupManager.getInstance().getGroup(invited.imGroupId).getMembers().size() == 2);
	}

	@Test
	public void theServersLimitRefusesOneCircleTooMany() throws Exception {
		// No UI login here: the owner is only registered and made the current user by setting the
		// login hash.
		TestPhone.ready();
		MyApplicationMember app = (MyApplicationMember) RuntimeEnvironment.getApplication();
		TestUser owner = TestUser.register(app, "十个圈");
		app.setLoginHash(owner.id);
		// Ten creations through CreateCircleBll, with public flag "1" and empty fields, all
		// succeed. That makes the eleventh, tried from the screen, the first the server refuses,
		// and its message shows as the toast.
		for (int i = 0; i < 10; i++)
			assertEquals(1, new CreateCircleBll(app).createCircle(owner.id, "圈" + i, "1", "", "", "", "", "").code);
		CreateCircleActivity create = Robolectric.buildActivity(CreateCircleActivity.class).setup().get();
		((EditText) create.findViewById(R.id.createcircle_et_gname)).setText("第十一个");
		create.findViewById(R.id.titleact2_tv_action).performClick();
		TestPhone.frame();
		assertEquals("已经达到创建圈子的最大数", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theInviteScreenReopensWithTheOneInviteeAndNoInviteeHidesTheCount() throws Exception {
		TestPhone.ready();
		CreateCircleActivity create = Robolectric.buildActivity(CreateCircleActivity.class).setup().get();
		create.findViewById(R.id.createcircleact_tv_invite).performClick();
		ShadowActivity.IntentForResult toInvite = shadowOf(create).getNextStartedActivityForResult();
		// The invite result carries ids as strings; "U1" alone counts as one invitee.
		shadowOf(create).receiveResult(toInvite.intent, Activity.RESULT_OK,
				new Intent().putExtra("userIds", "U1").putExtra("phones", "13800000001").putExtra("jhIDS", "J1"));
		TextView num = (TextView) create.findViewById(R.id.createcircle_tv_num);
		assertEquals("1人", num.getText().toString());

		// Reopening the invite screen hands the kept ids back as a list in "userIdList".
		create.findViewById(R.id.createcircleact_tv_invite).performClick();
		toInvite = shadowOf(create).getNextStartedActivityForResult();
		assertEquals(Arrays.asList("U1"), toInvite.intent.getSerializableExtra("userIdList"));
		// An empty result clears the invitees and hides the count view.
		shadowOf(create).receiveResult(toInvite.intent, Activity.RESULT_OK,
				new Intent().putExtra("userIds", "").putExtra("phones", "").putExtra("jhIDS", ""));
		assertEquals(View.GONE, num.getVisibility());
	}
}
