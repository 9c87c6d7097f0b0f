/*
 * Checks that the alert screen's two switches store one Message_Call value in the conf file, that
 * a freshly opened alert screen sets its switches from that value, and that a delivered message
 * vibrates only while the vibrate switch is on. The expected values are sound alone "1", both "3"
 * and vibrate alone "2", so sound counts 1 and vibrate counts 2.
 */
package com.lorraria.juju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.utils.ConfHelper;
import com.lorraria.juju.view.SlipButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The new-message alert mode, from SettingAct's message row. */
@RunWith(RobolectricTestRunner.class)
public class AlertModeTest {

	/**
	 * Each call clicks the row again and returns a newly started alert screen, so its switches
	 * show only what it read back from the conf file.
	 */
	private static MessageToastAct alertsOpenedFrom(SettingAct settings) {
		settings.findViewById(R.id.setting_llyt_message).performClick();
		return TestPhone.next(settings, MessageToastAct.class);
	}

	/** How long the phone has vibrated, in ms, once a message reaches the account logged in. */
	private static long vibratedAfterAMessageTo(String account) throws Exception {
		EMMessage message = EMMessage.createTxtSendMessage("在吗", account);
		// Setting another sender makes the message count as received by the logged-in account
		// rather than sent by it.
		message.setFrom("friend");
		EMChatManager.getInstance().sendMessage(message);
		return shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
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
		LogInTest.savedChatContacts();
		String me = MyApplicationMember.shareInstance().getJuhuiAccount();
		// Deleting the key first gives every run the same start, with both switches off before the
		// first click.
		ConfHelper.deleteKey("Message_Call");
		MessageToastAct alerts = alertsOpenedFrom(settings);
		sound(alerts).performClick();
		assertEquals("1", ConfHelper.readConfValue("Message_Call"));
		assertEquals(0, vibratedAfterAMessageTo(me));
		vibrate(alerts).performClick();
		assertEquals("3", ConfHelper.readConfValue("Message_Call"));

		MessageToastAct again = alertsOpenedFrom(settings);
		assertTrue(sound(again).isChecked());
		assertTrue(vibrate(again).isChecked());
		sound(again).performClick();
		assertEquals("2", ConfHelper.readConfValue("Message_Call"));
		assertEquals(500, vibratedAfterAMessageTo(me));// vibrate only, without a restart

		MessageToastAct third = alertsOpenedFrom(settings);
		assertFalse(sound(third).isChecked());
		assertTrue(vibrate(third).isChecked());
	}
}
