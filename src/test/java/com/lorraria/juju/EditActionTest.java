/*
 * Creates an action in a circle through TestAction, opens its join page from row 0 of the main
 * screen, and edits it through ActionDetailModifyAct, which is started for a result. An empty
 * theme must be refused with an error and keep the editor open. A valid edit must show a success
 * toast and finish, and passing its result code back to the detail page must refresh the shown
 * theme, tag and description. A second editor then ends the action, which disables the end button
 * and makes the server report actionSatus "4".
 */
package com.lorraria.juju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.lorraria.juju.actions.ActionDetailJoinAct;
import com.lorraria.juju.actions.ActionDetailModifyAct;
import com.lorraria.juju.bll.action.ActionInfoBll;
import com.lorraria.juju.common.MyApplicationMember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The creator edits an action from its page, then ends it. */
@RunWith(RobolectricTestRunner.class)
public class EditActionTest {

	@Test
	public void theCreatorsChangesShowOnTheActionsPageAndEndingItClosesIt() throws Exception {
		LoginAct login = LogInTest.loggedIn("发起人");
		MyApplicationMember app = (MyApplicationMember) RuntimeEnvironment.getApplication();
		String me = app.getLoginHash();
		// The action is created in a new circle shared with a freshly registered member, with the
		// theme 香山 that the editor must show first.
		String actionId = TestAction.create(me, TestAction.circle(me, TestUser.register(app, "圈友").id), "香山", 24, null);
		MainMenuTabHostAct screen = LogInTest.mainScreenOpenedBy(login);
		ActionDetailJoinAct detail = Robolectric.buildActivity(ActionDetailJoinAct.class, TestAction.openRow(screen, 0)).setup().get();
		TestPhone.frame();

		ActionDetailModifyAct edit = openEditor(detail);
		EditText theme = (EditText) edit.findViewById(R.id.actiondetailmodifyact_et_subject);
		assertEquals("香山", theme.getText().toString());
		theme.setText("");
		edit.findViewById(R.id.titleact2_tv_action).performClick();
		// The editor must stay open when the theme is empty.
		assertEquals("活动主题不能为空", theme.getError().toString());
		assertFalse(edit.isFinishing());

		theme.setText("香山红叶");
		((EditText) edit.findViewById(R.id.actiondetailmodifyact_et_des)).setText("东门集合");
		TestAction.typeTag(edit, R.id.actiondetailmodifyact_tv_tag, "赏秋");
		edit.findViewById(R.id.titleact2_tv_action).performClick();
		TestPhone.frame();
		assertEquals("活动编辑成功", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());

		// The detail page gets the editor's result code with null data, so the refresh checked
		// below depends only on that code.
		shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent,
				shadowOf(edit).getResultCode(), null);
		TestPhone.frame();
		assertEquals("香山红叶", ((TextView) detail.findViewById(R.id.actiondetailpageact_tv_actionname1)).getText().toString());
		assertEquals("赏秋", ((TextView) detail.findViewById(R.id.actiondetailpageact_tv_tag)).getText().toString());
		assertEquals("东门集合", ((TextView) detail.findViewById(R.id.actiondetailjoinact_tv_description)).getText().toString());

		ActionDetailModifyAct end = openEditor(detail);
		end.findViewById(R.id.actiondetailmodifyact_btn_finishaction).performClick();
		TestPhone.frame();
		assertEquals("活动已设置为结束", ShadowToast.getTextOfLatestToast());
		// Once the action has ended, the end button must be disabled and the stored status must
		// become "4".
		assertFalse(end.findViewById(R.id.actiondetailmodifyact_btn_finishaction).isEnabled());
		assertEquals("4", new ActionInfoBll(app).getActionInfo(me, actionId).data.actionSatus);
	}

	private static ActionDetailModifyAct openEditor(ActionDetailJoinAct detail) {
		TextView editButton = (TextView) detail.findViewById(R.id.titleact2_tv_action);
		// On the creator's page the title action must read 编辑.
		assertEquals("编辑", editButton.getText().toString());
		editButton.performClick();
		// peek leaves the started intent queued, so the test's later
		// getNextStartedActivityForResult call can still take it to deliver the result.
		ShadowActivity.IntentForResult toEdit = shadowOf(detail).peekNextStartedActivityForResult();
		ActionDetailModifyAct edit = Robolectric.buildActivity(ActionDetailModifyAct.class, toEdit.intent).setup().get();
		TestPhone.frame();
		return edit;
	}
}
