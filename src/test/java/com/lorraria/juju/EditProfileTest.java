/*
 * Opens PersonalAct from SettingAct's personal row and checks how saving works. The save title
 * action stays hidden until a field changes. Leaving with unsaved changes asks for confirmation in
 * a dialog. Saving stores the fields on the server, and they appear when the screen is opened
 * again. A new head photo is then supplied as the picker's result. After the main screen's
 * controller goes through its lifecycle, the side menu must show the new nickname and a head
 * bitmap 48 pixels wide. settingsOf and accountOf give other tests a quick way to reach those
 * screens.
 */
package com.lorraria.juju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorraria.juju.bll.user.UserInfoBll;
import com.lorraria.juju.pojo.UserInfoResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Editing the profile, from SettingAct's personal row. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

	/** A new user logged in taps the side menu's settings icon: SettingAct. */
	static SettingAct settingsOf(String nickname) throws Exception {
		LogInTest.mainScreenOpenedBy(LogInTest.loggedIn(nickname));
		return settingsOpened();
	}

	private static SettingAct settingsOpened() {
		// Slot 0 of the tab host's sub-activities is the side menu, whose settings icon starts
		// SettingAct.
		SideMenuAct menu = (SideMenuAct) MainMenuTabHostAct.subActivities[0];
		menu.findViewById(R.id.sidemenuact_iv_set).performClick();
		SettingAct settings = TestPhone.next(menu, SettingAct.class);
		TestPhone.frame();
		return settings;
	}

	/** The account row of a new user's SettingAct: AccountAct. */
	static AccountAct accountOf(String nickname) throws Exception {
		SettingAct settings = settingsOf(nickname);
		settings.findViewById(R.id.setting_llyt_account).performClick();
		return TestPhone.next(settings, AccountAct.class);
	}

	private static PersonalAct personalOpenedFrom(SettingAct settings) {
		settings.findViewById(R.id.setting_llyt_personal).performClick();
		PersonalAct personal = TestPhone.next(settings, PersonalAct.class);
		TestPhone.frame();
		return personal;
	}

	private static void type(PersonalAct personal, int id, String text) {
		((EditText) personal.findViewById(id)).setText(text);
	}

	private static String text(PersonalAct personal, int id) {
		return ((TextView) personal.findViewById(id)).getText().toString();
	}

	@Test
	public void changedFieldsSaveAndShowOnTheNextLoadAndUnsavedChangesAskBeforeLeaving() throws Exception {
		ActivityController<MainMenuTabHostAct> phone = LogInTest.mainScreenControllerOpenedBy(LogInTest.loggedIn("旧昵称"));
		SettingAct settings = settingsOpened();
		PersonalAct personal = personalOpenedFrom(settings);
		assertEquals("旧昵称", text(personal, R.id.personal_tv_nickname));
		View save = personal.findViewById(R.id.titleact2_tv_action);
		// The save action is hidden until a field changes.
		assertEquals(View.GONE, save.getVisibility());

		type(personal, R.id.personal_tv_nickname, "新昵称");
		type(personal, R.id.personal_tv_sign, "爱爬山");
		type(personal, R.id.personal_tv_diqu, "杭州");
		type(personal, R.id.personal_tv_company, "聚聚科技");
		boolean wasMan = ((RadioButton) personal.findViewById(R.id.personal_rb_men)).isChecked();
		((RadioButton) personal.findViewById(wasMan ? R.id.personal_rb_women : R.id.personal_rb_men)).setChecked(true);
		assertEquals(View.VISIBLE, save.getVisibility());
		personal.findViewById(R.id.titleact2_llyt_back).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("内容尚未保存，确定要返回吗？", ((TextView) ask.findViewById(R.id.customdialogact_tv_content)).getText().toString());
		// The negative button must close only the dialog and leave PersonalAct open with its
		// edits.
		ask.findViewById(R.id.customdialogact_tv_negative).performClick();
		assertFalse(personal.isFinishing());

		save.performClick();
		TestPhone.frame();
		assertEquals("更新个人信息成功", ShadowToast.getTextOfLatestToast());
		// The saved fields are read back from the server by the logged-in hash, not from the
		// screen.
		UserInfoResult held = new UserInfoBll(personal).getUserInfo(((com.lorraria.juju.common.MyApplicationMember) RuntimeEnvironment.getApplication()).getLoginHash()).data;
		assertEquals("新昵称", held.nickname);
		assertEquals(wasMan ? "0" : "1", held.gender);

		// Opening the row again from the same SettingAct must load the saved values.
		PersonalAct again = personalOpenedFrom(settings);
		assertEquals("新昵称", text(again, R.id.personal_tv_nickname));
		assertEquals("爱爬山", text(again, R.id.personal_tv_sign));
		assertEquals("杭州", text(again, R.id.personal_tv_diqu));
		assertEquals("聚聚科技", text(again, R.id.personal_tv_company));
		assertTrue(((RadioButton) again.findViewById(wasMan ? R.id.personal_rb_women : R.id.personal_rb_men)).isChecked());

		// a new head, then back on the main screen the side menu shows it and the name
		File head = new File(TestPhone.mount(), "head.jpg");
		// A 48×36 JPEG is written to mounted storage; its width of 48 is what proves that the side
		// menu shows this new head.
		try (FileOutputStream out = new FileOutputStream(head)) {
			Bitmap.createBitmap(48, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		again.findViewById(R.id.personal_iv_touxiang).performClick();
		// The photo picker's result is supplied directly with a photoPath extra.
		shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("photoPath", head.getPath()));
		TestPhone.frame();
		again.findViewById(R.id.titleact2_llyt_back).performClick();
		// With no unsaved field changes, back must finish at once without the dialog.
		assertTrue(again.isFinishing());
		settings.findViewById(R.id.titleact1_llyt_back).performClick();
		// The host is paused, stopped, restarted and resumed, as when the user returns to it, so
		// the side menu shows the saved name and head.
		phone.pause().stop().restart().start().resume();
		TestPhone.frame();
		SideMenuAct menu = (SideMenuAct) MainMenuTabHostAct.subActivities[0];
		assertEquals("新昵称", ((TextView) menu.findViewById(R.id.sidemenuact_tv_username)).getText().toString());
		Bitmap shown = ((BitmapDrawable) ((ImageView) menu.findViewById(R.id.sidemenuact_iv_head)).getDrawable()).getBitmap();
		assertEquals(48, shown.getWidth());
	}
}
