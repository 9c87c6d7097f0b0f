/*
 * Sets up a circle owned by another user, with an uploaded 64×64 blue PNG cover and one action. It
 * then logs in as an outsider, who reaches the circle's outsider page by scanning: QRCodeAct
 * starts the scanner for a result, and the test returns a code string carrying the owner's hash
 * and the group id. The page must show the circle's name, an adapter with two items whose item 1
 * is the action, and a background bitmap one eighth of the view's measured width. Following
 * changes the button to 已关注, and the server's follow list must then start with this circle.
 */
package com.lorraria.juju;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.juju.bll.action.StartActionBll;
import com.lorraria.juju.bll.circle.CircleFollowBll;
import com.lorraria.juju.bll.circle.CircleSettingBll;
import com.lorraria.juju.bll.circle.CreateCircleBll;
import com.lorraria.juju.bll.pub.ImageBll;
import com.lorraria.juju.circles.CircleIndexOutAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.ActionDataModel;
import com.lorraria.juju.pojo.ActionModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** A circle's QR code opens its outsider page (CircleIndexOutAct), where I follow it. */
@RunWith(RobolectricTestRunner.class)
public class FollowCircleTest {

	@Test
	public void aScannedCirclesPageShowsItsActionsAndBlurredCoverAndIsFollowed() throws Exception {
		MyApplicationMember app = (MyApplicationMember) RuntimeEnvironment.getApplication();
		LoginAct login = LogInTest.loggedIn("路人");
		String me = app.getLoginHash();
		TestUser owner = TestUser.register(app, "摄影圈主");
		File png = new File(TestPhone.mount(), "cover.png");
		Bitmap cover = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		cover.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(png)) {
			cover.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The upload returns the cover's address, which is then set as the circle's coverimg.
		String coverUrl = new ImageBll(app).uploadImage(owner.id, png.getPath()).data;
		String groupId = new CreateCircleBll(app).createCircle(owner.id, "摄影", "1", "", "", "", "", "").data;
		// A result code of 1 is expected when the cover setting is accepted.
		assertEquals(1, new CircleSettingBll(app).settingCircle(owner.id, groupId, "coverimg", coverUrl).code);
		ActionDataModel action = new ActionDataModel();
		action.theme = "拍日落";
		action.groupId = groupId;
		action.beginTime = String.valueOf(System.currentTimeMillis() + 3600000);
		action.endTime = String.valueOf(System.currentTimeMillis() + 7200000);
		// The action is tied to the circle through groupId, so it appears on the circle's page.
		assertEquals(1, new StartActionBll().startNewAction(owner.id, action).code);
		LogInTest.mainScreenOpenedBy(login);

		SideMenuAct menu = (SideMenuAct) MainMenuTabHostAct.subActivities[0];
		menu.findViewById(R.id.sidemenuact_iv_barcode).performClick();
		QRCodeAct qr = TestPhone.next(menu, QRCodeAct.class);
		qr.findViewById(R.id.erweima_tv_saoma).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(qr).getNextStartedActivityForResult();
		// the circle's code as its QRCodeAct shows it, read by CaptureAct (ScanCodeTest reads one)
		shadowOf(qr).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result",
				"http://qr.app-server.example?c=zd&t=g&hash=" + owner.id + "&gid=" + groupId));
		CircleIndexOutAct outside = TestPhone.next(qr, CircleIndexOutAct.class);
		TestPhone.frame();

		assertEquals("摄影", ((TextView) outside.findViewById(R.id.titleact2_tv_title)).getText().toString());
		ListView lv = (ListView) outside.findViewById(R.id.circleindex_lv);
		// The adapter must hold two items, with the seeded action at index 1.
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("拍日落", ((ActionModel) lv.getAdapter().getItem(1)).actionName);
		ImageView background = (ImageView) outside.findViewById(R.id.circleIndex_iv_background);
		Bitmap blurred = ((BitmapDrawable) background.getDrawable()).getBitmap();
		// For example, a measured width of 480 must give a blurred bitmap 60 pixels wide.
		assertEquals(background.getMeasuredWidth() / 8, blurred.getWidth());

		TextView follow = (TextView) outside.findViewById(R.id.circleindexout_tv_guanzhu);
		follow.performClick();
		TestPhone.frame();
		assertEquals("已关注", follow.getText().toString());
		// After the follow, the outsider's follow list must start with this circle.
		assertEquals(groupId, new CircleFollowBll(app).getFollowCircle(me).data.groupList.get(0).groupId);
	}
}
