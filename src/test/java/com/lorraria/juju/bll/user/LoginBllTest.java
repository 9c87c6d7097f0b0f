/*
 * Checks that LoginBll turns the server's login and logout replies into a ResponseType. A fresh
 * user is registered before every test. A wrong password must carry the server's code, message and
 * error location through, with no data, and the right password must fill the login result with
 * that user's hash and profile.
 */
package com.lorraria.juju.bll.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.lorraria.juju.TestUser;
import com.lorraria.juju.pojo.LoginResult;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.user.LoginService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginBllTest {
	private Context context;
	private TestUser user;

	@Before
	public void registerAUser() throws Exception {
		context = RuntimeEnvironment.getApplication();
		user = TestUser.register(context, "张三");
	}

	@Test
	public void aWrongPasswordGivesTheReplysErrorFieldsAndNoData() throws Exception {
		// The raw reply is fetched from the service first with the same wrong password, so the
		// expected error fields come from the server rather than being fixed in the test. The two
		// calls must get the same reply.
		JSONObject reply = new JSONObject(new LoginService().login(user.mobile, "Wrong1", "device", context));

		ResponseType<LoginResult> result = new LoginBll(context).login(user.mobile, "Wrong1", "device");

		assertNotEquals(1, result.code);
		assertEquals(reply.getInt("code"), result.code);
		assertEquals(reply.getString("message"), result.message);
		assertEquals(reply.getString("errfile"), result.errfile);
		assertEquals(reply.getString("errline"), result.errline);
		assertNull(result.data);
	}

	@Test
	public void theRightPasswordGivesTheLoginResult() throws Exception {
		ResponseType<LoginResult> result = new LoginBll(context).login(user.mobile, TestUser.PASSWORD, "device");

		assertEquals(1, result.code);
		// The hash in the login result is the same id that registration returned.
		assertEquals(user.id, result.data.hash);
		assertEquals(user.mobile, result.data.LeftMenu.UserInfo.mobile);
		assertFalse(result.data.LeftMenu.UserInfo.juhuiaccount.isEmpty());
	}

	@Test
	public void logoutIsAnsweredByTheServersLogout() throws Exception {
		ResponseType<String> result = new LoginBll(context).logout(user.id, "device");

		// The reply's message is passed as the assertion text, so a failed logout shows the
		// server's reason.
		assertEquals(result.message, 1, result.code);
	}
}
