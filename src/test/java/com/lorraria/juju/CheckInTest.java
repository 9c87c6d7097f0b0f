/*
 * Runs one check-in end to end on a running action the user has joined. The sign row starts the
 * camera, the shot goes through the cropper, the device location is set before the sign-in screen
 * opens, and the sent text and photo appear in the feed and on the server. It then repeats the
 * check-in to exercise the dialog shown when the server refuses a second one.
 */
package com.lorraria.juju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.lorraria.juju.actions.ActionDetailDoingActNew;
import com.lorraria.juju.actions.ActionSignInAct;
import com.lorraria.juju.bll.action.ActionInfoBll;
import com.lorraria.juju.bll.action.JoinActionBll;
import com.lorraria.juju.common.CropperPhotoAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.ActionInfoResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Checking in at a running action with a photo, the device's location and a text. */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {

	@Test
	public void aCheckInWithACroppedPhotoShowsInTheActionsFeed() throws Exception {
		LoginAct login = LogInTest.loggedIn("签到人");
		MyApplicationMember app = (MyApplicationMember) RuntimeEnvironment.getApplication();
		String me = app.getLoginHash();
		TestUser creator = TestUser.register(app, "发起人");
		// The action is created by another user in a circle holding both users, and joining it
		// with code 1 has to succeed before the doing screen is opened.
		String actionId = TestAction.create(creator.id, TestAction.circle(creator.id, me), "晨跑", -1, null);
		assertEquals(1, new JoinActionBll(app).joinAction(me, actionId, "1", "", null).code);
		MainMenuTabHostAct screen = LogInTest.mainScreenOpenedBy(login);
		ActionDetailDoingActNew doing = TestAction.openDoing(screen);

		View sign = doing.findViewById(R.id.actiondetaildoing_llyt_sign);
		assertEquals(View.VISIBLE, sign.getVisibility());
		sign.performClick();
		ShadowActivity.IntentForResult camera = shadowOf(doing).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The photo is written to the path the camera intent asked for, so the screen finds it
		// when the result arrives.
		TestAction.photo(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 200);
		shadowOf(doing).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// Receiving the camera result starts the cropper for a result, and the cropper's own
		// result intent is handed back to the doing screen as its answer.
		ShadowActivity.IntentForResult crop = shadowOf(doing).getNextStartedActivityForResult();
		CropperPhotoAct cropper = Robolectric.buildActivity(CropperPhotoAct.class, crop.intent).setup().get();
		TestPhone.frame();
		cropper.findViewById(R.id.cropper_photoact_btn_crop).performClick();
		shadowOf(doing).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

		// The location is set before the sign-in screen is built, so that screen shows this
		// address.
		BDLocation here = new BDLocation();
		here.setLatitude(39.99);
		here.setLongitude(116.19);
		here.setAddrStr("北京市海淀区香山路");
		LocationClient.setDeviceLocation(here);
		ShadowActivity.IntentForResult toSignIn = shadowOf(doing).getNextStartedActivityForResult();
		ActionSignInAct signIn = Robolectric.buildActivity(ActionSignInAct.class, toSignIn.intent).setup().get();
		TestPhone.frame();
		assertEquals("晨跑", ((TextView) signIn.findViewById(R.id.titleact2_tv_title)).getText().toString());
		assertEquals("北京市海淀区香山路", ((TextView) signIn.findViewById(R.id.sign_tv_position)).getText().toString());
		// A send with empty text is refused with the 140-character toast.
		signIn.findViewById(R.id.titleact2_tv_action).performClick();
		assertEquals("请输入140个字符以内", ShadowToast.getTextOfLatestToast());
		((EditText) signIn.findViewById(R.id.actionuploadphotosact_et_content)).setText("到山脚了");
		signIn.findViewById(R.id.titleact2_tv_action).performClick();
		TestPhone.frame();
		assertTrue(signIn.isFinishing());

		// The doing screen gets the sign-in screen's own result code and refreshes: the sign row
		// hides, and feed position 1 holds the new entry with this user's text and name.
		shadowOf(doing).receiveResult(toSignIn.intent, shadowOf(signIn).getResultCode(), null);
		TestPhone.frame();
		assertEquals(View.GONE, sign.getVisibility());
		ListView feed = (ListView) doing.findViewById(R.id.actiondetaildoingact_lv);
		View row = feed.getAdapter().getView(1, null, feed);
		assertEquals("到山脚了", ((TextView) row.findViewById(R.id.actiondetailphotodoingact_tv_content)).getText().toString());
		assertEquals("签到人", ((TextView) row.findViewById(R.id.actiondetailphotodoingact_tv_username)).getText().toString());
		ActionInfoResult stored = new ActionInfoBll(app).getActionInfo(me, actionId).data;
		// On the server isSign becomes "2" once signed, and the stored photo link is an http
		// address, so the upload went through.
		assertEquals("2", stored.isSign);
		assertTrue(stored.actioning.list.get(0).imgList.get(0).medialink.startsWith("http://"));

		// signed in already: the server refuses; cancel leaves it, confirm tries again
		ActionSignInAct again = Robolectric.buildActivity(ActionSignInAct.class, toSignIn.intent).setup().get();
		TestPhone.frame();
		((EditText) again.findViewById(R.id.actionuploadphotosact_et_content)).setText("又到山脚了");
		again.findViewById(R.id.titleact2_tv_action).performClick();
		TestPhone.frame();
		// assertSame after cancel means no new dialog opened; assertNotSame after confirm means
		// one did, so another dialog follows the retry.
		Dialog refused = ShadowDialog.getLatestDialog();
		assertEquals("你已经签到过了,是否继续上传", ((TextView) refused.findViewById(R.id.customdialogact_tv_content)).getText().toString());
		refused.findViewById(R.id.customdialogact_tv_negative).performClick();
		TestPhone.frame();
		assertSame(refused, ShadowDialog.getLatestDialog());
		again.findViewById(R.id.titleact2_tv_action).performClick();
		TestPhone.frame();
		refused = ShadowDialog.getLatestDialog();
		refused.findViewById(R.id.customdialogact_tv_positive).performClick();
		TestPhone.frame();
		assertNotSame(refused, ShadowDialog.getLatestDialog());
	}
}
