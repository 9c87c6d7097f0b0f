/*
 * Changes the password from the settings screen. A mismatched confirmation gets a toast and starts
 * nothing, while a matching one shows success, deletes the stored login file and returns to login,
 * where only the new password works.
 */
package com.lorraria.juju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.setter.ResetPasswdAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Changing the password, from SettingAct's password row. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

	/**
	 * Fills the old, new and repeated password, submits, and runs a frame so the result toast is
	 * showing when the caller reads it.
	 */
	private static void type(ResetPasswdAct act, String old, String password, String again) {
		((EditText) act.findViewById(R.id.oldpassword)).setText(old);
		((EditText) act.findViewById(R.id.new_password)).setText(password);
		((EditText) act.findViewById(R.id.new_password2)).setText(again);
		act.findViewById(R.id.ok).performClick();
		TestPhone.frame();
	}

	@Test
	public void aNewPasswordTypedTwiceLogsOutAndIsTheOneThatLogsInNext() throws Exception {
		SettingAct settings = EditProfileTest.settingsOf("改密码");
		// The phone number saved under loginInfo is the user name used to log in again at the end.
		String mobile = settings.getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("username", null);
		settings.findViewById(R.id.update_pwd_layout).performClick();
		ResetPasswdAct reset = TestPhone.next(settings, ResetPasswdAct.class);

		type(reset, TestUser.PASSWORD, "New456", "New457");
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(reset).getNextStartedActivity());

		type(reset, TestUser.PASSWORD, "New456", "New456");
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(Configs.confLoginsFileName).exists());
		LoginAct login = TestPhone.next(reset, LoginAct.class);
		// The old password is tried first on the same login screen and has to fail before the new
		// one succeeds.
		LogInTest.logIn(login, mobile, TestUser.PASSWORD);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		LogInTest.logIn(login, mobile, "New456");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		LogInTest.mainScreenOpenedBy(login);
	}
}
