/*
 * Checks the main screen's two-press exit. The first back press only shows a toast, while the
 * second closes the login screen, the tab host and both of its sub-activities.
 */
package com.lorraria.juju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** Quitting from the main screen with two back presses. */
@RunWith(RobolectricTestRunner.class)
public class QuitTest {

	@Test
	public void backTwiceWithinTwoSecondsClosesEveryScreen() throws Exception {
		LoginAct login = LogInTest.loggedIn("周八");
		MainMenuTabHostAct main = LogInTest.mainScreenOpenedBy(login);
		LogInTest.savedChatContacts();
		// All four activities left open by logging in are gathered, so both presses are checked
		// against every one of them.
		Activity[] open = { login, main, MainMenuTabHostAct.subActivities[0], MainMenuTabHostAct.subActivities[1] };

		main.onBackPressed();
		assertEquals("再按一次退出系统", ShadowToast.getTextOfLatestToast());
		TestPhone.frame();
		for (Activity each : open)
			assertFalse(each.isFinishing());

		main.onBackPressed();
		TestPhone.frame();
		for (Activity each : open)
			assertTrue(each.getClass().getSimpleName(), each.isFinishing());
	}
}
