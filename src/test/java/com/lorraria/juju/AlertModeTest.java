package com.lorraria.juju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorraria.juju.pojo.utils.ConfHelper;
import com.lorraria.juju.view.SlipButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J62: the new-message alert mode, from SettingAct's message row. */
@RunWith(RobolectricTestRunner.class)
public class AlertModeTest {

	private static MessageToastAct alertsOpenedFrom(SettingAct settings) {
		settings.findViewById(R.id.setting_llyt_message).performClick();
		return TestPhone.next(settings, MessageToastAct.class);
	}

	private static SlipButton sound(MessageToastAct act) {
		return (SlipButton) act.findViewById(R.id.messagetoast_sp_sound);
	}

	private static SlipButton vibrate(MessageToastAct act) {
		return (SlipButton) act.findViewById(R.id.messagetoast_sp_vibrate);
	}

	@Test
	public void theSwitchesWriteMessageCallToConfAndTheScreenReadsItBack() throws Exception {
		SettingAct settings = EditProfileTest.settingsOf("提醒");
		ConfHelper.deleteKey("Message_Call");
		MessageToastAct alerts = alertsOpenedFrom(settings);
		sound(alerts).performClick();
		assertEquals("1", ConfHelper.readConfValue("Message_Call"));
		vibrate(alerts).performClick();
		assertEquals("3", ConfHelper.readConfValue("Message_Call"));

		MessageToastAct again = alertsOpenedFrom(settings);
		assertTrue(sound(again).isChecked());
		assertTrue(vibrate(again).isChecked());
		sound(again).performClick();
		assertEquals("2", ConfHelper.readConfValue("Message_Call"));

		MessageToastAct third = alertsOpenedFrom(settings);
		assertFalse(sound(third).isChecked());
		assertTrue(vibrate(third).isChecked());
	}
}
