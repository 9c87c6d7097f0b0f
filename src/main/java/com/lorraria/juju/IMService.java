/*
 * Polls an HTTP message endpoint for one-to-one and group messages, shows a notification for each,
 * and reports each message id back to the server. Two timers start a ReceviceMsgTask every 3 s,
 * one for bizType 1 and one for bizType 2. Each task appends the returned message array to
 * globalList or groupMsgList under that list's lock. Two worker threads drain those lists, post
 * what=0 to hd, broadcast "com.lorraria.juju.IM" inside the package and start an UpdateMsgTask per
 * msgId. A separate chain sends a bizType "3" login message carrying the device id, then logs into
 * XMPP with AsyncLoginIM. onDestroy clears running and cancels both timers.
 */
package com.lorraria.juju;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.json.JSONException;
import org.json.JSONObject;

public class IMService extends Service {
	/**
	 * Filled in lazily, here in onStartCommand or in UpdateMsgTask, and read from background
	 * threads by every task that needs the account.
	 */
	MyApplicationMember app;
	/**
	 * Taken from the start intent; the AsyncLoginIM retry posted on hd reuses these fields rather
	 * than the intent.
	 */
	String juhuiAccount;
	String juhuiPassword;
	
	String content;
	String from;
	/**
	 * Request code for the notification PendingIntent, raised after each notification. With flags
	 * 0, an equal intent under an old request code would reuse the old PendingIntent and its
	 * extras, so the first message uses 0, the next 1, and so on.
	 */
	int count;
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int serviceFlag = 0;
		if (serviceFlag == 0) {
			return 0;
		}
		// The login chain starts only when both extras are present and non-empty; a start without
		// them still reaches the polling setup below.
		if (intent != null) {
			juhuiAccount = intent.getStringExtra("juhuiAccount");
			juhuiPassword = intent.getStringExtra("juhuiPassword");
			if (juhuiAccount != null && !juhuiAccount.isEmpty()
					&& juhuiPassword != null && !juhuiPassword.isEmpty()) {
				app = (MyApplicationMember) getApplication();
				// The device id travels as the message content, and the account is passed as both
				// sender and receiver.
				new AsyncSendLoginMessage().execute(PhoneHelper.getDeviceId(IMService.this),app.getJuhuiAccount(), app.getJuhuiAccount());
			}
		}	
		// Later start commands return here while running is true, so the threads and timers are
		// created only once per service life; the login chain above still runs on each start that
		// carries credentials.
		if (running)
			return super.onStartCommand(intent, flags, startId);
		running = true;
		if (app == null)
			app = (MyApplicationMember) getApplication();
		// One-to-one consumer: copies globalList into a local list and clears it while holding the
		// lock, so ReceviceMsgTask can keep appending while the copied batches are processed
		// outside it.
		new Thread(new Runnable() {
			public void run() {
				while (running) {
					List<String> tempSingleMsg = new ArrayList<String>();
					synchronized (globalList) {
						tempSingleMsg.addAll(globalList);
						globalList.clear();
					}
					for (String msgListJsonStr : tempSingleMsg) {
						// Each entry is the whole msgList array from one poll, so one entry can
						// hold several messages.
						JSONArray msgList = JSON.parseArray(msgListJsonStr);
						for (int i = 0; i < msgList.size(); i++) {
							// 这里取出的值为点对点消息
							String content = msgList.getJSONObject(i).toJSONString();
							String from = msgList.getJSONObject(i).getString("sender");
							// bizType "3" is the login message sent by AsyncSendLoginMessage,
							// whose content is a device id. A different id means the account
							// logged in on another device, which the handler reports as what=3.
							// The continue skips only this message.
							if (msgList.getJSONObject(i).getString("bizType").equals("3")) {
								if (!msgList.getJSONObject(i).getString("msgContent").equals(
										PhoneHelper.getDeviceId(IMService.this)))
									hd.sendEmptyMessage(3);
								continue;
							}
							// what=0 sends {content, from} to hd for the notification; setPackage
							// below keeps the broadcast inside this app.
							hd.obtainMessage(0, new String[] { content, from }).sendToTarget();
							Intent intent = new Intent();
							intent.setAction("com.lorraria.juju.IM");
							intent.setPackage(IMService.this.getPackageName());
							intent.putExtra("IM", content);
							IMService.this.sendBroadcast(intent);
							// Reports the id back through updateMessage; this happens for every
							// handled message, while bizType "3" messages skip it through the
							// continue above.
							new UpdateMsgTask()
									.execute(msgList.getJSONObject(i).getString(
											"msgId"));
						}
					}
				}
			}
		}).start();
		// Group consumer, same drain pattern as above but over groupMsgList.
		new Thread(new Runnable() {
			public void run() {
				while (running) {
					List<String> tempSingleMsg = new ArrayList<String>();
					synchronized (groupMsgList) {
						tempSingleMsg.addAll(groupMsgList);
						groupMsgList.clear();
					}
					for (String msgListJsonStr : tempSingleMsg) {
						JSONArray msgList = JSON.parseArray(msgListJsonStr);
						if (Utils.isEmpty(msgList))
							continue;
						for (int i = 0; i < msgList.size(); i++) {
							String content = msgList.getJSONObject(i).toJSONString();
							String from =  msgList.getJSONObject(i).getString("sender");
							// Group messages the current account sent itself are only reported
							// back, with no notification and no broadcast.
							if(from.equals(app.getJuhuiAccount())){
								new UpdateMsgTask().execute( msgList.getJSONObject(i).getString("msgId"));
							}else{
								hd.obtainMessage(0, new String[] { content, from }).sendToTarget();
								Intent intent = new Intent();
								intent.setAction("com.lorraria.juju.IM");
								intent.setPackage(IMService.this.getPackageName());
								intent.putExtra("IM", content);
								IMService.this.sendBroadcast(intent);
								new UpdateMsgTask().execute( msgList.getJSONObject(i).getString("msgId"));	
							}
						}
					}

				}
			}
		}).start();
		// Each timer runs its first poll after 1 s and then every 3 s; timer1 polls bizType 1 and
		// timer2 polls bizType 2.
		timer1 = new Timer();
		
