/*
 * Tests the settings screen of a circle that became a super circle once its owner graded a manager
 * into a manager group. superCircleSettings builds that state through the business layer and the
 * chat library. It opens the member page with the manager group's inner id, and from there the
 * SuperCircleSettingAct. It also fills the manager, circle and page fields that the tests check
 * afterwards. Each test drives one action (cover and members with ownership transfer, downgrade,
 * or dissolve) and checks the outcome on the server.
 */
package com.lorraria.juju.circles;

import static com.lorraria.juju.circles.CircleSettingsTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMGroupManager;
import com.lorraria.juju.R;
import com.lorraria.juju.TestPhone;
import com.lorraria.juju.TestUser;
import com.lorraria.juju.bll.circle.CircleMemberBll;
import com.lorraria.juju.bll.circle.JoinCircleBll;
import com.lorraria.juju.bll.common.SuperCircleBll;
import com.lorraria.juju.common.PhotoFloatDialogAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A super circle's settings (cover, members, owner, dissolve) and its downgrade. */
@RunWith(RobolectricTestRunner.class)
public class SuperCircleSettingsTest {
	/**
	 * Set by superCircleSettings; JUnit makes a new instance for each test, so nothing carries
	 * over between them.
	 */
	private TestUser manager;
	/**
	 * circle[0] is the server group id and circle[1] the chat group id.
	 */
	private String[] circle;
	/**
	 * The member page the settings screen was opened from, kept so the dissolve test can hand it
	 * the closing result.
	 */
	private CircleIndexActivity page;

	/** The owner upgraded a circle with a manager and opens its settings from the page the side menu opens (UseSuperCircleTest). */
	private SuperCircleSettingAct superCircleSettings() throws Exception {
		String owner = CircleSettingsTest.loggedIn("圈主");
		manager = TestUser.register(app(), "经理");
		circle = CircleSettingsTest.ownCircle("登山队");
		// The manager joins as an ordinary member before being graded.
		assertEquals(1, new JoinCircleBll(app()).checkPassword(manager.id, circle[0], "").code);
		// A separate public chat group is made for the manager group, and its id goes with the
		// grade change.
		String innerIMGroupId = EMGroupManager.getInstance().createPublicGroup("登山队管理组", "", new String[0], true).getGroupId();
		assertEquals(1, new CircleMemberBll(app()).updateGroupsGrade(owner, circle[0], manager.id, "2", innerIMGroupId).code);
		// The server's super-circle view of the owner now holds the manager group, and its
		// innerGroupId is passed to the member page as groupInnerId.
		String innerGroupId = new SuperCircleBll(app()).getSuperCircle(owner).data.mamagerGroupList.get(0).innerGroupId;
		page = Robolectric.buildActivity(CircleIndexActivity.class, new Intent().putExtra("groupInnerId", innerGroupId)
				.putExtra("groupId", circle[0]).putExtra("groupName", "全部").putExtra("IMGroupId", circle[1])).setup().get();
		TestPhone.frame();
		SuperCircleSettingAct settings = CircleSettingsTest.settingsOf(page, SuperCircleSettingAct.class);
		assertEquals("登山队", ((TextView) settings.findViewById(R.id.supercirclesetting_tv_circlename)).getText().toString());
		return settings;
	}

	@Test
	public void theOwnerSetsTheCoverSeesTheMembersAndHandsTheCircleToTheManager() throws Exception {
		SuperCircleSettingAct settings = superCircleSettings();
		settings.findViewById(R.id.supercirclesetting_iv_circleimg).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
		// The cover tap asks PhotoFloatDialogAct for a photo. A picked photo is handed back as its
		// result, and after upload the server's cover is an http URL.
		assertEquals(PhotoFloatDialogAct.class.getName(), pick.intent.getComponent().getClassName());
		shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, CircleSettingsTest.pickedPhoto());
		TestPhone.frame();
		String cover = CircleSettingsTest.onServer(circle[0]).coverimg;
		assertTrue(cover, cover.startsWith("http://"));

		settings.findViewById(R.id.supercirclesetting_llyt_member).performClick();
		CircleMemberAct members = TestPhone.next(settings, CircleMemberAct.class);
		TestPhone.frame();
		LinearLayout firstRow = (LinearLayout) ((LinearLayout) members.findViewById(R.id.circlemember_llyt_all)).getChildAt(0);
		// In the first row of the member layout, the fourth child's third view holds a name; the
		// manager is the one shown there.
		assertEquals("经理", ((TextView) ((RelativeLayout) firstRow.getChildAt(3)).getChildAt(2)).getText().toString());

		settings.findViewById(R.id.supercirclesetting_llyt_change).performClick();
		// The same picker screen serves ownership transfer. pick taps the manager by name, and
		// answer hands the picker's result back to the settings screen.
		CirclesUpgraderMemberAct picker = TestPhone.next(settings, CirclesUpgraderMemberAct.class);
		TestPhone.frame();
		TransferCircleOwnerTest.pick(picker, "经理");
		CircleSettingsTest.answer(settings, picker);
		assertEquals("更换圈主成功！", ShadowToast.getTextOfLatestToast());
		// createUserID on the server now names the manager.
		assertEquals(manager.id, CircleSettingsTest.onServer(circle[0]).createUserID);
	}

	@Test
	public void theOwnerDowngradesItToAnOrdinaryCircle() throws Exception {
		SuperCircleSettingAct settings = superCircleSettings();
		settings.findViewById(R.id.supercirclesetting_llyt_jiangji).performClick();
		CIrcleDemotionAct demotion = TestPhone.next(settings, CIrcleDemotionAct.class);
		// Confirming on the demotion screen shows its own toast; the settings screen shows a
		// second one once it gets the demotion result.
		demotion.findViewById(R.id.circle_txt_demotion_ok).performClick();
		TestPhone.frame();
		assertEquals("圈子已降级为标准圈子", ShadowToast.getTextOfLatestToast());
		CircleSettingsTest.answer(settings, demotion);
		assertEquals("降级成功", ShadowToast.getTextOfLatestToast());
		// After the downgrade the owner manages no groups, and the circle's manager field is
		// empty.
		assertEquals("0", new SuperCircleBll(app()).getSuperCircle(app().getLoginHash()).data.mamagerGroupCount);
		assertEquals("", CircleSettingsTest.onServer(circle[0]).manager);
	}

	@Test
	public void theOwnerDissolvesIt() throws Exception {
		SuperCircleSettingAct settings = superCircleSettings();
		TextView exit = (TextView) settings.findViewById(R.id.supercirclesetting_tv_exit);
		// For the owner the exit button offers dissolving, and one tap dissolves with no confirm
		// screen between.
		assertEquals("解散圈子", exit.getText().toString());
		exit.performClick();
		TestPhone.frame();
		assertEquals("解散圈子成功", ShadowToast.getTextOfLatestToast());
		assertTrue(settings.isFinishing());
		// Dissolving removes the chat group, the circle from the owner's list, and the manager
		// group from the count.
		assertNull(EMGroupManager.getInstance().getGroup(circle[1]));
		assertFalse(ExitCircleTest.inMyCircles(circle[0]));
		assertEquals("0", new SuperCircleBll(app()).getSuperCircle(app().getLoginHash()).data.mamagerGroupCount);
		// As with an ordinary circle, the cancelled result closes the member page too.
		shadowOf(page).receiveResult(settings.getIntent(), Activity.RESULT_CANCELED, null);
		TestPhone.frame();
		assertTrue(page.isFinishing());
	}
}
