/*
 * Checks that the add button of the new-friends screen opens a positioned menu, and that each of
 * its three rows starts its own screen. Robolectric does not follow started intents. Each step
 * therefore reads the started intent with TestPhone.started and builds the next activity from it.
 */
package com.lorraria.juju.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.lorraria.juju.QRCodeAct;
import com.lorraria.juju.R;
import com.lorraria.juju.TestPhone;
import com.lorraria.juju.TestUser;
import com.lorraria.juju.common.MyApplicationMember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** NewFriendListAct's 添加 opens AddContactAct, whose rows open search, the address book and my code. */
@RunWith(RobolectricTestRunner.class)
public class AddContactMenuTest {

	@Test
	public void theMenuOpensSearchAddressBookAndMyCode() throws Exception {
		TestPhone.ready();
		MyApplicationMember app = (MyApplicationMember) RuntimeEnvironment.getApplication();
		app.setLoginHash(TestUser.register(app, "我").id);
		NewFriendListAct newFriends = Robolectric.buildActivity(NewFriendListAct.class).setup().get();
		newFriends.findViewById(R.id.titleact2_tv_action).performClick();
		Intent toMenu = TestPhone.started(newFriends);
		assertEquals(AddContactAct.class.getName(), toMenu.getComponent().getClassName());
		// The menu is given an X and Y position to place itself.
		assertTrue(toMenu.hasExtra(AddContactAct.PositionX) && toMenu.hasExtra(AddContactAct.PositionY));

		int[] rows = { R.id.popupwindowview_llyt1_tv, R.id.popupwindowview_llyt2_iv, R.id.popupwindowview_llyt3 };
		Class<?>[] opened = { SearchFriendAct.class, AddressListAct.class, QRCodeAct.class };
		for (int i = 0; i < rows.length; i++) {
			// A fresh menu is built for each row, since a tap finishes the menu.
			AddContactAct menu = Robolectric.buildActivity(AddContactAct.class, toMenu).setup().get();
			menu.findViewById(rows[i]).performClick();
			Intent next = TestPhone.started(menu);
			assertEquals(opened[i].getName(), next.getComponent().getClassName());
			// The opened screen is set up once to show that it starts from that intent without
			// throwing.
			Robolectric.buildActivity(opened[i].asSubclass(Activity.class), next).setup();
			assertTrue(menu.isFinishing());
		}
	}
}
