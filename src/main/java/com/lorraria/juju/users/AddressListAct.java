/*
 * Screen that reads every phone number from the device contacts on a background task, uploads them
 * as JSON with the login hash, and lists the contacts as the server matched them. Each row shows
 * "added", "request sent" or "invited", or an add or invite button, based on the contact's type
 * and on mOperateList. mOperateList records user ids after a friend request returns RESULT_OK and
 * phone numbers after an invite succeeds. It lives only in memory, so it starts empty for each new
 * instance of the screen.
 */
package com.lorraria.juju.users;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.juju.R;
import com.lorraria.juju.bll.user.ContactsBll;
import com.lorraria.juju.bll.utils.ImageCacheBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.ContactInfo;
import com.lorraria.juju.pojo.ContactsInfo;
import com.lorraria.juju.pojo.utils.ExecuteResultListener;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机通讯录界面: 读取手机联系人并上传比对; 已注册而未成为好友的可添加, 未注册的可邀请
 */
public class AddressListAct extends BaseAct implements View.OnClickListener
{
	/**
	 * 请求成为朋友
	 */
	private static final int REQUEST_TO_BE_FRIEND_CODE = 1001;

	private View vBack;// 返回
	private TextView tvTitle;// 标题
	private ListView lvAddressList;// 通讯录列表

	/**
	 * Fade animation played on each clicked view; it is created in onCreate.
	 */
	private Animation mAnimation;
	private LayoutInflater mInflater;
	/**
	 * Replaced in onCreate by the application's login hash and passed to both the upload task and
	 * the invite task.
	 */
	private String mHash = "";// 登录码

	/** 服务器端比对后的通讯录 */
	private List<ContactInfo> mContactList = new ArrayList<ContactInfo>();
	/**
	 * Created in initView; the upload task and both result paths call notifyDataSetChanged on it
	 * to redraw the rows.
	 */
	private AddressListAdapter mAdapter;

	/**
	 * 已操作的人员: 已请求者的用户编号, 已邀请者的手机号
	 */
	private List<String> mOperateList = new ArrayList<String>();

