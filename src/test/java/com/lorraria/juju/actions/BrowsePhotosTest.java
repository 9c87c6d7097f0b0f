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
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.R;
import com.lorraria.juju.TestPhone;
import com.lorraria.juju.TestUser;
import com.lorraria.juju.bll.pub.ImageBll;
import com.lorraria.juju.common.PictureBrowseAct;
import com.lorraria.juju.common.viewpager.AlbumViewPager;
import com.lorraria.juju.pojo.utils.BitmapHelper;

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
			photos[i] = BitmapHelper.getFullPathNameOfPhoto("browse" + i + ".jpg");
			BitmapHelper.saveBitMapToSDCard(photos[i], Bitmap.createBitmap(100 + i, 50, Bitmap.Config.ARGB_8888));
		}
		ActionUploadPhotosAct upload = Robolectric.buildActivity(ActionUploadPhotosAct.class,
				new Intent().putExtra("actionId", "A1").putExtra("photoPath", photos[0])).setup().get();
		int[] slots = { R.id.actionuploadphotosact_iv_photo2, R.id.actionuploadphotosact_iv_photo3 };
		for (int i = 0; i < 2; i++) {
			upload.findViewById(slots[i]).performClick();
			ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
			shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("photoPath", photos[i + 1]));
		}
		upload.findViewById(R.id.actionuploadphotosact_iv_photo3).performClick();
		Intent browse = shadowOf(upload).getNextStartedActivity();

		PictureBrowseAct browser = Robolectric.buildActivity(PictureBrowseAct.class, browse).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		TextView index = (TextView) browser.findViewById(R.id.picturebrowseact_tv_index);
		AlbumViewPager pager = (AlbumViewPager) browser.findViewById(R.id.picturebrowseact_vp);
		assertEquals("3/3", index.getText().toString());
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
		new File(photo).delete();

		PictureBrowseAct browser = Robolectric.buildActivity(PictureBrowseAct.class,
				new Intent().putExtra("pictures", new String[] { url }).putExtra("index", 0)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1/1", ((TextView) browser.findViewById(R.id.picturebrowseact_tv_index)).getText().toString());
		assertTrue(shownWidths((AlbumViewPager) browser.findViewById(R.id.picturebrowseact_vp)).contains(120));
	}

	private static Set<Integer> shownWidths(AlbumViewPager pager) {
		Set<Integer> widths = new HashSet<Integer>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView page = (ImageView) pager.getChildAt(i);
			widths.add(((BitmapDrawable) page.getDrawable()).getBitmap().getWidth());
		}
		return widths;
	}
}
