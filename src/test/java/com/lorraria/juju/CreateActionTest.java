/*
 * Walks a logged-in user through the new-action form from start to finish under Robolectric. The
 * form starts each picker screen (tag, map, circle, cover photo) for a result. The test builds
 * each one by hand from the captured intent, works it, and hands its result back with
 * receiveResult. Times, cost and album length are set by turning the wheels of the latest shown
 * dialog. After publishing, the test checks the detail screen and the action stored through
 * ActionInfoBll. It also checks that the circle member's index list has the new action first and
 * not joined.
 */
package com.lorraria.juju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.lorraria.juju.actions.ActionDetailJoinAct;
import com.lorraria.juju.actions.ChooseTagAct;
import com.lorraria.juju.actions.NewActionAct;
import com.lorraria.juju.actions.NewActionMapAct;
import com.lorraria.juju.bll.action.ActionInfoBll;
import com.lorraria.juju.bll.pub.IndexInfoBll;
import com.lorraria.juju.circles.ChooseCircleAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.ActionInfoResult;
import com.lorraria.juju.pojo.IndexInfoItem;
import com.lorraria.juju.pojo.utils.BitmapHelper;
import com.lorraria.juju.view.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.TimeZone;

/** A new action from MainAct's new-action button, seen by the circle's members. */
@RunWith(RobolectricTestRunner.class)
public class CreateActionTest {

	@Test
	public void anActionFilledInThroughThePickersIsPublishedAndShown() throws Exception {
		LoginAct login = LogInTest.loggedIn("发起人");
		MyApplicationMember app = (MyApplicationMember) RuntimeEnvironment.getApplication();
		String me = app.getLoginHash();
		TestUser member = TestUser.register(app, "圈友");
		// The circle links the creator and the member, so that the member's index list fetched at
		// the end can include the action.
		TestAction.circle(me, member.id);
		LogInTest.mainScreenOpenedBy(login);
		// Slot 1 of the tab host's sub-activities is cast to MainAct, so the test depends on that
		// tab order.
		MainAct main = (MainAct) MainMenuTabHostAct.subActivities[1];

		main.findViewById(R.id.mainact_tv_newaction).performClick();
		NewActionAct form = TestPhone.next(main, NewActionAct.class);
		// Publishing with an empty theme must only put an error on the theme field and start no
		// screen, so this check runs before anything is filled in.
		form.findViewById(R.id.titleact2_tv_action).performClick();
		EditText theme = (EditText) form.findViewById(R.id.startactionact_et_subject);
		assertEquals("请输入活动主题", theme.getError().toString());
		assertNull(shadowOf(form).getNextStartedActivity());

		theme.setText("香山红叶");
		((EditText) form.findViewById(R.id.startactionact_et_des)).setText("山顶集合");
		form.findViewById(R.id.startactionact_tv_tag).performClick();
		ShadowActivity.IntentForResult toTags = shadowOf(form).getNextStartedActivityForResult();
		ChooseTagAct tags = Robolectric.buildActivity(ChooseTagAct.class, toTags.intent).setup().get();
		TestPhone.frame();
		TextView third = (TextView) tags.findViewById(R.id.threetabtitle_tv_three);
		assertEquals("旅游", third.getText().toString());
		third.performClick();
		GridView grid = (GridView) tags.findViewById(R.id.choosetagact_gv_tagview);
		grid.getAdapter().getView(2, null, grid).performClick();
		shadowOf(form).receiveResult(toTags.intent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
		assertEquals("徒步", ((TextView) form.findViewById(R.id.startactionact_tv_tag)).getText().toString());

		// the wheels have no year: the next full hour, or 9:00 tomorrow once the day is late
		Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
		// For example, at 14:20 in GMT+8 the hour is 15, giving 15:00 to 18:00. At 21:05 it is 22,
		// which is above 20, so the day moves to tomorrow and the times become 9:00 to 12:00. The
		// cutoff keeps hour + 3 at 23 or less, inside one day's hour wheel.
		int hour = day.get(Calendar.HOUR_OF_DAY) + 1;
		if (hour > 20) {
			day.add(Calendar.DATE, 1);
			hour = 9;
		}
		pickTime(form, R.id.startactionact_et_starttime, day, hour);
		pickTime(form, R.id.startactionact_et_endtime, day, hour + 3);

		BDLocation here = new BDLocation();
		here.setLatitude(39.99);
		here.setLongitude(116.19);
		LocationClient.setDeviceLocation(here);
		form.findViewById(R.id.startactionact_tv_gomap).performClick();
		ShadowActivity.IntentForResult toMap = shadowOf(form).getNextStartedActivityForResult();
		NewActionMapAct map = Robolectric.buildActivity(NewActionMapAct.class, toMap.intent).setup().get();
		TestPhone.frame();
		assertNotNull(ReflectionHelpers.getField(ReflectionHelpers.getField(map, "map"), "myLocation"));
		EditText typed = (EditText) map.findViewById(R.id.et);
		typed.setText("香山公园东门");
		// A key-up is dispatched after setText so the map screen treats it as typing and fills its
		// suggestion list, which is read after the next frame.
		typed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_N));
		TestPhone.frame();
		ListView suggestions = (ListView) map.findViewById(R.id.lv);
		// Tapping the first suggestion opens a confirm dialog that shows its name; its "here"
		// button sets the map screen's result, which is then handed to the form.
		suggestions.performItemClick(null, 0, 0);
		TestPhone.frame();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("香山公园东门", ((TextView) confirm.findViewById(R.id.tv2)).getText().toString());
		confirm.findViewById(R.id.here).performClick();
		shadowOf(form).receiveResult(toMap.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		assertEquals("香山公园东门", ((EditText) form.findViewById(R.id.startactionact_et_address)).getText().toString());

		form.findViewById(R.id.startactionact_tv_circlename).performClick();
		ShadowActivity.IntentForResult toCircles = shadowOf(form).getNextStartedActivityForResult();
		ChooseCircleAct circles = Robolectric.buildActivity(ChooseCircleAct.class, toCircles.intent).setup().get();
		TestPhone.frame();
		ListView circleList = (ListView) circles.findViewById(R.id.commonlist);
		// The row view is made through the adapter and passed to performItemClick; the title
		// action then confirms the chosen circle and sets the result.
		circleList.performItemClick(circleList.getAdapter().getView(0, null, circleList), 0, 0);
		circles.findViewById(R.id.titleact2_tv_action).performClick();
		shadowOf(form).receiveResult(toCircles.intent, shadowOf(circles).getResultCode(), shadowOf(circles).getResultIntent());

		form.findViewById(R.id.startactionact_llyt_cost).performClick();
		form.findViewById(R.id.actioncost).performClick();
		pickFromWheel(1);
		form.findViewById(R.id.albumtime).performClick();
		pickFromWheel(2);
		assertEquals("AA制", ((TextView) form.findViewById(R.id.action_cost_tv)).getText().toString());
		form.findViewById(R.id.startactionact_sb_join).performClick();

		form.findViewById(R.id.startactionact_tv_upload_photo).performClick();
		ShadowActivity.IntentForResult toCover = shadowOf(form).getNextStartedActivityForResult();
		// The photo picker's result is supplied directly with a photoPath extra. After publishing,
		// the stored cover must be an http address rather than this local path.
		String cover = TestAction.photo(BitmapHelper.getFullPathNameOfPhoto("cover.jpg"), 160);
		shadowOf(form).receiveResult(toCover.intent, Activity.RESULT_OK, new Intent().putExtra("photoPath", cover));

		form.findViewById(R.id.titleact2_tv_action).performClick();
		ActionDetailJoinAct detail = TestPhone.next(form, ActionDetailJoinAct.class);
		TestPhone.frame();
		assertEquals("香山红叶", text(detail, R.id.actiondetailpageact_tv_actionname1));
		assertEquals("周末爬山", text(detail, R.id.actiondetailpageact_tv_actionname2));
		assertEquals("徒步", text(detail, R.id.actiondetailpageact_tv_tag));
		assertEquals("香山公园东门", text(detail, R.id.actiondetailjoinact_tv_address1));
		assertEquals("AA制", text(detail, R.id.actiondetailjoinact_tv_cost));
		// The start time is expected as the chosen day's year-month-day followed by the two-digit
		// hour and :00; for example, hour 9 ends in "09:00".
		assertEquals(String.format("%tY-%<tm-%<td %02d:00", day, hour), text(detail, R.id.actiondetailjoinact_tv_starttime));
		// Right after creation the people count must be 1.
		assertEquals("1", text(detail, R.id.actiondetailpageact_tv_peoplecount));

		String actionId = detail.getIntent().getStringExtra("actionId");
		ActionInfoResult stored = new ActionInfoBll(app).getActionInfo(me, actionId).data;
		assertTrue(stored.coverimg, stored.coverimg.startsWith("http://"));
		assertEquals("0", stored.signflag);
		assertEquals("1D", stored.genalbum);
		// The member's index list, fetched with the arguments "10" and "1", must have this action
		// as its first entry with isJoin "0".
		IndexInfoItem seen = new IndexInfoBll(app).getIndexInfo(member.id, "10", "1").data.getList().get(0);
		assertEquals(actionId, seen.getActionId());
		assertEquals("0", seen.getIsJoin());
	}

