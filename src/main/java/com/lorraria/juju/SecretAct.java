/*
 * Shows the privacy screen with two switches, one for friend status and one for community status.
 * On creation a background task fetches the user's info with the login hash. Only when the reply
 * code is 1 does it reveal both switches, checking each one whose flag is "1". Every later flip of
 * either switch starts an update task that sends both flags together: the new state of the switch
 * that moved and the current state of the other one, each as "1" or "0". A successful update shows
 * a toast and copies the sent flags into this activity's userFlag and groupFlag fields.
 */
package com.lorraria.juju;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.bll.user.UpdatePrivacyBll;
import com.lorraria.juju.bll.user.UserInfoBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.UserInfoResult;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.view.SlipButton;

/**
 * 隐私设置
 */
public class SecretAct extends BaseAct implements View.OnClickListener
{
	/**
	 * Application object that supplies the login hash to both background tasks; it is assigned in
	 * setContentViewId and again in onCreate.
	 */
	private MyApplicationMember app;
	private SlipButton swFriend, swCircle;
	private View vBack;
	private TextView tvTitle;
	/**
	 * userFlag and groupFlag hold the last friend and community flags the server accepted; only
	 * AsyncUpdatePrivacy writes them, after a reply with code 1.
	 */
	private String userFlag;
	private String groupFlag;
	private Animation mAnimation;

	@Override
	protected void setContentViewId()
	{
		app = (MyApplicationMember) getApplication();
		setContentView(R.layout.activity_secret);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		app = (MyApplicationMember) getApplication();
		// The fetch runs off the main thread; the switches stay hidden until its result arrives,
		// and stay hidden if it fails.
		new AsyncPersonal().execute(app.getLoginHash());
	}

	@Override
	protected void initView()
	{
		tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
		vBack = findViewById(R.id.titleact1_llyt_back);
		swFriend = (SlipButton) findViewById(R.id.secret_sw_friend);
		swCircle = (SlipButton) findViewById(R.id.secret_sw_circle);
		 //隐私设置加载完成前先隐藏开关
		swFriend.setVisibility(View.GONE);
		swCircle.setVisibility(View.GONE);
		// One shared alpha animation, replayed on whichever view is clicked in onClick.
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		
		vBack.setOnClickListener(this);


		tvTitle.setText("隐私");

		// 朋友状态设置

		swFriend.SetOnChangedListener(new SlipButton.SlipButtonChangeListener()
		{

			@Override
			public void OnChanged(boolean checkState)
			{
				if (checkState)
				{
					// Arguments are hash, friend flag, community flag, in the order doInBackground
					// reads them. Example: turning the friend switch on while the community switch
					// is checked sends "1", "1".
					new AsyncUpdatePrivacy(SecretAct.this).execute(app.getLoginHash(), "1", swCircle
							.isChecked() ? "1" : "0");
				} else
				{
					new AsyncUpdatePrivacy(SecretAct.this).execute(app.getLoginHash(), "0", swCircle
							.isChecked() ? "1" : "0");

				}
			}

		});
		// 社区状态设置
		swCircle.SetOnChangedListener(new SlipButton.SlipButtonChangeListener()
		{

			@Override
			public void OnChanged(boolean checkState)
			{
				if (checkState)
				{
					// Here the community flag comes from the new state and the friend flag from
					// the other switch; turning community off while friend is unchecked sends "0",
					// "0".
					new AsyncUpdatePrivacy(SecretAct.this).execute(app.getLoginHash(), swFriend
							.isChecked() ? "1" : "0", "1");
				} else
				{
					new AsyncUpdatePrivacy(SecretAct.this).execute(app.getLoginHash(), swFriend
							.isChecked() ? "1" : "0", "0");
				}
			}
		});

	}

	@Override
	public void onClick(View v)
	{
		v.startAnimation(mAnimation);
		if (v == vBack)
		{
			finish();
		}

	}

