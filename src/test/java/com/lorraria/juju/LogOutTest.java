/*
 * Logs a new user in and reaches SettingAct through the side menu's settings icon, then taps exit.
 * It checks that the logins file is deleted, the chat library reports it is not logged in, and
 * LoginAct is started with FLAG_ACTIVITY_CLEAR_TOP. The rebuilt LoginAct must show its form and
 * start nothing, since no stored login remains.
 */
package com.lorraria.juju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.lorraria.juju.pojo.utils.Configs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Logging out from SettingAct. */
@RunWith(RobolectricTestRunner.class)
public class LogOutTest {

	@Test
	public void theExitButtonInSettingsLogsOutAndShowsLogin() throws Exception {
		LoginAct login = LogInTest.loggedIn("孙七");
		LogInTest.mainScreenOpenedBy(login);
		// Waits for the chat login thread to save contacts, so the chat is logged in before exit
		// is tapped.
		LogInTest.savedChatContacts();
		// A login is stored before exiting.
		assertTrue(new File(Configs.confLoginsFileName).length() > 0);

		SideMenuAct menu = (SideMenuAct) MainMenuTabHostAct.subActivities[0];
		menu.findViewById(R.id.sidemenuact_iv_set).performClick();
		Intent toSettings = shadowOf(menu).getNextStartedActivity();
		assertEquals(SettingAct.class.getName(), toSettings.getComponent().getClassName());
		SettingAct settings = Robolectric.buildActivity(SettingAct.class, toSettings).setup().get();
		settings.findViewById(R.id.setting_btn_exit).performClick();
		TestPhone.frame();

		assertFalse(new File(Configs.confLoginsFileName).exists());
		// Once logged out, asking the chat for contacts throws with "not logged in".
		try {
			EMChatManager.getInstance().getContactUserNames();
			fail("the chat is still logged in");
		} catch (EaseMobException e) {
			assertEquals("not logged in", e.getMessage());
		}
		Intent toLogin = shadowOf(settings).getNextStartedActivity();
		assertEquals(LoginAct.class.getName(), toLogin.getComponent().getClassName());
		assertTrue((toLogin.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		LoginAct again = Robolectric.buildActivity(LoginAct.class, toLogin).setup().get();
		TestPhone.frame();
		assertTrue(again.findViewById(R.id.loginact_btn_login).isShown());
		assertNull(shadowOf(again).getNextStartedActivity());
	}
}
