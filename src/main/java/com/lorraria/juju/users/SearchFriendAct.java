/*
 * Lets the logged-in user search other users by keyword, list the matches and send friend requests
 * or invitations from that list. Typing toggles the search and delete icons; tapping search checks
 * the keyword and runs AsyncSearchFriends with the login hash read in onCreate, then binds the
 * results into NewFriendListAdapter. A row's button runs AsyncBeFriend for "添加" or
 * AsyncInviteFriend otherwise. AsyncBeFriend either adds the friend directly or opens
 * RequestToBeFriendAct for a result, after storing mRequestedJhID. When that screen returns
 * RESULT_OK, onActivityResult sends the chat contact request for mRequestedJhID.
 */
package com.lorraria.juju.users;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.lorraria.juju.R;
import com.lorraria.juju.bll.user.FriendBll;
import com.lorraria.juju.bll.user.UserInfoBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.FriendInfo;
import com.lorraria.juju.pojo.SearchFriendInfo;
import com.lorraria.juju.pojo.UserInfoResult;
import com.lorraria.juju.pojo.utils.DisplayHelper;
import com.lorraria.juju.pojo.utils.ExecuteResultListener;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.imgcache.ImageCache;

import java.util.List;

public class SearchFriendAct extends BaseAct implements OnClickListener, TextWatcher {

	/**
	 * Only a return carrying this code and RESULT_OK makes onActivityResult send the chat contact
	 * request.
	 */
	private static final int REQUEST_TO_BE_FRIEND_CODE = 1001;
	/**
	 * Created once in onCreate and shared by every click handler here, which start it on the
	 * tapped view before acting.
	 */
	private Animation mAnimation;

	private ImageView ivSearch;
	private ImageView ivDelete;

	private AutoCompleteTextView etUserName;

	private ListView lvCommonList;

