/*
 * Drives the running-action screen through Robolectric as a logged-in user. Another user posts and
 * comments directly through the business classes. The test then opens the screen, comments and
 * replies through the bottom bar, and deletes its own post. After each step it checks the toast
 * and the comment text drawn under the post. The helpers feed, comments and send look up views on
 * whichever ActionDetailDoingActNew they are given, so they also work on a second screen opened
 * later.
 */
package com.lorraria.juju.actions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.juju.LogInTest;
import com.lorraria.juju.LoginAct;
import com.lorraria.juju.MainMenuTabHostAct;
import com.lorraria.juju.R;
import com.lorraria.juju.TestAction;
import com.lorraria.juju.TestPhone;
import com.lorraria.juju.TestUser;
import com.lorraria.juju.bll.action.ActionCommentBll;
import com.lorraria.juju.bll.action.AddActionCommentBll;
import com.lorraria.juju.bll.action.JoinActionBll;
import com.lorraria.juju.common.MyApplicationMember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A comment and a reply on a running action's feed, and deleting one's own post. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ActionCommentsTest {

	/**
	 * Looks the ListView up on each call instead of caching it, so a freshly opened screen gets
	 * its own feed.
	 */
	private static ListView feed(ActionDetailDoingActNew doing) {
		return (ListView) doing.findViewById(R.id.actiondetaildoingact_lv);
	}

	/** The texts of a post's comments, one a line; the first child of the comment box is its expand toggle. */
	private static String comments(ActionDetailDoingActNew doing, int row) {
		// getChildAt(row) reads a laid-out child view, not an adapter position, so row counts from
		// the first row on screen; the tall screen from the @Config qualifiers gives every row
		// room to be laid out.
		LinearLayout box = (LinearLayout) feed(doing).getChildAt(row).findViewById(R.id.actiondetaildoingact_llyt_comment);
		StringBuilder texts = new StringBuilder();
		// Starts at 1 to skip the toggle; every later child must contain a childcomment_tv_cotent
		// TextView or the cast fails. For example, two comments give "小红:我在门口\n小明:马上到\n".
		for (int i = 1; i < box.getChildCount(); i++)
			texts.append(((TextView) box.getChildAt(i).findViewById(R.id.childcomment_tv_cotent)).getText()).append('\n');
		return texts.toString();
	}

	private static void send(ActionDetailDoingActNew doing, String text) {
		((EditText) doing.findViewById(R.id.actiondetaildoing_et)).setText(text);
		// Robolectric's Activity.getCurrentFocus answers only what a test sets: the window's focus
		shadowOf(doing).setCurrentFocus(doing.getWindow().getCurrentFocus());
		// The toast is read only after TestPhone.frame() has run.
		doing.findViewById(R.id.actiondetaildoing_tv_send).performClick();
		TestPhone.frame();
		// Any send that does not end on this toast fails here, before the caller looks at the
		// comments.
		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCommentAndAReplyShowUnderThePostAndMyOwnPostCanBeDeleted() throws Exception {
		// Makes 小明 the logged-in user; his login hash is the user id for the business calls below.
		LoginAct login = LogInTest.loggedIn("小明");
		MyApplicationMember app = (MyApplicationMember) RuntimeEnvironment.getApplication();
		String me = app.getLoginHash();
		TestUser friend = TestUser.register(app, "小红");
		// The action began 60 minutes ago and ends 60 minutes from now, so it is running and opens
		// on the doing screen.
		String actionId = MyActionsTest.action(friend.id, "读书会", -60, 60);
		assertEquals(1, new JoinActionBll(app).joinAction(me, actionId, "1", "", null).code);
		// The data of a successful post is the post's id, which addComment needs in order to
		// attach 我在门口 to it.
		String post = (String) new AddActionCommentBll(app).addActionComment(friend.id, actionId, "", "大家到了吗").data;
		assertEquals(1, new ActionCommentBll(app).addComment(friend.id, post, "我在门口", "", "").code);
		assertEquals(1, new AddActionCommentBll(app).addActionComment(me, actionId, "", "我到了").code);

		MainMenuTabHostAct screen = LogInTest.mainScreenOpenedBy(login);
		ActionDetailDoingActNew doing = TestAction.openDoing(screen);
		// the action's header, the posts and a spacer
		assertEquals(4, feed(doing).getAdapter().getCount());
		// My post, added last, sits at row 1 above the friend's post at row 2.
		View mine = feed(doing).getChildAt(1), theirs = feed(doing).getChildAt(2);
		assertEquals("我到了", ((TextView) mine.findViewById(R.id.actiondetailphotodoingact_tv_content)).getText().toString());
		// The delete icon is hidden on a post that is not mine.
		assertEquals(View.GONE, theirs.findViewById(R.id.actiondetailphotodoingact_iv_delete).getVisibility());

		// Tapping a post's comment button shows the comment bar at the bottom of the screen.
		theirs.findViewById(R.id.actiondetailphotodoingact_tv_comment).performClick();
		assertEquals(View.VISIBLE, doing.findViewById(R.id.actiondetaildoing_llyt_comment).getVisibility());
		send(doing, "马上到");
		// The new comment is appended after the existing one, prefixed with its sender's name.
		assertEquals("小红:我在门口\n小明:马上到\n", comments(doing, 2));

		LinearLayout box = (LinearLayout) theirs.findViewById(R.id.actiondetaildoingact_llyt_comment);
		// Child 1 is 小红's comment; tapping it turns the bar into a reply to her, which the hint
		// shows.
		box.getChildAt(1).performClick();
		assertEquals("回复小红", ((EditText) doing.findViewById(R.id.actiondetaildoing_et)).getHint().toString());
		send(doing, "等我");
		// A reply is drawn as sender, 回复, the addressee, then the text.
		assertEquals("小红:我在门口\n小明:马上到\n小明回复小红:等我\n", comments(doing, 2));

		mine.findViewById(R.id.actiondetailphotodoingact_iv_delete).performClick();
		TestPhone.frame();
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		// With my post gone, only the header, the friend's post and the spacer remain.
		assertEquals(3, feed(doing).getAdapter().getCount());

		// what the server now holds
		ActionDetailDoingActNew again = TestAction.openDoing(screen);
		assertEquals(3, feed(again).getAdapter().getCount());
		assertEquals("大家到了吗", ((TextView) feed(again).getChildAt(1).findViewById(R.id.actiondetailphotodoingact_tv_content)).getText().toString());
		assertEquals("小红:我在门口\n小明:马上到\n小明回复小红:等我\n", comments(again, 1));
	}

	@Test
	public void aSentReplyEmptiesAndClosesTheCommentBar() throws Exception {
		LoginAct login = LogInTest.loggedIn("小明");
		MyApplicationMember app = (MyApplicationMember) RuntimeEnvironment.getApplication();
		TestUser friend = TestUser.register(app, "小红");
		String actionId = MyActionsTest.action(friend.id, "读书会", -60, 60);
		assertEquals(1, new JoinActionBll(app).joinAction(app.getLoginHash(), actionId, "1", "", null).code);
		String post = (String) new AddActionCommentBll(app).addActionComment(friend.id, actionId, "", "大家到了吗").data;
		assertEquals(1, new ActionCommentBll(app).addComment(friend.id, post, "我在门口", "", "").code);

		ActionDetailDoingActNew doing = TestAction.openDoing(LogInTest.mainScreenOpenedBy(login));
		((LinearLayout) feed(doing).getChildAt(1).findViewById(R.id.actiondetaildoingact_llyt_comment)).getChildAt(1).performClick();
		send(doing, "等我");
		// After a successful send, the input is emptied and the bar is hidden again.
		assertEquals("", ((EditText) doing.findViewById(R.id.actiondetaildoing_et)).getText().toString());
		assertEquals(View.GONE, doing.findViewById(R.id.actiondetaildoing_llyt_comment).getVisibility());
	}
}
