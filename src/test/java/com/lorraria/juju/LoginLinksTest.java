/*
 * Walks the three links under LoginAct's form. It registers a new phone number, resets a forgotten
 * password with an SMS code, and browses LookAroundAct as a guest, covering paging, sharing and a
 * row of photos. Each test starts from loginScreen, so LoginAct shows its form. TestPhone.next
 * yields the next screen, of the given class, from the one before. SMS codes are read from the
 * test Backend. pullUp is public so other list tests can use it.
 */
package com.lorraria.juju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorraria.juju.bll.action.AddActionCommentBll;
import com.lorraria.juju.bll.action.StartActionBll;
import com.lorraria.juju.bll.pub.ImageBll;
import com.lorraria.juju.bll.user.UserInfoBll;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.ShareDialog;
import com.lorraria.juju.pojo.ActionDataModel;
import com.lorraria.juju.pojo.IndexInfoItem;
import com.lorraria.juju.pojo.UserInfoResult;
import com.lorraria.juju.pojo.utils.BitmapHelper;
import com.lorraria.juju.pojo.utils.ConfHelper;
import com.lorraria.juju.pojo.utils.Configs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import backend.Backend;

/** The login screen's links: register, recover a password, browse as a guest. */
@RunWith(RobolectricTestRunner.class)
public class LoginLinksTest {

	@Test
	public void aNewUserGetsACodeFillsTheFormAndIsLoggedIn() throws Exception {
		LoginAct login = loginScreen();
		login.findViewById(R.id.loginact_tv_regist).performClick();
		Activity getCode = TestPhone.next(login, RegistGetAuthenticodeAct.class);

		// A random 11-digit number starting with 138: for example, nextInt 1234 formats as
		// 13800001234.
		String mobile = String.format("138%08d", new Random().nextInt(100000000));
		EditText phone = getCode.findViewById(R.id.registgetauthenticodeact_et_account);
		// Ten digits leave the get-code button disabled; all eleven enable it.
		phone.setText(mobile.substring(0, 10));
		assertFalse(getCode.findViewById(R.id.registgetauthenticode_btn_getcode).isEnabled());
		phone.setText(mobile);
		assertTrue(getCode.findViewById(R.id.registgetauthenticode_btn_getcode).isEnabled());
		getCode.findViewById(R.id.registgetauthenticode_btn_getcode).performClick();
		Activity regist = TestPhone.next(getCode, RegistAct.class);

		// The number typed on the first screen is carried into the form.
		assertEquals(mobile, ((EditText) regist.findViewById(R.id.registact_et_phonenum)).getText().toString());
		type(regist, R.id.registact_et_recovercode, Backend.smsCode(mobile));
		// A three-character password puts the length error on the field, and no screen starts.
		type(regist, R.id.registact_et_pwd, "Ab1");
		type(regist, R.id.registact_et_nickname, "新用户");
		regist.findViewById(R.id.registact_btn_registfinish_login).performClick();
		assertEquals(regist.getString(R.string.password_lenth_error),
				((EditText) regist.findViewById(R.id.registact_et_pwd)).getError().toString());
		assertNull(shadowOf(regist).getNextStartedActivity());

		type(regist, R.id.registact_et_pwd, "Abc12345");
		regist.findViewById(R.id.registact_btn_registfinish_login).performClick();
		// Registering leads to LoginAct, which logs the new user in and starts the main screen.
		Activity loggingIn = TestPhone.next(regist, LoginAct.class);

		assertEquals(MainMenuTabHostAct.class.getName(), TestPhone.started(loggingIn).getComponent().getClassName());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		String hash = MyApplicationMember.shareInstance().getLoginHash();
		// The stored login for the new number holds the hash the app now uses.
		assertEquals(hash, ConfHelper.getLoginInfo(ConfHelper.readLogins(), mobile).Hash);
		UserInfoResult user = new UserInfoBll(loggingIn).getUserInfo(hash).data;
		assertEquals(mobile, user.mobile);
		assertEquals("新用户", user.nickname);
	}

