package com.lorraria.juju.bll.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorraria.juju.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CreateCircleBllTest {

	@Test
	public void creatingIsAllowedUntilTheServerSaysTheMostCirclesAreReached() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String hash = TestUser.register(context, "圈主").id;
		CreateCircleBll bll = new CreateCircleBll(context);

		assertTrue(bll.isAllowedCreate(context, hash));
		int created = 0;
		while (bll.isAllowedCreate(context, hash) && created < 100) {
			assertEquals(1, bll.createCircle(hash, "圈子" + created, "1", "", "", "", "", "").code);
			created++;
		}
		assertFalse(bll.isAllowedCreate(context, hash));
		assertEquals(0, bll.createCircle(hash, "再建一个", "1", "", "", "", "", "").code);
		assertFalse(bll.isAllowedCreate(context, "not-a-user"));
	}
}
