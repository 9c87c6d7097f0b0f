/*
 * Keeps the signed-in user connected to the chat server from a background service and turns
 * incoming chat messages into broadcasts and notifications. A start intent with an account and
 * password first makes sendMessageUseJava post a bizType 3 notice holding this device's id to an
 * HTTP endpoint. A reply code of "1" then starts an XMPP login with the intent's credentials.
 * Another reply code, or a failed login, is retried 3 s later through the handler hd. After login,
 * a packet listener takes the session offline when a bizType 3 message names another device id,
 * ignores one naming this device, and forwards other non-blank messages as an in-package broadcast
 * and, through hd, as a notification.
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

import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.PhoneHelper;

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
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.json.JSONException;
import org.json.JSONObject;

public class IMServiceNew extends Service {
    String from;
    /**
     * Body of the latest incoming XMPP message, overwritten on the listener thread for every
     * message, including bizType 3 notices and non-JSON bodies.
     */
    String content;
    /**
     * Credentials from the start intent; held in fields because the notice's success path and each
     * delayed login retry read them again.
     */
    String juhuiAccount;
    String juhuiPassword;
    /**
     * Request code for the next notification's PendingIntent; it is raised by one after each
     * posted notification.
     */
    int count;
    /**
     * Assigned in onStartCommand before the first task starts; the delayed notice retry reads the
     * stored account from it again.
     */
    MyApplicationMember app;

    /**
     * Only a start intent whose two credentials are both non-empty starts the chain; a null intent
     * or an empty extra starts nothing. Each qualifying start launches a new chain, alongside any
     * chain already running.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            juhuiAccount = intent.getStringExtra("juhuiAccount");
            juhuiPassword = intent.getStringExtra("juhuiPassword");

            if (juhuiAccount != null && !juhuiAccount.isEmpty() && juhuiPassword != null && !juhuiPassword.isEmpty()) {

                app = (MyApplicationMember) getApplication();
                // The device id is the message content, and the application's stored account is
                // both sender and receiver, so the notice is addressed to the user's own account.
                new AsyncSendLoginMessage().execute(PhoneHelper.getDeviceId(this), app.getJuhuiAccount(), app.getJuhuiAccount());
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Posts the login notice off the main thread, then reads the JSON reply to choose between the
     * XMPP login and another notice.
     */
    public class AsyncSendLoginMessage extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // Stays null when encoding fails or the HTTP call fails; onPostExecute treats null as
            // the end of the chain.
            String result = null;
            try {
                String content = params[0];
                String sender = params[1];
                String receiver = params[2];
                result = sendMessageUseJava(content, sender, receiver);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {
                try {
                    JSONObject object = new JSONObject(s);
                    String result = object.getString("code");
                    // Only code "1" moves on to the XMPP login. Any other code sends the notice
                    // again 3 s later. A null response or a missing "code" key ends the chain
                    // without a retry.
                    if (result.equals("1")) {
                        new AsyncLoginIM().execute(juhuiAccount, juhuiPassword);
                    } else {
                        hd.postDelayed(new Runnable() {
                            public void run() {
                                new AsyncSendLoginMessage().execute(PhoneHelper.getDeviceId(IMServiceNew.this), app.getJuhuiAccount(), app.getJuhuiAccount());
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
     * Sends one message as a form POST with dotype=sendMessage and a params field holding JSON,
     * and returns the raw reply body, or null on failure. For example, content "abc" with sender
     * and receiver "u1" gives params with bizType "3", content "abc", receiver "u1", sender "u1",
     * msgType "1" and isRecord "false".
     */
    public String sendMessageUseJava(String content, String sender, String receiver) throws UnsupportedEncodingException {
        String result = null;
        // 创建httpClient对象
        HttpClient client = new DefaultHttpClient();
        // 创建post请求类
        HttpPost post = new HttpPost(Configs.IMSendMessage);

        // 添加post请求的参数

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("dotype", "sendMessage"));
        JSONObject object = new JSONObject();
        try {
            object.put("bizType", "3");
            // The content is URL-encoded as UTF-8 before it goes into the JSON, and the form
            // entity encodes the whole params value once more; this call is where the declared
            // UnsupportedEncodingException comes from.
            object.put("content", URLEncoder.encode(content, "utf-8"));
            object.put("receiver", receiver);
            object.put("sender", sender);
            object.put("msgType", "1");
            object.put("isRecord", "false");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.add(new BasicNameValuePair("params", object.toString()));
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);
            // 设置post请求实体
            post.setEntity(entity);
            // 执行实体请求，并将反馈结果封装到HttpResponse类中
            HttpResponse response = client.execute(post);

            // Any exception while sending or reading leaves result null; the finally block shuts
            // down this call's own client either way.
            result = EntityUtils.toString(response.getEntity(), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * Returns 1 after login, presence and listener setup succeed, or 0 on an XMPPException so that
     * onPostExecute schedules another attempt.
     */
    public class AsyncLoginIM extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            Integer login;
            String username = params[0];
            String psw = params[1];
            XMPPConnection conn = null;
            try {

                if (!conn.isAuthenticated())
                    conn.login(username, psw);
                MyApplicationMember app = (MyApplicationMember) getApplication();
                Presence presence = new Presence(Presence.Type.available);
                // An available presence right after login marks this session as online to the
                // server.
                conn.sendPacket(presence);

                PacketFilter filter = new PacketTypeFilter(
                        org.jivesoftware.smack.packet.Message.class);
                PacketListener listener = new PacketListener() {

                    @Override
                    public void processPacket(Packet packet) {
                        if (packet instanceof org.jivesoftware.smack.packet.Message) {
                            org.jivesoftware.smack.packet.Message msg = (org.jivesoftware.smack.packet.Message) packet;
                            // This writes the shared field. The handler gets its own copy of the
                            // body and sender with message 0.
                            content = msg.getBody();
                            try {
                                JSONObject js = new JSONObject(content);
                                String type = js.getString("bizType");

                                // The notice comes from sendMessageUseJava. If its content is
                                // another device's id, this session goes offline and the handler
                                // gets message 3. Neither case is forwarded as chat.
                                if (type.equals("3")) {
                                    String deviceId = PhoneHelper
                                            .getDeviceId(IMServiceNew.this);
                                    String object = js.getString("content");
                                    if (!object.equals(deviceId)) {
                                        Presence presence = new Presence(
                                                Presence.Type.unavailable);
                                        conn.disconnect(presence);
                                        hd.sendEmptyMessage(3);
                                    }
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            from = msg.getFrom();
                            // Blank bodies are dropped; others go to the handler as a {body, from}
                            // pair and out as a broadcast limited to this package, carrying the
                            // body under the extra "IM".
                            if (content != null && !content.trim().equals("")) {
                                hd.obtainMessage(0, new String[]{content, from}).sendToTarget();
                                Intent intent = new Intent();
                                intent.setAction("com.lorraria.juju.IM");
                                intent.setPackage(getPackageName());
                                intent.putExtra("IM", content);
                                sendBroadcast(intent);
                            }
                        }
                    }
                };
                conn.addPacketListener(listener, filter);

                app.setIMConnection(conn);

                app.getIMConnection().getConnectionID();
                // These callbacks only write log lines; none of them starts a new login or
                // replaces the connection stored in the application.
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
					public void connectionClosedOnError(Exception e) {
						System.out.println("connection close on Error");
						boolean flag = "stream:error (conflict)".equals(e.getMessage());
						if (flag){
							System.out.println("账号已经在其它地方登陆");
						}
						Log.i("test","账号已经在其它地方登陆");
					}

					@Override
					public void connectionClosed() {
						System.out.println("connection close");
                        Log.i("juju", "connection close");
					}
				});

                login = 1;
            } catch (XMPPException e) {
                login = 0;
            }
            return login;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Any result other than 1 starts a new login attempt 3 s later.
            if (result != 1) {
                //自动重连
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
     * Built without an explicit Looper, so it runs on the thread that creates the service, the
     * main thread. It receives the listener's messages and also times the 3 s retries.
     */
    private Handler hd = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            try {
                switch (msg.what) {
                    case 0:
                        String[] data = (String[]) msg.obj;
                        String content = data[0];
                        String from = data[1];
                        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                        // No notification is posted while ChatAct is the top activity of the front
                        // task; a SecurityException from this query is caught below and also skips
                        // it.
                        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
                        String clz = cn.getClassName();
                        boolean b = clz.equals("com.lorraria.juju.ChatAct");
                        if (!b) {
                            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            Notification n = new Notification(R.drawable.app_icon, "您有新的消息", System.currentTimeMillis());
                            n.flags = Notification.FLAG_AUTO_CANCEL;
                            Intent intent = new Intent(IMServiceNew.this, ChatAct.class);
                            Bundle bd = new Bundle();
                            // The body must be JSON with content and bizType keys; otherwise the
                            // JSONException skips the notification and count stays unchanged.
                            JSONObject jsbd = new JSONObject(content.trim());
                            // The account is the part of the sender address before the first "@",
                            // so "user1@server/res" gives "user1".
                            bd.putString("juhuiAccount", from.split("@")[0]);
                            bd.putString("username", "聊天");
                            bd.putString("message", jsbd.getString("content"));
                            // bizType 1 maps to type "1" and bizType 2 maps to type "0"; any other
                            // bizType leaves type out of the extras.
                            if (jsbd.getString("bizType").equals("1"))
                                bd.putString("type", "1");
                            else if (jsbd.getString("bizType").equals("2"))
                                bd.putString("type", "0");
                            intent.putExtras(bd);
                            // With flags 0, a matching intent and request code would return the
                            // existing PendingIntent with its old extras, so the changing count
                            // gives each notification its own.
                            PendingIntent pi = PendingIntent.getActivity(IMServiceNew.this, count, intent, 0);
                            n.setLatestEventInfo(IMServiceNew.this, from, jsbd.getString("content"), pi);
                            // The fixed id 0 makes each new notification replace the previous one,
                            // while its tap opens the newest sender's chat.
                            nm.notify(0, n);
                            count++;
                        }
                        break;
                    //账号在其他地方登陆
                    case 3:
						Log.i("juju","您的账号已经在其他地方登陆");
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
