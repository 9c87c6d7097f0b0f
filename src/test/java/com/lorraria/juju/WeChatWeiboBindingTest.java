/*
 * Opens the WeChat and Weibo binding screens from AccountAct's rows, and checks their titles and
 * the toast each bind button shows. opened clicks a row, checks the started intent, and builds the
 * screen from it.
 */
package com.lorraria.juju;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lorraria.juju.setter.BindWeiBoAct;
import com.lorraria.juju.setter.BindWeixinAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The WeChat and Weibo binding screens, from AccountAct's rows. */
@RunWith(RobolectricTestRunner.class)
public class WeChatWeiboBindingTest {

	/**
	 * The type extra must be 0. The -1 default makes the check fail when the extra is missing.
	 */
	private static Activity opened(AccountAct account, int row, Class<? extends Activity> cls) {
		account.findViewById(row).performClick();
		Intent intent = TestPhone.started(account);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		assertEquals(0, intent.getIntExtra("type", -1));
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	@Test
	public void theRowsOpenTheBindScreensWhoseButtonsShowTheirToast() throws Exception {
		AccountAct account = EditProfileTest.accountOf("绑微信");
		Activity weixin = opened(account, R.id.weixin_view, BindWeixinAct.class);
		assertEquals("微信绑定", ((TextView) weixin.findViewById(R.id.title)).getText().toString());
		weixin.findViewById(R.id.bind_weixin).performClick();
		assertEquals("绑定微信", ShadowToast.getTextOfLatestToast());

		Activity weibo = opened(account, R.id.weibo_view, BindWeiBoAct.class);
		assertEquals("微博绑定", ((TextView) weibo.findViewById(R.id.title)).getText().toString());
		weibo.findViewById(R.id.bind_weibo).performClick();
		assertEquals("绑定微博", ShadowToast.getTextOfLatestToast());
	}
}
