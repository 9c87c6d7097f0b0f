/*
 * Walks a member through posting two photos to a running action's feed. Setup through the Bll
 * layer makes them a joined, signed-in member. After that, every result the screens pass to each
 * other is handed over with Robolectric's shadows. ActionDetailDoingActNew asks
 * PhotoFloatDialogAct for a photo and sends it on to ActionUploadPhotosAct. That screen asks for a
 * second photo, refuses an empty text and finishes on success. Its result code then goes back to
 * the doing screen, whose feed must show the post, and the server's copy is checked through
 * ActionInfoBll.
 */
package com.lorraria.juju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.juju.actions.ActionDetailDoingActNew;
import com.lorraria.juju.actions.ActionUploadPhotosAct;
import com.lorraria.juju.bll.action.ActionInfoBll;
import com.lorraria.juju.bll.action.JoinActionBll;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.PhotoFloatDialogAct;
import com.lorraria.juju.pojo.ActionInfoResult;
import com.lorraria.juju.pojo.utils.BitmapHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A member of a running action posts two photos with a text to its feed. */
@RunWith(RobolectricTestRunner.class)
public class PhotoUpdateTest {

	@Test
	public void photosPostedWithATextShowInTheActionsFeed() throws Exception {
		LoginAct login = LogInTest.loggedIn("晒图人");
		MyApplicationMember app = (MyApplicationMember) RuntimeEnvironment.getApplication();
		String me = app.getLoginHash();
		TestUser creator = TestUser.register(app, "发起人");
		String actionId = TestAction.create(creator.id, TestAction.circle(creator.id, me), "香山", -1, null);
		// Joining and then signing in put the member in the running action; both must return code
		// 1 before the UI opens.
		assertEquals(1, new JoinActionBll(app).joinAction(me, actionId, "1", "", null).code);
		assertEquals(1, new JoinActionBll(app).actionSignIn(me, actionId, "到了", "", "", "", "").code);
		MainMenuTabHostAct screen = LogInTest.mainScreenOpenedBy(login);
		ActionDetailDoingActNew doing = TestAction.openDoing(screen);

		// For this member the bottom bar holding the photo button is visible.
		assertEquals(View.VISIBLE, doing.findViewById(R.id.actiondetaildoingact_llyt_bottom).getVisibility());
		doing.findViewById(R.id.actiondetailpage_iv_takephoto).performClick();
		// getNextStartedActivityForResult consumes what it returns, so each later call reads a
		// newer request.
		ShadowActivity.IntentForResult pick = shadowOf(doing).getNextStartedActivityForResult();
		assertEquals(PhotoFloatDialogAct.class.getName(), pick.intent.getComponent().getClassName());
		String first = TestAction.photo(BitmapHelper.getFullPathNameOfPhoto("leaves1.jpg"), 120);
		// The picker's answer is a file path in the photoPath extra, returned against the same
		// request intent; the doing screen reacts by starting the upload screen for result.
		shadowOf(doing).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("photoPath", first));
		ShadowActivity.IntentForResult toUpload = shadowOf(doing).getNextStartedActivityForResult();
		// The upload screen is built from the exact intent the doing screen sent, so the first
		// photo arrives as it would in the app.
		ActionUploadPhotosAct upload = Robolectric.buildActivity(ActionUploadPhotosAct.class, toUpload.intent).setup().get();
		TestPhone.frame();
		// Tapping the second photo slot starts another pick, this time from the upload screen.
		upload.findViewById(R.id.actionuploadphotosact_iv_photo2).performClick();
		ShadowActivity.IntentForResult pickSecond = shadowOf(upload).getNextStartedActivityForResult();
		String second = TestAction.photo(BitmapHelper.getFullPathNameOfPhoto("leaves2.jpg"), 140);
		shadowOf(upload).receiveResult(pickSecond.intent, Activity.RESULT_OK, new Intent().putExtra("photoPath", second));

		EditText text = (EditText) upload.findViewById(R.id.actionuploadphotosact_et_content);
		// Posting with an empty text puts an error on the field and keeps the screen open.
		upload.findViewById(R.id.titleact2_tv_action).performClick();
		assertEquals("请输入内容", text.getError().toString());
		assertFalse(upload.isFinishing());
		text.setText("红叶正好");
		// With text present, the same button posts, shows a toast and finishes the screen.
		upload.findViewById(R.id.titleact2_tv_action).performClick();
		TestPhone.frame();
		assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(upload.isFinishing());

		// Only the upload screen's result code is passed back, with no data; the doing screen must
		// then show the new post.
		shadowOf(doing).receiveResult(toUpload.intent, shadowOf(upload).getResultCode(), null);
		TestPhone.frame();
		ListView feed = (ListView) doing.findViewById(R.id.actiondetaildoingact_lv);
		// The row is built straight from the adapter at position 1, not read from laid-out
		// children, so no scrolling is needed.
		View row = feed.getAdapter().getView(1, null, feed);
		assertEquals("红叶正好", ((TextView) row.findViewById(R.id.actiondetailphotodoingact_tv_content)).getText().toString());
		// The server lists the new post first in the action's running list, with its text and both
		// images.
		ActionInfoResult.Comment posted = new ActionInfoBll(app).getActionInfo(me, actionId).data.actioning.list.get(0);
		assertEquals("红叶正好", posted.content);
		assertEquals(2, posted.imgList.size());
	}
}
