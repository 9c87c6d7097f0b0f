/*
 * Edits one user-profile field picked by the caller's "key" extra, showing the "title" extra and
 * prefilling the "input" extra. A text watcher caps the entry length for each key. The save action
 * builds a UserInfo with only that field set and sends it through AsyncUpdateUserInfo, which calls
 * LoginBll.updateUserInfo off the UI thread. On code 1 it returns the typed text to the caller
 * under "result" with RESULT_OK and closes; otherwise it shows the returned message or a failure
 * toast.
 */
package com.lorraria.juju;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.bll.user.LoginBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.UserInfo;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;

public class UserInfoInputAct extends BaseAct implements View.OnClickListener
{

	private MyApplicationMember mApp;
	private TextView tvTitle;
	private String mTitle;
	/**
	 * Selects the length cap and the save branch; it is compared with equals, so it must be
	 * non-null before the watcher or a click runs.
	 */
	private String mKey;
	private String mInput;

	private TextView tvAction;
	private View vBack;
	private Animation mAnimation;

	private EditText etInput;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try
		{
			mApp = (MyApplicationMember) this.getApplication();

			// Extras are read before super.onCreate, so mKey is set before the text watcher first
			// fires, for example on the setText(mInput) call below. A missing extras Bundle or a
			// missing key throws, and the error goes to showError.
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			mTitle = bundle.getString("title");
			mKey = bundle.getString("key");
			mInput = bundle.getString("input");

			super.onCreate(savedInstanceState);

			// Gender is typed as text, so the hint shows the two values that the save step
			// recognises.
			if (mKey.equals("gender"))
			{
				etInput.setHint("男/女");
			}

			tvTitle.setText(mTitle);
			etInput.setText(mInput);
		}
		catch (Exception e)
		{
			showError(e);
		}
	}

	@Override
	protected void setContentViewId()
	{
		setContentView(R.layout.activity_usersetting);
	}

	@Override
	protected void initView()
	{
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		tvTitle = (TextView) findViewById(R.id.titleact2_tv_title);
		tvAction = (TextView) findViewById(R.id.titleact2_tv_action);
		vBack = findViewById(R.id.titleact2_llyt_back);
		etInput = (EditText) findViewById(R.id.userinfosetting_et);

		tvAction.setText("保存");

		vBack.setOnClickListener(this);
		tvAction.setOnClickListener(this);

		// Only onTextChanged does work; the other two callbacks are empty.
		etInput.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Caps per key: nickname 15, sign 100, diqu 50, company 20; other keys have no
				// limit. Pasting 18 characters into a nickname keeps the first 15 and moves the
				// cursor to the end.
				if (mKey.equals("nickname"))
				{
					if (etInput.getText().length() > 15)
					{
						Toast.makeText(UserInfoInputAct.this, "昵称最多15个字符！", Toast.LENGTH_SHORT).show();
						// setText calls this watcher again, but the text is then exactly at the
						// limit, so the check fails and the nesting stops after one level.
						etInput.setText(etInput.getText().toString().substring(0, 15));
						etInput.setSelection(etInput.getText().toString().length());
					}
				}
				else if (mKey.equals("sign"))
				{
					if (etInput.getText().length() > 100)
					{
						Toast.makeText(UserInfoInputAct.this, "简介最多100个字符！", Toast.LENGTH_SHORT).show();
						etInput.setText(etInput.getText().toString().substring(0, 100));
						etInput.setSelection(etInput.getText().toString().length());
					}
				}
				else if (mKey.equals("diqu"))
				{
					if (etInput.getText().length() > 50)
					{
						Toast.makeText(UserInfoInputAct.this, "地区最多50个字符！", Toast.LENGTH_SHORT).show();
						etInput.setText(etInput.getText().toString().substring(0, 50));
						etInput.setSelection(etInput.getText().toString().length());
					}
				}
				else if (mKey.equals("company"))
				{
					if (etInput.getText().length() > 20)
					{
						Toast.makeText(UserInfoInputAct.this, "公司最多20个字符！", Toast.LENGTH_SHORT).show();
						etInput.setText(etInput.getText().toString().substring(0, 20));
						etInput.setSelection(etInput.getText().toString().length());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}

		});
	}

	@Override
	public void onClick(View v)
	{
		// Every clicked view plays the shared alpha animation before its action runs.
		v.startAnimation(mAnimation);

		if (v == vBack)
		{
			finish();
		}
		else if (v == tvAction)
		{
			if (mKey.equals("nickname"))
			{
				// Only the field for the current key is set on a fresh UserInfo; the other fields
				// keep their defaults.
				UserInfo userInfo = new UserInfo();
				userInfo.nickname = etInput.getText().toString();
				System.out.println(userInfo.nickname);
				new AsyncUpdateUserInfo(mApp.getLoginHash(), userInfo).execute(etInput.getText().toString());
			}
			else if (mKey.equals("sign"))
			{
				UserInfo userInfo = new UserInfo();
				userInfo.usersign = etInput.getText().toString();
				new AsyncUpdateUserInfo(mApp.getLoginHash(), userInfo).execute(etInput.getText().toString());
			}
			else if (mKey.equals("diqu"))
			{
				UserInfo userInfo = new UserInfo();
				userInfo.city = etInput.getText().toString();
				new AsyncUpdateUserInfo(mApp.getLoginHash(), userInfo).execute(etInput.getText().toString());
			}
			else if (mKey.equals("company"))
			{
				UserInfo userInfo = new UserInfo();
				userInfo.company = etInput.getText().toString();
				new AsyncUpdateUserInfo(mApp.getLoginHash(), userInfo).execute(etInput.getText().toString());
			}
			else if (mKey.equals("gender"))
			{
				UserInfo userInfo = new UserInfo();
				// Only the exact text "男" saves as "1"; any other text, including "女" or an empty
				// entry, saves as "0".
				userInfo.gender = etInput.getText().toString().equals("男") ? "1" : "0";
				// The raw typed text, not the "1"/"0" code, is the task parameter, so the caller
				// gets back "男" or "女".
				new AsyncUpdateUserInfo(mApp.getLoginHash(), userInfo).execute(etInput.getText().toString());
			}
			else if (mKey.equals("mobile"))
			{

			}
			else if (mKey.equals("email"))
			{

			}
		}
	}

	/**
	 * Runs one profile update: a progress dialog before the call, the network call in the
	 * background, then a toast and possibly a result and finish on the UI thread.
	 */
	class AsyncUpdateUserInfo extends AsyncTask<String, Integer, ResponseType<Object>>
	{
		private DialogHelperNewInstance mDialogHelperNewInstance = null;
		private CustomProgressDialog mCustomProgressDialog = null;

		private String mHash = "";
		private UserInfo mUserInfo = null;

		/**
		 * Holds the text passed to execute, so it can be handed back to the caller on success.
		 */
		private String resultStr;

		public AsyncUpdateUserInfo(String hash, UserInfo userInfo)
		{
			mHash = hash;
			mUserInfo = userInfo;
		}

		@Override
		protected ResponseType<Object> doInBackground(String... params)
		{
			ResponseType<Object> result;
			resultStr = params[0];

			try
			{
				LoginBll loginBll = new LoginBll(UserInfoInputAct.this);
				result = loginBll.updateUserInfo(mHash, mUserInfo);
			}
			catch (Exception e)
			{
				e.printStackTrace();

				LogHelper.log(e.getMessage(), e);

				// An exception becomes a ResponseType built from it, so onPostExecute receives a
				// non-null result and branches on its code.
				result = new ResponseType<Object>(e);
			}

			return result;
		}

		@Override
		protected void onPreExecute()
		{
			try
			{
				super.onPreExecute();
				mDialogHelperNewInstance = new DialogHelperNewInstance();
				// The dialog created here is cancelled in the finally block of onPostExecute.
				mCustomProgressDialog = mDialogHelperNewInstance.showProgressDialog(UserInfoInputAct.this, "", null);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				showError(e);
			}
		}

		@Override
		protected void onPostExecute(ResponseType<Object> result)
		{
			try
			{
				if (result != null)
				{
					// A code of 1 counts as success; any other code shows the message from the
					// response.
					if (result.code == 1)
					{
						DialogHelper.getInstance(UserInfoInputAct.this).showToastLong("保存成功！");

						Intent intent = new Intent();
						// The caller reads the saved text from the "result" extra.
						intent.putExtra("result", resultStr);
						UserInfoInputAct.this.setResult(RESULT_OK, intent);

						// 关闭activity
						UserInfoInputAct.this.finish();
					}
					else
					{
						DialogHelper.getInstance(UserInfoInputAct.this).showToastLong(result.message);
					}
				}
				else
				{
					// Reached only when updateUserInfo itself returns null.
					DialogHelper.getInstance(UserInfoInputAct.this).showToastLong("保存失败！");
				}

				super.onPostExecute(result);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				// Runs even when showing the toast or finishing throws, so the progress dialog
				// does not stay open.
				mDialogHelperNewInstance.cancelProgressDialog(mCustomProgressDialog);
			}
		}
	}
}
