/*
 * Checks that SecretAct's two SlipButton switches show the userflag and groupflag the server holds
 * for the user, and that each click saves only its own flag. Every opening goes through the
 * settings row via secretOpenedFrom, so a reopened screen shows what the server now holds.
 */
package com.lorraria.juju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lorraria.juju.bll.user.UserInfoBll;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.UserInfoResult;
import com.lorraria.juju.view.SlipButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The privacy switches, from SettingAct's privacy row. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

	/**
	 * Taps the privacy row of the given settings screen, takes the SecretAct it started, and runs
	 * a frame before the switches are read.
	 */
	private static SecretAct secretOpenedFrom(SettingAct settings) {
		settings.findViewById(R.id.setting_llyt_secert).performClick();
		SecretAct secret = TestPhone.next(settings, SecretAct.class);
		TestPhone.frame();
		return secret;
	}

	@Test
	public void theSwitchesShowTheServersFlagsAndEachSavesItsChange() throws Exception {
		SettingAct settings = EditProfileTest.settingsOf("隐私");
		String hash = ((MyApplicationMember) RuntimeEnvironment.getApplication()).getLoginHash();
		SecretAct secret = secretOpenedFrom(settings);
		SlipButton friend = (SlipButton) secret.findViewById(R.id.secret_sw_friend);
		SlipButton circle = (SlipButton) secret.findViewById(R.id.secret_sw_circle);
		assertEquals(View.VISIBLE, friend.getVisibility());
		// a new user's flags are both on at the server
		assertTrue(friend.isChecked());
		assertTrue(circle.isChecked());

		// Switching the friend switch off stores "0" in userflag, leaves groupflag at "1" and
		// confirms with a toast.
		friend.performClick();
		TestPhone.frame();
		assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
		UserInfoResult held = new UserInfoBll(settings).getUserInfo(hash).data;
		assertEquals("0", held.userflag);
		assertEquals("1", held.groupflag);
		// The circle switch then stores "0" in groupflag.
		circle.performClick();
		TestPhone.frame();
		held = new UserInfoBll(settings).getUserInfo(hash).data;
		assertEquals("0", held.groupflag);

		// A fresh SecretAct reads the flags again, so both switches now start off.
		SecretAct again = secretOpenedFrom(settings);
		assertFalse(((SlipButton) again.findViewById(R.id.secret_sw_friend)).isChecked());
		assertFalse(((SlipButton) again.findViewById(R.id.secret_sw_circle)).isChecked());
	}
}
