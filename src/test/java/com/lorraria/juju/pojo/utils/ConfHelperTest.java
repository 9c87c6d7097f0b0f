/*
 * Checks ConfHelper's two files on the mounted card: the key=value conf file and the logins file.
 * Both files are deleted before each test, so writes start from nothing.
 */
package com.lorraria.juju.pojo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorraria.juju.TestPhone;
import com.lorraria.juju.pojo.LoginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfHelperTest {

	@Before
	public void mountCard() {
		TestPhone.mount();
		new File(Configs.confFileName).delete();
		new File(Configs.confLoginsFileName).delete();
	}

	@Test
	public void confKeysAreWrittenOnceReadAndDeleted() {
		// Writing an existing key again does not replace it, so "3" stays after "1" is written; a
		// value may itself hold '='.
		ConfHelper.writeConf("Message_Call", "3");
		ConfHelper.writeConf("Message_Call", "1");
		ConfHelper.writeConf("other", "x=y");

		assertEquals("3", ConfHelper.readConfValue("Message_Call"));
		assertEquals("x=y", ConfHelper.readConfValue("other"));

		ConfHelper.deleteKey("Message_Call");
		// A deleted key reads back as an empty string, and other keys stay.
		assertEquals("", ConfHelper.readConfValue("Message_Call"));
		assertEquals("x=y", ConfHelper.readConfValue("other"));
	}

	private static LoginInfo login(String userName, String password, String hash) {
		LoginInfo info = new LoginInfo();
		info.UserName = userName;
		info.Password = password;
		info.Hash = hash;
		return info;
	}

	@Test
	public void loginsAreStoredEncryptedAndComeBackPlain() throws Exception {
		List<LoginInfo> first = new ArrayList<LoginInfo>();
		first.add(login("13800000001", "Secret123", "H1"));
		ConfHelper.writeLogins(first);
		// SaveLogin adds an unknown user and replaces a known one. The re-saved user moves after
		// the other, so the list reads H2 then H3.
		ConfHelper.SaveLogin(login("13800000002", "Other456", "H2"));
		ConfHelper.SaveLogin(login("13800000001", "Newer789", "H3"));

		// The raw file must not contain the passwords, while readLogins returns them in plain
		// form.
		String stored = new String(Files.readAllBytes(new File(Configs.confLoginsFileName).toPath()), "UTF-8");
		assertTrue(!stored.contains("Newer789") && !stored.contains("Other456"));

		List<LoginInfo> logins = ConfHelper.readLogins();
		assertEquals(2, logins.size());
		assertEquals("13800000002", logins.get(0).UserName);
		assertEquals("Other456", logins.get(0).Password);
		assertEquals("Newer789", logins.get(1).Password);
		assertEquals("H3", ConfHelper.getLoginInfo(logins, "13800000001").Hash);
	}
}