	@Test
	public void aForgottenPasswordIsResetWithAnSmsCode() throws Exception {
		LoginAct login = loginScreen();
		TestUser user = TestUser.register(login, "健忘");
		login.findViewById(R.id.loginact_tv_recoverpwd).performClick();
		Activity getCode = TestPhone.next(login, RegistGetAuthenticodeAct.class);
		// The same get-code screen, titled for password recovery.
		assertEquals("找回密码", ((TextView) getCode.findViewById(R.id.titleact1_tv_title)).getText().toString());
		type(getCode, R.id.registgetauthenticodeact_et_account, user.mobile);
		getCode.findViewById(R.id.registgetauthenticode_btn_getcode).performClick();
		Activity reset = TestPhone.next(getCode, ResetPasswordAct.class);

		assertEquals(user.mobile, ((EditText) reset.findViewById(R.id.registact_et_phonenum)).getText().toString());
		// Resending the code shows the sent toast.
		reset.findViewById(R.id.registact_btn_send_recovercode_onceagain).performClick();
		TestPhone.frame();
		assertEquals("已成功发送验证码", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.registact_et_recovercode, Backend.smsCode(user.mobile));
		type(reset, R.id.registact_et_pwd, "Xyz789ab");
		// The field with the nickname id gets the new password as well.
		type(reset, R.id.registact_et_nickname, "Xyz789ab");
		reset.findViewById(R.id.registact_btn_registfinish_login).performClick();
		LoginAct again = TestPhone.next(reset, LoginAct.class);
		assertEquals(reset.getString(R.string.update_pwd_success), ShadowToast.getTextOfLatestToast());

		type(again, R.id.loginact_et_account, user.mobile);
		type(again, R.id.loginact_et_pwd, TestUser.PASSWORD);
		again.findViewById(R.id.loginact_btn_login).performClick();
		// The old password now fails, and no screen starts.
		assertNull(TestPhone.started(again));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		type(again, R.id.loginact_et_pwd, "Xyz789ab");
		again.findViewById(R.id.loginact_btn_login).performClick();
		assertEquals(MainMenuTabHostAct.class.getName(), TestPhone.started(again).getComponent().getClassName());
		assertEquals(user.id, MyApplicationMember.shareInstance().getLoginHash());
	}

	@Test
	public void aGuestPagesThroughTheFreeWatchListSharesAndGoesOn() throws Exception {
		LoginAct login = loginScreen();
		TestUser host = TestUser.register(login, "东道主");
		List<String> ids = new ArrayList<String>();
		// Eleven actions running now, one more than a page of ten.
		for (int i = 1; i <= 11; i++) {
			ActionDataModel action = new ActionDataModel();
			action.theme = "看看" + i;
			action.beginTime = String.valueOf(System.currentTimeMillis() - 3600000);
			action.endTime = String.valueOf(System.currentTimeMillis() + 3600000);
			ids.add(new StartActionBll().startNewAction(host.id, action).data);
		}
		login.findViewById(R.id.loginact_tv_glanceover).performClick();
		LookAroundAct look = TestPhone.next(login, LookAroundAct.class);
		TestPhone.frame();

		PullToRefreshListView pull = look.findViewById(R.id.commonlist);
		ListView list = pull.getRefreshableView();
		// No scrolling has happened yet, so child 1 is the first item, and the newest action,
		// 看看11, comes first.
		assertEquals(1 + 10, list.getCount());// the header and the first page
		View newest = list.getChildAt(1);
		assertEquals("看看11", ((TextView) newest.findViewById(R.id.mainact_time_axis_item1_tv_actionname1)).getText()
				.toString());
		// Sharing starts a chooser. Its inner intent's text ends with the action link base
		// followed by the newest action's id, ids.get(10).
		newest.findViewById(R.id.mainact_time_axis_item1_iv_share).performClick();
		Intent chooser = TestPhone.started(look);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(ShareDialog.ActionLinkUrl + ids.get(10)));

