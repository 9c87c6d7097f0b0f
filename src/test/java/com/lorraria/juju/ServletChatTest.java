/*
 * Has the friend's account send a message through HttpSendMessage, fetches it back from the
 * message servlet with the getMessage post firstMessageFor builds, and opens ChatAct with the
 * extras a notification carries. The same JSON is then delivered as the IM broadcast, and the list
 * gains a second incoming row. A reply made of a smiley from the ViewPager's first grid plus one
 * typed character is sent, then read back from the servlet as the friend's first held message.
 * Last, the grid's item at position 20 is tapped with the cursor at the smiley's length, and it
 * must delete the one character before the cursor.
 */
package com.lorraria.juju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.users.ChatWithFriendTest;
import com.lorraria.juju.xmpp.SendMsgDelegate;
import com.lorraria.juju.xmpp.impl.HttpSendMessage;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** ChatAct as IMService's notification opens it, sending through the message servlet. */
@RunWith(RobolectricTestRunner.class)
public class ServletChatTest {

	/** The first message the servlet holds for the account, as IMService would fetch it. */
	private static JSONObject firstMessageFor(String account) throws Exception {
		// Posts the form fields dotype=getMessage and params, a JSON object holding bizType 1 and
		// the account, and reads the reply as UTF-8.
		HttpPost post = new HttpPost(Configs.IMSendMessage);
		post.setEntity(new UrlEncodedFormEntity(Arrays.asList(new BasicNameValuePair("dotype", "getMessage"),
				new BasicNameValuePair("params", new JSONObject().put("bizType", 1).put("juhuiAccount", account).toString()))));
		String body = EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity(), "utf-8");
		// Only the first entry of data.msgList is returned; getJSONObject(0) throws a
		// JSONException when the list is empty.
		return new JSONObject(body).getJSONObject("data").getJSONArray("msgList").getJSONObject(0);
	}

	private static ChatContent row(ListView lv, int i) {
		// Rows come from the adapter, not from laid-out child views, so the index is the message's
		// place in the conversation.
		return (ChatContent) lv.getAdapter().getItem(i);
	}

	@Test
	public void aNotifiedMessageShowsAndAReplyWithASmileyGoesThroughTheServlet() throws Exception {
		LogInTest.loggedIn("小王");
		MyApplicationMember app = (MyApplicationMember) RuntimeEnvironment.getApplication();
		String friend = ChatWithFriendTest.chatAccountOf(TestUser.register(app, "小赵"));
		// the friend's phone sends, and IMService fetches it for the notification and the broadcast
		HttpSendMessage.getInstance().sendMsg(new SendMsgDelegate() {
			public void msgSendHandler(String result) {
			}

			public void msgSendProcess(Object... process) {
			}
		}, "在吗", friend, app.getJuhuiAccount(), "1", "1");
		TestPhone.frame();
		JSONObject fetched = firstMessageFor(app.getJuhuiAccount());
		Intent notified = new Intent(app, ChatAct.class).putExtra("juhuiAccount", friend).putExtra("username", "聊天")
				.putExtra("message", fetched.getString("msgContent")).putExtra("type", "1");
		ChatAct chat = Robolectric.buildActivity(ChatAct.class, notified).setup().get();
		ListView lv = (ListView) chat.findViewById(R.id.listview);
		// Row 0 is built from the notification's message extra alone, before any broadcast.
		assertEquals("在吗", row(lv, 0).getContent());
		assertTrue(row(lv, 0).isComeMessage());
		// The broadcast is limited to the app's own package and carries the fetched message's
		// whole JSON under "IM".
		app.sendBroadcast(new Intent("com.lorraria.juju.IM").setPackage(app.getPackageName()).putExtra("IM", fetched.toString()));
		TestPhone.frame();
		assertEquals("在吗", row(lv, 1).getContent());

		chat.findViewById(R.id.biaoqing).performClick();
		TestPhone.frame();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.viewpager).getVisibility());
		GridView smileys = (GridView) ((android.support.v4.view.ViewPager) chat.findViewById(R.id.viewpager)).getChildAt(0);
		// Position 0 of the first page inserts one smiley: an ImageSpan over text that starts with
		// "smiley:".
		smileys.performItemClick(null, 0, 0);
		EditText input = (EditText) chat.findViewById(R.id.edittext);
		assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
		String smiley = input.getText().toString();
		assertTrue(smiley.startsWith("smiley:"));
		input.getText().append("在");
		chat.findViewById(R.id.send).performClick();
		TestPhone.frame();

		assertEquals(smiley + "在", row(lv, 2).getContent());
		// A successful send clears the input.
		assertEquals("", input.getText().toString());
		JSONObject held = firstMessageFor(friend);
		assertEquals(app.getJuhuiAccount(), held.getString("sender"));
		assertEquals(smiley + "在", held.getString("msgContent"));

		// the smiley left with the message: delete takes one typed character where it ended
		String typed = "明天老地方见不见不散";
		input.setText(typed);
		input.setSelection(smiley.length());
		smileys.performItemClick(null, 20, 20);
		// Say the smiley text is 8 characters long: the cursor sits at 8, and the expected text is
		// typed[0, 7) + typed[8, 10), dropping the 见 at index 7.
		assertEquals(typed.substring(0, smiley.length() - 1) + typed.substring(smiley.length()), input.getText().toString());
	}
}