	// values
	private String mHash = "";
	private LayoutInflater mInflater;
	private TextView tvTitle;
	private View vBack;
	/**
	 * Written by AsyncBeFriend just before it launches RequestToBeFriendAct and read back in
	 * onActivityResult, so it holds the most recently requested user.
	 */
	private String mRequestedJhID;// 请求成为朋友的人的聊天账号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A missing login hash only shows an error; the activity stays open and later requests are
		// sent with that null or empty hash.
		try {
			super.onCreate(savedInstanceState);
			mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
			mInflater=LayoutInflater.from(this);

			MyApplicationMember app = (MyApplicationMember) this.getApplication();
			mHash = app.getLoginHash();
			if (mHash == null || mHash.isEmpty()) {
				showError(getString(R.string.hash_expire));
			}

		} catch (Exception e) {
			showError(e);
		}
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_searchfriend);
	}

	@Override
	protected void initView() {
		vBack=findViewById(R.id.titleact1_llyt_back);
		tvTitle= (TextView) findViewById(R.id.titleact1_tv_title);
		
		etUserName = (AutoCompleteTextView) findViewById(R.id.searchfriendact_et_username);
		ivSearch = (ImageView) findViewById(R.id.searchfriendact_iv_search);
		ivDelete=(ImageView) findViewById(R.id.searchfriendact_iv_delete);

		lvCommonList = (ListView) findViewById(R.id.commonlist);

		vBack.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		ivDelete.setOnClickListener(this);
		etUserName.addTextChangedListener(this);
		tvTitle.setText("新联系人");
	}

	@Override
	public void onClick(View v) {
		try {
			v.startAnimation(mAnimation);
			// Views are matched by identity against the fields filled in initView.
			if(v==vBack){
				finish();
			}else if (v == ivSearch) {

				String word = etUserName.getText().toString();
				// The text is not trimmed, so spaces count toward the 1 to 30 character limit:
				// "ab" passes and a 31-character word shows a toast instead of searching.
				if (word == null || word.length() < 1 || word.length() > 30) {
					showToast(R.string.serch_result_length);
					return;
				}
				
				AsyncSearchFriends asyncSearchFriend = new AsyncSearchFriends(mHash, word);
				// The "" argument is ignored, because the task reads the hash and word captured by
				// its constructor.
				asyncSearchFriend.execute("");
				
			}else if(v==ivDelete){
				// Clearing the text fires afterTextChanged, which hides both icons again.
				etUserName.setText("");
			}
		} catch (Exception e) {
			e.printStackTrace();
			showError(e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 好友请求已发到服务器，再发聊天的加好友请求，如同 ContactDetailAct
		if (requestCode == REQUEST_TO_BE_FRIEND_CODE && resultCode == RESULT_OK) {
			// Copied into a final local so the thread reads the value as it was when the result
			// arrived; a failed addContact is only logged.
			final String jhID = mRequestedJhID;
			new Thread(new Runnable() {
				public void run() {
					try {
						EMContactManager.getInstance().addContact(jhID, "加个好友呗");
					} catch (Exception e) {
						LogHelper.log(e.getMessage(), e);
					}
				}
			}).start();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
		// Empty text returns the field to its icon-less state, and any other text shows the search
		// and delete icons.
		String wordStr=etUserName.getText().toString();
		if (wordStr.length()==0) {
			//1.初始状态
			SearchTextInitialStatus();
		}else {
			//2.有文本
			SearchTextHashTextStatus();
		}
	}
	
	@Override
	public void onAttachedToWindow() {
		// Sets the icon-less layout as soon as the window attaches, whatever the field's text is
		// at that point.
		super.onAttachedToWindow();
		//强制初始状态
		SearchTextInitialStatus();
	}
	
	/**
	 * 初始状态
	 */
	private void SearchTextInitialStatus() {
		// Without icons the field keeps 5dp of padding on each side; SearchTextHashTextStatus
		// widens this to 40dp on each side while both icons are visible.
		int px=DisplayHelper.dip2px(this, 5);
		etUserName.setPadding(px, 0, px, 0);
		ivSearch.setVisibility(View.GONE);
		ivDelete.setVisibility(View.GONE);
	}

	/**
	 * 文本状态
	 */
	private void SearchTextHashTextStatus() {
		int px=DisplayHelper.dip2px(this, 40);
		etUserName.setPadding(px, 0, px, 0);
		ivSearch.setVisibility(View.VISIBLE);
		ivDelete.setVisibility(View.VISIBLE);
	}

	/**
	 * Searches on a background thread with a progress dialog, then shows the matches or the server
	 * message.
	 */
	private class AsyncSearchFriends extends AsyncTask<String, Integer, ResponseType<SearchFriendInfo>> {

		private String mHash;
		private String mSearchWord;
		private CustomProgressDialog mDialog;
		private DialogHelperNewInstance mDialogHelperNewInstance = null;
		public AsyncSearchFriends(String hash, String word) {
			mHash = hash;
			mSearchWord = word;
		}

		@Override
		protected ResponseType<SearchFriendInfo> doInBackground(String... params) {
			ResponseType<SearchFriendInfo> result;
			try {
				FriendBll fBll = new FriendBll(SearchFriendAct.this);
				// Any exception is wrapped in a ResponseType built from it, so onPostExecute
				// receives that response rather than the exception.
				result = fBll.SearchFriends(mHash, mSearchWord);
			} catch (Exception e) {
				LogHelper.log(e.getMessage(), e);
				result = new ResponseType<SearchFriendInfo>(e);
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			try {
				super.onPreExecute();
				mDialogHelperNewInstance = new DialogHelperNewInstance();
				mDialog = mDialogHelperNewInstance.showProgressDialog(SearchFriendAct.this, "正在搜索...", null);
			} catch (Exception e) {
				e.printStackTrace();
				showError(e);
			}

		}

		@Override
		protected void onPostExecute(ResponseType<SearchFriendInfo> result) {
			super.onPostExecute(result);

			mDialogHelperNewInstance.cancelProgressDialog(mDialog);

			if (result != null) {

				// Code 1 means success. Other codes show the response message, and a null response
				// shows the no-data toast.
				if (result.code == 1) {

					SearchFriendInfo list = result.data;
					// Each search builds a new adapter, so the previous result list is replaced
					// rather than extended.
					NewFriendListAdapter adapter = new NewFriendListAdapter(list);
					lvCommonList.setAdapter(adapter);
				} else {
					showToast(result.message, true);
				}
			}else {
//				相应数据为空时提醒用户修改搜索内容
				showToast(R.string.serch_result_nodata);
			}

		}
	}
	
	/**
	 * Shows one row per user in the search result, with a null user list counting as zero rows.
	 */
	private class NewFriendListAdapter extends BaseAdapter{
		
		private List<FriendInfo> mList;

		public NewFriendListAdapter(SearchFriendInfo friendInfo) {
			mList = friendInfo.userList;
		}
		
		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList == null ? null : mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				ContactsListItemViewHolder2 holder = null;
				// Uses the view-holder pattern: new rows are inflated and tagged with their
				// holder, and recycled rows fetch the holder back from the tag.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.activity_contacts_list_item2, null);
					holder = new ContactsListItemViewHolder2();
					holder.initViewHolder(convertView);
					convertView.setTag(holder);

				} else {
					holder = (ContactsListItemViewHolder2) convertView.getTag();
				}
				FriendInfo newFriend = mList.get(position);

				String imgUrl = newFriend.img;
				// Rows without an image URL get the default contact picture, so a recycled row
				// does not keep a previous user's image.
				if (imgUrl != null && !imgUrl.isEmpty()) {
					ImageCache.bindBitmapToView(SearchFriendAct.this, imgUrl, holder.civHead);
				} else {
					holder.civHead.setImageResource(R.drawable.default_contact);
				}

				holder.tvName.setText(newFriend.name);
				holder.tvMsg.setVisibility(View.GONE);

				holder.civHead.setTag(newFriend);

				// Type "1" shows the added label, "2" shows an "添加" button and "3" an "邀请" button.
				// Any other value leaves the visibility and text the recycled row already had.
				String type = newFriend.type.trim();
				if (type.equals("1")) {
					// 1 已经是朋友,显示出来，表示
					holder.tvAdded.setVisibility(View.VISIBLE);
					holder.btnAdd.setVisibility(View.GONE);
				} else if (type.equals("2")) {
					// 2，寻找到，未添加为朋友，显示添加按钮
					holder.tvAdded.setVisibility(View.GONE);
					holder.btnAdd.setVisibility(View.VISIBLE);
					holder.btnAdd.setText("添加");
				} else if (type.equals("3")) {
					// 3， 正在邀请的用户，显示 "邀请"
					holder.tvAdded.setVisibility(View.GONE);
					holder.btnAdd.setVisibility(View.VISIBLE);
					holder.btnAdd.setText("邀请");
				}

				holder.btnAdd.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							Button myBtn=(Button) v;
							v.startAnimation(mAnimation);
							// The action is chosen by the button's current text, so the texts set
							// above decide which task runs.
							if (myBtn.getText().equals("添加")) {
								// 1.添加朋友

								AsyncBeFriend asyncAdding = new AsyncBeFriend();
								asyncAdding.execute(newFriend.id);
							} else {// 邀请

								// The invitation result is reported through the shared listener as
								// a long toast.
								AsyncInviteFriend asyncInviteFriend = new AsyncInviteFriend(SearchFriendAct.this, inviteFriendExecuteResultListener,mHash, newFriend.id);
								asyncInviteFriend.execute("");

							}
						} catch (Exception e) {
							showError(e);
						}

					}
				});
				// Tapping the picture, the name or the hidden message view all open the same
				// detail screen for this user.
				holder.civHead.setOnClickListener(new onClickListener(newFriend));
				holder.tvName.setOnClickListener(new onClickListener(newFriend));
				holder.tvMsg.setOnClickListener(new onClickListener(newFriend));
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;

		}
		
	}
	
	/**
	 * Opens a detail screen by the user's type, which is compared here without trimming. Types "1"
	 * and "2" open ContactDetailAct, "3" opens ContactDetailInvitationAct, and any other type does
	 * nothing.
	 */
	private class onClickListener implements OnClickListener{
		private FriendInfo mNewFriend;
		public onClickListener(FriendInfo newFriend) {
			mNewFriend=newFriend;
		}

		@Override
		public void onClick(View v) {
			try {
				v.startAnimation(mAnimation);
				if (mNewFriend != null) {
					
					String type=mNewFriend.type;
					
					Bundle bundle = new Bundle();
					bundle.putString("userId", mNewFriend.id);
					
					if (type.equals("1")) {
						// 是朋友,显示 ContactDetail 界面
						startActivity(ContactDetailAct.class, bundle,false);
						
					} else if(type.equals("2")){
						//都不是,只显示用户基本信息
						startActivity(ContactDetailAct.class, bundle,false);
					}
					else if(type.equals("3")){
						// 是 被邀请用户,显示邀请信息
						startActivity(ContactDetailInvitationAct.class, bundle,false);
						
					}
				}
			} catch (Exception e) {
				showError(e);
			}
		}
		
	}
	
	/**
	 * Shared by AsyncInviteFriend and AsyncAddFriend. Success shows a fixed toast, and failure
	 * appends the message text, or nothing when it is null.
	 */
	private ExecuteResultListener inviteFriendExecuteResultListener=new ExecuteResultListener() {
		
		@Override
		public void success(Object message) {
			DialogHelper.getInstance(SearchFriendAct.this).showToastLong("信息已成功发送");
		}
		
		@Override
		public void failure(Object message) {
			String msg=message==null ? "" :message.toString();
			DialogHelper.getInstance(SearchFriendAct.this).showToastLong("信息已发送失败，"+msg);
		}
	};
	/**
	 * 请求添加朋友
	 */
	private class AsyncBeFriend extends AsyncTask<String, Integer, ResponseType<UserInfoResult>>{

		/**
		 * Created in onPreExecute and used in the finally block of onPostExecute, so the dialog is
		 * closed on every outcome, including the early return and exceptions.
		 */
		private DialogHelperNewInstance mDialogHelperNewInstance;
		private CustomProgressDialog mCustomProgressDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialogHelperNewInstance=new DialogHelperNewInstance();
			mCustomProgressDialog=mDialogHelperNewInstance.showProgressDialog(SearchFriendAct.this, "", null);
		}
		
		@Override
		protected void onPostExecute(ResponseType<UserInfoResult> result) {
			try {
				super.onPostExecute(result);
				// A null result means getUserInfo returned nothing; the user then sees
				// nothing beyond the dialog closing.
				if (result == null) {
					return;
				}
				// A userflag of "1" sends the user to RequestToBeFriendAct and stores the chat
				// account for onActivityResult. Any other flag, including null, sends a direct add
				// request with a fixed greeting.
				if (result.code == 1) {
					UserInfoResult info = result.data;
					String userFlag = info.userflag;
					String userId = info.userId;
					
					if (userFlag != null && userFlag.equals("1")) {
						mRequestedJhID = info.jhID;
						Bundle bundle=new Bundle();
						bundle.putString("userId", userId);
						startActivityForResult(RequestToBeFriendAct.class,bundle,REQUEST_TO_BE_FRIEND_CODE);
					} else {
						AsyncAddFriend asyncAddFriend = new AsyncAddFriend(getApplication(),inviteFriendExecuteResultListener,mHash, userId, "让我们成为朋友吧");
						asyncAddFriend.execute("");
						
					}
				
				}else {
					// For a non-success code only the server message is shown, and no request is
					// sent.
					showToast(result.message,true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				mDialogHelperNewInstance.cancelProgressDialog(mCustomProgressDialog);
			}
		}
		
		@Override
		protected ResponseType<UserInfoResult> doInBackground(String... params) {
			ResponseType<UserInfoResult> res = null;
			try {
				// The single parameter is the id of the tapped search-result row, passed in by the
				// row's button listener.
				String userId = params[0];
				UserInfoBll uBll = new UserInfoBll(SearchFriendAct.this);
				res = uBll.getUserInfo(userId);
				
			} catch (Exception e) {
				e.printStackTrace();
				res = new ResponseType<UserInfoResult>(e);
			}
			
			return res;
		}
		
	}

}
