/*
 * Shows the logged-in user's contacts as an alphabetised, checkable list for inviting friends,
 * with a letter side bar and a select-all toggle. Each resume starts AsyncGetContacts, whose
 * result builds the ContactsAdapter, counts the preselected contacts passed in the intent and
 * fills the side bar's section positions. Row taps and select-all add or remove entries in
 * mFriendInvites, keeping the count label, the action text and the select-all icon in step. An
 * intent flag decides whether preselected ids stay locked as checked or can be toggled. Tapping
 * the action text joins the chosen ids, phones and jhIDs into comma-separated strings and sets
 * them as the result.
 */
package com.lorraria.juju.users;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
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
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.pojo.utils.Utils;
import com.lorraria.juju.view.SideBar;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendsAct extends BaseAct implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private View vBack;
	private TextView tvTitle;
	private TextView tvAction;

	private LinearLayout llytFourTabTitle;
	private TextView tvAllFriends;
	private TextView tvCustomer;
	private TextView tvWork;
	private TextView tvPartner;

	private ImageView ivSelectAll;
	private TextView tvSelectAll;
	private TextView tvFriendCount;
	private ListView lvCommonList;

	private SideBar letterListView;
	private TextView tvKeyToast;

	private LayoutInflater mInflater;
	private Animation normalAnimation;

	private ContactsAdapter mAdapter;
	private ContactsInfo mContactsInfo;
	private String mHash = "";
	/**
	 * Number of loaded contacts whose userId is in mUsers2BeSelect; added to the picked count to
	 * decide whether every row counts as selected.
	 */
	private int defaultSelecteItemCount;

	/**
	 * Index of the first row for each distinct firstWord, built by initSideBar and read by
	 * getPositionForSection.
	 */
	private ArrayList<Integer> positionForSection;
	private List<ContactInfo> mFriendInvites = new ArrayList<ContactInfo>();// 已选中的好友

	/**
	 * These three strings are rebuilt by getUserIdSelected just before being put in the result
	 * bundle.
	 */
	private String mUserIds = "";
	private String mPhones = "";
	private String mjhIDS = "";

	private ArrayList<String> mUsers2BeSelect = null;// 默认选中的用户id
	private boolean mFlag_users2BeSelectCanBCancel = false;//好友选择列表中，默认的那些选项是否可以被取消．默认是不能被取消
	/**
	 * While true and default ids exist, rows show only the default selection; any tap or
	 * select-all press clears it, and select-none sets it back.
	 */
	private boolean mFlag_firstInitListView = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			normalAnimation = AnimationHelper.getNormalAlphaAnimation(this);
			mInflater = LayoutInflater.from(InviteFriendsAct.this);

			MyApplicationMember myAtonement = (MyApplicationMember) getApplication();
			mHash = myAtonement.getLoginHash();

			// Both extras are optional: a missing id list leaves defaults off, and a missing flag
			// means defaults cannot be unchecked.
			mUsers2BeSelect = (ArrayList<String>) getIntent().getSerializableExtra("userIdList");
			mFlag_users2BeSelectCanBCancel = getIntent().getBooleanExtra("defaultUserCanBCancel", false);
		} catch (Exception e)
		{
			showError(e);
		}
	}

	@Override
	protected void setContentViewId()
	{
		setContentView(R.layout.activity_invite_friends);
	}

	@Override
	public void onResume()
	{
		try
		{
			super.onResume();
			// Runs on every resume, so the list and adapter are rebuilt from fresh data each time
			// the screen returns.
			new AsyncGetContacts().execute(mHash);
		} catch (Exception e)
		{
			LogHelper.log(e.getMessage(), e);
			showError(e);
		}
	}

	@Override
	protected void initView()
	{
		try
		{
			vBack = findViewById(R.id.titleact2_llyt_back);
			tvTitle = (TextView) findViewById(R.id.titleact2_tv_title);
			tvAction = (TextView) findViewById(R.id.titleact2_tv_action);

			llytFourTabTitle = (LinearLayout) findViewById(R.id.invitefriendsact_four_tab_title);
			tvAllFriends = (TextView) findViewById(R.id.fourtabtitle_tv_one);
			tvCustomer = (TextView) findViewById(R.id.fourtabtitle_tv_two);
			tvWork = (TextView) findViewById(R.id.fourtabtitle_tv_three);
			tvPartner = (TextView) findViewById(R.id.fourtabtitle_tv_four);

			ivSelectAll = (ImageView) findViewById(R.id.invitefriendsact_iv_selectall);
			// The select-all state lives in this tag as the text "true" or "false", which
			// selectAllClick reads back through Utils.getBoolean.
			ivSelectAll.setTag("false");
			tvSelectAll = (TextView) findViewById(R.id.invitefriendsact_tv_selectall);
			tvFriendCount = (TextView) findViewById(R.id.invitefriendsact_tv_friend_num);
			lvCommonList = (ListView) findViewById(R.id.invitefriendsact_list);

			letterListView = (SideBar) findViewById(R.id.invitefriendsact_letterlistview);
			tvKeyToast = (TextView) findViewById(R.id.allfriendsact_tv_toast);

			tvTitle.setText("邀请好友");
			// The tab strip stays hidden, and the action text stays hidden until at least one
			// contact is picked.
			llytFourTabTitle.setVisibility(View.GONE);
			tvAction.setVisibility(View.GONE);
			letterListView.setPreView(tvKeyToast);

			vBack.setOnClickListener(this);
			ivSelectAll.setOnClickListener(this);
			tvSelectAll.setOnClickListener(this);
			lvCommonList.setOnItemClickListener(this);
			tvAllFriends.setOnClickListener(this);
			tvCustomer.setOnClickListener(this);
			tvWork.setOnClickListener(this);
			tvPartner.setOnClickListener(this);
			tvAction.setOnClickListener(this);
		} catch (Exception e)
		{
			showError(e);
		}
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			// The back view's animation plays on any click, not only on back.
			vBack.startAnimation(normalAnimation);
			if (v == vBack)
			{
				this.finish();
			} else if (v == ivSelectAll || v == tvSelectAll)
			{
				mFlag_firstInitListView = false;
				selectAllClick();
			} else if (v == tvAction)
			{
				// The joined strings must be rebuilt first so the bundle reflects the current
				// picks.
				getUserIdSelected();
				Bundle bundle = new Bundle();
				bundle.putString("userIds", mUserIds);
				bundle.putString("phones", mPhones);
				bundle.putString("jhIDS", mjhIDS);
				InviteFriendsAct.this.setResult(RESULT_OK, bundle);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			showError(e);
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		this.finish();
	}

	private class AsyncGetContacts extends AsyncTask<String, Integer, ResponseType<ContactsInfo>>
	{
		private CustomProgressDialog mDialog;
		private DialogHelperNewInstance mDialogHelperNewInstance = null;

		@Override
		protected ResponseType<ContactsInfo> doInBackground(String... params)
		{
			ResponseType<ContactsInfo> result;
			try
			{
				String hash = params[0];
				ContactsBll bll = new ContactsBll(InviteFriendsAct.this);
				result = bll.getContacts(hash, "");
			} catch (Exception e)
			{
				LogHelper.log(e.getMessage(), e);
				result = new ResponseType<ContactsInfo>(e);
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
				mDialog = mDialogHelperNewInstance.showProgressDialog(InviteFriendsAct.this, "正在获取联系人...", null);

			} catch (Exception e)
			{
				showError(e);
			}
		}

		@Override
		protected void onPostExecute(ResponseType<ContactsInfo> result)
		{
			try
			{
				super.onPostExecute(result);
				if (result != null)
				{
					// Code 1 marks success; any other code only shows the server message and
					// leaves the current list unchanged.
					if (result.code == 1)
					{
						mContactsInfo = result.data;
						mAdapter = new ContactsAdapter(mContactsInfo.all.list);

						// Counted before the adapter is attached, so the select-all comparisons in
						// onItemClick and selectAll see the right total.
						defaultSelecteItemCount = getDefaultSelectItemCount(mUsers2BeSelect, mContactsInfo.all.list);

						lvCommonList.setAdapter(mAdapter);
						initSideBar(mContactsInfo.all.list);
					} else
					{
						DialogHelper.getInstance(InviteFriendsAct.this).showToastLong(result.message);
					}
				}
			} catch (Exception e)
			{
				showError(e);
			} finally
			{
				// Runs in finally so the progress dialog is dismissed even when building the list
				// throws.
				mDialogHelperNewInstance.cancelProgressDialog(mDialog);
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		try
		{
			mFlag_firstInitListView = false;
			// The holder was stored as the row's tag in getView, and the row's ContactInfo as the
			// avatar's tag, which is how the tapped contact is recovered.
			ContactsListItemViewHolder3 holder = (ContactsListItemViewHolder3) view.getTag();
			final ContactInfo curContactInfo = (ContactInfo) holder.civHead.getTag();

			// In this mode a default contact is toggled like any other, but the select-all check
			// counts only non-default picks, because defaults are already included in
			// defaultSelecteItemCount.
			if(mFlag_users2BeSelectCanBCancel)//默认选中项可以被取消
			{
				boolean flag = mFriendInvites.contains(curContactInfo);
				if (flag)
				{
					mFriendInvites.remove(curContactInfo);
					tvFriendCount.setText(String.valueOf(mFriendInvites.size()));
					if (mFriendInvites.size() != 0)
					{
						tvAction.setVisibility(View.VISIBLE);
					} else
					{
						tvAction.setVisibility(View.GONE);
					}
					holder.ivCheck.setImageResource(R.drawable.checknull);
					// Example: 10 contacts, 3 defaults; after unchecking, 6 non-default picks give
					// 6 + 3 = 9, not 10, so the select-all icon is cleared.
					if (mContactsInfo.all.list.size() != (getSelectedCountWithoutDefaults() + defaultSelecteItemCount))
					{
						ivSelectAll.setImageResource(R.drawable.checknull);
						ivSelectAll.setTag("false");
					}
					holder.ivCheck.refreshDrawableState();
				} else
				{
					mFriendInvites.add(curContactInfo);
					tvFriendCount.setText(String.valueOf(mFriendInvites.size()));
					if (mFriendInvites.size() != 0)
					{
						tvAction.setVisibility(View.VISIBLE);
					} else
					{
						tvAction.setVisibility(View.GONE);
					}
					if (mContactsInfo.all.list.size() == (getSelectedCountWithoutDefaults() + defaultSelecteItemCount))
					{
						ivSelectAll.setImageResource(R.drawable.check);
						ivSelectAll.setTag("true");
					}
					holder.ivCheck.setImageResource(R.drawable.check);
					holder.ivCheck.refreshDrawableState();
				}
			}else//默认选中项不能被取消
			{
				// Default contacts are never added to mFriendInvites in this mode, so the plain
				// list size can be used in the totals below.
				boolean dist = isUserHas2BSelectDefault(curContactInfo.userId);
				if(dist == true)//默认选中项不允许取消,只提示
				{
					this.showToast("默认选中项，不能取消",true);
					
				}else
				{
					boolean flag = mFriendInvites.contains(curContactInfo);
					if (flag)
					{
						mFriendInvites.remove(curContactInfo);
						tvFriendCount.setText(String.valueOf(mFriendInvites.size()));
						if (mFriendInvites.size() != 0)
						{
							tvAction.setVisibility(View.VISIBLE);
						} else
						{
							tvAction.setVisibility(View.GONE);
						}
						holder.ivCheck.setImageResource(R.drawable.checknull);
						if (mContactsInfo.all.list.size() != (mFriendInvites.size() + defaultSelecteItemCount))
						{
							System.out.println(mContactsInfo.all.list.size());
							if (mUsers2BeSelect != null)
							{
								System.out.println(mUsers2BeSelect.size());
							}
							ivSelectAll.setImageResource(R.drawable.checknull);
							ivSelectAll.setTag("false");
						}
						holder.ivCheck.refreshDrawableState();
					} else
					{
						mFriendInvites.add(curContactInfo);
						tvFriendCount.setText(String.valueOf(mFriendInvites.size()));
						if (mFriendInvites.size() != 0)
						{
							tvAction.setVisibility(View.VISIBLE);
						} else
						{
							tvAction.setVisibility(View.GONE);
						}
						// Example: 10 contacts, 3 defaults; picking the seventh non-default
						// contact makes 7 + 3 = 10, so select-all turns checked.
						if (mContactsInfo.all.list.size() == (mFriendInvites.size() + defaultSelecteItemCount))
						{
							ivSelectAll.setImageResource(R.drawable.check);
							ivSelectAll.setTag("true");
						}
						holder.ivCheck.setImageResource(R.drawable.check);
						holder.ivCheck.refreshDrawableState();
					}
				}
			}
		} catch (Exception e)
		{
			showError(e);
		}
	}

	/**
	 * Backs the list with the loaded contacts in their given order; the section indexer lets the
	 * side bar jump to the first row of a letter.
	 */
	private class ContactsAdapter extends BaseAdapter implements SectionIndexer
	{
		private List<ContactInfo> mContactInfoList;

		public ContactsAdapter(List<ContactInfo> list)
		{
			mContactInfoList = list;
		}

		@Override
		public int getCount()
		{
			return mContactInfoList == null ? 0 : mContactInfoList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return (mContactInfoList != null) && mContactInfoList.size() > 0 ? mContactInfoList
					.get(position) : null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			try
			{
				ContactsListItemViewHolder3 holder = null;
				if (convertView == null)
				{
					holder = new ContactsListItemViewHolder3();
					convertView = mInflater.inflate(R.layout.activity_contacts_list_item3, null);

					holder.initViewHolder(convertView);
					convertView.setTag(holder);
				} else
				{
					holder = (ContactsListItemViewHolder3) convertView.getTag();
				}

				final ContactInfo curContactInfo = mContactInfoList.get(position);

				// A header letter appears only on the first row or where firstWord changes from
				// the row above; with A, A, B the headers show on rows 0 and 2.
				ContactInfo preContactInfo = getPreContactsInfo(position, mContactInfoList);

				if (preContactInfo != null)
				{
					if (preContactInfo.firstWord.equals(curContactInfo.firstWord))
					{
						holder.tvSortkey.setVisibility(View.GONE);
					} else
					{
						holder.tvSortkey.setVisibility(View.VISIBLE);
						holder.tvSortkey.setText(curContactInfo.firstWord);
					}
				} else
				{
					holder.tvSortkey.setVisibility(View.VISIBLE);
					holder.tvSortkey.setText(curContactInfo.firstWord);
				}

				String imgUrl = curContactInfo.img;
				if (imgUrl != null && !imgUrl.isEmpty())
				{
					ImageCacheBll.bindBitmapToView(InviteFriendsAct.this, imgUrl, holder.civHead);
				} else
				{
					holder.civHead.setImageResource(R.drawable.default_contact);
				}

				holder.tvName.setText(curContactInfo.name);
				// Stored so onItemClick can read back which contact this recycled row currently
				// shows.
				holder.civHead.setTag(curContactInfo);
				// Reset on every bind because a recycled row still carries the check icon of its
				// last contact.
				refreshIvCheck(holder.ivCheck, curContactInfo);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return convertView;
		}

		@Override
		public int getPositionForSection(int section)
		{
			// Depends on initSideBar having run for the current list; the section number indexes
			// that list directly.
			return positionForSection.get(section);
		}

		@Override
		public int getSectionForPosition(int position)
		{
			return 0;
		}

		@Override
		public Object[] getSections()
		{
			return null;
		}
	}

	/**
	 * Appends each picked contact's value plus a comma, then trims the last comma. Example: ids a
	 * and b give "a,b," and then "a,b"; with nothing picked the strings stay empty.
	 */
	private void getUserIdSelected()
	{
		StringBuilder userid = new StringBuilder();
		StringBuilder phone = new StringBuilder();
		StringBuilder jhids = new StringBuilder();
		if (mFriendInvites != null && mFriendInvites.size() > 0)
		{
			for (ContactInfo ci : mFriendInvites)
			{
				userid.append(ci.userId).append(",");
				phone.append(ci.num).append(",");
				jhids.append(ci.jhID).append(",");
			}
		}
		mUserIds = userid.toString();
		if (mUserIds.contains(","))
		{
			mUserIds = mUserIds.substring(0, mUserIds.length() - 1);
		}

		mPhones = phone.toString();
		if (mPhones.contains(","))
		{
			mPhones = mPhones.substring(0, mPhones.length() - 1);
		}

		mjhIDS = jhids.toString();
		if (mjhIDS.contains(","))
		{
			mjhIDS = mjhIDS.substring(0, mjhIDS.length() - 1);
		}
	}

	// 首次显示列表时只按默认选中规则显示，之后按已选列表和默认选中项显示
	private void refreshIvCheck(ImageView ivCheck, ContactInfo curContactInfo)
	{
		// First display: only the intent's default ids are checked, whatever mFriendInvites holds.
		if (mUsers2BeSelect != null && mUsers2BeSelect.size() > 0 && mFlag_firstInitListView == true )
		{
			boolean dist = isUserHas2BSelectDefault(curContactInfo.userId);
			if(dist)
			{
				ivCheck.setImageResource(R.drawable.check);
			}else
			{
				ivCheck.setImageResource(R.drawable.checknull);
			}
		}else
		{
			ivCheck.setImageResource(R.drawable.checknull);
			// The loop leaves the icon checked only if the contact is in mFriendInvites; with an
			// empty list the icon keeps its unchecked state.
			for (int i = 0; i < mFriendInvites.size(); i++)
			{
				boolean flag = mFriendInvites.contains(curContactInfo);
				if (flag)
				{
					ivCheck.setImageResource(R.drawable.check);
				} else
				{
					ivCheck.setImageResource(R.drawable.checknull);
				}
			}
			// Defaults are forced checked afterwards, so they always look selected outside the
			// first display.
			boolean dist = isUserHas2BSelectDefault(curContactInfo.userId);
			if(dist)
			{
				ivCheck.setImageResource(R.drawable.check);
			}
		}
	}

	//统计好友列表中默认选中的用户数
	public int getDefaultSelectItemCount(ArrayList<String> al, List<ContactInfo> list)
	{
		int count = 0;
		if (al == null)
		{
			return count;
		}
		// Uses exact string equality, and counts once for each matching pair, so a repeated id in
		// the list counts more than once.
		for (ContactInfo ci : list)
		{
			for(String str : al)
			{
				if(str.equals(ci.userId))
				{
					count++;
				} 
			}
		}
		return count;
	}
	
	
	/**
	 * Picks that are also defaults are left out, so adding defaultSelecteItemCount does not count
	 * them twice.
	 */
	private int getSelectedCountWithoutDefaults()
	{
		int count = 0;
		for (ContactInfo ci : mFriendInvites)
		{
			if (!isUserHas2BSelectDefault(ci.userId))
			{
				count++;
			}
		}
		return count;
	}

	//判断用户是否在默认选中的列表里面
	@SuppressLint("DefaultLocale")
	private boolean isUserHas2BSelectDefault(String userid)
	{
		boolean flag = false;
		// Matching ignores case; with no default list every id is treated as not preselected.
		if (mUsers2BeSelect != null && mUsers2BeSelect.size() > 0)
		{
			for (int i = 0; i < mUsers2BeSelect.size(); i++)
			{
				String dis_user = mUsers2BeSelect.get(i).toLowerCase();
				if (userid.toLowerCase().equals(dis_user))
				{
					flag = true;
				}
			}
		}
		return flag;
	}

	private ContactInfo getPreContactsInfo(int position, List<ContactInfo> data)
	{
		ContactInfo preContactsInfo = null;
		if (data != null && data.size() > 0)
		{
			// Returns the row above, or null for row 0 or an empty list, so getView can compare
			// first letters.
			if (!(position == 0) && position > 0)
			{
				int help = position - 1;
				preContactsInfo = data.get(help);
			}
		}
		return preContactsInfo;
	}

	@SuppressWarnings("unused")
	private boolean isSelected(ContactInfo del)
	{
		boolean result = false;
		if (mFriendInvites.size() > 0)
		{
			result = mFriendInvites.contains(del);
		}
		return result;
	}

	private void selectAll(List<ContactInfo> list, boolean isSelectAll)
	{
		if (list != null && list.size() > 0)
		{
			// Selecting adds every non-default contact not already picked; defaults are skipped
			// because they are counted separately.
			if (isSelectAll)
			{
				for (int i = 0; i < list.size(); i++)
				{
					ContactInfo deliveryInfo = list.get(i);
					boolean dist = isUserHas2BSelectDefault(deliveryInfo.userId);
					if(dist == false)
					{
						boolean flag = mFriendInvites.contains(deliveryInfo);
						if (!flag)
						{
							mFriendInvites.add(deliveryInfo);
						}
					}
				}
			} else
			{
				// Deselecting removes every listed contact from mFriendInvites, including any
				// defaults picked by hand.
				for (int i = 0; i < list.size(); i++)
				{
					ContactInfo deliveryInfo = list.get(i);
					boolean flag = mFriendInvites.contains(deliveryInfo);
					if (flag)
					{
						mFriendInvites.remove(deliveryInfo);
					}
				}
			}
			// Setting the adapter again makes every visible row rebind and redraw its check icon.
			lvCommonList.setAdapter(mAdapter);
		}
		tvFriendCount.setText(String.valueOf(mFriendInvites.size()));
		if (mFriendInvites.size() != 0)
		{
			tvAction.setVisibility(View.VISIBLE);
		} else
		{
			tvAction.setVisibility(View.GONE);
		}
		// Only sets the icon; the tag was already switched by selectAllClick.
		if (mContactsInfo.all.list.size() == (mFriendInvites.size() + defaultSelecteItemCount))
		{
			ivSelectAll.setImageResource(R.drawable.check);
		}
	}

	private void selectAllClick()
	{
		List<ContactInfo> list = mContactsInfo.all.list;
		// The tag is the only stored select-all state, so icon and tag are switched together
		// before the list is changed.
		String selectedAll = ivSelectAll.getTag().toString();
		boolean isSelected = Utils.getBoolean(selectedAll);
		if (!isSelected)
		{
			ivSelectAll.setImageResource(R.drawable.check);
			ivSelectAll.setTag("true");
			isSelected = true;
		} else
		{
			ivSelectAll.setImageResource(R.drawable.checknull);
			ivSelectAll.setTag("false");
			isSelected = false;
			mFlag_firstInitListView = true;//全不选，那么就认定是遵循默认选择规则
		}
		selectAll(list, isSelected);
	}

	public void initSideBar(List<ContactInfo> list)
	{
		// Collects each distinct firstWord in order of first appearance with its row index.
		// Example: A, A, B, C, C gives sections A, B, C and positions 0, 2, 3.
		ArrayList<String> ls = new ArrayList<String>();
		positionForSection = new ArrayList<Integer>();
		for (int i = 0; i < list.size(); i++)
		{
			boolean bl = false;
			for (String s : ls)
			{
				if (s.equals(list.get(i).firstWord))
				{
					bl = true;
					break;
				}
			}
			if (!bl)
			{
				ls.add(list.get(i).firstWord);
				positionForSection.add(i);
			}
		}
		char[] ca = new char[ls.size()];
		for (int i = 0; i < ca.length; i++)
		{
			// The side bar takes one character per section, so only the first character of each
			// firstWord is kept.
			ca[i] = ls.get(i).charAt(0);
		}
		letterListView.setSections(ca);
		letterListView.setListView(lvCommonList);
	}

}
