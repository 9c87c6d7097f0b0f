/*
 * Opens the email binding screen from the account screen and checks that the intent's type extra
 * is 2 and the button starts disabled. A malformed address gets a format toast and keeps the
 * screen open, and a valid one ends with a success toast, the screen finishing and the server's
 * profile holding the address.
 */
package com.lorraria.juju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.lorraria.juju.bll.user.UserInfoBll;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.setter.BindEmailAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Binding an email address, from AccountAct's email row. */
@RunWith(RobolectricTestRunner.class)
public class BindEmailTest {

	@Test
	public void aWellFormedAddressIsSentAndTheServerHoldsIt() throws Exception {
		AccountAct account = EditProfileTest.accountOf("绑邮箱");
		account.findViewById(R.id.email_view).performClick();
		Intent intent = TestPhone.started(account);
		assertEquals(BindEmailAct.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("type", 0));
		BindEmailAct bind = Robolectric.buildActivity(BindEmailAct.class, intent).setup().get();
		EditText email = (EditText) bind.findViewById(R.id.bind_et_view);
		assertFalse(bind.findViewById(R.id.bind_bt_view).isEnabled());

		// The first address has no @ and is refused with no frame run, so its toast is already
		// there when read.
		email.setText("me.example.com");
		bind.findViewById(R.id.bind_bt_view).performClick();
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(bind.isFinishing());
		email.setText("me@example.com");
		bind.findViewById(R.id.bind_bt_view).performClick();
		TestPhone.frame();
		assertEquals("绑定邮箱成功", ShadowToast.getTextOfLatestToast());
		assertTrue(bind.isFinishing());
		// The server is queried directly with the login hash, so the check does not depend on what
		// any screen shows.
		String hash = ((MyApplicationMember) RuntimeEnvironment.getApplication()).getLoginHash();
		assertEquals("me@example.com", new UserInfoBll(bind).getUserInfo(hash).data.email);
	}
}
