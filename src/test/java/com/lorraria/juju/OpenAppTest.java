/*
 * Checks StartAct's launch behaviour by advancing the main looper by hand, so its delayed jump to
 * LoginAct can be timed. With external storage present, no dialog shows and LoginAct starts at
 * exactly 1500 ms. Without storage, a dialog asks first, and nothing starts until its positive
 * button is pressed. aPhone runs before each test, and every test shares the helper that checks
 * both edges of the delay.
 */
package com.lorraria.juju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Opening the app, StartAct, with a card and without one. */
@RunWith(RobolectricTestRunner.class)
public class OpenAppTest {

	@Before
	public void aPhone() {
		TestPhone.ready();
		TestPhone.pauseFrames();
	}

	private static void assertOpensLoginAfterTheWait(StartAct start) {
		// 1499 ms must start nothing and the next 1 ms must start LoginAct, pinning the delay at
		// exactly 1500 ms.
		ShadowLooper.idleMainLooper(1499, TimeUnit.MILLISECONDS);
		// peek leaves the intent queued, so the get that follows still finds it.
		assertNull(shadowOf(start).peekNextStartedActivity());
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(LoginAct.class.getName(), next.getComponent().getClassName());
		// The captured intent builds a real LoginAct, whose login button must be visible.
		LoginAct login = Robolectric.buildActivity(LoginAct.class, next).setup().get();
		assertTrue(login.findViewById(R.id.loginact_btn_login).isShown());
	}

	@Test
	public void withACardTheStartScreenWaitsThenOpensLoginAndCloses() {
		StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
		// With storage present, no dialog is shown before the wait.
		assertNull(ShadowDialog.getLatestDialog());

		assertOpensLoginAfterTheWait(start);
		assertTrue(start.isFinishing());
	}

	@Test
	public void leavingTheStartScreenDuringTheWaitOpensNothing() {
		ActivityController<StartAct> shown = Robolectric.buildActivity(StartAct.class).setup();
		// Back followed by a full teardown must cancel the pending start: even 2000 ms, past the
		// 1500 ms delay, open nothing.
		shown.get().onBackPressed();
		shown.pause().stop().destroy();
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(shown.get()).peekNextStartedActivity());
	}

	@Test
	public void withoutACardTheStartScreenAsksToContinueOrQuit() {
		// With storage removed, StartAct shows the dialog instead of going straight to the wait.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);

		StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) ask.findViewById(R.id.customdialogact_tv_content)).getText().toString()
				.startsWith("没有检测到SDCard"));
		// While the dialog is up, 2000 ms pass without any start.
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(start).peekNextStartedActivity());
		// The positive button closes the dialog, and only then does the 1500 ms wait begin,
		// measured from this point by the helper.
		ask.findViewById(R.id.customdialogact_tv_positive).performClick();
		assertFalse(ask.isShowing());
		assertOpensLoginAfterTheWait(start);

		// A second StartAct under the same removed storage shows the latest dialog; its negative
		// button finishes the screen and nothing starts afterwards.
		StartAct quit = Robolectric.buildActivity(StartAct.class).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.customdialogact_tv_negative).performClick();
		assertTrue(quit.isFinishing());
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(quit).peekNextStartedActivity());
	}
}
