/*
 * Follows the owner's member management from the circle settings. Two users join a circle whose
 * chat group already holds them, and a third is made the owner's friend. On the member screen,
 * delete mode is used to remove both members, each from the server and from the chat group. The
 * add button is then used to invite the friend, and the test checks the toast and the friend's
 * pending invitation.
 */
package com.lorraria.juju.circles;

import static com.lorraria.juju.circles.CircleSettingsTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMGroupManager;
import com.lorraria.juju.R;
import com.lorraria.juju.TestPhone;
import com.lorraria.juju.TestUser;
import com.lorraria.juju.bll.circle.CircleMemberBll;
import com.lorraria.juju.bll.circle.JoinCircleBll;
import com.lorraria.juju.bll.circle.NewCircleBll;
import com.lorraria.juju.bll.user.FriendBll;
import com.lorraria.juju.bll.user.LoginBll;
import com.lorraria.juju.users.InviteFriendsAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The owner's member list, from the circle's settings: one deleted, a friend invited. */
@RunWith(RobolectricTestRunner.class)
public class CircleMembersTest {

	@Test
	public void theOwnerDeletesAMemberAndInvitesAFriend() throws Exception {
		String owner = CircleSettingsTest.loggedIn("圈主");
		TestUser member = TestUser.register(app(), "老成员"), friend = TestUser.register(app(), "好友"), third = TestUser.register(app(), "新成员");
		// Logging in as each member is the way to read their chat account, which the chat group
		// needs as member names.
		String memberChat = new LoginBll(app()).login(member.mobile, TestUser.PASSWORD, "").data.LeftMenu.UserInfo.juhuiaccount;
		String thirdChat = new LoginBll(app()).login(third.mobile, TestUser.PASSWORD, "").data.LeftMenu.UserInfo.juhuiaccount;
		String[] circle = CircleSettingsTest.ownCircle("羽毛球", memberChat, thirdChat);
		// Both users also join on the server, so that they appear in the circle's member list as
		// well as in the chat group.
		assertEquals(1, new JoinCircleBll(app()).checkPassword(member.id, circle[0], "").code);
		assertEquals(1, new JoinCircleBll(app()).checkPassword(third.id, circle[0], "").code);
		// The friend becomes the owner's friend, so the owner's invite list has exactly that one
		// entry.
		assertEquals(1, new FriendBll(app()).allowBeFriend(friend.id, owner).code);
		CircleSettingAct settings = CircleSettingsTest.settingsOf(CircleSettingsTest.memberPage(circle, "羽毛球"),
				CircleSettingAct.class);

		settings.findViewById(R.id.circlesetting_llyt_member).performClick();
		CircleMemberAct members = TestPhone.next(settings, CircleMemberAct.class);
		TestPhone.frame();
		LinearLayout all = (LinearLayout) members.findViewById(R.id.circlemember_llyt_all);
		LinearLayout firstRow = (LinearLayout) all.getChildAt(0);
		// the add and delete buttons, then the owner and the member; the third member starts the second row
		assertEquals(4, firstRow.getChildCount());
		RelativeLayout memberCell = (RelativeLayout) firstRow.getChildAt(3);
		assertEquals("老成员", ((TextView) memberCell.getChildAt(2)).getText().toString());
		// Delete mode shows each member's delete icon, child 1 of a cell. The next line clicks the
		// icon of the first cell in the second row, which holds the third member.
		members.findViewById(R.id.circlemember_iv_delete).performClick();
		((RelativeLayout) ((LinearLayout) all.getChildAt(1)).getChildAt(0)).getChildAt(1).performClick();
		TestPhone.frame();
		assertFalse(EMGroupManager.getInstance().getGroup(circle[1]).getMembers().contains(thirdChat));
		// The cell is read again at the same place after the first deletion and must still be the
		// first member, with its delete icon showing.
		memberCell = (RelativeLayout) firstRow.getChildAt(3);
		assertEquals(View.VISIBLE, memberCell.getChildAt(1).getVisibility());
		memberCell.getChildAt(1).performClick();
		TestPhone.frame();
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		// Only the owner is left on the server once both members are deleted.
		assertEquals(1, new CircleMemberBll(app()).getCircleMember(owner, circle[0]).data.size());
		assertFalse(EMGroupManager.getInstance().getGroup(circle[1]).getMembers().contains(memberChat));

		members.findViewById(R.id.circlemember_iv_addmember).performClick();
		InviteFriendsAct invite = TestPhone.next(members, InviteFriendsAct.class);
		TestPhone.frame();
		ListView friends = (ListView) invite.findViewById(R.id.invitefriendsact_list);
		assertEquals(1, friends.getAdapter().getCount());
		friends.performItemClick(friends.getChildAt(0), 0, 0);
		invite.findViewById(R.id.titleact2_tv_action).performClick();
		// The invite screen finishes itself, and its result is handed back so the member screen
		// can go on and send the invitation.
		CircleSettingsTest.answer(members, invite);
		assertEquals("邀请成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(circle[0], new NewCircleBll(app()).FetchNewCircle(friend.id).data.inviteGroupList.get(0).groupId);
	}
}
