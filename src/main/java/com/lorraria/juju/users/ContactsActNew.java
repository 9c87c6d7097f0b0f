/*
 * Shows the signed-in user's contacts as an alphabetised list with pinned letter headers and a
 * side bar for jumping between letters, plus a badge counting new friend requests. Each resume
 * starts two background loads keyed by the login hash read in onCreate. AsyncGetContacts fetches
 * contacts, ConvertToContactMap groups them by first letter, and FastScrollAdapter flattens the
 * groups into header and contact rows and hands their letters to the side bar. AsyncGetNewFriend
 * fetches the new-friend list to set the badge. Tapping a contact row reads the ViewHolder2 tag
 * that getView stored to pick a detail screen.
 */
package com.lorraria.juju.users;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lorraria.juju.R;
import com.lorraria.juju.bll.user.ContactsBll;
import com.lorraria.juju.bll.utils.ImageCacheBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.ContactInfo;
import com.lorraria.juju.pojo.ContactsInfo;
import com.lorraria.juju.pojo.NewFriend;
import com.lorraria.juju.pojo.utils.ExecuteResultListener;
import com.lorraria.juju.pojo.utils.ListResponseType;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.view.PinnedSectionListView;
import com.lorraria.juju.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsActNew extends BaseAct implements View.OnClickListener, AdapterView.OnItemClickListener {
    private LinearLayout advanced_title; //高级选择联系人的title
	private final String mTag = "ContactsActNew";
	private TextView tvTitle;// titleBar中的title
	private View vSearch; // titleBar中的搜索按钮
	private TextView tvNewFriend;// 新朋友人的item的TextView
	private TextView tvNewFriendNumber;// 新朋友人数显示控件；
	private LinearLayout llytNewFriend; // 新朋友人的item
	private PinnedSectionListView lvCommonList;// 列表View
	private TextView tvAllFriends;// “全部好友”的tabTextView
	private TextView tvGroup;// “群组”的tabTextView
	/**
	 * Index 0 is the personal tab and index 1 the group tab, matching TAB.CONTACT,
	 * TAB.CONTACT_GROUP and the order of tabTextViews.
	 */
	private String[] tabStrings = { "个人", "管理圈" };
	private TextView[] tabTextViews = null;
	/**
	 * Stays empty until a tab is tapped; while empty, every AsyncGetContacts run fetches, and
	 * after that only runs built with requestData true do.
	 */
	private String tabSelected = "";
	/**
	 * Login hash from the application, passed to both background loads.
	 */
	private String mHash = "";
	private ContactsInfo mContactsInfo;
	private TextView tvToast;
	private Animation mAnimation;// 动画对象
	private View vBack;
	/**
	 * Static so the static adapter classes can reach it: the ContactsAdapter constructor writes
	 * the section letters into it, so it must be set by initView before any adapter is built.
	 */
	private static SideBar mSideBar;
    private String groupId;
	private LayoutInflater mInflater;
	/**
	 * Read from the "isAdvanced" extra; it only decides whether advanced_title is shown.
	 */
	private boolean isAdvanced = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
			// Without extras, isAdvanced stays false and groupId stays null.
			if(getIntent().getExtras()!=null){

                isAdvanced = getIntent().getExtras().getBoolean("isAdvanced");
                groupId = getIntent().getExtras().getString("groupId");
            }
			mInflater = LayoutInflater.from(this);

			MyApplicationMember app = (MyApplicationMember) getApplication();
			this.mHash = app.getLoginHash();
			tabTextViews = new TextView[] { tvAllFriends, tvGroup };
		
		} catch (Exception e) {
			showError(e);
			e.printStackTrace();
		}
	}

	@Override
	protected void setContentViewId() {
		this.setContentView(R.layout.activity_allfriends_new);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Built with requestData false and no dialog, so once a tab has been picked this run skips
		// the fetch and the list keeps its current adapter.
		AsyncGetContacts atas = new AsyncGetContacts(false, false);
		atas.execute(this.mHash);
		AsyncGetNewFriend atas2 = new AsyncGetNewFriend();
		atas2.execute(this.mHash);
	}

	@Override
	protected void onDestroy() {
		// Clears the shared side bar only when it belongs to this activity, so another live
		// instance keeps its own reference.
		if (mSideBar != null && mSideBar.getContext() == this) {
			mSideBar = null;
		}
		super.onDestroy();
	}

	@Override
	protected void initView() {
		try {
			tvToast = (TextView) this.findViewById(R.id.allfriendsact_tv_toast);
			vBack = this.findViewById(R.id.titleact4_llyt_back);
			tvTitle = (TextView) this.findViewById(R.id.titleact4_tv_title);// titleBar中的title
			vSearch = this.findViewById(R.id.titleact4_llyt_right);// titleBar中的搜索按钮
            advanced_title = (LinearLayout)this.findViewById(R.id.advanced_title);
			tvAllFriends = (TextView) this.findViewById(R.id.fourtabtitle_tv_one);// tab中的全部好友按钮
			tvGroup = (TextView) this.findViewById(R.id.fourtabtitle_tv_four);// tab中的群组按钮
			llytNewFriend = (LinearLayout) this.findViewById(R.id.newfriendact_llyt);// 新朋友人的item
			tvNewFriend = (TextView) this.findViewById(R.id.newfriendact_tv_newfriend);//新朋友人的item的TextView
			tvNewFriendNumber = (TextView) this.findViewById(R.id.newfriendact_tv_friend_num);// 新朋友人数显示控件
			lvCommonList = (PinnedSectionListView) this.findViewById(R.id.allfriendsact_list);// 列表View
			mSideBar = (SideBar) this.findViewById(R.id.allfriendsact_letterlistview);
			tvTitle.setText("联系人");
			mSideBar.setPreView(tvToast);
            advanced_title.setVisibility(View.GONE);
            // Hidden by default and shown only in advanced mode.
            if(isAdvanced)  advanced_title.setVisibility(View.VISIBLE);
			vBack.setOnClickListener(this);
			vSearch.setOnClickListener(this);
			llytNewFriend.setOnClickListener(this);
			tvNewFriend.setOnClickListener(this);
			tvNewFriendNumber.setOnClickListener(this);
			lvCommonList.setOnItemClickListener(this);
			tvAllFriends.setOnClickListener(this);
			tvGroup.setOnClickListener(this);
		} catch (Exception e) {
			showError(e);
			e.printStackTrace();
		}
	}

	/**
	 * 单击事件响应
	 * */
	@Override
	public void onClick(View v) {
		try {
			v.startAnimation(mAnimation);
			if (v == vBack) {
				this.finish();
			} else if (v == vSearch) {
				startActivity(SearchFriendAct.class, false);
			} else if (v == tvAllFriends) {
				tvAllFriends.startAnimation(mAnimation);
				this.tabSelected = this.tabStrings[0];
				tvTitle.setText(this.tabSelected);
				this.transferTabTitle(this.tabSelected);
				// The personal tab forces a fresh contacts load with a progress dialog.
				AsyncGetContacts atas = new AsyncGetContacts(true, true);
				atas.execute(this.mHash);
			} else if (v == tvGroup) {
				tvGroup.startAnimation(mAnimation);
				this.tabSelected = this.tabStrings[1];
				tvTitle.setText(this.tabSelected);
				this.transferTabTitle(this.tabSelected);
			} else if (v == llytNewFriend || v == tvNewFriend
					|| v == tvNewFriendNumber) {
				tvNewFriend.startAnimation(mAnimation);
				tvNewFriendNumber.startAnimation(mAnimation);
				startActivity(NewFriendListAct.class, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	/**
	 * 切换菜单时转换标题；
	 * 
	 * @param tabSelected2
	 */
	private void transferTabTitle(String tabSelected2) {
		if (tabSelected2.equals(this.tabStrings[TAB.CONTACT])) {
			tabTextViews[TAB.CONTACT]
					.setBackgroundResource(R.drawable.contact_title_left_press);
			tabTextViews[TAB.CONTACT].setTextColor(this.getResources()
					.getColor(R.color.contactact_tabtxt_pressed));
			tabTextViews[TAB.CONTACT_GROUP]
					.setBackgroundResource(R.drawable.contact_title_right_unpress);
			tabTextViews[TAB.CONTACT_GROUP].setTextColor(this.getResources()
					.getColor(R.color.white));
		} else if (tabSelected2.equals(this.tabStrings[TAB.CONTACT_GROUP])) {
			tabTextViews[TAB.CONTACT]
					.setBackgroundResource(R.drawable.contact_title_left_unpress);
			tabTextViews[TAB.CONTACT].setTextColor(this.getResources()
					.getColor(R.color.white));
			tabTextViews[TAB.CONTACT_GROUP]
					.setBackgroundResource(R.drawable.contact_title_right_press);
			tabTextViews[TAB.CONTACT_GROUP].setTextColor(this.getResources()
					.getColor(R.color.contactact_tabtxt_pressed));
		} else if (tabSelected2.equals(this.tabStrings[TAB.ALL])) {
			llytNewFriend.setVisibility(View.GONE);
			tabTextViews[TAB.CONTACT]
					.setBackgroundResource(R.drawable.contact_title_left_unpress);
			tabTextViews[TAB.CONTACT].setTextColor(this.getResources()
					.getColor(R.color.white));
			tabTextViews[TAB.CONTACT_GROUP]
					.setBackgroundResource(R.drawable.contact_title_right_unpress);
			tabTextViews[TAB.CONTACT_GROUP].setTextColor(this.getResources()
					.getColor(R.color.white));
		} else if (tabSelected2.equals(this.tabStrings[TAB.ALL_GROUP])) {
			llytNewFriend.setVisibility(View.GONE);
			tabTextViews[TAB.CONTACT]
					.setBackgroundResource(R.drawable.contact_title_left_unpress);
			tabTextViews[TAB.CONTACT].setTextColor(this.getResources()
					.getColor(R.color.white));
			tabTextViews[TAB.CONTACT_GROUP]
					.setBackgroundResource(R.drawable.contact_title_right_unpress);
			tabTextViews[TAB.CONTACT_GROUP].setTextColor(this.getResources()
					.getColor(R.color.white));
		}
	}

	/**
	 * 获取通讯录；
	 * */
	private class AsyncGetContacts extends
			AsyncTask<String, Integer, ResponseType<ContactsInfo>> {
		private CustomProgressDialog mDialog;
		private DialogHelperNewInstance mDialogHelperNewInstance = null;
		/**
		 * When true, the task fetches even after a tab has been selected.
		 */
		private boolean mRequestData = false;
		/**
		 * When false, no dialog is created, so mDialog and mDialogHelperNewInstance stay null.
		 */
		private boolean mShowProgressDlg = true;

		public AsyncGetContacts(boolean requestData, boolean showProgressDlg) {
			this.mRequestData = requestData;
			this.mShowProgressDlg = showProgressDlg;
		}

		@Override
		protected ResponseType<ContactsInfo> doInBackground(String... params) {
			ResponseType<ContactsInfo> response = null;
			try {
				// If neither holds, response stays null and onPostExecute leaves the list
				// untouched.
				if (tabSelected == null || tabSelected.isEmpty()
						|| this.mRequestData == true) {
					String hash = params[0];
					ContactsBll bll = new ContactsBll(ContactsActNew.this);
					response = bll.getContacts(hash, "");
					Log.i("test", "hash requested");
				}
			} catch (Exception e) {
				LogHelper.log(e.getMessage(), e);
				// A failure becomes a ResponseType built from the exception rather than null, so
				// onPostExecute shows its message.
				response = new ResponseType<ContactsInfo>(e);
			}
			return response;
		}

		@Override
		protected void onPreExecute() {
			try {
				super.onPreExecute();
				if (mShowProgressDlg) {
					mDialogHelperNewInstance = new DialogHelperNewInstance();
					mDialog = mDialogHelperNewInstance.showProgressDialog(
							ContactsActNew.this, "", null);
				}
			} catch (Exception e) {
				showError(e);
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(ResponseType<ContactsInfo> result) {
			try {
				super.onPostExecute(result);
				if (result != null) {
					if (result.code == 1) { // 成功
						mContactsInfo = result.data;
						if (mContactsInfo != null
								&& mContactsInfo.all.list != null) {
							HashMap<String, List<ContactInfo>> map = ConvertToContactMap(mContactsInfo.all.list);
							// An empty map sets no adapter, so the previous list stays on screen.
							if (map != null && map.size() > 0 && mSideBar != null) {
								FastScrollAdapter adapter = new FastScrollAdapter(
										ContactsActNew.this, map);
								lvCommonList.setAdapter(adapter);

								mSideBar.setListView(lvCommonList);
							}
						}
					} else
						showToast(result.message, false);
				}
			} catch (Exception e) {
				showError(e);
				e.printStackTrace();
			} finally {
				// Runs on success and on failure; both fields are null when no dialog was
				// requested.
				if (mDialogHelperNewInstance != null && mDialog != null)
					mDialogHelperNewInstance.cancelProgressDialog(mDialog);
			}
		}
	}

	/**
	 * 转换成map
	 * */
	public HashMap<String, List<ContactInfo>> ConvertToContactMap(
			List<ContactInfo> list) {
		// Groups contacts by upper-cased first letter: firstWord "li" goes under "L", and anything
		// not A–Z goes under "#". Null or empty input gives an empty map.
		HashMap<String, List<ContactInfo>> map = new HashMap<String, List<ContactInfo>>();
		if (list != null && list.size() > 0) {
			for (ContactInfo item : list) {
				String firstWord = item.firstWord.toUpperCase();
				// Needs a non-empty firstWord; charAt(0) throws otherwise, and the exception
				// reaches onPostExecute's catch.
				char firstChar = firstWord.charAt(0);
				// 非字母开头的归入“#”
				if (firstChar < 'A' || firstChar > 'Z') {
					firstWord = "#";
				}
				if (map.containsKey(firstWord)) {
					map.get(firstWord).add(item);
				} else {
					List<ContactInfo> mList = new ArrayList<ContactInfo>();
					mList.add(item);
					map.put(firstWord, mList);
				}
			}
		}
		return map;
	}

	/**
	 * 获取新朋友列表
	 * */
	private class AsyncGetNewFriend extends
			AsyncTask<String, Integer, ListResponseType<NewFriend>> {
		CustomProgressDialog mCustomProgressDialog;
		DialogHelperNewInstance mDialogHelperNewInstance = null;

		@Override
		protected void onPreExecute() {
			// Unlike AsyncGetContacts, this task always shows a progress dialog.
			mDialogHelperNewInstance = new DialogHelperNewInstance();
			mCustomProgressDialog = mDialogHelperNewInstance
					.showProgressDialog(ContactsActNew.this, "", null);
			super.onPreExecute();
		}

		@Override
		protected ListResponseType<NewFriend> doInBackground(String... params) {
			ListResponseType<NewFriend> result = null;
			try {

				ContactsBll bll = new ContactsBll(ContactsActNew.this);
				result = bll.getNewFriUserInfo(mHash);
			} catch (Exception e) {
				LogHelper.log(e.getMessage(), e);
				// A failure yields an empty response object instead of null.
				result = new ListResponseType<NewFriend>();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ListResponseType<NewFriend> response) {
			try {
				super.onPostExecute(response);

				if (response != null) {
					if (response.code == 1) {// 成功
						if (response.data != null) {
							int size = response.data.size();
							// The badge shows the number of new friends and is hidden for zero,
							// for a null list, for a non-success code or for a null response.
							if (size > 0) {
								tvNewFriendNumber.setVisibility(View.VISIBLE);
								tvNewFriendNumber.setText(response.data.size()
										+ "");
							} else
								tvNewFriendNumber.setVisibility(View.GONE);
						} else
							tvNewFriendNumber.setVisibility(View.GONE);
					} else
						tvNewFriendNumber.setVisibility(View.GONE);
				} else
					tvNewFriendNumber.setVisibility(View.GONE);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Dismisses the dialog even if updating the badge threw.
				mDialogHelperNewInstance
						.cancelProgressDialog(mCustomProgressDialog);
			}
		}
	}

	/**
	 * 选项卡
	 * */
	class TAB {
		public static final int CONTACT = 0;// 好友
		public static final int CONTACT_GROUP = 1;// 群组
		public static final int ALL = 2;
		public static final int ALL_GROUP = 3;
	}

	/**
	 * 列表ListView的点击事件
	 * */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			Object obj = view.getTag();
			// Section header rows carry a ViewHolder1 tag, so taps on them do nothing.
			if (obj instanceof ContactsAdapter.ViewHolder2) {
				ContactsAdapter.ViewHolder2 holder2 = (ContactsAdapter.ViewHolder2) obj;
				String type = holder2.type;
				Bundle bundle = new Bundle();
				bundle.putString("userId", holder2.userId);
				// Types "1" and "2" open the same detail screen, "3" opens the invitation screen,
				// and any other type does nothing.
				if (type.equals("1")) {
					startActivity(ContactDetailAct.class, bundle, false);
				} else if (type.equals("2")) {
					startActivity(ContactDetailAct.class, bundle, false);
				} else if (type.equals("3")) {
					startActivity(ContactDetailInvitationAct.class, bundle,
							false);
				}
			}

		} catch (Exception e) {
			showError(e);
			e.printStackTrace();
		}
	}

	/**
	 * Turns the letter-to-contacts map into one flat row list of headers and contacts, sorted by
	 * letter, and gives the sorted letters to the shared side bar.
	 */
	static class ContactsAdapter extends BaseAdapter implements
			PinnedSectionListView.PinnedSectionListAdapter {
		private LayoutInflater inflater = null;
		private Context context;
		private HashMap<String, List<ContactInfo>> map;
		private ArrayList<String> al = new ArrayList<String>();
		private ArrayList<Item> alItem;

		public ContactsAdapter(Context context,
				HashMap<String, List<ContactInfo>> map) {
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.map = map;
			List<Map.Entry<String, List<ContactInfo>>> infoIds = new ArrayList<Map.Entry<String, List<ContactInfo>>>(
					map.entrySet());
			// 排序
			Collections.sort(infoIds,
					new Comparator<Map.Entry<String, List<ContactInfo>>>() {
						@Override
						public int compare(Map.Entry<String, List<ContactInfo>> o1,
								Map.Entry<String, List<ContactInfo>> o2) {
							return o1.getKey().toString()
									.compareTo(o2.getKey());
						}
					});
			for (Map.Entry<String, List<ContactInfo>> entry : infoIds) {
				al.add(entry.getKey());
			}
			alItem = ConvertToItem(al, map);
			// One side-bar letter per section, in list order.
			char[] letters = new char[al.size()];
			for (int i = 0; i < al.size(); i++) {
				letters[i] = al.get(i).charAt(0);
			}
			mSideBar.setSections(letters);

		}

		/**
		 * 转换成list
		 * */
		public ArrayList<Item> ConvertToItem(ArrayList<String> al,
				HashMap<String, List<ContactInfo>> map) {
			ArrayList<Item> alItem = new ArrayList<Item>();
			int sectionPosition = 0, listPosition = 0;
			// Both hooks do nothing here; FastScrollAdapter overrides them to record header rows.
			prepareSections(al.size()); // 先得到字母的个数；

			for (int i = 0; i < al.size(); i++) {
				String mSection = al.get(i);
				Item section = new Item(Item.SECTION, mSection, null);
				alItem.add(section);
				section.sectionPosition = sectionPosition;
				section.listPosition = listPosition++;
				onSectionAdded(section, sectionPosition);
				List<ContactInfo> list = map.get(mSection);
				// Every key in al came from this map, so the lookup finds a list.
				for (int j = 0; j < list.size(); j++) {
					Item item = new Item(Item.ITEM, "", list.get(j));
					item.sectionPosition = sectionPosition;
					item.listPosition = listPosition++;
					alItem.add(item);
				}
				sectionPosition++;
			}
			return alItem;
		}

		@Override
		public int getCount() {
			return alItem.size();
		}

		@Override
		public Object getItem(int position) {
			return alItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int type = getItemViewType(position);
			final Item item = (Item) getItem(position);
			if (type == Item.SECTION) {

				ViewHolder1 viewHolder = null;
				if (convertView == null) {
					convertView = inflater.inflate(
							R.layout.activity_contacts_list_item4, null);
					viewHolder = new ViewHolder1();
					viewHolder.tv = (TextView) convertView
							.findViewById(R.id.contactslistitem4_tv);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder1) convertView.getTag();
				}
				viewHolder.tv.setText(alItem.get(position).text);

			} else if (type == Item.ITEM) {
				// Contact rows are inflated anew on each call and not recycled, so each row's tag
				// is the ViewHolder2 made here.
				convertView = inflater.inflate(
						R.layout.activity_contacts_list_item, null);
				final ViewHolder2 viewHolder2 = new ViewHolder2();
				viewHolder2.iv = (ImageView) convertView
						.findViewById(R.id.contactslistitemact_iv_touxiang);
				viewHolder2.tv = (TextView) convertView
						.findViewById(R.id.contactslistitemact_tv_name);
				convertView.setTag(viewHolder2);
				viewHolder2.tv.setText(item.info.name);
				String headUrl = item.info.img;
				if (headUrl != null && !headUrl.isEmpty()) {
					ImageCacheBll bll = new ImageCacheBll();
					// The bitmap arrives through the callback and goes to the holder captured for
					// this row; on failure the image view is left unchanged.
					bll.getBitmap(context, headUrl, new ExecuteResultListener() {

						@Override
						public void failure(Object failureMsg) {

						}

						@Override
						public void success(Object result) {
							viewHolder2.iv.setImageBitmap((Bitmap) result);
						}
					});
				} else {
					viewHolder2.iv.setImageResource(R.drawable.default_contact);
				}
				// Kept on the tag so onItemClick can choose the screen and pass the user id.
				viewHolder2.userId = item.info.userId;
				viewHolder2.type = item.info.type;
			}

			return convertView;
		}

		@Override
		public int getViewTypeCount() {
			// Must cover both type values, ITEM 0 and SECTION 1, that getItemViewType returns.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return ((Item) getItem(position)).type;
		}

		@Override
		public boolean isItemViewTypePinned(int viewType) {
			// Only letter headers stay pinned while scrolling.
			return viewType == Item.SECTION;
		}

		/**
		 * One list row: a header when type is SECTION with text holding the letter, or a contact
		 * when type is ITEM with info set.
		 */
		class Item {
			public static final int ITEM = 0;
			public static final int SECTION = 1;

			public final int type;
			public final ContactInfo info;
			public String text;
			public int sectionPosition;
			public int listPosition;

			public Item(int type, String text, ContactInfo info) {
				this.type = type;
				this.info = info;
				this.text = text;
			}
		}

		public void prepareSections(int sectionsNumber) {
		}

		public void onSectionAdded(Item section, int sectionPosition) {
		}

		class ViewHolder1 {
			public TextView tv; // 姓名首字母首字母；
		}

		class ViewHolder2 {
			public ImageView iv; // 头像；
			public TextView tv; // 姓名
			public String userId;
			public String type;
		}
	}

	static class FastScrollAdapter extends ContactsAdapter implements
			SectionIndexer {
		/**
		 * Assigned by prepareSections while the super constructor runs; giving this field an
		 * initializer would reset it after super returns.
		 */
		private Item[] sections;

		public FastScrollAdapter(Context context,
				HashMap<String, List<ContactInfo>> map) {
			super(context, map);
		}

		@Override
		public void prepareSections(int sectionsNumber) {
			sections = new Item[sectionsNumber];
		}

		@Override
		public void onSectionAdded(Item section, int sectionPosition) {
			sections[sectionPosition] = section;
		}

		@Override
		public Item[] getSections() {
			return sections;
		}

		@Override
		public int getPositionForSection(int section) {
			// Requests past the end go to the last section, for example section 5 with three
			// sections gives section 2.
			if (section >= sections.length) {
				section = sections.length - 1;
			}
			return sections[section].listPosition;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Positions past the end use the last row's section.
			if (position >= getCount()) {
				position = getCount() - 1;
			}
			return ((Item) getItem(position)).sectionPosition;
		}

	}

}
