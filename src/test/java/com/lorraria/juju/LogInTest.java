/*
 * Tests LoginAct in three cases: a login by hand, an automatic login from the stored logins file,
 * and a stored login while offline. It also provides static helpers that other test classes use to
 * get a logged-in user and the main screen. Every path first runs phoneWithNoStoredLogin, which
 * readies the fake phone, pauses frames (later advanced with TestPhone.frame) and deletes the
 * logins file. mainScreenControllerOpenedBy must follow a successful login, since it reads the
 * intent LoginAct started and builds MainMenuTabHostAct from it. Chat contacts are saved by a
 * background chat login, so savedChatContacts polls for them.
 */
package com.lorraria.juju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.lorraria.juju.bll.user.LoginBll;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.LoginInfo;
import com.lorraria.juju.pojo.LoginResult;
import com.lorraria.juju.pojo.utils.ConfHelper;
import com.lorraria.juju.pojo.utils.Configs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Logging in and auto-login, at LoginAct. */
@RunWith(RobolectricTestRunner.class)
public class LogInTest {
	/**
	 * The application, set before each test.
	 */
	private MyApplicationMember app;

	@Before
	public void aPhoneWithNoStoredLogin() {
		phoneWithNoStoredLogin();
		app = (MyApplicationMember) RuntimeEnvironment.getApplication();
	}

	public static void phoneWithNoStoredLogin() {
		TestPhone.ready();
		TestPhone.pauseFrames();
		// With no logins file, LoginAct finds no stored login and waits on its form rather than
		// logging in by itself.
		new File(Configs.confLoginsFileName).delete();
	}

	/** A new user registered and logged in through LoginAct, which has just opened the main screen. */
	public static LoginAct loggedIn(String nickname) throws Exception {
		// Resets the phone first, so any test class can call this without its own @Before.
		phoneWithNoStoredLogin();
		TestUser user = TestUser.register(RuntimeEnvironment.getApplication(), nickname);
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		logIn(login, user.mobile, TestUser.PASSWORD);
		return login;
	}

	/** Types the account and password into LoginAct and taps 登录. */
	public static void logIn(LoginAct login, String account, String password) {
		((EditText) login.findViewById(R.id.loginact_et_account)).setText(account);
		((EditText) login.findViewById(R.id.loginact_et_pwd)).setText(password);
		// The frame lets the login reply arrive, so a successful login has already started the
		// main screen when this returns.
		login.findViewById(R.id.loginact_btn_login).performClick();
		TestPhone.frame();
	}

	/** The main screen LoginAct opened, built as the phone would. */
	public static MainMenuTabHostAct mainScreenOpenedBy(LoginAct login) {
		return mainScreenControllerOpenedBy(login).get();
	}

	/** The same, with the controller that takes the main screen away and back, as leaving it for another screen does. */
	public static ActivityController<MainMenuTabHostAct> mainScreenControllerOpenedBy(LoginAct login) {
		// Fails unless the activity LoginAct started is the main screen, that is, unless the login
		// succeeded.
		Intent intent = TestPhone.started(login);
		assertEquals(MainMenuTabHostAct.class.getName(), intent.getComponent().getClassName());
		// setup() runs the activity through create, start and resume, as opening it on a phone
		// does.
		ActivityController<MainMenuTabHostAct> main = Robolectric.buildActivity(MainMenuTabHostAct.class, intent).setup();
		TestPhone.frame();
		return main;
	}

	/** The chat contacts LoginAct saved through UserDao once its chat login thread ended. */
	public static String savedChatContacts() throws InterruptedException {
		// Polls up to 500 times at 10 ms, about five seconds, because a background thread saves
		// the contacts. It returns the raw contactList string.
		for (int i = 0; i < 500; i++) {
			String saved = RuntimeEnvironment.getApplication().getSharedPreferences("contacts", Context.MODE_PRIVATE).getString("contactList", null);
			if (saved != null)
				return saved;
			Thread.sleep(10);
		}
		throw new AssertionError("the chat login saved no contacts");
	}

	private static String juhuiAccountOf(TestUser user) throws Exception {
		// A direct login with an empty third argument, used only to learn the user's chat account
		// name.
		return new LoginBll(RuntimeEnvironment.getApplication()).login(user.mobile, TestUser.PASSWORD, "").data.LeftMenu.UserInfo.juhuiaccount;
	}

