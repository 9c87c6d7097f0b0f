/*
 * Shows a QR code picked by the "type" extra ("0" personal, "1" circle, "2" action) and lets the
 * user scan a code with CaptureAct. The scanned text comes back in onActivityResult and is routed
 * by the first marker substring it contains. A "t=pc" code has the login hash posted to its URL on
 * a background thread, but only if the URL's host is the server's host. "t=p" runs
 * AsyncAllowBeFriend, whose callback opens the contact. "t=g" opens the circle, and "t=a" runs
 * AsyncSampleActionInfo, which picks an action screen from the server's reply.
 */
package com.lorraria.juju;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.actions.ActionDetailDoingActNew;
import com.lorraria.juju.actions.ActionDetailJoinAct;
import com.lorraria.juju.actions.ActionSpecialAct;
import com.lorraria.juju.bll.action.ActionInfoBll;
import com.lorraria.juju.circles.CircleIndexOutAct;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.SampleActionInfoResult;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.ExecuteResultListener;
import com.lorraria.juju.pojo.utils.QRCodeUtil;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.users.AsyncAllowBeFriend;
import com.lorraria.juju.users.ContactDetailAct;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 我的二维码界面-二维码
 */

public class QRCodeAct extends BaseAct implements View.OnClickListener {
	private TextView tvSaoMa;
	/**
	 * Holds the "type" extra. It is read in initView to choose the QR image and read again in
	 * onClick to choose the request code.
	 */
	private String type;
	private ImageView ivQR;
	private MyApplicationMember app;
	private String groupId;
	private Animation mAnimation;
	private String actionId;

