/*
 * Checks the upgrade of a circle to a super circle, from the circle settings. In the first test,
 * the owner goes from the info screen to the upgrader, picks the one joined member as manager and
 * finishes. Each screen's result is then handed back in reverse order, and the test checks the
 * server and the manager chat group. The second test marks the owner's free upgrade as used and
 * checks that the info screen disables and greys out its confirm button.
 */
package com.lorraria.juju.circles;

import static com.lorraria.juju.circles.CircleSettingsTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.lorraria.juju.R;
import com.lorraria.juju.TestPhone;
import com.lorraria.juju.TestUser;
import com.lorraria.juju.bll.circle.JoinCircleBll;
import com.lorraria.juju.bll.common.SuperCircleBll;
import com.lorraria.juju.bll.user.LoginBll;
import com.lorraria.juju.pojo.ManagerGroupModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The owner upgrades the circle to a super circle with a manager, from the circle's settings. */
@RunWith(RobolectricTestRunner.class)
public class CircleUpgradeTest {

	@Test
	public void theOwnerPicksAManagerAndTheCircleIsASuperCircle() throws Exception {
		String owner = CircleSettingsTest.loggedIn("圈主");
		TestUser manager = TestUser.register(app(), "经理");
		// Logging in as the manager gives their chat account, which is later expected in the
		// managers' chat group.
		String managerChat = new LoginBll(app()).login(manager.mobile, TestUser.PASSWORD, "").data.LeftMenu.UserInfo.juhuiaccount;
		String[] circle = CircleSettingsTest.ownCircle("车队");
		// The manager must be a member, since the picker lists the circle's members.
		assertEquals(1, new JoinCircleBll(app()).checkPassword(manager.id, circle[0], "").code);
		CircleSettingAct settings = CircleSettingsTest.settingsOf(CircleSettingsTest.memberPage(circle, "车队"),
				CircleSettingAct.class);

		settings.findViewById(R.id.circlesetting_tv_update).performClick();
		CircleUpgradeInfoAct info = TestPhone.next(settings, CircleUpgradeInfoAct.class);
		info.findViewById(R.id.circl_txt_upgrader_ok).performClick();
		CirclesUpgraderAct upgrader = TestPhone.next(info, CirclesUpgraderAct.class);
		assertEquals("车队", ((TextView) upgrader.findViewById(R.id.circlename)).getText().toString());
		upgrader.findViewById(R.id.vMember).performClick();
		CirclesUpgraderMemberAct picker = TestPhone.next(upgrader, CirclesUpgraderMemberAct.class);
		TestPhone.frame();
		TransferCircleOwnerTest.pick(picker, "经理");
		// The selected count shows 1 after the single pick.
		assertEquals("1", ((TextView) picker.findViewById(R.id.check_member_num)).getText().toString());
		picker.findViewById(R.id.vfinish).performClick();
		// The picker and the upgrader answer first, then the info screen, and finally settings,
		// each to the screen that started it. This unwinds the stack in the order it was built.
		CircleSettingsTest.answer(upgrader, picker);
		upgrader.findViewById(R.id.vfinish).performClick();
		TestPhone.frame();
		assertEquals("恭喜你，已完成圈子升级！马上看看圈子页面有啥变化", ShadowToast.getTextOfLatestToast());
		CircleSettingsTest.answer(info, upgrader);
		CircleSettingsTest.answer(settings, info);
		assertEquals("升级成功", ShadowToast.getTextOfLatestToast());

		// The manager's id is the second comma-separated entry of the circle's manager field.
		assertEquals(manager.id, CircleSettingsTest.onServer(circle[0]).manager.split(",")[1]);
		ManagerGroupModel superCircle = new SuperCircleBll(app()).getSuperCircle(manager.id).data.mamagerGroupList.get(0);
		assertEquals(circle[0], superCircle.groupId);
		EMGroup managers = EMGroupManager.getInstance().getGroup(superCircle.innerIMGroupId);
		// The managers' chat group is named after the circle, with 管理组 added to the name.
		assertEquals("车队管理组", managers.getGroupName());
		assertTrue(managers.getMembers().contains(managerChat));
		// Both the manager and the owner get the super circle from the server, and the owner's
		// entry lists the owner as its creator.
		assertEquals(owner, new SuperCircleBll(app()).getSuperCircle(owner).data.mamagerGroupList.get(0).createUserId);
	}

	@Test
	public void anOwnerWhoMadeTheirFreeSuperCircleSeesTheUpgradeGreyedOut() throws Exception {
		CircleSettingsTest.loggedIn("圈主");
		// One super circle already made leaves no free upgrades, which is the count the info text
		// must show.
		app().setSuperCircleCount("1");
		CircleSettingAct settings = CircleSettingsTest.settingsOf(CircleSettingsTest.memberPage(CircleSettingsTest.ownCircle("车队"), "车队"),
				CircleSettingAct.class);

		settings.findViewById(R.id.circlesetting_tv_update).performClick();
		CircleUpgradeInfoAct info = TestPhone.next(settings, CircleUpgradeInfoAct.class);
		TextView ok = (TextView) info.findViewById(R.id.circl_txt_upgrader_ok);
		assertEquals("您还可以免费升级0个高级圈子", ((TextView) info.findViewById(R.id.circleupdateinfo_tv)).getText().toString());
		assertFalse(ok.isEnabled());
		// The disabled button is drawn in the app's gray color, which the test reads off its
		// ColorDrawable background.
		assertEquals(info.getResources().getColor(R.color.gray), ((ColorDrawable) ok.getBackground()).getColor());
	}
}