	/**
	 * 返回
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean isOk = true;
		// The back key is consumed and closes the screen, returning true; all other keys go to the
		// base handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
		} else
		{
			isOk = super.onKeyUp(keyCode, event);
		}
		return isOk;
	}

	/**
	 * 初始话页面数据
	 * 
	 */
	private class AsyncPersonal extends
			AsyncTask<String, Integer, ResponseType<UserInfoResult>>
	{
		private CustomProgressDialog mCustomProgressDialog;
		private DialogHelperNewInstance mDialogHelperNewInstance;

		protected void onPreExecute()
		{
			super.onPreExecute();
			mDialogHelperNewInstance = new DialogHelperNewInstance();
			mCustomProgressDialog = mDialogHelperNewInstance.showProgressDialog(
					SecretAct.this, "", null);
		};

		@Override
		protected ResponseType<UserInfoResult> doInBackground(String... params)
		{
			// Stays null if the call throws, which onPostExecute treats as a failed fetch.
			ResponseType<UserInfoResult> resirstType = null;
			try
			{
				String hash = params[0];
				resirstType = new UserInfoBll(SecretAct.this)
						.getUserInfo(hash);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return resirstType;
		}

		protected void onPostExecute(ResponseType<UserInfoResult> result)
		{
			try
			{
				super.onPostExecute(result);
				// 获取失败时直接返回，开关保持隐藏
				if (result == null)
				{
					// Returning here still runs the finally block, so the progress dialog is
					// closed on this path too.
					return;
				}
				// Code 1 marks success; any other code shows the server's message and leaves the
				// switches hidden.
				if (result.code == 1)
				{

					UserInfoResult userInfo = result.data;
					String groupFlag = userInfo.groupflag;
					String userFlag = userInfo.userflag;
					// The switches are revealed before the flags are read; a flag of "1" checks
					// its switch and any other value unchecks it.
					swCircle.setVisibility(View.VISIBLE);
					swFriend.setVisibility(View.VISIBLE);
					if (groupFlag.equals("1"))
					{
						swCircle.setChecked(true);
					} else
					{
						swCircle.setChecked(false);
					}
					if (userFlag.equals("1"))
					{
						swFriend.setChecked(true);
					} else
					{
						swFriend.setChecked(false);
					}
				} else
				{
					showToast(result.message, true);
				}

			} catch (Exception e)
			{
				e.printStackTrace();
			} finally
			{
				// Runs on every path out of the try, including the early return and a caught
				// exception.
				mDialogHelperNewInstance.cancelProgressDialog(mCustomProgressDialog);
			}
		}

	}

	/**
	 * Sends one pair of privacy flags per execution and shows no progress dialog; a null result or
	 * a code other than 1 ends without any message.
	 */
	class AsyncUpdatePrivacy extends AsyncTask<String, Integer, ResponseType<Object>>
	{
		private Context context;
		String userFlag;
		String groupFlag;

		public AsyncUpdatePrivacy(Context context)
		{
			super();
			this.context = context;
		}

		@Override
		protected ResponseType<Object> doInBackground(String... params)
		{
			ResponseType<Object> restType = null;
			String hash = params[0];
			// Kept in the task's own fields so onPostExecute can copy exactly the values that were
			// sent.
			userFlag = params[1];
			groupFlag = params[2];
			try
			{
				restType = new UpdatePrivacyBll().updatePrivacyService(hash, userFlag, groupFlag, context);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return restType;
		}

		@Override
		protected void onPostExecute(ResponseType<Object> result)
		{
			try
			{

				if (result == null)
				{
					return;
				}
				if (result.code == 1)
				{
					Toast.makeText(SecretAct.this, "设置成功！", Toast.LENGTH_SHORT).show();
					// Only a confirmed update changes the activity's flags; a failed one leaves
					// them at their previous values.
					SecretAct.this.userFlag = userFlag;
					SecretAct.this.groupFlag = groupFlag;
				}

			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
