/*
 * Builds a push request body as JSON with fastjson and posts it from a background AsyncTask. The
 * body has top-level receiverType and appId, a "tags" map and a "message" map, all filled from
 * local values. The strings passed to sendMsg reach doInBackground as params but are not read. The
 * response body goes to msgSendProcess on the worker thread and to msgSendHandler on the UI
 * thread, or null when the request throws.
 */
package com.lorraria.juju.xmpp.impl;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.lorraria.juju.xmpp.MessageInterface;
import com.lorraria.juju.xmpp.SendMsgDelegate;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class PushSendMessage extends MessageInterface {

	@Override
	public void sendMsg(final SendMsgDelegate delegate,final String... msg) {
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				boolean isGroup = false;
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost("");
				// The JSON content type matches the string body set below.
				post.addHeader("Content-Type", "application/json");
				post.addHeader("sessionKey", "");
				String receiverType = "TAG";
				String userName = "";

				String groupName = "";
				String appID = "";
				String kind = "";
				String opt = "";
				String title = "";
				String description = "";
				String jumpAddress = "";

				Map<String, Object> toDoDetailMap = new HashMap<String, Object>();
				toDoDetailMap.put("receiverType", receiverType);
				Map<String, String> mp = new HashMap<String, String>();
				// The tags map holds exactly one key, "group" when isGroup is true and "userName"
				// otherwise.
				if (isGroup) {
					mp.put("group", groupName);
				} else {
					mp.put("userName", userName);
				}
				toDoDetailMap.put("tags", mp);
				toDoDetailMap.put("appId", appID);
				Map<String, Object> msgInfo = new HashMap<String, Object>();
				msgInfo.put("title", title);
				msgInfo.put("content", description);
				msgInfo.put("messageType", jumpAddress);
				msgInfo.put("extras", opt);
				toDoDetailMap.put("message", msgInfo);

				try {
					// StringEntity built from a String alone uses ISO-8859-1, so characters
					// outside that charset are not sent as written.
					post.setEntity(new StringEntity(JSON
							.toJSONString(toDoDetailMap)));
					HttpResponse response = client.execute(post);
					// Without a charset argument, EntityUtils falls back to ISO-8859-1 when the
					// response names none.
					String pushResult = EntityUtils.toString(response
							.getEntity());
					delegate.msgSendProcess(pushResult);
					return pushResult;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
				}
				// Reached only after one of the caught exceptions, after the finally has shut the
				// client down.
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				delegate.msgSendHandler(result);			}
		}.execute(msg);
	}

}