		timer1.schedule(new TimerTask() {
			public void run() {
				new ReceviceMsgTask().execute(1);
			}
		}, 1000, 3000);
		timer2 = new Timer();
		
		timer2.schedule(new TimerTask() {
			public void run() {
				new ReceviceMsgTask().execute(2);
			}
		}, 1000, 3000);
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Raw JSON array strings, one per successful poll; each list is guarded by its own monitor and
	 * shared by a ReceviceMsgTask and one worker thread.
	 */
	private List<String> globalList = new ArrayList<String>();
	private List<String> groupMsgList = new ArrayList<String>(); 
	private Timer timer1;
	private Timer timer2;
	/**
	 * Volatile so both worker loops see the false written by onDestroy and leave their while
	 * loops.
	 */
	private volatile boolean running;
	
	public class AsyncLoginIM extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			// Credentials come from the caller, which is juhuiAccount and juhuiPassword in both
			// call sites.
			String userName = params[0];
			String password = params[1];
			boolean flag = false;
			XMPPConnection conn = null;
			try {
				MyApplicationMember myApp = (MyApplicationMember) getApplication();
				conn.login(userName, password);
				// After login, an available presence is sent, and the connection is stored in the
				// application so other code can reach it.
				Presence presence = new Presence(Presence.Type.available);
				conn.sendPacket(presence);   
				myApp.setIMConnection(conn);
				myApp.getIMConnection().getConnectionID();
				flag = true;
				conn.addConnectionListener(new ConnectionListener() {
					@Override
					public void reconnectionSuccessful() {
					}
					@Override
					public void reconnectionFailed(Exception e) {
						System.out.println("reconnection Fail");
						Log.i("juju", "reconnection Fail");
					}
					@Override
					public void reconnectingIn(int arg0) {
						Log.i("juju", "reconnection IN");
					}
					@Override
					public void connectionClosedOnError(Exception exception) {
						System.out.println("connection close on Error");
						boolean isError = exception.getMessage().equals("stream:error (conflict)");
						if(isError){
							System.out.println("账号已经在其它地方登陆");
						}
						Log.i("juju", "账号已经在其它地方登陆");
					}
					@Override
					public void connectionClosed() {
						System.out.println("connection close");
						Log.i("juju", "connection close");
					}					
				});
			} catch (XMPPException xe) {
				// Only XMPPException maps to result 0; onPostExecute turns that into a retry.
				flag = false;
			}
			if (flag) {
				return 1;
			}
			return 0;
		}
		@Override
		protected void onPostExecute(Integer result) {
			if (result == 1) {
				Log.i("juju", "IM 登录成功！");
			} else {
				// Retries the XMPP login 3 s later with the same credentials, with no limit on
				// attempts.
				hd.postDelayed(new Runnable() {
					public void run() {
						new AsyncLoginIM().execute(juhuiAccount, juhuiPassword);
					}
				}, 3000);
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * 异步发送登录IM消息
	 */
	public class AsyncSendLoginMessage extends AsyncTask<String, Integer, String>{
		@Override
		protected String doInBackground(String... params) {
			// Stays null if encoding throws; sendMessageUseJava also returns null when the request
			// itself fails.
			String s = null;
			try {
				String deviceId = params[0];
				String sender = params[1];
				String receiver = params[2];
				s = sendMessageUseJava(deviceId, sender, receiver);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return s;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					// The body is parsed with org.json here, unlike the fastjson parsing in the
					// polling task.
					JSONObject json = new JSONObject(result);
					String code = json.getString("code");
					// Code "1" starts the IM login. Any other code sends the login message again
					// 3 s later, until the server answers "1". A null result, from a failed request
					// or a bad encoding, stops the chain.
					if (code.equals("1")) {
						new Thread() {
							public void run() {
								new AsyncLoginIM().execute(juhuiAccount, juhuiPassword);
							}
						}.start();
					} else {
						hd.postDelayed(new Runnable() {
							public void run() {
								new AsyncSendLoginMessage().execute(
										PhoneHelper.getDeviceId(IMService.this),
										app.getJuhuiAccount(), app.getJuhuiAccount());
							}
						}, 3000);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 接收消息
	 * @param bizType 1表示点对点消息，2表示群消息
	 */
	class ReceviceMsgTask extends AsyncTask<Integer, Void, Void>{
		@Override
		protected Void doInBackground(Integer... params) {
			// 1 selects one-to-one messages and 2 group messages; any other value fetches but
			// queues nothing.
			int bizType = params[0];
			HttpClient hc = new DefaultHttpClient();
			String url = Configs.IMSendMessage;
			HttpPost hp = new HttpPost(url);
			List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
			// Form body: dotype=getMessage plus params, a JSON object with bizType and the
			// account.
			nvps.add(new BasicNameValuePair("dotype", "getMessage"));
			JSONObject content = new JSONObject();
			try {
				content.put("bizType", bizType);
				content.put("juhuiAccount",app.getJuhuiAccount());
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			nvps.add(new BasicNameValuePair("params", content.toString()));
			try {
				hp.setEntity(new UrlEncodedFormEntity(nvps));
				HttpResponse response = hc.execute(hp);
				if (response.getStatusLine().getStatusCode() == 200) {
					String jsonString = EntityUtils.toString(
							response.getEntity(), "utf-8");
					// A blank or non-JSON body, a code other than 1, a missing data object or an
					// empty msgList each end the task with nothing queued.
					if (jsonString == null || Utils.isEmpty(jsonString) || !Utils.isJson(jsonString))
						return null;
					com.alibaba.fastjson.JSONObject jsonObj = JSON
							.parseObject(jsonString);
					if (jsonObj == null || jsonObj.getInteger("code") != 1)
						return null;
					com.alibaba.fastjson.JSONObject data = jsonObj
							.getJSONObject("data");
					if (data == null)
						return null;
					JSONArray msgList = data.getJSONArray("msgList");
					if (msgList == null || Utils.isEmpty(msgList)
							|| msgList.size() <= 0)
						return null;

					// The array is stored as one string and parsed again by the worker thread.
					String jsonStr = msgList.toJSONString();
					if (Utils.isEmpty(jsonStr) || "[]".equals(jsonStr))
						return null;
					if(bizType == 1){
						synchronized (globalList) {
							globalList.add(jsonStr);
						}
					}else if(bizType == 2){
						synchronized (groupMsgList) {
							groupMsgList.add(jsonStr);
						}
					}
				}
			} catch (Exception e) {
				LogHelper.log(e.getMessage(), e);
				e.printStackTrace();
			} finally {
				// Each task creates its own client and shuts its connection manager down here on
				// every path.
				hc.getConnectionManager().shutdown();
			}
			return null;
		}
	}
	/**
	 * 更新消息的提取状态
	 *
	 */
	class UpdateMsgTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			// A single id, sent under the key idList.
			String msgId = params[0];
			HttpClient hc = new DefaultHttpClient();
			String url = Configs.IMSendMessage;
			HttpPost hp = new HttpPost(url);
			List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
			nvps.add(new BasicNameValuePair("dotype", "updateMessage"));
			JSONObject content = new JSONObject();
			try {
				content.put("idList", msgId);
				// Covers a task started while the service field is still unset, by reading the
				// application context.
				if(Utils.isEmpty(app))
					app = (MyApplicationMember) MyApplicationMember.class.cast(getApplicationContext());
				content.put("juhuiAccount",app.getJuhuiAccount());
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			nvps.add(new BasicNameValuePair("params", content.toString()));
			try {
				hp.setEntity(new UrlEncodedFormEntity(nvps));
				HttpResponse response = hc.execute(hp);
				if (response.getStatusLine().getStatusCode() == 200) {
					String jsonString = EntityUtils.toString(
							response.getEntity(), "utf-8");
					if(Utils.isEmpty(jsonString) == false && Utils.isJson(jsonString) !=false){
						
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				hc.getConnectionManager().shutdown();
			}
			return null;
		}
	}
	/**
	 * 发送消息
	 * @param content 当前发送的消息内容
	 * @param from 发送人
	 * @param to 接受人
	 * @throws UnsupportedEncodingException 
	 */
	public  String sendMessageUseJava(String content, String from, String to) throws UnsupportedEncodingException{
		// Posts a bizType "3" message, a text message with isRecord "false", and returns the raw
		// response body whatever the HTTP status, or null if the request throws.
		HttpClient hc = new DefaultHttpClient();
		String url = Configs.IMSendMessage;
		HttpPost hp = new HttpPost(url);
		List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
		nvps.add(new BasicNameValuePair("dotype", "sendMessage"));
		JSONObject params = new JSONObject();
		try {
			params.put("bizType", "3");
			// Encoded once here and again by the form entity, so a space becomes "+" and then
			// "%2B" on the wire.
			params.put("content", URLEncoder.encode(content,"utf-8"));
			params.put("receiver",to);
			params.put("sender", from);
			params.put("msgType", "1");
			params.put("isRecord", "false");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		nvps.add(new BasicNameValuePair("params", params.toString()));
		String responseValueJson = null;
		try {
			hp.setEntity(new UrlEncodedFormEntity(nvps));
			HttpResponse response = hc.execute(hp);
			responseValueJson = EntityUtils.toString(response.getEntity(),"utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			hc.getConnectionManager().shutdown();
		}
		return responseValueJson;
	}

	@Override
	public void onDestroy() {
		// Clearing running first lets each worker finish its current pass and exit; cancel stops
		// future polls, but tasks already started still complete.
		running = false;
		if (timer1 != null)
			timer1.cancel();
		if (timer2 != null)
			timer2.cancel();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Only started, never bound.
		return null;
	}
	/**
	 * Created with the service, so handleMessage runs on the main thread; the workers post here to
	 * keep notification work off their threads.
	 */
	private Handler hd = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					String[] msgData = (String[]) msg.obj;
					String content = msgData[0];
					String from = msgData[1];
					ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
					// Only the top task is read; a notification is shown just when ChatAct is not
					// in front.
					List runningTaskInfo = am.getRunningTasks(1);
					ActivityManager.RunningTaskInfo rinfo = (ActivityManager.RunningTaskInfo) runningTaskInfo
							.get(0);
					ComponentName component = rinfo.topActivity;
					String className = component.getClassName();
					
					if (!className.equals("com.lorraria.juju.ChatAct")) {
						NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
						Notification notification = new Notification(R.drawable.app_icon, "您有新的消息",System.currentTimeMillis());
						notification.flags = Notification.FLAG_AUTO_CANCEL;
						Intent intent = new Intent(IMService.this,ChatAct.class);
						Bundle bundle = new Bundle();						if(Utils.isEmpty(content) == false){
							JSONObject data = new JSONObject(content.trim());
							// Keeps the part of the sender before "@", e.g. "user@host" gives
							// "user".
							bundle.putString("juhuiAccount", from.split("@")[0]);
							bundle.putString("username", "聊天");
							bundle.putString("message", data.getString("msgContent"));
							// bizType "1" maps to type "1" and "2" to type "0"; any other bizType
							// leaves type unset.
							if(data.getString("bizType").equals("1")){
								bundle.putString("type", "1");
							}else if(data.getString("bizType").equals("2")){
								bundle.putString("type", "0");
							}
							intent.putExtras(bundle);
							PendingIntent contentIntent = PendingIntent.getActivity(IMService.this,count, intent, 0);
							notification.setLatestEventInfo(IMService.this,from, data.getString("msgContent"), contentIntent);
							// Always id 0, so each new notification replaces the previous one in
							// the tray.
							nm.notify(0, notification);
							count = count + 1;						
						}
					}
					break;
				// Sent by the one-to-one worker when a login message carries another device's id;
				// it is only logged.
				case 3:
					Log.i("juju", "您的账号已经在其他地方登陆");
					break;

				default:
					break;
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