	/** Opens the field's DatePickDialog, turns its wheels to the day at the hour, and finishes. */
	private static void pickTime(NewActionAct form, int field, Calendar day, int hour) {
		form.findViewById(field).performClick();
		// The wheels are indexed from zero: Calendar.MONTH is already zero-based, the date is
		// shifted down by one, the hour is used as its own index, and the fourth wheel is set to
		// its first item. For example, 5 March at 15 sets items 2, 4, 15 and 0.
		Dialog wheels = ShadowDialog.getLatestDialog();
		((WheelView) wheels.findViewById(R.id.passw_1)).setCurrentItem(day.get(Calendar.MONTH));
		((WheelView) wheels.findViewById(R.id.passw_2)).setCurrentItem(day.get(Calendar.DATE) - 1);
		((WheelView) wheels.findViewById(R.id.passw_3)).setCurrentItem(hour);
		((WheelView) wheels.findViewById(R.id.passw_4)).setCurrentItem(0);
		wheels.findViewById(R.id.pickdate_iv_finish).performClick();
	}

	private static void pickFromWheel(int item) {
		// Works on whichever dialog was shown last, so the caller must have just clicked the view
		// that opens this wheel.
		Dialog wheel = ShadowDialog.getLatestDialog();
		((WheelView) wheel.findViewById(R.id.passw_1)).setCurrentItem(item);
		wheel.findViewById(R.id.pickdate_iv_finish).performClick();
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}
}
