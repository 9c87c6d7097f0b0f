package com.lorraria.juju;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorraria.juju.actions.ActionDetailDoingActNew;
import com.lorraria.juju.actions.ChooseTagAct;
import com.lorraria.juju.bll.action.StartActionBll;
import com.lorraria.juju.bll.circle.CreateCircleBll;
import com.lorraria.juju.bll.circle.JoinCircleBll;
import com.lorraria.juju.pojo.ActionDataModel;
import com.lorraria.juju.pojo.utils.BitmapHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Actions set up for the action jobs' tests, and the steps those tests share. */
public class TestAction {

	/** A circle the creator owns, which the member has joined. */
	public static String circle(String creatorId, String memberId) throws Exception {
		String groupId = new CreateCircleBll(RuntimeEnvironment.getApplication()).createCircle(creatorId, "周末爬山", "1", "", "", "", "", "").data;
		assertEquals(1, new JoinCircleBll(RuntimeEnvironment.getApplication()).checkPassword(memberId, groupId, "").code);
		return groupId;
	}

	/** An action of the circle at 香山 that began (or begins) that many hours from now and lasts three. */
	public static String create(String creatorId, String groupId, String theme, int beginsInHours, String maxJoin) throws Exception {
		ActionDataModel action = new ActionDataModel();
		action.theme = theme;
		action.tag = "徒步";
		action.groupId = groupId;
		action.address = "香山";
		action.latitude = "39.99";
		action.longitude = "116.19";
		action.cost = "1";
		action.maxjoinmember = maxJoin;
		action.beginTime = String.valueOf(System.currentTimeMillis() + beginsInHours * 3600000L);
		action.endTime = String.valueOf(System.currentTimeMillis() + (beginsInHours + 3) * 3600000L);
		return new StartActionBll().startNewAction(creatorId, action).data;
	}

	/**
	 * Taps a row of MainAct's timeline (0 the newest) and returns the screen it starts from its
	 * parent.
	 */
	public static Intent openRow(MainMenuTabHostAct screen, int row) {
		MainAct main = HomeTimelineTest.homeOf(screen);
		((PullToRefreshListView) main.findViewById(R.id.commonlist)).getRefreshableView().performItemClick(null, row + 1, 0);
		return TestPhone.started(screen);
	}

	/** A running action's screen, from the newest row of MainAct's timeline. */
	public static ActionDetailDoingActNew openDoing(MainMenuTabHostAct screen) {
		ActionDetailDoingActNew doing = Robolectric.buildActivity(ActionDetailDoingActNew.class, openRow(screen, 0)).setup().get();
		TestPhone.frame();
		return doing;
	}

	/** Taps the form's tag view and types the tag into ChooseTagAct, whose result the form gets. */
	public static void typeTag(Activity form, int tagView, String tag) {
		form.findViewById(tagView).performClick();
		ShadowActivity.IntentForResult toTags = shadowOf(form).getNextStartedActivityForResult();
		ChooseTagAct tags = Robolectric.buildActivity(ChooseTagAct.class, toTags.intent).setup().get();
		EditText typed = (EditText) tags.findViewById(R.id.choosetagact_et_tag);
		typed.setText(tag);
		typed.onEditorAction(EditorInfo.IME_ACTION_SEND);
		shadowOf(form).receiveResult(toTags.intent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
	}

	/** A photo on the card, as the camera or the cropper leaves it. */
	public static String photo(String path, int width) throws Exception {
		BitmapHelper.saveBitMapToSDCard(path, Bitmap.createBitmap(width, 90, Bitmap.Config.ARGB_8888));
		return path;
	}
}
