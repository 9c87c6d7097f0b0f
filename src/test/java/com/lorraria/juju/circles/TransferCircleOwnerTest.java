/*
 * Covers handing a circle to another member from its settings, then leaving it as an ordinary
 * member. pick is shared with SuperCircleSettingsTest. It finds a grid entry by its author_text
 * and taps it, failing the test when no entry matches. After the transfer, the same open settings
 * screen is checked for a hidden owner section and a changed exit label.
 */
package com.lorraria.juju.circles;

import static com.lorraria.juju.circles.CircleSettingsTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.easemob.chat.EMGroupManager;
import com.lorraria.juju.R;
import com.lorraria.juju.TestPhone;
import com.lorraria.juju.TestUser;
import com.lorraria.juju.bll.circle.JoinCircleBll;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The owner hands the circle to a member, from the circle's settings, and can then exit it. */
@RunWith(RobolectricTestRunner.class)
public class TransferCircleOwnerTest {

	/** Taps the member of that name in CirclesUpgraderMemberAct's grid. */
	static void pick(CirclesUpgraderMemberAct picker, String name) {
		GridView grid = (GridView) picker.findViewById(R.id.member_grid);
		// Only the grid's laid-out children are searched, so the name must be on screen; a missing
		// name raises an AssertionError naming it.
		for (int i = 0; i < grid.getChildCount(); i++)
			if (name.equals(((TextView) grid.getChildAt(i).findViewById(R.id.author_text)).getText().toString())) {
				grid.getChildAt(i).performClick();
				return;
			}
		throw new AssertionError(name + " is not in the grid");
	}

	@Test
	public void theOwnerPicksAMemberWhoIsThenTheOwnerOnTheServerAndExits() throws Exception {
		CircleSettingsTest.loggedIn("圈主");
		String[] circle = CircleSettingsTest.ownCircle("合唱团");
		TestUser member = TestUser.register(app(), "新圈主");
		assertEquals(1, new JoinCircleBll(app()).checkPassword(member.id, circle[0], "").code);
		CircleSettingAct settings = CircleSettingsTest.settingsOf(CircleSettingsTest.memberPage(circle, "合唱团"),
				CircleSettingAct.class);

		settings.findViewById(R.id.circlesetting_llyt_changemaster).performClick();
		CirclesUpgraderMemberAct picker = TestPhone.next(settings, CirclesUpgraderMemberAct.class);
		TestPhone.frame();
		// The settings screen starts the picker with type "1", and the grid holds two entries for
		// the circle's two members.
		assertEquals("1", picker.getIntent().getStringExtra("type"));
		assertEquals(2, ((GridView) picker.findViewById(R.id.member_grid)).getCount());
		pick(picker, "新圈主");
		CircleSettingsTest.answer(settings, picker);

		assertEquals("圈主已成功更改为【新圈主】", ShadowToast.getTextOfLatestToast());
		// The server's createUserID is now the member's id, and the settings screen hides its
		// owner section and switches the button to exit.
		assertEquals(member.id, CircleSettingsTest.onServer(circle[0]).createUserID);
		assertEquals(View.GONE, settings.findViewById(R.id.circlesetting_llyt_2).getVisibility());
		assertEquals("退出圈子", ((TextView) settings.findViewById(R.id.circlesetting_tv_exit)).getText().toString());

		// Having given the circle away, the former owner exits like any member and leaves the chat
		// group.
		settings.findViewById(R.id.circlesetting_tv_exit).performClick();
		TestPhone.frame();
		assertEquals("已退出圈子", ShadowToast.getTextOfLatestToast());
		assertTrue(settings.isFinishing());
		assertFalse(EMGroupManager.getInstance().getGroup(circle[1]).getMembers().contains(app().getJuhuiAccount()));
	}
}
