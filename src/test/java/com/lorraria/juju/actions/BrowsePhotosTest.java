/*
 * Tests PictureBrowseAct, the full-screen photo pager, fed in three ways: the photos picked on the
 * upload screen, a photo uploaded to the server and loaded by its URL, and a pinch on a
 * ZoomImageView. The photos are blank bitmaps of distinct widths (100, 101, 102, 120) saved as
 * files, so the page on show can be told by its bitmap's width. Native graphics mode makes Bitmap
 * work run on a real graphics library. touch builds multi-finger MotionEvents by hand, and
 * shownWidths collects the widths of every page the pager currently holds.
 */
package com.lorraria.juju.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.R;
import com.lorraria.juju.TestPhone;
import com.lorraria.juju.TestUser;
import com.lorraria.juju.bll.pub.ImageBll;
import com.lorraria.juju.common.PictureBrowseAct;
import com.lorraria.juju.common.ZoomImageView;
import com.lorraria.juju.common.viewpager.AlbumViewPager;
import com.lorraria.juju.pojo.utils.BitmapHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowsePhotosTest {

	@Test
	public void photosAboutToBePostedOpenInTheBrowserAtTheTappedOne() throws Exception {
		TestPhone.mount();
		String[] photos = new String[3];
		for (int i = 0; i < 3; i++) {
			// Photo i is 100 + i pixels wide, so browse0 to browse2 are 100, 101 and 102 wide.
			photos[i] = BitmapHelper.getFullPathNameOfPhoto("browse" + i + ".jpg");
			BitmapHelper.saveBitMapToSDCard(photos[i], Bitmap.createBitmap(100 + i, 50, Bitmap.Config.ARGB_8888));
		}
		// photoPath fills the first slot; the other two are filled by answering the picker the
		// slots start.
		ActionUploadPhotosAct upload = Robolectric.buildActivity(ActionUploadPhotosAct.class,
				new Intent().putExtra("actionId", "A1").putExtra("photoPath", photos[0])).setup().get();
		int[] slots = { R.id.actionuploadphotosact_iv_photo2, R.id.actionuploadphotosact_iv_photo3 };
		for (int i = 0; i < 2; i++) {
			upload.findViewById(slots[i]).performClick();
			ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
			// Returns RESULT_OK with the path under photoPath, as the upload screen expects from
			// its picker.
			shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("photoPath", photos[i + 1]));
		}
		// The third slot now holds a photo, and tapping it starts the browser with a plain
		// startActivity.
		upload.findViewById(R.id.actionuploadphotosact_iv_photo3).performClick();
		Intent browse = shadowOf(upload).getNextStartedActivity();

		PictureBrowseAct browser = Robolectric.buildActivity(PictureBrowseAct.class, browse).setup().get();
		// Running the main looper's queued work lets the pager create and fill its pages.
		shadowOf(Looper.getMainLooper()).idle();
		TextView index = (TextView) browser.findViewById(R.id.picturebrowseact_tv_index);
		AlbumViewPager pager = (AlbumViewPager) browser.findViewById(R.id.picturebrowseact_vp);
		// The index reads position/total, so the third photo gives "3/3".
		assertEquals("3/3", index.getText().toString());
		// The pager also keeps neighbouring pages, so the check is that 102 is among the widths,
		// not that it is the only one.
		assertTrue(shownWidths(pager).contains(102));
		pager.setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1/3", index.getText().toString());
		assertTrue(shownWidths(pager).contains(100));
	}

	@Test
	public void photosOnTheServerAreFetchedThroughTheImageCache() throws Exception {
		TestPhone.ready();
		Context app = RuntimeEnvironment.getApplication();
		String photo = BitmapHelper.getFullPathNameOfPhoto("served.jpg");
		BitmapHelper.saveBitMapToSDCard(photo, Bitmap.createBitmap(120, 50, Bitmap.Config.ARGB_8888));
		String url = new ImageBll(app).uploadImage(TestUser.register(app, "晒图").id, photo).data;
		// With the local file deleted, the browser can only show the picture by fetching the URL.
		new File(photo).delete();

		PictureBrowseAct browser = Robolectric.buildActivity(PictureBrowseAct.class,
				new Intent().putExtra("pictures", new String[] { url }).putExtra("index", 0)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1/1", ((TextView) browser.findViewById(R.id.picturebrowseact_tv_index)).getText().toString());
		// Width 120 can only come from the uploaded picture.
		assertTrue(shownWidths((AlbumViewPager) browser.findViewById(R.id.picturebrowseact_vp)).contains(120));
	}

	@Test
	public void aPinchThatShrinksThenGrowsPastTheScreenKeepsTheZoom() throws Exception {
		TestPhone.mount();
		String photo = BitmapHelper.getFullPathNameOfPhoto("pinch.jpg");
		BitmapHelper.saveBitMapToSDCard(photo, Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
		PictureBrowseAct browser = Robolectric.buildActivity(PictureBrowseAct.class,
				new Intent().putExtra("pictures", new String[] { photo }).putExtra("index", 0)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ZoomImageView picture = (ZoomImageView) ((AlbumViewPager) browser.findViewById(R.id.picturebrowseact_vp)).getChildAt(0);
		// Both fingers are placed on a vertical line through the view's centre.
		float x = picture.getWidth() / 2f, y = picture.getHeight() / 2f;
		touch(picture, MotionEvent.ACTION_DOWN, x, y - 50);
		// Finger 1 lands 50 px below the centre; the action encodes pointer index 1 above
		// ACTION_POINTER_INDEX_SHIFT.
		touch(picture, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x, y - 50, x, y + 50);
		// The fingers close to 50 px apart, half the 100 px they started at: a shrink.
		touch(picture, MotionEvent.ACTION_MOVE, x, y - 25, x, y + 25);
		// Then they spread to 300 px, three times the starting distance.
		touch(picture, MotionEvent.ACTION_MOVE, x, y - 150, x, y + 150);
		touch(picture, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x, y - 150, x, y + 150);
		// After the gesture, the view is wider than the first value PhoneHelper.getDisplayMetrics
		// gives.
		assertTrue(picture.getWidth() > PhoneHelper.getDisplayMetrics(browser)[0]);
	}

	/** One touch event on view with a finger at each x, y pair, pointer ids 0, 1, ... */
	private static void touch(View view, int action, float... xy) {
		// n is the number of x, y pairs; an odd last value is ignored.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		long t = SystemClock.uptimeMillis();
		// Down time and event time are both now; metaState, buttonState, deviceId, edgeFlags,
		// source and flags are 0 and both precisions are 1. The event goes straight to the view,
		// not through the window.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private static Set<Integer> shownWidths(AlbumViewPager pager) {
		Set<Integer> widths = new HashSet<Integer>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Each page must be an ImageView showing a BitmapDrawable, or the casts throw.
			ImageView page = (ImageView) pager.getChildAt(i);
			widths.add(((BitmapDrawable) page.getDrawable()).getBitmap().getWidth());
		}
		return widths;
	}
}
