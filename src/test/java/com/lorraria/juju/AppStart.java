/*
 * Starts the app from its first screen with no user input and records each screen reached:
 * StartAct, then the LoginAct built from the intent StartAct started. show lets the main looper
 * run briefly, prints the visible texts in depth-first order and draws the decor view into a PNG.
 * Native graphics mode is what makes that drawing produce real pixels.
 */
package com.lorraria.juju;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start (README): the server stand-in starts (TestPhone.ready), Robolectric builds MyApplicationMember and
 * launches StartAct with the card mounted; each screen reached is printed with its visible
 * texts and saved as target/screens/<Screen>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		TestPhone.ready();
		TestPhone.pauseFrames();
		Activity start = Robolectric.buildActivity(StartAct.class).setup().get();
		show(start);
		// The next started intent is read only after the looper is advanced 1500 ms, so a launch
		// StartAct schedules within that time has run by then.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(start).getNextStartedActivity();
		show(Robolectric.buildActivity(LoginAct.class, next).setup().get());
	}

	private static void show(Activity activity) throws Exception {
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		View root = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		collectTexts(root, texts);
		System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts);
		// createBitmap throws if the decor view has zero width or height, which is the case when
		// it was never laid out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		File file = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static void collectTexts(View view, List<String> texts) {
		// isShown is false when the view or any ancestor is not visible, so a hidden subtree is
		// skipped whole.
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
	}
}
