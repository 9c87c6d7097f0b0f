/*
 * Starts, with hand-made intents, screens that nothing else opens, and checks what each does with
 * the extras it reads. The @Before method registers a user and sets its id as the login hash, and
 * every test relies on that. circleWithAction creates a circle holding one upcoming action and
 * returns its groupId. The tests then check the visible result and, where a screen saves
 * something, the value read back from the server.
 */
package com.lorraria.juju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.juju.actions.ActionDetailTabHostAct;
import com.lorraria.juju.bll.action.StartActionBll;
import com.lorraria.juju.bll.circle.CreateCircleBll;
import com.lorraria.juju.bll.user.UserInfoBll;
import com.lorraria.juju.common.DialogAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.ActionDataModel;
import com.lorraria.juju.pojo.ActionModel;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.users.SearchFriendAct;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The screens that nothing in the app starts, started with the extras their code reads. */
@RunWith(RobolectricTestRunner.class)
public class UnjoinedScreensTest {
	private MyApplicationMember app;
	private TestUser user;

	@Before
	public void aLoggedInUser() throws Exception {
		// Prepares the test phone before the application is read and a user is registered on it.
		TestPhone.ready();
		app = (MyApplicationMember) RuntimeEnvironment.getApplication();
		user = TestUser.register(app, "吴九");
		// Screens read the login hash for their server calls, so the new user acts as the
		// logged-in one.
		app.setLoginHash(user.id);
	}

	private String circleWithAction(String name, String theme) throws Exception {
		// "im" plus the name fills the createCircle argument that UseSuperCircleTest fills with an
		// IM group id.
		String groupId = new CreateCircleBll(app).createCircle(user.id, name, "1", "", "", "", "", "im" + name).data;
		ActionDataModel action = new ActionDataModel();
		action.theme = theme;
		action.groupId = groupId;
		action.beginTime = String.valueOf(System.currentTimeMillis() + 3600000);
		action.endTime = String.valueOf(System.currentTimeMillis() + 7200000);
		// Begin and end are one and two hours ahead. The action must be accepted with code 1 so
		// that the circle's list has a row.
		assertEquals(1, new StartActionBll().startNewAction(user.id, action).code);
		return groupId;
	}

	@Test
	public void superCircleIndexShowsTheOuterCircleThenTheInnerOne() throws Exception {
		// Two circles, each with its own action, so the list shows which circle's actions are
		// loaded.
		Intent intent = new Intent().putExtra("groupOutId", circleWithAction("外圈", "香山"))
				.putExtra("groupInnerId", circleWithAction("内圈", "例会"));
		SuperCircleIndexAct act = Robolectric.buildActivity(SuperCircleIndexAct.class, intent).setup().get();
		TestPhone.frame();
		ListView list = act.findViewById(R.id.supercircleindex_lv);
		assertEquals("香山", ((ActionModel) list.getAdapter().getItem(0)).actionName);

		// The second tab title switches the same list to the inner circle, and it then shows that
		// circle's action.
		act.findViewById(R.id.towtabtitle_tv_two).performClick();
		TestPhone.frame();
		assertEquals("例会", ((ActionModel) list.getAdapter().getItem(0)).actionName);
	}

	@Test
	public void userInfoInputCutsTheNicknameAtFifteenAndSavesItAndTheGender() throws Exception {
		Intent intent = new Intent().putExtra("title", "昵称").putExtra("key", "nickname").putExtra("input", "吴九");
		UserInfoInputAct act = Robolectric.buildActivity(UserInfoInputAct.class, intent).setup().get();
		EditText input = act.findViewById(R.id.userinfosetting_et);
		assertEquals("吴九", input.getText().toString());

		// Sixteen characters are typed. The input keeps the first fifteen and shows a toast.
		input.setText("一二三四五六七八九十一二三四五六");
		assertEquals("昵称最多15个字符！", ShadowToast.getTextOfLatestToast());
		assertEquals("一二三四五六七八九十一二三四五", input.getText().toString());
		act.findViewById(R.id.titleact2_tv_action).performClick();
		TestPhone.frame();

		// The action button saves the trimmed nickname to the server, sets RESULT_OK with it as
		// "result", and finishes.
		assertEquals("一二三四五六七八九十一二三四五", new UserInfoBll(app).getUserInfo(user.id).data.nickname);
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertEquals("一二三四五六七八九十一二三四五", shadowOf(act).getResultIntent().getStringExtra("result"));
		assertTrue(act.isFinishing());

		intent = new Intent().putExtra("title", "性别").putExtra("key", "gender").putExtra("input", "");
		UserInfoInputAct gender = Robolectric.buildActivity(UserInfoInputAct.class, intent).setup().get();
		EditText answer = gender.findViewById(R.id.userinfosetting_et);
		// An empty gender input shows the 男/女 hint.
		assertEquals("男/女", answer.getHint().toString());
		answer.setText("男");
		gender.findViewById(R.id.titleact2_tv_action).performClick();
		TestPhone.frame();
		// The answer 男 is stored on the server as "1", not as the text.
		assertEquals("1", new UserInfoBll(app).getUserInfo(user.id).data.gender);
	}

	@Test
	public void dialogActivityLogsOut() throws Exception {
		// The logins file must exist beforehand so that the check below proves that confirming
		// deletes it.
		new File(Configs.confLoginsFileName).createNewFile();
		DialogActivity act = Robolectric.buildActivity(DialogActivity.class, new Intent().putExtra("msg", "确定要退出吗?")).setup().get();
		assertEquals("确定要退出吗?", ((TextView) act.findViewById(R.id.alert_message)).getText().toString());

		ViewGroup dialog = (ViewGroup) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
		// The dialog layout's third child is the confirming control. Its click removes the logins
		// file and finishes the activity.
		dialog.getChildAt(2).performClick();
		TestPhone.frame();
		assertFalse(new File(Configs.confLoginsFileName).exists());
		assertTrue(act.isFinishing());
	}

	@Test
	public void dialogActOpensTheSearchEntry() {
		// DialogAct reads the PositionX extra. The first entry starts SearchFriendAct and closes
		// the popup.
		DialogAct act = Robolectric.buildActivity(DialogAct.class, new Intent().putExtra(DialogAct.PositionX, 10)).setup().get();
		act.findViewById(R.id.popupwindowview_llyt1_tv).performClick();
		assertEquals(SearchFriendAct.class.getName(), TestPhone.started(act).getComponent().getClassName());
		assertTrue(act.isFinishing());
	}

	@Test
	public void actionDetailTabHostPagesThroughItsTwoTabs() {
		ActionDetailTabHostAct act = Robolectric.buildActivity(ActionDetailTabHostAct.class).setup().get();
		TestPhone.frame();
		// The tab host inflates one page view per tab, and each holds that tab's username view.
		assertEquals(2, act.mViewList.size());
		assertTrue(act.mViewList.get(0).findViewById(R.id.actionspecialact1_tv_username) != null);
		assertTrue(act.mViewList.get(1).findViewById(R.id.actionspecialact2_tv_username) != null);
		ViewPager pager = act.findViewById(R.id.mytabhostact_jazzy_pager);
		assertEquals(2, pager.getAdapter().getCount());
	}

	@Test
	public void searchMainSwitchesTabs() {
		SearchMainAct act = Robolectric.buildActivity(SearchMainAct.class).setup().get();
		// The second tab of the four-tab title changes the title to 圈子.
		act.findViewById(R.id.fourtabtitle_tv_two).performClick();
		assertEquals("圈子", ((TextView) act.findViewById(R.id.titleact4_tv_title)).getText().toString());
	}
}
