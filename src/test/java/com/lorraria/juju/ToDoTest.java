package com.lorraria.juju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.juju.bll.action.StartActionBll;
import com.lorraria.juju.bll.circle.CircleMemberBll;
import com.lorraria.juju.bll.circle.CreateCircleBll;
import com.lorraria.juju.bll.common.SuperCircleBll;
import com.lorraria.juju.bll.common.ToDoBll;
import com.lorraria.juju.circles.CircleIndexActivity;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.PhotoFloatDialogAct;
import com.lorraria.juju.pojo.ActionDataModel;
import com.lorraria.juju.pojo.TaskInfoModel;
import com.lorraria.juju.view.slideexpandable.ActionSlideExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The to-do list, auditing a task, executing a task: a super circle's managers at work. */
@RunWith(RobolectricTestRunner.class)
public class ToDoTest {
	private MyApplicationMember app;
	/**
	 * Taken from MainMenuTabHostAct's first sub-activity once the main screen is open, so it is
	 * null until aSuperCircleWithAnActionIsPicked runs.
	 */
	private SideMenuAct menu;
	/** the to-do list last opened */
	private ToDoAct list;
	private String me, innerGroupId;

	/** A user who owns a super circle with one action in it logs in and picks the circle in the side menu. */
	private void aSuperCircleWithAnActionIsPicked() throws Exception {
		LoginAct login = LogInTest.loggedIn("志愿者");
		app = (MyApplicationMember) RuntimeEnvironment.getApplication();
		me = app.getLoginHash();
		// With the circle created, the grade call that follows must return code 1 before
		// getSuperCircle lists a manager group.
		String groupId = new CreateCircleBll(app).createCircle(me, "社区服务", "1", "", "", "", "", "").data;
		assertEquals(1, new CircleMemberBll(app).updateGroupsGrade(me, groupId, "", "2", "").code);
		innerGroupId = new SuperCircleBll(app).getSuperCircle(me).data.mamagerGroupList.get(0).innerGroupId;
		ActionDataModel action = new ActionDataModel();
		action.theme = "清扫街道";
		action.groupId = groupId;
		action.address = "东四街";
		// The action starts one hour (3600000 ms) from now and ends two hours from now, so it is
		// still upcoming when the audit and execution steps run.
		action.beginTime = String.valueOf(System.currentTimeMillis() + 3600000);
		action.endTime = String.valueOf(System.currentTimeMillis() + 7200000);
		// A code of 1 means the action was accepted, and it becomes the one task in the circle's
		// to-do list.
		assertEquals(1, new StartActionBll().startNewAction(me, action).code);
		LogInTest.mainScreenOpenedBy(login);
		menu = (SideMenuAct) MainMenuTabHostAct.subActivities[0];

		menu.findViewById(R.id.sidemenuact_iv_head).performClick();
		// The head tap shows the super-circle dialog. Its first row's second child is the circle's
		// name.
		Dialog circles = ShadowDialog.getLatestDialog();
		LinearLayout first = (LinearLayout) ((LinearLayout) circles.findViewById(R.id.supercircle_llyt)).getChildAt(0);
		assertEquals("社区服务", ((TextView) first.getChildAt(1)).getText().toString());
		// choose finishes the row's fade by hand, and that fade is what picks the circle.
		UseSuperCircleTest.choose(first);
		TestPhone.frame();
		// Picking the circle opens its CircleIndexActivity with the circle's groupId. The to-do
		// row's label then changes to 活动待办.
		Intent home = TestPhone.started(menu);
		assertEquals(CircleIndexActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(groupId, home.getStringExtra("groupId"));
		assertEquals("活动待办", ((TextView) menu.findViewById(R.id.menu_tv_invitation)).getText().toString());
	}

	/** The side menu's to-do row opens ToDoAct; the row of that step is expanded. */
	private LinearLayout toDosOf(String step) {
		menu.findViewById(R.id.menu_llyt_myinvitation).performClick();
		Intent intent = TestPhone.started(menu);
		assertEquals(innerGroupId, intent.getStringExtra("groupId"));
		assertEquals(ToDoAct.class.getName(), intent.getComponent().getClassName());
		ToDoAct list = Robolectric.buildActivity(ToDoAct.class, intent).setup().get();
		TestPhone.frame();
		ActionSlideExpandableListView lv = (ActionSlideExpandableListView) list.findViewById(R.id.todo_lv);
		// Exactly one step row is expected, because the circle holds one action at one step.
		assertEquals(1, lv.getAdapter().getCount());
		View row = lv.getChildAt(0);
		assertEquals(step, ((TextView) row.findViewById(R.id.expandable_tv_name)).getText().toString());
		// Collapsed before the click and visible after it: performItemClick is what expands the
		// row, and a frame is needed before the new child is read.
		assertEquals(View.GONE, row.findViewById(R.id.expandable).getVisibility());
		lv.performItemClick(row, 0, 0);
		TestPhone.frame();
		LinearLayout items = (LinearLayout) lv.getChildAt(0).findViewById(R.id.expandable);
		assertEquals(View.VISIBLE, items.getVisibility());
		// The row's click starts the next screen from this activity, which is why the caller's
		// TestPhone.next reads list.
		this.list = list;
		return items;
	}

	@Test
	public void theToDoRowListsTheSuperCirclesToDosAndARowOpensTheAudit() throws Exception {
		aSuperCircleWithAnActionIsPicked();
		LinearLayout items = toDosOf("计划审核");
		// One action gives one item under the step, labelled with the step and the action's theme.
		assertEquals(1, items.getChildCount());
		assertEquals("计划审核:清扫街道", ((TextView) items.getChildAt(0).findViewById(R.id.todo_tv_item)).getText().toString());
		items.getChildAt(0).performClick();
		ToDoDetailAct detail = TestPhone.next(list, ToDoDetailAct.class);
		TestPhone.frame();
		assertEquals("计划审核", ((TextView) detail.findViewById(R.id.tododetial_tv_taskstate)).getText().toString());
		// The detail screen shows the task's state and the address set on the action.
		assertEquals("东四街", ((TextView) detail.findViewById(R.id.tododetail_tv_position)).getText().toString());
	}

	@Test
	public void anAuditPassedWithAnOpinionMovesTheTaskToExecution() throws Exception {
		aSuperCircleWithAnActionIsPicked();
		toDosOf("计划审核").getChildAt(0).performClick();
		ToDoDetailAct detail = TestPhone.next(list, ToDoDetailAct.class);
		TestPhone.frame();
		detail.findViewById(R.id.tododetail_tv_pass).performClick();
		// An empty opinion is refused with a 1-140 character toast, and the screen stays open.
		assertEquals("处理意见长度为1-140个字", ShadowToast.getTextOfLatestToast());
		assertTrue(!detail.isFinishing());
		((EditText) detail.findViewById(R.id.tododetail_et)).setText("路线合理，同意");
		detail.findViewById(R.id.tododetail_tv_pass).performClick();
		TestPhone.frame();
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// Once the opinion is given, the pass succeeds and finishes the screen. Reopening the list
		// then shows the same action at the 计划执行 step.
		assertTrue(detail.isFinishing());

		LinearLayout items = toDosOf("计划执行");
		assertEquals("计划执行:清扫街道", ((TextView) items.getChildAt(0).findViewById(R.id.todo_tv_item)).getText().toString());
		items.getChildAt(0).performClick();
		ToDoExecuteAct execute = TestPhone.next(list, ToDoExecuteAct.class);
		TestPhone.frame();
		assertEquals("计划执行", ((TextView) execute.findViewById(R.id.tododetial_tv_taskstate)).getText().toString());
	}

	@Test
	public void anExecutionReportWithSixPhotosIsUploadedAndTheTaskGoesToTheCheck() throws Exception {
		ToDoExecuteAct execute = approvedTaskExecution();
		// The six photo slots, filled in order. Each tap starts PhotoFloatDialogAct for a result,
		// and the result carries the path of a new JPEG.
		int[] photos = { R.id.todoexecute_iv_photo1, R.id.todoexecute_iv_photo2, R.id.todoexecute_iv_photo3,
				R.id.todoexecute_iv_photo4, R.id.todoexecute_iv_photo5, R.id.todoexecute_iv_photo6 };
		for (int i = 0; i < photos.length; i++) {
			execute.findViewById(photos[i]).performClick();
			Intent pick = shadowOf(execute).getNextStartedActivityForResult().intent;
			assertEquals(PhotoFloatDialogAct.class.getName(), pick.getComponent().getClassName());
			// receiveResult hands the picked path back through the activity's result callback, as
			// the picker would.
			shadowOf(execute).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photoPath", photo(i)));
		}
		// A seventh slot is refused with a toast, because at most six photos are allowed.
		execute.findViewById(R.id.todoexecute_iv_photo7).performClick();
		assertEquals("最多只能上传6张图片哦！", ShadowToast.getTextOfLatestToast());
		execute.findViewById(R.id.todoexecute_tv_submit).performClick();
		// Submitting without text is refused even with photos attached.
		assertEquals("内容长度为1-140个字", ShadowToast.getTextOfLatestToast());
		((EditText) execute.findViewById(R.id.todoexecute_et)).setText("街道已清扫干净");
		execute.findViewById(R.id.todoexecute_tv_submit).performClick();
		TestPhone.frame();
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(execute.isFinishing());

		// After a successful submit the task moves on to the 执行验收 step.
		toDosOf("执行验收").getChildAt(0).performClick();
		ToDoDetailAct check = TestPhone.next(list, ToDoDetailAct.class);
		TestPhone.frame();
		assertEquals("街道已清扫干净", ((TextView) check.findViewById(R.id.tododetail_tv_executeresult)).getText().toString());
		// The check screen shows the report text, and a fourth executed-photo view is visible, so
		// the uploaded photos reached the server.
		assertEquals(View.VISIBLE, check.findViewById(R.id.tododetail_iv_execute4).getVisibility());
	}

	@Test
	public void aPhotoPickedAgainForItsSlotReplacesTheFirstInTheReport() throws Exception {
		ToDoExecuteAct execute = approvedTaskExecution();
		// Two picks for slot 1. The second replaces the first instead of filling slot 2.
		for (int i = 0; i < 2; i++) {
			execute.findViewById(R.id.todoexecute_iv_photo1).performClick();
			Intent pick = shadowOf(execute).getNextStartedActivityForResult().intent;
			shadowOf(execute).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photoPath", photo(i)));
		}
		((EditText) execute.findViewById(R.id.todoexecute_et)).setText("换了一张照片");
		execute.findViewById(R.id.todoexecute_tv_submit).performClick();
		TestPhone.frame();
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		toDosOf("执行验收").getChildAt(0).performClick();
		ToDoDetailAct check = TestPhone.next(list, ToDoDetailAct.class);
		TestPhone.frame();
		assertEquals(View.VISIBLE, check.findViewById(R.id.tododetail_iv_execute1).getVisibility());
		// Only one executed photo is shown on the check screen, so the report carried a single
		// photo.
		assertEquals(View.GONE, check.findViewById(R.id.tododetail_iv_execute2).getVisibility());
	}

	/** The task approved through the server, then opened from the list's 计划执行 row. */
	private ToDoExecuteAct approvedTaskExecution() throws Exception {
		aSuperCircleWithAnActionIsPicked();
		ToDoBll todo = new ToDoBll(app);
		String auditId = todo.getTodoList(me, innerGroupId).data.get(0).todoList.get(0).todoId;
		TaskInfoModel task = todo.getTaskInfo(me, auditId).data.taskInfo;
		assertEquals(1, todo.AuditTask(me, task.worktaskid, task.taskhandletype, "1", "同意", "3").code);

		toDosOf("计划执行").getChildAt(0).performClick();
		ToDoExecuteAct execute = TestPhone.next(list, ToDoExecuteAct.class);
		TestPhone.frame();
		return execute;
	}

	private static String photo(int i) throws Exception {
		// Files are written under the test mount so the activity can read the paths handed back as
		// photoPath.
		File file = new File(TestPhone.mount(), "todo" + i + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The width grows with i (40x30 for i=0 and 45x30 for i=5), so each photo's bytes
			// differ.
			Bitmap.createBitmap(40 + i, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file.getPath();
	}
}