	@Test
	public void aRegisteredUserLogsInAndReachesTheMainScreen() throws Exception {
		// Prepares one chat friend. Both accounts use their name as password: the friend sends a
		// request, the account accepts, then it logs out so that LoginAct's own chat login must
		// load the contact.
		TestUser user = TestUser.register(app, "李四");
		String account = juhuiAccountOf(user), friend = "friend" + account;
		EMChatManager.getInstance().createAccountOnServer(account, account);
		EMChatManager.getInstance().createAccountOnServer(friend, friend);
		TestPhone.login(friend);
		EMContactManager.getInstance().addContact(account, "");
		TestPhone.login(account);
		EMContactManager.getInstance().acceptInvitation(friend);
		EMChatManager.getInstance().logout();

		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		EditText etAccount = (EditText) login.findViewById(R.id.loginact_et_account);
		EditText etPassword = (EditText) login.findViewById(R.id.loginact_et_pwd);
		Button btnLogin = (Button) login.findViewById(R.id.loginact_btn_login);
		// The button stays disabled for a too-short account "13" and for a five-character
		// password.
		etAccount.setText("13");
		etPassword.setText(TestUser.PASSWORD);
		assertFalse(btnLogin.isEnabled());
		etAccount.setText(user.mobile);
		etPassword.setText("Abc12");
		assertFalse(btnLogin.isEnabled());

		logIn(login, user.mobile, "Wrong1");
		// A failed login enables the button again, shows the error toast, starts nothing and
		// stores nothing.
		assertTrue(btnLogin.isEnabled());
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		// The logins file may be absent (null) or hold an empty list.
		assertTrue(ConfHelper.readLogins() == null || ConfHelper.readLogins().isEmpty());

		logIn(login, user.mobile, TestUser.PASSWORD);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(user.id, app.getLoginHash());
		// Exactly one stored login, with the same account, password, hash and chat account.
		List<LoginInfo> stored = ConfHelper.readLogins();
		assertEquals(1, stored.size());
		assertEquals(user.mobile, stored.get(0).UserName);
		assertEquals(TestUser.PASSWORD, stored.get(0).Password);
		assertEquals(user.id, stored.get(0).Hash);
		assertEquals(account, stored.get(0).juhuiaccount);
		// The file's raw UTF-8 text does not contain the password, although readLogins returns it,
		// so it is not written as plain text.
		assertFalse(new String(Files.readAllBytes(new File(Configs.confLoginsFileName).toPath()), "UTF-8")
				.contains(TestUser.PASSWORD));
		assertEquals(user.mobile, app.getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("username", null));
		// The contacts are stored as a list of quoted names.
		assertTrue(savedChatContacts().contains("\"" + friend + "\""));
		assertEquals(Arrays.asList(friend), EMChatManager.getInstance().getContactUserNames());

		MainMenuTabHostAct main = mainScreenOpenedBy(login);
		// The pager opens on page 1, MainAct. That page's window decor view is the pager's second
		// view, and page 0, the side menu, shows the chat account.
		assertEquals(1, ((ViewPager) main.findViewById(R.id.mytabhostact_jazzy_pager)).getCurrentItem());
		assertTrue(MainMenuTabHostAct.subActivities[1] instanceof MainAct);
		assertSame(MainMenuTabHostAct.subActivities[1].getWindow().getDecorView(), main.mViewList.get(1));
		assertEquals(account, ((TextView) MainMenuTabHostAct.subActivities[0].findViewById(R.id.sidemenuact_tv_account)).getText().toString());
	}

	/** A login stored in logins.txt, as LoginAct writes it. */
	private static LoginInfo storeLogin(TestUser user) throws Exception {
		// A real LoginResult, stored with the same fields LoginAct saves, including the whole
		// result.
		LoginResult result = new LoginBll(RuntimeEnvironment.getApplication()).login(user.mobile, TestUser.PASSWORD, "").data;
		LoginInfo info = new LoginInfo();
		info.Hash = result.hash;
		info.UserName = user.mobile;
		info.Password = TestUser.PASSWORD;
		info.juhuiaccount = result.LeftMenu.UserInfo.juhuiaccount;
		info.nickname = result.LeftMenu.UserInfo.userName;
		info.loginResult = result;
		ConfHelper.writeLogins(Arrays.asList(info));
		return info;
	}

	@Test
	public void aStoredLoginOpensTheMainScreenWithoutLoggingInAgain() throws Exception {
		TestUser user = TestUser.register(app, "王五");
		LoginInfo stored = storeLogin(user);

		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		// No toast appears, unlike the 登录成功 toast of a login by hand.
		assertNull(ShadowToast.getTextOfLatestToast());
		mainScreenOpenedBy(login);

		assertEquals(user.id, app.getLoginHash());
		assertEquals(stored.juhuiaccount, app.getJuhuiAccount());
		// No contacts were set up, so an empty list "[]" is saved.
		assertEquals("[]", savedChatContacts());
		assertTrue(MainMenuTabHostAct.subActivities[1] instanceof MainAct);
		assertEquals(stored.juhuiaccount, ((TextView) MainMenuTabHostAct.subActivities[0].findViewById(R.id.sidemenuact_tv_account)).getText().toString());
	}

	@Test
	public void offlineAStoredLoginWaitsAndLoggingInByHandOpensTheMainScreen() throws Exception {
		TestUser user = TestUser.register(app, "赵六");
		storeLogin(user);
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo up = connectivity.getActiveNetworkInfo();
		// The current network info is kept so it can be restored; clearing it leaves the app with
		// no active network.
		shadowOf(connectivity).setActiveNetworkInfo(null);

		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		// Offline, the stored login shows the weak-network toast and starts nothing.
		assertEquals("网络信号很弱，请查检网络状况", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());

		// The network is back before typing, so this login by hand succeeds.
		shadowOf(connectivity).setActiveNetworkInfo(up);
		logIn(login, user.mobile, TestUser.PASSWORD);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		mainScreenOpenedBy(login);
		assertEquals(user.mobile, app.getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("username", null));
	}
}