	private TextView tvText;
	private TextView tvTitle;
	private View vBack;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_erweima);
	}

	@Override
	protected void initView() {
		Intent intent = getIntent();
		type = intent.getExtras().getString("type");
		mAnimation = AnimationHelper.getNormalAlphaAnimation(QRCodeAct.this);

		tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
		vBack = findViewById(R.id.titleact1_llyt_back);
		tvSaoMa = (TextView) findViewById(R.id.erweima_tv_saoma);
		ivQR = (ImageView) findViewById(R.id.erweima_iv);
		tvText = (TextView) findViewById(R.id.erweima_tv);
		tvTitle.setText("我的二维码");
		vBack.setOnClickListener(this);
		tvSaoMa.setOnClickListener(this);

		app = (MyApplicationMember) getApplication();
		// A type other than "0", "1" or "2" loads no QR image and leaves the caption text as the
		// layout sets it.
		if (type.equals("0")) {
			QRCodeUtil.getPeronalQR(app.getLoginHash(), ivQR);
		} else if (type.equals("1")) {
			groupId = intent.getExtras().getString("groupId");
			QRCodeUtil.getCircleQR(app.getLoginHash(), groupId, ivQR);
			tvText.setText("扫一扫，添加圈子。");
		} else if (type.equals("2")) {
			actionId = intent.getExtras().getString("actionId");
			QRCodeUtil.getActionQR(app.getLoginHash(), actionId, ivQR);
			tvText.setText("扫一扫，查看活动。");
		}
	}

	@Override
	public void onClick(View v) {
		v.startAnimation(mAnimation);

		if (v == vBack) {
			finish();
		} else if (v == tvSaoMa) {
			// onActivityResult never checks requestCode, so request codes 0 and 1 both get the
			// same handling of the scanned text.
			if (type.equals("0")) {
				Intent intent = new Intent();
				intent.setClass(this, CaptureAct.class);
				startActivityForResult(intent, 0);
			} else {
				Intent intent = new Intent();
				intent.setClass(this, CaptureAct.class);
				startActivityForResult(intent, 1);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled scan, or any other result code, is ignored. On RESULT_OK the decoded text
		// arrives in the "result" extra.
		if (resultCode == RESULT_OK) {
			String url = data.getStringExtra("result");
			MyApplicationMember app = (MyApplicationMember) getApplication();
			// Branch order matters here. "t=pc" also contains "t=p", so it has to be tested before
			// the personal branch, and the first marker found anywhere in the text wins.
			if (url.contains("t=pc")) {
				try {
					// This URL is built only so that a malformed string throws
					// MalformedURLException into the catch below before anything is sent.
					new URL(url + "&hash=" + app.getLoginHash());
					// The login hash goes only to this app's own server.
					if (!new URL(url).getHost().equalsIgnoreCase(new URL(Configs.phpServerIp).getHost())) {
						showToast(R.string.qrcode_getinfo_fail);
						return;
					}
					// The upload runs on a plain thread. Its failures are only printed, and the
					// user sees no result either way.
					new Thread() {
						public void run() {
							try {
								HttpPostFile file = new HttpPostFile(url);
								file.addTextParameter("hash", app.getLoginHash());
								file.send(QRCodeAct.this);
							} catch (IOException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						};
					}.start();

				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			} else if (url.contains("t=p")) {
				// The id is whatever follows the last '='. One always exists, because the matched
				// "t=" contains it. For example, "...?t=p&u=42" gives "42".
				int index = url.lastIndexOf("=");
				String userId = url.substring(index + 1);
				String hash = app.getLoginHash();
				AsyncAllowBeFriend asyncAllowBeFriend = new AsyncAllowBeFriend(
						QRCodeAct.this, hash, userId, AsynAllowBeFriendCallBack);
				asyncAllowBeFriend.execute("");
			} else if (url.contains("t=g")) {
				int index = url.lastIndexOf("=");
				String gid = url.substring(index + 1);
				Intent intent = new Intent();
				intent.putExtra("groupId", gid);
				intent.setClass(QRCodeAct.this, CircleIndexOutAct.class);
				startActivity(intent);
			} else if (url.contains("t=a")) {
				int index = url.lastIndexOf("=");
				String aid = url.substring(index + 1);
				MyApplicationMember apps = (MyApplicationMember) getApplication();
				// doInBackground reads these arguments by position: the hash first, then the
				// action id.
				new AsyncSampleActionInfo().execute(apps.getLoginHash(), aid);
			} else {
				showToast(R.string.qrcode_getinfo_fail);
			}
		}
	}

	/**
	 * AsyncAllowBeFriend calls this listener. On success, the result's string form is used as the
	 * friend's user id and ContactDetailAct is opened with it. Failure does nothing.
	 */
	private ExecuteResultListener AsynAllowBeFriendCallBack = new ExecuteResultListener() {

		@Override
		public void success(Object result) {
			String friendUserId = result.toString();
			Bundle bundle = new Bundle();
			bundle.putString("userId", friendUserId);
			startActivity(ContactDetailAct.class, bundle, false);
		}

		@Override
		public void failure(Object result)  {
		}
	};

	/**
	 * Fetches brief information about an action off the main thread, then opens the action screen
	 * that matches the reply.
	 */
	class AsyncSampleActionInfo extends
			AsyncTask<String, Integer, ResponseType<SampleActionInfoResult>> {
		String hash = "";
		String aid = "";
		ResponseType<SampleActionInfoResult> responseType = null;

		@Override
		protected ResponseType<SampleActionInfoResult> doInBackground(
				String... params) {
			// The values are kept in fields so that onPostExecute can pass aid on to the screen it
			// opens.
			hash = params[0];
			aid = params[1];
			try {
				ActionInfoBll bll = new ActionInfoBll(QRCodeAct.this);
				responseType = bll.getSampleActionInfo(hash, aid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseType;
		}

		@Override
		protected void onPostExecute(
				ResponseType<SampleActionInfoResult> responseType) {
			// With code 1 and isset "1", a joined user is routed by actionStatus. "1" opens the
			// join screen with actionType "2", "2" opens the in-progress screen, "3" opens the
			// ended screen, and any other status opens nothing. A user who has not joined gets the
			// join screen with actionType "1". If isset is not "1", nothing opens.
			if (responseType != null) {
				if (responseType.code == 1) {// 请求成功
					SampleActionInfoResult sampleActionInfoResult = responseType.data;
					if (sampleActionInfoResult.isset.equals("1")) {// 活动存在
						if (sampleActionInfoResult.isJoin.equals("1")) {// 参与了活动
							if (sampleActionInfoResult.actionStatus.equals("1")) {// 活动未开始
								Bundle bundle = new Bundle();
								bundle.putString("actionId", aid);
								bundle.putString("actionType", "2");// 已报名未开始
								startActivity(ActionDetailJoinAct.class,
										bundle, false);
							} else if (sampleActionInfoResult.actionStatus
									.equals("2")) {// 进行中
								Bundle bundle = new Bundle();
								bundle.putString("actionId", aid);
								startActivity(ActionDetailDoingActNew.class,
										bundle, false);
							} else if (sampleActionInfoResult.actionStatus
									.equals("3")) {// 已结束
								Bundle bundle = new Bundle();
								bundle.putString("actionId", aid);
								startActivity(ActionSpecialAct.class, bundle,
										false);
							}
						} else {// 未参与活动
							Bundle bundle = new Bundle();
							bundle.putString("actionId", aid);
							bundle.putString("actionType", "1");// 未报名
							startActivity(ActionDetailJoinAct.class, bundle,
									false);
						}
					}
				} else {
					// Any code other than 1 falls back to the join screen in its not-signed-up
					// mode.
					Bundle bundle = new Bundle();
					bundle.putString("actionId", aid);
					bundle.putString("actionType", "1");// 未报名
					startActivity(ActionDetailJoinAct.class, bundle, false);
				}
			}
		}

	}
}
