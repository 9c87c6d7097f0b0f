/*
 * Runs Configs' static initializer against a prepared card, although the test class loader has
 * normally run it once already. loadConfigsAgain gives it a fresh copy from target/classes. The
 * test then checks the folders and file it creates and the message-call type it reads from
 * conf.txt.
 */
package com.lorraria.juju.pojo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorraria.juju.TestPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.net.URLClassLoader;

@RunWith(RobolectricTestRunner.class)
public class ConfigsTest {

	/** Loads Configs afresh, so that its static block runs in this test. */
	private static Class<?> loadConfigsAgain() throws Exception {
		URL classes = new File("target/classes").toURI().toURL();
		// Child-first only for this package: its classes are defined again from target/classes, so
		// their statics start fresh. Every other class comes from the parent as usual.
		ClassLoader fresh = new URLClassLoader(new URL[] { classes }, Configs.class.getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				if (!name.startsWith("com.lorraria.juju.pojo.utils."))
					return super.loadClass(name, resolve);
				synchronized (getClassLoadingLock(name)) {
					// Reusing a class this loader has already defined avoids a second definition,
					// which the JVM refuses.
					Class<?> c = findLoadedClass(name);
					return c != null ? c : findClass(name);
				}
			}
		};
		// Passing true for initialize runs the static block now.
		return Class.forName(Configs.class.getName(), true, fresh);
	}

	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				deleteTree(c);
		f.delete();
	}

	@Test
	public void staticBlockMakesTheFoldersAndReadsTheMessageCallType() throws Exception {
		File card = TestPhone.mount();
		File juju = new File(card, "juju");
		// The juju folder is removed first, so any folders found later must have been made by the
		// static block; only conf.txt is put back.
		deleteTree(juju);
		new File(juju, "conf").mkdirs();
		FileWriter writer = new FileWriter(new File(juju, "conf/conf.txt"));
		writer.write("Message_Call=2\r\n");
		writer.close();

		Class<?> configs = loadConfigsAgain();

		for (String folder : new String[] { "log", "photos", "dbs", "conf" })
			assertTrue(folder, new File(juju, folder).isDirectory());
		assertTrue(new File(juju, "conf/logins.txt").isFile());
		// Read by reflection from the fresh copy, since Configs in this test is the test loader's
		// class; Message_Call=2 is expected to give VibrateOnly.
		assertEquals("VibrateOnly", ((Enum<?>) configs.getField("messageCallType").get(null)).name());
	}
}
