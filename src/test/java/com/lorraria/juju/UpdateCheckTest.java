/*
 * Checks the settings update row against Backend's advertised app version and follows the download
 * until the install intent. Each test logs in, opens the main screen and reaches SettingAct from
 * the side menu's settings button. Backend.setAppVersion and setDownloadLength change what the
 * server offers, and the @After method resets them so later tests see version 1 again with its
 * length sent.
 */
package com.lorraria.juju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorraria.juju.common.MyCustomDialog;
import com.lorraria.juju.update.DownloadUpdateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.zip.ZipFile;

import backend.Backend;

/** The update check in the settings, and downloading the update the server offers. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	/**
	 * Backend is configured through static calls, so a newer version or a missing length set by a
	 * test would otherwise carry into the next test.
	 */
	@After
	public void theServerOffersThisVersionAgain() {
		Backend.setAppVersion(1, "");
		Backend.setDownloadLength(true);
	}

	@Test
	public void theUpdateRowSaysItIsTheLatestOrDownloadsTheNewerVersionForTheInstaller() throws Exception {
		LoginAct login = LogInTest.loggedIn("升级人");
		LogInTest.mainScreenOpenedBy(login);
		assertFalse(ShadowDialog.getLatestDialog() instanceof MyCustomDialog);// the latest version: MainAct's check is silent
		SideMenuAct menu = (SideMenuAct) MainMenuTabHostAct.subActivities[0];
		menu.findViewById(R.id.sidemenuact_iv_set).performClick();
		SettingAct settings = TestPhone.next(menu, SettingAct.class);
		// The installed app is version 1.0, which matches the version Backend offers by default,
		// so the check finds nothing newer.
		assertEquals("V1.0", ((TextView) settings.findViewById(R.id.app_version)).getText().toString());
		settings.findViewById(R.id.update_app_laytou).performClick();
		TestPhone.frame();
		assertEquals("当前版本已经是最新的了", ShadowToast.getTextOfLatestToast());

		// Offering version 2 makes the same row show a dialog with the release note instead of the
		// toast.
		Backend.setAppVersion(2, "修复了签到的问题");
		settings.findViewById(R.id.update_app_laytou).performClick();
		TestPhone.frame();
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("修复了签到的问题", ((TextView) offer.findViewById(R.id.customdialogact_tv_content)).getText().toString());
		offer.findViewById(R.id.customdialogact_tv_positive).performClick();
		DownloadUpdateActivity download = TestPhone.next(settings, DownloadUpdateActivity.class);
		TestPhone.frame();

		// The download runs to 100 on the progress dialog before the installer intent is started.
		assertEquals(100, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
		Intent install = TestPhone.started(download);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's data path is the downloaded APK. The versionCode=2 entry in its version.txt
		// proves that the file is the offered package.
		File apk = new File(install.getData().getPath());
		try (ZipFile zip = new ZipFile(apk)) {
			assertTrue(new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(), "UTF-8")
					.contains("versionCode=2"));
		}
		// After handing off to the installer the download screen finishes, and a new SettingAct
		// shows the update icon.
		assertTrue(download.isFinishing());
		SettingAct again = Robolectric.buildActivity(SettingAct.class).setup().get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.update_icon).getVisibility());
	}

	@Test
	public void anUpdateSentWithoutItsLengthIsInstalledToo() throws Exception {
		LoginAct login = LogInTest.loggedIn("升级人");
		LogInTest.mainScreenOpenedBy(login);
		SideMenuAct menu = (SideMenuAct) MainMenuTabHostAct.subActivities[0];
		menu.findViewById(R.id.sidemenuact_iv_set).performClick();
		SettingAct settings = TestPhone.next(menu, SettingAct.class);
		Backend.setAppVersion(2, "修复了签到的问题");
		// Without a length the download still completes. The failure toast is absent, and the
		// installer intent is still started.
		Backend.setDownloadLength(false);
		settings.findViewById(R.id.update_app_laytou).performClick();
		TestPhone.frame();
		ShadowDialog.getLatestDialog().findViewById(R.id.customdialogact_tv_positive).performClick();
		DownloadUpdateActivity download = TestPhone.next(settings, DownloadUpdateActivity.class);
		Intent install = TestPhone.started(download);

		assertNotEquals("安装包下载失败", ShadowToast.getTextOfLatestToast());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}
}
