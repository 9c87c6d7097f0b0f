package com.lorraria.juju;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** A phone with a card: external storage mounted, at one folder for the whole run. */
public class TestCard {
	public static File mount() {
		File dir = new File("target/sdcard").getAbsoluteFile();
		dir.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(dir.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return dir;
	}
}
