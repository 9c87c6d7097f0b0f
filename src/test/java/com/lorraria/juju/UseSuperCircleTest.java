package com.lorraria.juju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMGroupManager;
import com.lorraria.juju.bll.circle.CircleMemberBll;
import com.lorraria.juju.bll.circle.CreateCircleBll;
import com.lorraria.juju.circles.CircleActivity;
import com.lorraria.juju.circles.CircleIndexActivity;
import com.lorraria.juju.common.MyApplicationMember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The side menu's head offers my super circles; choosing one opens it and switches the menu to
 * it, until it is downgraded.
 */
@RunWith(RobolectricTestRunner.class)
public class UseSuperCircleTest {

	/**
	 * Taps a circle of the side menu's super-circle dialog. Its 300 ms fade, whose end chooses the
	 * circle and closes the dialog, is drawn by hand: Robolectric draws no frames of it.
	 */
	static void choose(LinearLayout item) {
		// The click starts the fade. The first getTransformation call, at time 0, fixes its start,
		// and the call at 400 ms, past the 300 ms duration, ends it and runs its end handling.
		item.getChildAt(0).performClick();
		Animation fade = item.getChildAt(0).getAnimation();
		fade.getTransformation(0, new Transformation());
		fade.getTransformation(400, new Transformation());
	}

	@Test
	public void theHeadListsMySuperCirclesAndChoosingOneOpensItAndSwitchesTheMenu() throws Exception {
		ActivityController<MainMenuTabHostAct> phone = LogInTest.mainScreenControllerOpenedBy(LogInTest.loggedIn("圈主"));
		SideMenuAct menu = (SideMenuAct) MainMenuTabHostAct.subActivities[0];
		menu.findViewById(R.id.sidemenuact_iv_head).performClick();
		// With no super circles, the head shows a toast instead of the dialog.
		assertEquals("您目前没有高级圈子！", ShadowToast.getTextOfLatestToast());

		// the user upgrades a circle (CircleUpgradeTest) and comes back to the main screen
		MyApplicationMember app = (MyApplicationMember) RuntimeEnvironment.getApplication();
		String hash = app.getLoginHash(), account = app.getJuhuiAccount();
		// Logs the IM side in as this account, so that the public groups created next belong to
		// it.
		TestPhone.login(account);
		String imGroupId = EMGroupManager.getInstance().createPublicGroup("登山队", "", new String[0], true).getGroupId();
		String groupId = new CreateCircleBll(app).createCircle(hash, "登山队", "1", "", "", "", "", imGroupId).data;
		String innerIMGroupId = EMGroupManager.getInstance().createPublicGroup("登山队管理组", "", new String[0], true).getGroupId();
		// The grade call takes the inner IM group id. The chosen circle's intent later carries the
		// outer one as IMGroupId.
		assertEquals(1, new CircleMemberBll(app).updateGroupsGrade(hash, groupId, "", "2", innerIMGroupId).code);
		// The stop-and-restart cycle is what makes the menu read the new super circle. Without it
		// the head would still show the toast.
		phone.pause().stop().restart().start().resume();
		TestPhone.frame();

		menu.findViewById(R.id.sidemenuact_iv_head).performClick();
		LinearLayout circles = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.supercircle_llyt);
		assertEquals(1, circles.getChildCount());
		LinearLayout item = (LinearLayout) circles.getChildAt(0);
		assertEquals("登山队", ((TextView) item.getChildAt(1)).getText().toString());
		choose(item);
		// The fade's end closes the dialog and opens the circle with its groupId and IMGroupId.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Intent opened = TestPhone.started(menu);
		assertEquals(groupId, opened.getStringExtra("groupId"));
		assertEquals(imGroupId, opened.getStringExtra("IMGroupId"));
		// The chat row appears and the menu takes the circle's name and the 活动待办 label.
		assertEquals(View.VISIBLE, menu.findViewById(R.id.menu_llyt_inchat).getVisibility());
		assertEquals("活动待办", ((TextView) menu.findViewById(R.id.menu_tv_invitation)).getText().toString());
		assertEquals("登山队", ((TextView) menu.findViewById(R.id.menu_tv_circlename)).getText().toString());

		CircleIndexActivity page = Robolectric.buildActivity(CircleIndexActivity.class, opened).setup().get();
		TestPhone.frame();
		assertEquals("登山队", ((TextView) page.findViewById(R.id.titleact2_tv_title)).getText().toString());
		menu.findViewById(R.id.menu_llyt_mycircle).performClick();
		Intent circleRow = TestPhone.started(menu);
		assertEquals(CircleIndexActivity.class.getName(), circleRow.getComponent().getClassName());
		// While a super circle is chosen, the my-circle row opens CircleIndexActivity with a
		// groupInnerId extra.
		assertTrue(circleRow.getStringExtra("groupInnerId") != null);

		// a second super circle: the dialog names each circle once, and the entry opens the circle it names
		String secondId = new CreateCircleBll(app).createCircle(hash, "野营队", "1", "", "", "", "", "").data;
		assertEquals(1, new CircleMemberBll(app).updateGroupsGrade(hash, secondId, "", "2", "").code);
		phone.pause().stop().restart().start().resume();
		TestPhone.frame();
		menu.findViewById(R.id.sidemenuact_iv_head).performClick();
		circles = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.supercircle_llyt);
		// The second circle is listed after the first, and each appears once.
		assertEquals(2, circles.getChildCount());
		item = (LinearLayout) circles.getChildAt(1);
		assertEquals("野营队", ((TextView) item.getChildAt(1)).getText().toString());
		choose(item);
		assertEquals(secondId, TestPhone.started(menu).getStringExtra("groupId"));

		// the chosen circle is downgraded (SuperCircleSettingsTest): the menu is the user's own again
		assertEquals(1, new CircleMemberBll(app).demotionGroupsGrade(hash, secondId, "1").code);
		phone.pause().stop().restart().start().resume();
		TestPhone.frame();
		assertEquals(View.GONE, menu.findViewById(R.id.menu_llyt_inchat).getVisibility());
		menu.findViewById(R.id.menu_llyt_mycircle).performClick();
		assertEquals(CircleActivity.class.getName(), TestPhone.started(menu).getComponent().getClassName());
	}
}
