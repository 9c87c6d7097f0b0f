/*
 * Drives the scan-to-befriend flow without a real camera. QRCodeUtil draws the friend's code as
 * their QRCodeAct would, and it is fed to CaptureAct's camera as a preview frame. QRCodeAct starts
 * CaptureAct for result, and CaptureAct keeps reading frames until one holds a code, then returns
 * its text. QRCodeAct then opens ContactDetailAct for that user, and the server's contacts must
 * include them. The private frame helper builds the NV21 bytes the camera callback receives.
 */
package com.lorraria.juju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.lorraria.juju.bll.user.ContactsBll;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.QRCodeUtil;
import com.lorraria.juju.users.ContactDetailAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScanCodeTest {

	@Before
	public void setUp() {
		TestPhone.ready();
	}

	@Test
	public void scanningSomeonesCodeMakesThemFriends() throws Exception {
		MyApplicationMember app = (MyApplicationMember) RuntimeEnvironment.getApplication();
		TestUser me = TestUser.register(app, "扫码人"), friend = TestUser.register(app, "被扫人");
		// Setting the hash makes the scanner act as this user.
		app.setLoginHash(me.id);
		// the friend's code as their QRCodeAct shows it
		ImageView shown = new ImageView(app);
		QRCodeUtil.getPeronalQR(friend.id, shown);
		Bitmap code = ((BitmapDrawable) shown.getDrawable()).getBitmap();

		// QRCodeAct is started with a type extra of "0", and its scan control must start
		// CaptureAct for result.
		QRCodeAct qr = Robolectric.buildActivity(QRCodeAct.class,
				new Intent(app, QRCodeAct.class).putExtra("type", "0")).setup().get();
		qr.findViewById(R.id.erweima_tv_saoma).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(qr).getNextStartedActivityForResult();
		assertEquals(CaptureAct.class.getName(), scan.intent.getComponent().getClassName());

		CaptureAct capture = Robolectric.buildActivity(CaptureAct.class, scan.intent).setup().get();
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.captureact_sv_preview);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// Calling surfaceCreated on each registered callback is what starts the camera preview
		// here.
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		// The camera is read from CaptureAct's mCamera field by reflection.
		Camera camera = ReflectionHelpers.getField(capture, "mCamera");
		assertTrue(shadowOf(camera).isPreviewing());
		// The preview size fixes the frame's size: NV21 holds width×height luminance bytes plus
		// half as many chroma bytes, hence ×3/2.
		Camera.Size size = camera.getParameters().getPreviewSize();

		// An all-zero frame holds no code, so CaptureAct must keep scanning and stay open.
		shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(capture.isFinishing());
		// The frame with the code must finish CaptureAct with RESULT_OK and a text ending in the
		// friend's hash.
		shadowOf(camera).invokePreviewCallback(frame(code, size.width, size.height));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		Intent result = shadowOf(capture).getResultIntent();
		assertTrue(result.getStringExtra("result").endsWith("t=p&hash=" + friend.id));

		// The scan result goes back to QRCodeAct, which must open ContactDetailAct with the
		// friend's userId.
		shadowOf(qr).receiveResult(scan.intent, Activity.RESULT_OK, result);
		shadowOf(Looper.getMainLooper()).idle();
		Intent detail = shadowOf(qr).getNextStartedActivity();
		assertEquals(ContactDetailAct.class.getName(), detail.getComponent().getClassName());
		assertEquals(friend.id, detail.getStringExtra("userId"));
		// The contacts are turned into JSON so that a plain substring test finds the friend's id;
		// the JSON serves as the failure message.
		String contacts = JsonHelper.getInstance().toJson(new ContactsBll(app).getContacts(me.id, "").data);
		assertTrue(contacts, contacts.contains(friend.id));
	}

	/**
	 * A preview frame (NV21) of the code held up to the camera on a white card, the phone upright:
	 * the back camera's sensor lies a quarter turn from the screen, so the frame holds the code
	 * turned a quarter counter-clockwise.
	 */
	private static byte[] frame(Bitmap code, int width, int height) {
		// Every byte starts at 255, so the card is white wherever the code isn't drawn.
		byte[] frame = new byte[width * height * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 255);
		// The code lies turned a quarter, so its height spans the frame's width and its width the
		// frame's height; each margin is half what is left over. A 200×200 code in a 640×480 frame
		// gives left 220 and top 140.
		int left = (width - code.getHeight()) / 2, top = (height - code.getWidth()) / 2;
		for (int y = 0; y < code.getHeight(); y++)
			for (int x = 0; x < code.getWidth(); x++) {
				int c = code.getPixel(x, y);
				// Transparent pixels count as white; any other pixel is weighted 299/587/114
				// thousandths of red, green and blue, so black gives 0 and white 255.
				int luminance = Color.alpha(c) == 0 ? 255
						: (299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000;
				// Pixel (x, y) goes to column left + y and row top + width − 1 − x, a quarter
				// counter-clockwise turn. For example, the code's top-left pixel (0, 0) lands at
				// the bottom-left corner of its area.
				frame[(top + code.getWidth() - 1 - x) * width + left + y] = (byte) luminance;
			}
		return frame;
	}
}
