package com.lorraria.juju;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.lorraria.juju.common.MyApplicationMember;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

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

	/**
	 * The card mounted and the server up; AsyncTasks run inline. The activities a
	 * LocalActivityManager hosts (MainMenuTabHostAct's pages) can start: with the SDK-sandbox
	 * activity flag on, SDK 35 asks a system context that Robolectric does not make.
	 */
	public static void ready() {
		mount();
		Backend.start();
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	private static final EMCallBack IGNORE = new EMCallBack() {
		public void onSuccess() {}
		public void onError(int code, String message) {}
		public void onProgress(int progress, String status) {}
	};

	/** The IM login LoginAct makes, and the account the app keeps. */
	public static void login(String account) {
		EMChatManager.getInstance().login(account, account, IGNORE);
		((MyApplicationMember) RuntimeEnvironment.getApplication()).setJuhuiAccount(account);
	}

	/** A few frames pass: the main looper runs what was posted, and the screens lay out. */
	public static void frame() {
		for (int i = 0; i < 3; i++)
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
	}

	/** What the activity started, once the main looper ran what it posted. */
	public static Intent started(Activity from) {
		frame();
		return shadowOf(from).getNextStartedActivity();
	}

	/** The screen the activity started, built as the phone would. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = started(from);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Frames run only as the clock moves: the login screen's background zooms forever, so with
	 * it on screen the main looper would never be idle.
	 */
	public static void pauseFrames() {
		ShadowChoreographer.setPaused(true);
	}
}
