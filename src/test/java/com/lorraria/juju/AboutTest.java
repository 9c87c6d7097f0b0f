/*
 * Drives the settings path from the side menu to the about screen, then checks each of its three
 * rows: one opens a feature screen whose back control finishes it, one starts a view intent for
 * the help address in Configs, and one opens a contact screen whose call button dials the number
 * that screen displays.
 */
package com.lorraria.juju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.setter.FunctionPresentAct;
import com.lorraria.juju.setter.SettingContactAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** About, the feature page, help and calling us, from the settings. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void theAboutRowsOpenTheFeaturesTheHelpPageAndACallToTheNumberShown() throws Exception {
		LogInTest.mainScreenOpenedBy(LogInTest.loggedIn("关于我"));
		// subActivities[0] is cast to the side menu once the main screen is open; the cast throws
		// if another screen sits at that index.
		SideMenuAct menu = (SideMenuAct) MainMenuTabHostAct.subActivities[0];
		menu.findViewById(R.id.sidemenuact_iv_set).performClick();
		SettingAct settings = TestPhone.next(menu, SettingAct.class);
		settings.findViewById(R.id.setting_llyt_about).performClick();
		AboutAct about = TestPhone.next(settings, AboutAct.class);
		assertEquals("关于聚会", ((TextView) about.findViewById(R.id.titleact1_tv_title)).getText().toString());

		about.findViewById(R.id.setting_llyt_personal).performClick();
		FunctionPresentAct features = TestPhone.next(about, FunctionPresentAct.class);
		features.findViewById(R.id.vback).performClick();
		assertTrue(features.isFinishing());

		about.findViewById(R.id.setting_llyt_helper).performClick();
		Intent help = TestPhone.started(about);
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertEquals(Configs.helper, help.getDataString());

		about.findViewById(R.id.setting_llyt_contact).performClick();
		SettingContactAct contact = TestPhone.next(about, SettingContactAct.class);
		// The number is read from the screen rather than written into the test, so the tel:
		// assertion below holds for whatever number the layout shows.
		String phone = ((TextView) contact.findViewById(R.id.settingcontact_tv_phone)).getText().toString();
		contact.findViewById(R.id.setting_call).performClick();
		Intent call = TestPhone.started(contact);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + phone, call.getDataString());
	}
}
