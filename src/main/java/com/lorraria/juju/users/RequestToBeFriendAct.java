/*
 * Lets the user send a friend request with a free-text message to the user whose id arrives in the
 * launching intent's "userId" extra. onCreate checks that id and, when it is missing, shows a
 * dialog whose action closes the screen; initView wires the cancel and send buttons. Send starts
 * AsyncAddFriend with the login hash, target id and message, and myExecuteResultListener reports
 * the outcome, returning the id to the caller as RESULT_OK data on success.
 */
package com.lorraria.juju.users;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorraria.juju.R;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.IDialogAction;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.utils.ExecuteResultListener;

/**
 * 好友请求界面
 * 
 */
public class RequestToBeFriendAct extends BaseAct implements
		View.OnClickListener
{
	private TextView tvCancel;// 取消
	private TextView tvSend;// 发送
	private EditText etContent;// 发送内容

	private String mUserId = "";// 被查询人的用户编号

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);

			// 1.获取传来的被查询人的用户编号
			// 1.1获取Intent
			Intent intent = getIntent();
			// 1.2获取Bundle
			Bundle bundle = intent.getExtras();
			// Throws if the activity was started without extras; the catch below reports that
			// through showError.
			mUserId = bundle.getString("userId");

			// 2.判断编号是否有值
			if (mUserId == null || mUserId.isEmpty())
			{
				DialogHelper.getInstance(this).showDialog("", "用户ID为空，不能发送请求", new IDialogAction()
				{

					@Override
					public void action()
					{
						// 1.退出界面
						finish();
					}
				});
			}
		} catch (Exception e)
		{
			showError(e);
		}

	}

	/**
	 * 设置内容视图
	 */
	@Override
	protected void setContentViewId()
	{
		// 1.设置布局
		setContentView(R.layout.activity_request_to_be_friend);
	}

	@Override
	protected void initView()
	{
		// 2.获取控件
		etContent = (EditText) findViewById(R.id.requesttobefriendact_et_content);
		tvCancel = (TextView) findViewById(R.id.requesttobefriendact_btn_cancel);
		tvSend = (TextView) findViewById(R.id.requesttobefriendact_btn_send);

		// 3.设置监听
		tvCancel.setOnClickListener(this);
		tvSend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			if (v == tvCancel)// 如果是点击取消
			{
				// 1.退出界面
				finish();
			} else if (v == tvSend)// 如果是点击发送
			{
				// 1.获取用户在本系统的身份码
				MyApplicationMember app = (MyApplicationMember) getApplication();
				// Both the login hash and the target id must be non-empty before sending;
				// otherwise the tap does nothing.
				String hash = app.getLoginHash();

				// 2.获取请求内容
				String content = etContent.getText().toString();

				// 3.异步向服务器端发送好友请求
				if (hash != null && !hash.isEmpty() && mUserId != null
						&& !mUserId.isEmpty())
				{
					AsyncAddFriend asyncAddFriend = new AsyncAddFriend(this,
							myExecuteResultListener, hash, mUserId, content);
					asyncAddFriend.execute("");
				}
			}
		} catch (Exception e)
		{
			showError(e);
		}

	}

	private ExecuteResultListener myExecuteResultListener = new ExecuteResultListener()
	{
		@Override
		public void success(Object responseObject)
		{
			showToast(R.string.forfriends_info);

			// 1.获取被请求人的编号
			String userId = responseObject.toString();

			// 2.将编号传递给父界面
			Bundle bundle = new Bundle();
			bundle.putString("userId", userId);
			// "userId" is the key NewFriendListAct.onActivityResult reads; the screen is not
			// closed here, so the result is delivered when the user leaves it.
			setResult(RESULT_OK, bundle);
		}

		@Override
		public void failure(Object responseObject)
		{
			String message = responseObject == null ? "" : responseObject
					.toString();

			DialogHelper.getInstance(RequestToBeFriendAct.this).showToastLong(
					"请求发送失败，" + message);
		}
	};
}
