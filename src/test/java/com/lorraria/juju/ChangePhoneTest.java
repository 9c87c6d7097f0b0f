/*
 * Changes the bound phone in two steps: the current number is verified by its SMS code, then a new
 * number is bound with its own code. Afterwards only the new number logs in with the unchanged
 * password. Backend.smsCode reads the code issued for a given number.
 */
package com.lorraria.juju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.lorraria.juju.setter.BindNewPhoneAct;
import com.lorraria.juju.setter.BindPhoneAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import backend.Backend;

/** Changing the phone number, from AccountAct's phone row. */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneTest {

	@Test
	public void theOldNumbersCodeThenTheNewNumbersCodeBindItAndItLogsIn() throws Exception {
		AccountAct account = EditProfileTest.accountOf("换手机");
		String mobile = account.getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("username", null);
		account.findViewById(R.id.phone_view).performClick();
		Intent intent = TestPhone.started(account);
		assertEquals(BindPhoneAct.class.getName(), intent.getComponent().getClassName());
		assertEquals(mobile, intent.getStringExtra("mobile"));
		BindPhoneAct old = Robolectric.buildActivity(BindPhoneAct.class, intent).setup().get();
		old.findViewById(R.id.send_tx_code).performClick();
		TestPhone.frame();
		assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
		EditText code = (EditText) old.findViewById(R.id.code_et_view);
		// A two-digit code is refused with the four-digit toast, with no frame run first.
		code.setText("12");
		old.findViewById(R.id.bind_bt_view).performClick();
		assertEquals("请输入4位验证码", ShadowToast.getTextOfLatestToast());
		code.setText(Backend.smsCode(mobile));
		old.findViewById(R.id.bind_bt_view).performClick();
		TestPhone.frame();
		assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
		assertTrue(old.isFinishing());

		BindNewPhoneAct bind = TestPhone.next(old, BindNewPhoneAct.class);
		// nextInt(100000000) gives 0 to 99999999, padded to eight digits, so 5 becomes
		// 13800000005: always eleven digits starting with 138.
		String newMobile = String.format("138%08d", new Random().nextInt(100000000));
		((EditText) bind.findViewById(R.id.bind_et_view)).setText(newMobile);
		bind.findViewById(R.id.send_tx_code).performClick();
		TestPhone.frame();
		((EditText) bind.findViewById(R.id.code_et_view)).setText(Backend.smsCode(newMobile));
		bind.findViewById(R.id.bind_bt_view).performClick();
		TestPhone.frame();
		assertEquals("绑定手机成功", ShadowToast.getTextOfLatestToast());

		// The stored login is cleared so the login screen built next starts without a saved login.
		LogInTest.phoneWithNoStoredLogin();
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		// The old number now fails with the same password, so the binding moved the account to the
		// new number rather than adding one.
		LogInTest.logIn(login, mobile, TestUser.PASSWORD);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		LogInTest.logIn(login, newMobile, TestUser.PASSWORD);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}
}
