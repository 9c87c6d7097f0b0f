/*
 * Shared helpers for the circle screens, along with a test of the settings screen. The helpers are
 * meant to be called in order: log in with chat, create an owned circle with its chat group, open
 * its member page, open settings from there, hand a finished screen's result back, and read the
 * circle from the server. The test renames the circle, flips two switches and uploads a cover. It
 * checks each change on the server, and then checks that closing settings updates the member
 * page's title.
 */
package com.lorraria.juju.circles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.lorraria.juju.LogInTest;
import com.lorraria.juju.R;
import com.lorraria.juju.TestPhone;
import com.lorraria.juju.bll.circle.CircleIndexBll;
import com.lorraria.juju.bll.circle.CreateCircleBll;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.PhotoFloatDialogAct;
import com.lorraria.juju.pojo.GroupModel;
import com.lorraria.juju.pojo.utils.Configs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** A circle's settings, from its member page. */
@RunWith(RobolectricTestRunner.class)
public class CircleSettingsTest {

	static MyApplicationMember app() {
		return (MyApplicationMember) RuntimeEnvironment.getApplication();
	}

	/** A user logged in through LoginAct, with the chat logged in too. */
	static String loggedIn(String nickname) throws Exception {
		// Chat is logged out first, so the wait below cannot pass on an earlier user's chat
		// session.
		EMChatManager.getInstance().logout();
		LogInTest.loggedIn(nickname);
		chatLoggedIn();
		return app().getLoginHash();
	}

	/** Waits for LoginAct's chat login thread. */
	static void chatLoggedIn() throws InterruptedException {
		// The loop polls every 10 ms for up to 500 tries, about five seconds. It treats
		// EaseMobException from getContactUserNames as not yet logged in.
		for (int i = 0; i < 500; i++)
			try {
				EMChatManager.getInstance().getContactUserNames();
				return;
			} catch (EaseMobException e) {
				Thread.sleep(10);
			}
		throw new AssertionError("the chat did not log in");
	}

	/** A circle the logged-in user creates with its chat group: {groupId, imGroupId}. */
	static String[] ownCircle(String name, String... chatMembers) throws Exception {
		String imGroupId = EMGroupManager.getInstance().createPublicGroup(name, "", chatMembers, true).getGroupId();
		// The creator is the logged-in user, so loggedIn must come first. Callers use the result
		// as {groupId, imGroupId}.
		String groupId = new CreateCircleBll(app()).createCircle(app().getLoginHash(), name, "1", "", "", "", "", imGroupId).data;
		return new String[] { groupId, imGroupId };
	}

	/** The member page, opened as a row of my circles opens it. */
	static CircleIndexActivity memberPage(String[] circle, String name) {
		Intent intent = new Intent().putExtra("groupId", circle[0]).putExtra("groupName", name).putExtra("IMGroupId", circle[1]);
		CircleIndexActivity page = Robolectric.buildActivity(CircleIndexActivity.class, intent).setup().get();
		// frame lets the page's first loads finish before the caller reads its views.
		TestPhone.frame();
		return page;
	}

	/** The settings that the member page's title action opens. */
	static <T extends Activity> T settingsOf(CircleIndexActivity page, Class<T> cls) {
		page.findViewById(R.id.titleact2_tv_action).performClick();
		T settings = TestPhone.next(page, cls);
		TestPhone.frame();
		return settings;
	}

	/** What a started screen hands back to the one that started it. */
	static void answer(Activity from, Activity to) {
		// Only a screen that has already finished may answer, so a screen that failed to close
		// stops the test here.
		assertTrue(to.isFinishing());
		// The started screen's own intent serves as the request, and its result code and data are
		// delivered to the screen that launched it.
		shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
		TestPhone.frame();
	}

	/** The circle as the server now holds it, seen by the logged-in user. */
	static GroupModel onServer(String groupId) throws Exception {
		return new CircleIndexBll(app()).getCircleIndex(app().getLoginHash(), groupId).data.group;
	}

	/** A photo that PhotoFloatDialogAct (PickPhotoTest) hands back, cropped. */
	static Intent pickedPhoto() throws Exception {
		// The JPEG is a blank 64 by 64 image at quality 90, written where the app keeps photos,
		// and handed over only by its path.
		File photo = new File(Configs.photoPath, "cover.jpg");
		// The photo directory may not exist yet in a fresh test environment, so it is created
		// first.
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return new Intent().putExtra("photoPath", photo.getPath());
	}

	@Test
	public void theOwnerRenamesSwitchesAndCoversTheCircleAndTheMemberPageShowsTheNewName() throws Exception {
		String me = loggedIn("圈主");
		String[] circle = ownCircle("周末爬山");
		CircleIndexActivity page = memberPage(circle, "周末爬山");
		CircleSettingAct settings = settingsOf(page, CircleSettingAct.class);
		View save = settings.findViewById(R.id.titleact2_tv_action);
		EditText name = (EditText) settings.findViewById(R.id.circlesetting_et_circlename);
		assertEquals("周末爬山", name.getText().toString());
		// The save action is hidden until the name differs from the saved one.
		assertEquals(View.GONE, save.getVisibility());

		name.setText("秋游");
		assertEquals(View.VISIBLE, save.getVisibility());
		// Typing the original name back hides save again, so visibility follows a comparison with
		// the saved name, not whether an edit happened.
		name.setText("周末爬山");
		assertEquals(View.GONE, save.getVisibility());
		name.setText("秋游");
		save.performClick();
		TestPhone.frame();
		assertEquals("圈子设置成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("秋游", onServer(circle[0]).groupName);

		settings.findViewById(R.id.circlesetting_sp_questionflag).performClick();
		settings.findViewById(R.id.circlesetting_sp_indexnotification).performClick();
		TestPhone.frame();
		// Each switch is saved without pressing save. The question switch becomes "1" and the
		// index notice "0", while talk stays "1".
		assertEquals("1", onServer(circle[0]).questionFlag);
		assertEquals("0", onServer(circle[0]).isNeedIndex);
		assertEquals("1", onServer(circle[0]).isNeedTalk);

		settings.findViewById(R.id.circlesetting_iv_circletouxiang).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(PhotoFloatDialogAct.class.getName(), pick.intent.getComponent().getClassName());
		shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, pickedPhoto());
		TestPhone.frame();
		String cover = onServer(circle[0]).coverimg;
		// The uploaded cover comes back as an http URL, and the assertion message shows its actual
		// value.
		assertTrue(cover, cover.startsWith("http://"));

		settings.findViewById(R.id.titleact2_llyt_back).performClick();
		assertTrue(settings.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		// The page receives the RESULT_OK that settings set on going back, and reloads to show the
		// new name.
		shadowOf(page).receiveResult(settings.getIntent(), Activity.RESULT_OK, null);
		TestPhone.frame();
		assertEquals("秋游", ((TextView) page.findViewById(R.id.titleact2_tv_title)).getText().toString());
		// Editing does not change the circle's creator.
		assertEquals(me, onServer(circle[0]).createUserID);
	}
}