		pullUp(pull);
		// One pull up brings the oldest of the eleven, ids.get(0), to position 1 + 10.
		assertEquals(ids.get(0), ((IndexInfoItem) list.getItemAtPosition(1 + 10)).getActionId());
		int rows;
		// Keeps pulling until a pull adds no rows, whatever else the server lists; the last pull
		// shows the no-more toast.
		do {
			rows = list.getCount();
			pullUp(pull);
		} while (list.getCount() > rows);
		assertEquals("没有下一批的数据", ShadowToast.getTextOfLatestToast());

		// The left title icon leads to registration and the right one to login.
		look.findViewById(R.id.lookaroundtitle_iv_Left).performClick();
		assertEquals(RegistGetAuthenticodeAct.class.getName(), TestPhone.started(look).getComponent().getClassName());
		look.findViewById(R.id.lookaroundtitle_iv_right).performClick();
		assertEquals(LoginAct.class.getName(), TestPhone.started(look).getComponent().getClassName());
	}

	@Test
	public void aGuestSeesTheFirstFivePhotosOfAnEndedActionWithSix() throws Exception {
		LoginAct login = loginScreen();
		TestUser host = TestUser.register(login, "摄影师");
		long now = System.currentTimeMillis();
		// Ended between 40 and 38 hours ago.
		String ended = HomeTimelineTest.action(host.id, "秋游", now - 40 * HomeTimelineTest.HOUR, now - 38 * HomeTimelineTest.HOUR);
		String photo = TestAction.photo(BitmapHelper.getFullPathNameOfPhoto("autumn.jpg"), 60);
		List<String> urls = new ArrayList<String>();
		// The same file is uploaded six times, and the six urls are joined by commas into one
		// comment.
		for (int i = 0; i < 6; i++)
			urls.add(new ImageBll(login).uploadImage(host.id, photo).data);
		new AddActionCommentBll(login).addActionComment(host.id, ended, String.join(",", urls), "");
		login.findViewById(R.id.loginact_tv_glanceover).performClick();
		LookAroundAct look = TestPhone.next(login, LookAroundAct.class);
		TestPhone.frame();

		ListView list = ((PullToRefreshListView) look.findViewById(R.id.commonlist)).getRefreshableView();
		assertEquals(ended, ((IndexInfoItem) list.getItemAtPosition(1)).getActionId());
		// With six photos the row's fifth photo slot is shown.
		assertTrue(list.getChildAt(1).findViewById(R.id.mainact_time_axis_item3_iv_photo5).isShown());
	}

	/** Scrolls the list to its end, then a finger drags it up. */
	public static void pullUp(PullToRefreshListView pull) {
		ListView list = pull.getRefreshableView();
		// Selecting the last row puts the list at its end, so the drag goes to the pull-to-refresh
		// view.
		list.setSelection(list.getCount() - 1);
		TestPhone.frame();
		float x = pull.getWidth() / 2f, y = pull.getHeight() / 2f;
		long time = SystemClock.uptimeMillis();
		// One gesture from the centre, 200 pixels up over 100 ms, the same as
		// HomeTimelineTest.drag with dy = -200.
		pull.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x, y - 200, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, y - 200, 0));
		TestPhone.frame();
	}

	/** The login screen, with no login stored. */
	private static LoginAct loginScreen() {
		// The same steps as LogInTest.phoneWithNoStoredLogin, then LoginAct is built.
		TestPhone.ready();
		TestPhone.pauseFrames();
		new File(Configs.confLoginsFileName).delete();
		return Robolectric.buildActivity(LoginAct.class).setup().get();
	}

	/**
	 * setText runs the field's text watchers, which is how these forms enable their buttons.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
