/*
 * Exercises PhotoFloatDialogAct's two photo sources, handing results between activities by hand
 * through Robolectric's shadows. From the gallery, the dialog copies the picked content into the
 * photo folder and sends the copy to CropperPhotoAct. It then answers its caller with the cropped
 * file, which PersonalAct uploads as the user's avatar. From the camera, the dialog names its
 * output file in the photo folder in advance and passes that same path to the cropper. The gallery
 * test logs in by setting the login hash directly rather than through the login screen.
 */
package com.lorraria.juju;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.lorraria.juju.bll.user.UserInfoBll;
import com.lorraria.juju.common.CropperPhotoAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.PhotoFloatDialogAct;
import com.lorraria.juju.pojo.utils.Configs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PickPhotoTest {

	@Test
	public void anAvatarPickedFromTheGalleryIsCroppedUploadedAndSaved() throws Exception {
		TestPhone.ready();
		MyApplicationMember app = (MyApplicationMember) RuntimeEnvironment.getApplication();
		TestUser me = TestUser.register(app, "换头像");
		app.setLoginHash(me.id);
		// the gallery holds one photo
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// The gallery's only photo is a blank 300×200 JPEG, registered under a media content Uri;
		// its bytes are later compared with the dialog's copy.
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));

		PersonalAct personal = Robolectric.buildActivity(PersonalAct.class).setup().get();
		// Idling runs whatever PersonalAct queued while starting, before the avatar is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		personal.findViewById(R.id.personal_iv_touxiang).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(personal).getNextStartedActivityForResult();
		assertEquals(PhotoFloatDialogAct.class.getName(), pick.intent.getComponent().getClassName());

		PhotoFloatDialogAct dialog = Robolectric.buildActivity(PhotoFloatDialogAct.class, pick.intent).setup().get();
		// The album choice asks for ACTION_GET_CONTENT, and the reply carries the picked Uri as
		// its data.
		dialog.findViewById(R.id.photofloatdialogact_tv_album).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(dialog).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		shadowOf(dialog).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));

		ShadowActivity.IntentForResult crop = shadowOf(dialog).getNextStartedActivityForResult();
		assertEquals(CropperPhotoAct.class.getName(), crop.intent.getComponent().getClassName());
		// The cropper receives a file path, not the Uri: the dialog has copied the stream into
		// Configs.photoPath byte for byte. Canonical files are compared, so relative or linked
		// forms of the same folder still match.
		File copy = new File(crop.intent.getStringExtra("photoPath"));
		assertEquals(new File(Configs.photoPath).getCanonicalFile(), copy.getParentFile().getCanonicalFile());
		assertArrayEquals(jpeg.toByteArray(), Files.readAllBytes(copy.toPath()));

		CropperPhotoAct cropper = Robolectric.buildActivity(CropperPhotoAct.class, crop.intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The crop must end with RESULT_OK, and its result intent is relayed unchanged to the
		// dialog.
		cropper.findViewById(R.id.cropper_photoact_btn_crop).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		shadowOf(dialog).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

		// On the cropper's reply the dialog finishes with RESULT_OK and a photoPath naming a file
		// that exists.
		assertTrue(dialog.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		Intent answer = shadowOf(dialog).getResultIntent();
		assertTrue(new File(answer.getExtras().getString("photoPath")).exists());
		shadowOf(personal).receiveResult(pick.intent, Activity.RESULT_OK, answer);
		shadowOf(Looper.getMainLooper()).idle();
		String avatar = new UserInfoBll(app).getUserInfo(me.id).data.coverimg;
		assertTrue(avatar, avatar.startsWith("http://"));
	}

	@Test
	public void aPhotoTakenWithTheCameraIsSavedUnderThePhotoFolderAndCropped() throws Exception {
		TestPhone.mount();
		PhotoFloatDialogAct dialog = Robolectric.buildActivity(PhotoFloatDialogAct.class,
				new Intent().putExtra("PositionX", 480).putExtra("PositionY", 800)).setup().get();
		dialog.findViewById(R.id.photofloatdialogact_tv_camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(dialog).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera intent names its output file in EXTRA_OUTPUT, and that file must lie in the
		// photo folder.
		File taken = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(new File(Configs.photoPath).getCanonicalFile(), taken.getParentFile().getCanonicalFile());

		// The camera's result carries no data, so the path handed to the cropper can only be the
		// one the dialog chose before.
		shadowOf(dialog).receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadowOf(dialog).getNextStartedActivityForResult();
		assertEquals(CropperPhotoAct.class.getName(), crop.intent.getComponent().getClassName());
		assertEquals(taken.getPath(), crop.intent.getStringExtra("photoPath"));
	}
}
