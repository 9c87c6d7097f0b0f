package com.lorraria.juju;

import android.os.Environment;

import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import backend.Backend;

/** The phone the tests run on. */
public class TestPhone {

	/** A card mounted, at one folder for the whole run (Configs keeps the paths it first saw). */
	public static File mount() {
		File dir = new File("target/sdcard").getAbsoluteFile();
		dir.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(dir.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return dir;
	}

	/** The card mounted and the server up; AsyncTasks run inline. */
	public static void ready() {
		mount();
		Backend.start();
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	/**
	 * Frames run only as the clock moves: the login screen's background zooms forever, so with
	 * it on screen the main looper would never be idle.
	 */
	public static void pauseFrames() {
		ShadowChoreographer.setPaused(true);
	}
}
