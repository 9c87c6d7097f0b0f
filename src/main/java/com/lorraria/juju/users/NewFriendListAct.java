/*
 * Shows the signed-in user's new-contact list and lets them accept friend requests from it.
 * onCreate reads the login hash and, only when it is non-empty, starts AsyncGetNewFriend. That
 * task fetches the list through ContactsBll off the main thread, appends the local entries in
 * onPostExecute and binds the result to lvNewFriend through NewFriendListAdapter. Each row's
 * accept button starts AsyncAllowBeFriend, which on success sets that NewFriend's type to "1",
 * redraws the list, broadcasts a side-menu refresh and sends the agree message over chat. Tapping
 * a row's head, name or message opens a detail screen chosen by the same type field.
 */
package com.lorraria.juju.users;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.lorraria.juju.bll.user.FriendBll;
import com.lorraria.juju.bll.utils.ImageCacheBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.NewFriend;
import com.lorraria.juju.pojo.utils.ExecuteResultListener;
import com.lorraria.juju.pojo.utils.ListResponseType;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.xmpp.thirdparty.InitEMChat;

import java.util.ArrayList;
import java.util.List;

/**
 * 新联系人列表界面
 */
public class NewFriendListAct extends BaseAct implements View.OnClickListener
{
	/**
	 * 请求成为朋友
	 */
	private static final int REQUEST_TO_BE_FRIEND_CODE = 1001;

	private View vBack;// 返回
	private TextView tvTitle;// 标题
	private TextView tvAddFriend;// 添加好友
	private ListView lvNewFriend;// 新好友列表

	private Animation mAnimation;
	/** 布局填充器 */
	private LayoutInflater mInflater;
	/**
	 * Set once in onCreate from the application; it is both the fetch argument and the first
	 * parameter of every accept request.
	 */
	private String mHash = "";// 登录码
	/**
	 * This is the list the adapter shows: the server list with the local entries appended, or a
	 * new list holding only the local entries when the server returned nothing or the fetch
	 * failed.
	 */
	private List<NewFriend> mNewFriendListFromServer;// 各服务器端返回的新联系人列表
	private List<NewFriend> mNewFriendListFromLocal;// 本地保存的新朋友列表

	/**
	 * 已操作的人员列表
	 */
	private List<String> mOperateUserIdList = new ArrayList<String>();