	/**
	 * 邀请好友的执行结果监听
	 */
	private ExecuteResultListener inviteFriendExecuteResultListener = new ExecuteResultListener()
	{
		@Override
		public void success(Object responseObject)
		{
			// The key comes from the result's toString. getView marks a type-3 row as invited only
			// when this key equals the contact's phone number.
			DialogHelper.getInstance(AddressListAct.this).showToastLong("邀请已发送");

			// 登记已操作人员
			mOperateList.add(responseObject.toString());
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void failure(Object responseObject)
		{
			// A null failure payload becomes empty text, so the toast shows only the prefix.
			String message = responseObject == null ? "" : responseObject.toString();

			DialogHelper.getInstance(AddressListAct.this).showToastLong("邀请发送失败，" + message);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// All setup runs inside try, so any exception, even one from super.onCreate, is reported
		// through showError instead of ending the activity.
		try
		{
			super.onCreate(savedInstanceState);
			mAnimation = AnimationHelper.getNormalAlphaAnimation(this);

			MyApplicationMember app = (MyApplicationMember) getApplication();
			mHash = app.getLoginHash();

			// Without a hash, no upload starts and the list stays empty.
			if (mHash == null || mHash.isEmpty())
			{
				showError(getString(R.string.hash_expire));
			} else
			{
				// 读取手机通讯录并上传比对
				new AsyncUploadAddressList().execute(mHash);
			}
		} catch (Exception e)
		{
			showError(e);
		}
	}

	@Override
	protected void setContentViewId()
	{
		setContentView(R.layout.activity_newfriendlist);
	}

	@Override
	protected void initView()
	{
		// getView uses mInflater, so it is set before the adapter is attached to the list.
		mInflater = LayoutInflater.from(this);

		vBack = findViewById(R.id.titleact2_llyt_back);
		tvTitle = (TextView) findViewById(R.id.titleact2_tv_title);
		lvAddressList = (ListView) findViewById(R.id.commonlist);

		tvTitle.setText("手机通讯录");
		findViewById(R.id.titleact2_tv_action).setVisibility(View.GONE);

		mAdapter = new AddressListAdapter();
		lvAddressList.setAdapter(mAdapter);

		vBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Every click plays the fade animation first; only the back view has an action.
		v.startAnimation(mAnimation);
		if (v == vBack)
		{
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		try
		{
			// Both codes must match, so a cancelled friend request records nothing. If data or its
			// extras are missing, the call throws inside the try and the error goes to showError.
			if (resultCode == RESULT_OK && requestCode == REQUEST_TO_BE_FRIEND_CODE)
			{
				// 登记已请求的人员
				mOperateList.add(data.getExtras().getString("userId"));
				// Redrawing switches the matching row from its add button to "request sent".
				mAdapter.notifyDataSetChanged();
			}
		} catch (Exception e)
		{
			showError(e);
		}
	}

	/**
	 * 读取手机通讯录中的全部电话号码
	 */
	private List<PhoneInfo> getPhoneInfoList()
	{
		List<PhoneInfo> list = new ArrayList<PhoneInfo>();
		String[] projection = { Phone.CONTACT_ID, Phone.PHOTO_ID, Phone.DISPLAY_NAME, Phone.NUMBER,
				Phone.SORT_KEY_PRIMARY };
		// Rows are sorted by the primary sort key; a null cursor returns the empty list.
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI, projection, null, null,
				Phone.SORT_KEY_PRIMARY);
		if (cursor == null)
		{
			return list;
		}
		try
		{
			// Each phone row becomes one PhoneInfo, so a contact with two numbers appears twice
			// with the same contactId. The column indices follow the projection order.
			while (cursor.moveToNext())
			{
				PhoneInfo phoneInfo = new PhoneInfo();
				phoneInfo.contactId = cursor.getLong(0);
				phoneInfo.photoId = cursor.getLong(1);
				phoneInfo.name = cursor.getString(2);
				phoneInfo.number = cursor.getString(3);
				phoneInfo.sortKey = cursor.getString(4);
				list.add(phoneInfo);
			}
		} finally
		{
			// Closing in finally releases the cursor even when a getter throws.
			cursor.close();
		}
		return list;
	}

	/**
	 * 异步上传通讯录, 服务器端返回每个联系人的注册及好友状态
	 */
	private class AsyncUploadAddressList extends AsyncTask<String, Integer, ResponseType<ContactsInfo>>
	{
		/**
		 * Both are created in onPreExecute on the UI thread and cancelled in onPostExecute.
		 */
		private CustomProgressDialog mDialog;
		private DialogHelperNewInstance mDialogHelperNewInstance = null;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			mDialogHelperNewInstance = new DialogHelperNewInstance();
			mDialog = mDialogHelperNewInstance.showProgressDialog(AddressListAct.this, "正在读取通讯录...", null);
		}

		@Override
		protected ResponseType<ContactsInfo> doInBackground(String... params)
		{
			ResponseType<ContactsInfo> result;
			try
			{
				// Runs on the background thread, so both the contacts query and the upload stay
				// off the UI thread.
				String userJson = JsonHelper.getInstance().toJson(getPhoneInfoList());
				result = new ContactsBll(AddressListAct.this).uploadAddressList(params[0], userJson);
			} catch (Exception e)
			{
				LogHelper.log(e.getMessage(), e);
				// A failure is wrapped in a ResponseType built from the exception, so it reaches
				// onPostExecute as a result, not as a crash.
				result = new ResponseType<ContactsInfo>(e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResponseType<ContactsInfo> result)
		{
			try
			{
				super.onPostExecute(result);
				// Code 1 means success. The list is replaced, not appended to, so running the task
				// again does not duplicate rows. A missing data chain throws and is reported
				// through showError.
				if (result.code == 1)
				{
					mContactList.clear();
					mContactList.addAll(result.data.all.list);
					mAdapter.notifyDataSetChanged();
				} else
				{
					showToast(result.message, true);
				}
			} catch (Exception e)
			{
				showError(e);
			} finally
			{
				// Cancelling in finally closes the dialog after a success, a failure message or an
				// exception.
				mDialogHelperNewInstance.cancelProgressDialog(mDialog);
			}
		}
	}

	/**
	 * 通讯录列表适配器: type 1 已是好友, 2 已注册可添加, 3 未注册可邀请
	 */
	private class AddressListAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return mContactList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mContactList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ContactsListItemViewHolder2 holder;
			// Rows are inflated once and then recycled; the holder is kept in the view's tag so
			// the child lookups are not repeated.
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.activity_contacts_list_item2, null);
				holder = new ContactsListItemViewHolder2();
				holder.initViewHolder(convertView);
				convertView.setTag(holder);
			} else
			{
				holder = (ContactsListItemViewHolder2) convertView.getTag();
			}

			final ContactInfo contactInfo = mContactList.get(position);
			// The default head is set before binding, so a recycled row never keeps the previous
			// contact's image, and rows with no img keep the default.
			holder.civHead.setImageResource(R.drawable.default_contact);
			if (contactInfo.img != null && !contactInfo.img.isEmpty())
			{
				ImageCacheBll.bindBitmapToView(AddressListAct.this, contactInfo.img, holder.civHead);
			}
			holder.tvName.setText(contactInfo.name);
			holder.tvMsg.setText(contactInfo.num);

			// A null type becomes empty text, so it is treated like a registered user: its key is
			// the userId, and it gets the "添加" button unless that id is recorded.
			String type = contactInfo.type == null ? "" : contactInfo.type.trim();
			// 已请求或已邀请过的人员以手机号或用户编号登记
			String operateKey = type.equals("3") ? contactInfo.num : contactInfo.userId;
			// Type "1" always shows "已添加", whatever the operate list holds. Otherwise, a recorded
			// key shows "已邀请" for type 3 and "已发送" for other types, and an unrecorded key shows
			// the matching button.
			if (type.equals("1"))// 已经是好友
			{
				holder.tvAdded.setText("已添加");
				holder.tvAdded.setVisibility(View.VISIBLE);
				holder.btnAdd.setVisibility(View.GONE);
			} else if (mOperateList.contains(operateKey))
			{
				holder.tvAdded.setText(type.equals("3") ? "已邀请" : "已发送");
				holder.tvAdded.setVisibility(View.VISIBLE);
				holder.btnAdd.setVisibility(View.GONE);
			} else
			{
				holder.tvAdded.setVisibility(View.GONE);
				holder.btnAdd.setVisibility(View.VISIBLE);
				holder.btnAdd.setText(type.equals("3") ? "邀请" : "添加");
			}

			// A new listener is set on every bind and captures this row's contactInfo, so a
			// recycled button acts on the contact it currently shows.
			holder.btnAdd.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					try
					{
						v.startAnimation(mAnimation);
						// The action is chosen from the label getView set. "添加" opens the friend
						// request screen. Any other label sends an invite for the phone number,
						// and the result goes to inviteFriendExecuteResultListener.
						if (((Button) v).getText().equals("添加"))
						{
							// 已注册的用户: 发送好友请求
							Bundle bundle = new Bundle();
							bundle.putString("userId", contactInfo.userId);
							// The result comes back in onActivityResult under
							// REQUEST_TO_BE_FRIEND_CODE, which records the returned userId.
							startActivityForResult(RequestToBeFriendAct.class, bundle,
									REQUEST_TO_BE_FRIEND_CODE);
						} else
						{
							// 未注册的用户: 发送邀请短信
							new AsyncInviteFriend(AddressListAct.this, inviteFriendExecuteResultListener, mHash,
									contactInfo.num).execute("");
						}
					} catch (Exception e)
					{
						showError(e);
					}
				}
			});
			return convertView;
		}
	}
}
