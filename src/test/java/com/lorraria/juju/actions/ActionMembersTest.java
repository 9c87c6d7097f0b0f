/*
 * Tests the member grid the creator opens from the people icon in a running action's header. The
 * grid's first two cells are controls and the rest are people: tapping cell 1 shows delete icons
 * on the people cells, and tapping cell 0 starts InviteFriendsAct for a result. The test builds
 * that activity from the started intent, picks the only friend, confirms, and hands the result
 * back by hand. Results are checked on screen and through ActionMemberBll and InvitationBll. The
 * second test checks that a member who was removed can be invited again.
 */
package com.lorraria.juju.actions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.juju.LogInTest;
import com.lorraria.juju.LoginAct;
import com.lorraria.juju.MainMenuTabHostAct;
import com.lorraria.juju.R;
import com.lorraria.juju.TestAction;
import com.lorraria.juju.TestPhone;
import com.lorraria.juju.TestUser;
import com.lorraria.juju.bll.action.ActionMemberBll;
import com.lorraria.juju.bll.action.InvitationBll;
import com.lorraria.juju.bll.action.JoinActionBll;
import com.lorraria.juju.bll.user.FriendBll;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.InvitationActionModel;
import com.lorraria.juju.users.InviteFriendsAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The action's people entry lists its members; the creator removes one and invites a friend. */
@RunWith(RobolectricTestRunner.class)
public class ActionMembersTest {

	/**
	 * Reads the laid-out child view at cell; cell numbers include the two control cells.
	 */
	private static String name(GridView grid, int cell) {
		return ((TextView) grid.getChildAt(cell).findViewById(R.id.actionmemberitem_tv_name)).getText().toString();
	}

	@Test
	public void theCreatorRemovesAMemberAndInvitesAFriend() throws Exception {
		LoginAct login = LogInTest.loggedIn("发起人");
		MyApplicationMember app = (MyApplicationMember) RuntimeEnvironment.getApplication();
		String me = app.getLoginHash();
		TestUser member = TestUser.register(app, "成员甲"), friend = TestUser.register(app, "好友乙");
		// Makes 好友乙 a friend of the creator, so that user is the one the invite picker lists; 成员甲
		// is never made a friend.
		assertEquals(1, new FriendBll(app).allowBeFriend(me, friend.id).code);
		// Started an hour ago and still running, so TestAction.openDoing reaches it.
		String actionId = MyActionsTest.action(me, "读书会", -60, 60);
		assertEquals(1, new JoinActionBll(app).joinAction(member.id, actionId, "1", "", null).code);

		MainMenuTabHostAct screen = LogInTest.mainScreenOpenedBy(login);
		ActionDetailDoingActNew doing = TestAction.openDoing(screen);
		ListView feed = (ListView) doing.findViewById(R.id.actiondetaildoingact_lv);
		// The people icon is in the feed's header row, child 0.
		feed.getChildAt(0).findViewById(R.id.actiondetailpageact_iv_people).performClick();
		ActionMemberAct members = TestPhone.next(doing, ActionMemberAct.class);
		TestPhone.frame();
		GridView grid = (GridView) members.findViewById(R.id.actionmember_gv);
		// invite and delete, then the members
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("发起人", name(grid, 2));
		assertEquals("成员甲", name(grid, 3));

		// Taps cell 1, position 1 with id 1, which puts the grid into delete mode.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		View delete = grid.getChildAt(3).findViewById(R.id.actionmemberitem_iv_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		TestPhone.frame();
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		// Down to the two controls and the creator.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("发起人", name(grid, 2));
		// The server's member list now holds only the creator.
		assertEquals(1, new ActionMemberBll(app).getActionMember(me, actionId).data.memberList.size());

		// Cell 0 starts the friend picker for a result.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ShadowActivity.IntentForResult pick = shadowOf(members).getNextStartedActivityForResult();
		InviteFriendsAct friends = Robolectric.buildActivity(InviteFriendsAct.class, pick.intent).setup().get();
		TestPhone.frame();
		ListView contacts = (ListView) friends.findViewById(R.id.invitefriendsact_list);
		// One row: the friend made through allowBeFriend.
		assertEquals(1, contacts.getAdapter().getCount());
		shadowOf(contacts).performItemClick(0);
		// The title bar's action button confirms the choice and sets the picker's result.
		friends.findViewById(R.id.titleact2_tv_action).performClick();
		shadowOf(members).receiveResult(pick.intent, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());
		TestPhone.frame();
		assertEquals("邀请成员成功！", ShadowToast.getTextOfLatestToast());
		// The invitation shows in the friend's invited list, with this action's id.
		List<InvitationActionModel> invited = new InvitationBll(app).getInvitationInfo(friend.id).data.invited;
		assertEquals(1, invited.size());
		assertEquals(actionId, invited.get(0).actionId);
	}

	@Test
	public void aRemovedMemberCanBeInvitedAgain() throws Exception {
		LoginAct login = LogInTest.loggedIn("发起人");
		MyApplicationMember app = (MyApplicationMember) RuntimeEnvironment.getApplication();
		String me = app.getLoginHash();
		TestUser friend = TestUser.register(app, "好友乙");
		assertEquals(1, new FriendBll(app).allowBeFriend(me, friend.id).code);
		String actionId = MyActionsTest.action(me, "读书会", -60, 60);
		// Here the friend is also the member who will be removed.
		assertEquals(1, new JoinActionBll(app).joinAction(friend.id, actionId, "1", "", null).code);

		ActionDetailDoingActNew doing = TestAction.openDoing(LogInTest.mainScreenOpenedBy(login));
		((ListView) doing.findViewById(R.id.actiondetaildoingact_lv)).getChildAt(0).findViewById(R.id.actiondetailpageact_iv_people).performClick();
		ActionMemberAct members = TestPhone.next(doing, ActionMemberAct.class);
		TestPhone.frame();
		GridView grid = (GridView) members.findViewById(R.id.actionmember_gv);
		// Delete mode, then cell 3 is the friend, who joined after the creator.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		grid.getChildAt(3).findViewById(R.id.actionmemberitem_iv_delete).performClick();
		TestPhone.frame();
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ShadowActivity.IntentForResult pick = shadowOf(members).getNextStartedActivityForResult();
		InviteFriendsAct friends = Robolectric.buildActivity(InviteFriendsAct.class, pick.intent).setup().get();
		TestPhone.frame();
		shadowOf((ListView) friends.findViewById(R.id.invitefriendsact_list)).performItemClick(0);
		friends.findViewById(R.id.titleact2_tv_action).performClick();
		shadowOf(members).receiveResult(pick.intent, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());
		TestPhone.frame();
		// Exactly one invitation, for this action, even though the friend was a member of it
		// before.
		List<InvitationActionModel> invited = new InvitationBll(app).getInvitationInfo(friend.id).data.invited;
		assertEquals(1, invited.size());
		assertEquals(actionId, invited.get(0).actionId);
	}
}