	/**
	 * 邀请好友的执行结果监听
	 */
	private ExecuteResultListener inviteFriendExecuteResultListener = new ExecuteResultListener()
	{
		@Override
		public void success(Object responseObject)
		{
			DialogHelper.getInstance(NewFriendListAct.this).showToastLong("信息已成功发送");

			// 登记已操作人员
			mOperateUserIdList.add(responseObject.toString());
		}

		@Override
		public void failure(Object responseObject)
		{
			// A null response still produces a toast, with an empty reason after the prefix.
			String message = responseObject == null ? "" : responseObject.toString();

			DialogHelper.getInstance(NewFriendListAct.this).showToastLong("信息已发送失败，" + message);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			mAnimation = AnimationHelper.getNormalAlphaAnimation(this);

			// 4.获取布局填充器
			mInflater = LayoutInflater.from(this);

			// 5.获取用户在本系统的身份码
			MyApplicationMember app = (MyApplicationMember) getApplication();
			// Read before the task starts because the hash is passed as the task's only parameter
			// and is reused later by the accept requests.
			mHash = app.getLoginHash();

			// With no login hash nothing is fetched, so the list view gets no adapter and stays
			// empty.
			if (mHash != null && !mHash.isEmpty())
			{
				// 7.向服务器端发起异步获取新联系人请求
				AsyncGetNewFriend asyncGetNewFriend = new AsyncGetNewFriend();
				// The task's onPostExecute calls lvNewFriend.setAdapter, so lvNewFriend must
				// already be assigned by initView before the result arrives.
				asyncGetNewFriend.execute(mHash);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void setContentViewId()
	{
		// 1.加载布局
		setContentView(R.layout.activity_newfriendlist);
	}

	@Override
	protected void initView()
	{
		try
		{
			// 2.获取控件
			vBack = findViewById(R.id.titleact2_llyt_back);// 返回
			tvTitle = (TextView) findViewById(R.id.titleact2_tv_title);// 标题
			tvAddFriend = (TextView) findViewById(R.id.titleact2_tv_action);// 添加好友
			lvNewFriend = (ListView) findViewById(R.id.commonlist);// 新好友列表

			// 3.填充标题栏
			tvTitle.setText("新联系人");
			tvAddFriend.setText("添加");

			// 4.设置监听
			vBack.setOnClickListener(this);
			tvAddFriend.setOnClickListener(this);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			// Every click plays the shared alpha animation before branching; the add-friend branch
			// then starts it a second time on the same view.
			v.startAnimation(mAnimation);

			if (v == vBack)// 返回
			{
				// 1.退出界面
				finish();
			} else if (v == tvAddFriend)// 添加好友
			{
				// 1.启动搜索朋友界面
				tvAddFriend.startAnimation(mAnimation);
				// 1.1获取位置坐标
				int[] location = new int[2];
				// getLocationOnScreen fills the array with the view's left and top in screen
				// pixels; for a view at (980, 60) the bundle carries PositionX=980 and
				// PositionY=60.
				v.getLocationOnScreen(location);
				int x = location[0];
				int y = location[1];
				// 1.2在启动界面之前传递位置坐标
				Bundle bundle = new Bundle();
				bundle.putInt("PositionX", x);
				bundle.putInt("PositionY", y);

				startActivity(AddContactAct.class, bundle, false);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * 启动其他界面的返回事件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		try
		{
			super.onActivityResult(requestCode, resultCode, data);

			// Only a RESULT_OK reply to the request-friend code is recorded; the id is read under
			// "userId", the same key RequestToBeFriendAct puts in its result bundle.
			if (resultCode == RESULT_OK)
			{
				if (requestCode == REQUEST_TO_BE_FRIEND_CODE)// 请求成为朋友
				{
					// 1.获取用户编号
					String userId = data.getExtras().getString("userId");

					// 2.登记已操作人员
					mOperateUserIdList.add(userId);

				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * 从本地获取新朋友列表
	 * 
	 * @return
	 */
	private List<NewFriend> getNewFriendListFromLocal1()
	{
		// Returns a new empty list on each call, so the merge steps in onPostExecute add nothing
		// to the server list.
		List<NewFriend> list = new ArrayList<NewFriend>();

		return list;
	}

	/**
	 * 异步获取新联系人列表
	 * 
	 */
	private class AsyncGetNewFriend extends AsyncTask<String, Integer, ListResponseType<NewFriend>>
	{
		private CustomProgressDialog mDialog;
		/**
		 * Created in onPreExecute and used in onPostExecute's finally block, so the progress
		 * dialog is closed whichever branch the result takes.
		 */
		private DialogHelperNewInstance mDialogHelperNewInstance = null;

		@Override
		protected ListResponseType<NewFriend> doInBackground(String... params)
		{
			ListResponseType<NewFriend> result = null;

			try
			{
				// 1获取用户在本系统的身份码
				String hash = params[0];

				// 2.调用业务逻辑层获取新联系人
				ContactsBll contactsBll = new ContactsBll(NewFriendListAct.this);
				// ContactsBll makes the network request here on the worker thread; the screen's
				// views are touched only in onPostExecute.
				result = contactsBll.getNewFriUserInfo(hash);
			} catch (Exception e)
			{
				LogHelper.log(e.getMessage(), e);
				// On an exception this returns null, so onPostExecute takes the error case.
				result = null;
			}

			return result;
		}

		@Override
		protected void onPreExecute()
		{
			try
			{
				super.onPreExecute();

				// 1.显示进度条
				mDialogHelperNewInstance = new DialogHelperNewInstance();
				mDialog = mDialogHelperNewInstance
						.showProgressDialog(NewFriendListAct.this, "正在获取新朋友信息...", null);
			} catch (Exception e)
			{
				e.printStackTrace();
			}


		}

		@Override
		protected void onPostExecute(ListResponseType<NewFriend> result)
		{
			try
			{
				super.onPostExecute(result);

				// 2.显示异步响应结果
				if (result != null)
				{
					// Code 1 marks success: a non-empty server list gets the local entries
					// appended, while a null or empty one is replaced by a new list holding just
					// the local entries.
					if (result.code == 1)// 成功响应
					{
						// 2.1获取向服务器端请求到的新联系人列表
						mNewFriendListFromServer = result.data;

						if (mNewFriendListFromServer != null && mNewFriendListFromServer.size() > 0)
						{
							// 2.2从本地获取新联系人列表
							mNewFriendListFromLocal = getNewFriendListFromLocal1();

							// 2.3合并两个来源的新联系人列表
							mNewFriendListFromServer.addAll(mNewFriendListFromLocal);
						} else
						{
							mNewFriendListFromServer = new ArrayList<NewFriend>();
							// 2.2从本地获取新联系人列表
							mNewFriendListFromLocal = getNewFriendListFromLocal1();

							// 2.3合并两个来源的新联系人列表
							mNewFriendListFromServer.addAll(mNewFriendListFromLocal);
						}

						// 2.3为列表控件绑定适配器
						NewFriendListAdapter adapter = new NewFriendListAdapter(
								mNewFriendListFromServer);
						// The adapter keeps a reference to this same list, so later changes to its
						// NewFriend objects appear after notifyDataSetChanged.
						lvNewFriend.setAdapter(adapter);
					}
				} else// 出现错误
				{
					// A null result comes from an exception in doInBackground or a null return
					// from ContactsBll; the user still gets a list built from the local entries
					// alone.
					showToast("获取新朋友信息失败", true);
					mNewFriendListFromServer = new ArrayList<NewFriend>();
					// 2.2从本地获取新联系人列表
					mNewFriendListFromLocal = getNewFriendListFromLocal1();

					// 2.3合并两个来源的新联系人列表
					mNewFriendListFromServer.addAll(mNewFriendListFromLocal);

					NewFriendListAdapter adapter = new NewFriendListAdapter(
							mNewFriendListFromServer);
					lvNewFriend.setAdapter(adapter);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}finally {
				// 1.关闭进度条
				mDialogHelperNewInstance.cancelProgressDialog(mDialog);
			}

		}

	}

	/**
	 * 新联系人列表适配器
	 * 
	 */
	private class NewFriendListAdapter extends BaseAdapter
	{
		private List<NewFriend> mList;

		public NewFriendListAdapter(List<NewFriend> list)
		{
			mList = list;
		}

		@Override
		public int getCount()
		{
			// A null list counts as zero rows, so ListView asks for no views.
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mList == null ? null : mList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Every row reports id 0; the adapter identifies rows by position alone.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			try
			{
				// 1.设置缓存器对象以及Item句柄容器
				ContactsListItemViewHolder2 holder;

				// 2.绑定布局到convertView上面
				if (convertView == null)// 没有数据缓存不存在
				{
					// 2.1获得XML布局，并转化为View对象
					convertView = mInflater.inflate(R.layout.activity_contacts_list_item2, null);

					// 2.2建立缓存器对象,且关联到convertView对象上面
					holder = new ContactsListItemViewHolder2();
					holder.initViewHolder(convertView);

					// 2.3缓存器缓存该View对象
					convertView.setTag(holder);
				} else
				{
					// A recycled row reuses the holder stored in its tag, so every view it holds
					// is rebound below, including visibility and listeners, or the previous row's
					// state would show.
					holder = (ContactsListItemViewHolder2) convertView.getTag();
				}

				// 3.绑定数据到convertView上面
				NewFriend newFriend = mList.get(position);
				// 3.1绑定头像
				String img = newFriend.img;
				// A null or empty image URL shows the bundled default avatar instead of loading
				// through ImageCacheBll.
				if (img != null && !img.isEmpty())
				{
					ImageCacheBll.bindBitmapToView(NewFriendListAct.this, img, holder.civHead);
				} else
				{
					holder.civHead.setImageResource(R.drawable.default_contact);
				}

				// 3.2绑定朋友名称
				holder.tvName.setText(newFriend.name);

				// 3.3绑定个人说明
				holder.tvMsg.setText(newFriend.content);

				// 3.4设置监听
				holder.civHead.setTag(newFriend);

				// 3.5绑定添加及已添加
				String type = newFriend.type.trim();
				// Type "2" shows the accept button; "1" and every other value show the added
				// label, so each branch sets both views' visibility for a recycled row.
				if (type.equals("2"))// 显示接受按钮
				{
					holder.tvAdded.setVisibility(View.GONE);
					holder.btnAdd.setVisibility(View.VISIBLE);
					holder.btnAdd.setText("接受");
				} else if (type.equals("1"))// 已经成为朋友
				{
					holder.tvAdded.setVisibility(View.VISIBLE);
					holder.btnAdd.setVisibility(View.GONE);
				} else// 其他情况
				{
					holder.tvAdded.setVisibility(View.VISIBLE);
					holder.btnAdd.setVisibility(View.GONE);
				}

				// A new listener is set on every bind, replacing the recycled row's old one, so it
				// always acts on this position's NewFriend.
				holder.btnAdd.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						try
						{
							Button myBtn = (Button) v;
							v.startAnimation(mAnimation);

							// The button text is the guard: only a button reading "接受" sends a
							// request, and that text is set only for type "2".
							if (myBtn.getText().equals("接受"))// 接受
							{
								// 1.获取该新联系人的UserId
								String userId = newFriend.userId;
								// 2.向服务器端发起同意成为朋友的请求
								AsyncAllowBeFriend asyncAllowBeFriend = new AsyncAllowBeFriend(holder, newFriend.jhID);
								// Set after construction because the constructor takes only the
								// holder and chat account; onPostExecute needs this object to
								// switch its type to "1".
								asyncAllowBeFriend.mNewFriend = newFriend;
								// params[0] is the login hash and params[1] the new friend's user
								// id, the order doInBackground reads them in.
								asyncAllowBeFriend.execute(mHash,userId);
							}
						} catch (Exception e)
						{
							e.printStackTrace();
						}

					}
				});

				// 设置监听
				holder.civHead.setOnClickListener(new onClickListener(newFriend));
				// Head, name and message each get their own listener for the same NewFriend, so
				// tapping any of them opens the same screen.
				holder.tvName.setOnClickListener(new onClickListener(newFriend));
				holder.tvMsg.setOnClickListener(new onClickListener(newFriend));
			} catch (Exception e)
			{
				e.printStackTrace();

			}
			return convertView;

		}

	}

	/**
	 * Opens a contact screen for the NewFriend bound at construction: types "1" and "2" go to
	 * ContactDetailAct, "3" to ContactDetailInvitationAct, and any other type opens nothing. Only
	 * the user id is passed, under the "userId" key.
	 */
	private class onClickListener implements View.OnClickListener
	{
		private NewFriend mNewFriend;

		public onClickListener(NewFriend newFriend)
		{
			mNewFriend = newFriend;
		}

		@Override
		public void onClick(View v)
		{
			try
			{
				v.startAnimation(mAnimation);
				// 打开联系人详细信息
				if (mNewFriend != null)
				{
					String type = mNewFriend.type;
					Bundle bundle = new Bundle();
					bundle.putString("userId", mNewFriend.userId);

					if (type.equals("1"))// 已经成为好友
					{
						startActivity(ContactDetailAct.class, bundle, false);
					} else if (type.equals("2"))
					{
						startActivity(ContactDetailAct.class, bundle, false);
					} else if (type.equals("3"))// 加好友邀请
					{
						startActivity(ContactDetailInvitationAct.class, bundle, false);
					}
				}

			} catch (Exception e)
			{
				e.printStackTrace();
			}

		}

	}

	// 异步发起同意成为好友的请求
	private class AsyncAllowBeFriend extends
			AsyncTask<String, Integer, ResponseType<Object>>
	{
		private ContactsListItemViewHolder2 mHolder;
		private String mJuhuiAccount;// 被同意人的聊天账号
		private NewFriend mNewFriend;// 被同意人
		/**
		 * juhuiAccount is the row's jhID, used as the chat account for the agree message once the
		 * server has accepted.
		 */
		public AsyncAllowBeFriend( ContactsListItemViewHolder2 holder, String juhuiAccount)
		{
			mHolder = holder;
			mJuhuiAccount = juhuiAccount;
		}
		@Override
		protected  ResponseType<Object> doInBackground(String... params)
		{
			ResponseType<Object> result = null;

			try
			{
				// 1.获取登陆码
				String hash = params[0];

				// 2.获取被同意人的用户编号
				String userId = params[1];

				// 3.调用逻辑层
				FriendBll friendBll = new FriendBll(NewFriendListAct.this);
				result = friendBll.allowBeFriend(hash, userId);
			} catch (Exception e)
			{
				LogHelper.log(e.getMessage(), e);
				// Exceptions become a ResponseType built from the exception instead of null, so
				// onPostExecute takes its non-null branch.
				result = new ResponseType<Object>(e);
			}

			return result;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ResponseType<Object> result)
		{
			try
			{
				if (result != null)
				{
					// On success the steps run in order: update the model, redraw the list,
					// broadcast the refresh, then send the chat agree message; the redraw makes
					// getView hide the accept button because the type is now "1".
					if (result.code == 1)// 发送成功
					{
						showToast("成功加为好友", true);
						if (mNewFriend != null)
						{
							mNewFriend.type = "1";
						}
						((BaseAdapter) lvNewFriend.getAdapter()).notifyDataSetChanged();

						// 发送广播,刷新首页联系人列表
						Intent intent = new Intent("com.lorraria.juju.SideMenuAct");
						Bundle bundle = new Bundle();
						bundle.putBoolean("AsyncLeftMenuAgain", true);
						intent.putExtras(bundle);
						// Receivers registered for this action string get AsyncLeftMenuAgain=true
						// in the extras.
						sendBroadcast(intent);
						//同意对方加好友邀请后发送同意消息
						InitEMChat.getInstance(NewFriendListAct.this.getApplicationContext())
								.agreeOrCancelInvite(mJuhuiAccount, null);
					} else
					{
						showToast(result.message, true);
					}
				} else
				// 发送失败
				{
					showToast("发送同意消息未成功", true);
				}

				super.onPostExecute(result);
			} catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	}
}
