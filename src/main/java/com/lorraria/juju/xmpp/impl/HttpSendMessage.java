/*
 * Sends a message by posting a form to Configs.IMSendMessage from a background AsyncTask. sendMsg
 * expects five strings in order: content, sender, receiver, bizType and msgType. These are packed
 * into a JSON "params" field next to dotype=sendMessage. The response body goes first to
 * msgSendProcess on the worker thread and then to msgSendHandler on the UI thread, and it is null
 * if any step fails.
 */
package com.lorraria.juju.xmpp.impl;

import android.os.AsyncTask;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.Utils;
import com.lorraria.juju.xmpp.MessageInterface;
import com.lorraria.juju.xmpp.SendMsgDelegate;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpSendMessage extends MessageInterface {

	/**
	 * Shared instance, created on the first getInstance call and returned on every later one.
	 */
	private static HttpSendMessage sendMsg;

	private HttpSendMessage() {

	}

	public static HttpSendMessage getInstance() {
		if (Utils.isEmpty(sendMsg)) {
			sendMsg = new HttpSendMessage();
		}
		return sendMsg;
	}

	@Override
	public void sendMsg(final SendMsgDelegate delegate,final String... msg) {
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				String sendMsgResult = null;
				try {
					// Fewer than five strings throws ArrayIndexOutOfBounds here. It is logged
					// below, and msgSendHandler receives null.
					String sendMsgAction = params[0];
					String sender = params[1];
					String receiver = params[2];
					String bizType = params[3];
					String msgType = params[4];
					sendMsgResult = sendMessageUseJava(sendMsgAction,
							sender, receiver,bizType,msgType);
					// Runs on the background thread, so the delegate must not touch views in this
					// callback.
					delegate.msgSendProcess(sendMsgResult);
				} catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
				}
				return sendMsgResult;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				delegate.msgSendHandler(result);			}
		}.execute(msg);

	}

	private String sendMessageUseJava(String content, String sender,
			String receiver, String bizType,String msgType)
			throws UnsupportedEncodingException {
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(Configs.IMSendMessage);
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		list.add(new BasicNameValuePair("dotype", "sendMessage"));
		JSONObject obj = new JSONObject();
		try {
			obj.put("bizType", bizType);
			// The content is percent-encoded before it goes into the JSON, and the form entity
			// encodes it again. After the server decodes the form, content is still
			// percent-encoded inside the JSON.
			obj.put("content", URLEncoder.encode(content, "utf-8"));
			obj.put("receiver", receiver);
			obj.put("sender", sender);
			obj.put("msgType", msgType);
			obj.put("isRecord", "true");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		list.add(new BasicNameValuePair("params", obj.toString()));
		String result = null;

		try {
			post.setEntity(new UrlEncodedFormEntity(list));
			HttpResponse response = client.execute(post);
			result = EntityUtils.toString(response.getEntity(), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each call builds its own client, so shutting down its connection manager in finally
			// frees the connections whether or not execute succeeded.
			client.getConnectionManager().shutdown();
		}
		return result;
	}

}
