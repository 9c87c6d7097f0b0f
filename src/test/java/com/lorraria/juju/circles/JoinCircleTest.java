/*
 * Follows a user joining a private circle that asks a question, starting from the followed-circles
 * tab. The path runs through the outsider page and the answer screen to the member page. The
 * circle and the follow are made through business-layer calls before the main screen opens, so the
 * followed list has that circle at row 0. A wrong answer keeps the answer screen open with a
 * toast. The right one finishes it with RESULT_OK, which the outsider page turns into opening the
 * member page and closing itself.
 */
package com.lorraria.juju.circles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.juju.LogInTest;
import com.lorraria.juju.LoginAct;
import com.lorraria.juju.MainMenuTabHostAct;
import com.lorraria.juju.R;
import com.lorraria.juju.SideMenuAct;
import com.lorraria.juju.TestPhone;
import com.lorraria.juju.TestUser;
import com.lorraria.juju.bll.circle.AddFollowCircleBll;
import com.lorraria.juju.bll.circle.CreateCircleBll;
import com.lorraria.juju.bll.circle.NewCircleBll;
import com.lorraria.juju.common.MyApplicationMember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Joining a followed circle that asks a question, from its outsider page. */
@RunWith(RobolectricTestRunner.class)
public class JoinCircleTest {

	@Test
	public void theRightAnswerMakesMeAMemberAndOpensTheMemberPage() throws Exception {
		MyApplicationMember app = (MyApplicationMember) RuntimeEnvironment.getApplication();
		LoginAct login = LogInTest.loggedIn("想加入的");
		String me = app.getLoginHash();
		TestUser owner = TestUser.register(app, "出题人");
		// Public flag "0", then the question and its answer; data is the new circle's group id.
		String groupId = new CreateCircleBll(app).createCircle(owner.id, "暗号圈", "0", "天王盖地虎", "宝塔镇河妖", "", "", "").data;
		// Following puts the circle on the second tab without making the user a member.
		assertEquals(1, new AddFollowCircleBll(app).addFollowCircle(me, groupId).code);
		LogInTest.mainScreenOpenedBy(login);

		SideMenuAct menu = (SideMenuAct) MainMenuTabHostAct.subActivities[0];
		menu.findViewById(R.id.menu_llyt_mycircle).performClick();
		CircleActivity circles = TestPhone.next(menu, CircleActivity.class);
		// The second title tab lists followed circles, and TestPhone.frame runs before row 0 is
		// read.
		circles.findViewById(R.id.towtabtitle_tv_two).performClick();
		TestPhone.frame();
		ListView list = (ListView) circles.findViewById(R.id.circle_lv);
		list.performItemClick(list.getChildAt(0), 0, 0);
		CircleIndexOutAct outside = TestPhone.next(circles, CircleIndexOutAct.class);
		TestPhone.frame();

		outside.findViewById(R.id.circleindexout_tv_join).performClick();
		ShadowActivity.IntentForResult toCheck = shadowOf(outside).getNextStartedActivityForResult();
		CircleCheckPasswordAct check = Robolectric.buildActivity(CircleCheckPasswordAct.class, toCheck.intent).setup().get();
		// The answer screen shows the question and the circle name from the intent the outsider
		// page built.
		assertEquals("天王盖地虎", ((TextView) check.findViewById(R.id.circlecheckpasswordact_tv_uppart)).getText().toString());
		assertEquals("暗号圈", ((TextView) check.findViewById(R.id.circlecheckpasswordact_tv_groupname)).getText().toString());
		EditText answer = (EditText) check.findViewById(R.id.circlecheckpasswordact_et_downpart);
		answer.setText("小鸡炖蘑菇");
		check.findViewById(R.id.circlecheckpasswordact_btn_add).performClick();
		TestPhone.frame();
		assertEquals("暗号不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(check.isFinishing());
		answer.setText("宝塔镇河妖");
		check.findViewById(R.id.circlecheckpasswordact_btn_add).performClick();
		TestPhone.frame();
		assertTrue(check.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());

		// The answer screen's RESULT_OK is delivered to the outsider page by hand; the page then
		// starts the member page and finishes.
		shadowOf(outside).receiveResult(toCheck.intent, Activity.RESULT_OK, null);
		CircleIndexActivity member = TestPhone.next(outside, CircleIndexActivity.class);
		TestPhone.frame();
		assertTrue(outside.isFinishing());
		assertEquals("暗号圈", ((TextView) member.findViewById(R.id.titleact2_tv_title)).getText().toString());
		// The server now lists the circle among the user's own circles, at index 0 since it is
		// their only one.
		assertEquals(groupId, new NewCircleBll(app).FetchNewCircle(me).data.groupList.get(0).groupId);
	}
}
