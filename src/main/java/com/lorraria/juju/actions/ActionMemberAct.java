/*
 * Shows the members of one activity, identified by the "aid" extra, in a grid, and lets the
 * activity's creator invite or remove members. The member list is loaded once by AsyncActionMember
 * from initView. Its user ids are kept in al, which is passed to InviteFriendsAct and used by
 * filterUserIds to drop people who are already members. For the creator, the grid's first two
 * cells are an invite cell and a delete-mode toggle, so member rows start at position 2. Every
 * delete icon the adapter creates is collected in ivList so the toggle can show or hide them all;
 * tapping a shown icon runs AsyncDeleteMemmber with that icon's user id tag.
 */
package com.lorraria.juju.actions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.R;
import com.lorraria.juju.bll.action.ActionMemberBll;
import com.lorraria.juju.bll.utils.ImageCacheBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.ActionMemberResult;
import com.lorraria.juju.pojo.CircleMemberResult;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.users.InviteFriendsAct;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ActionMemberAct extends BaseAct implements View.OnClickListener
 {
	private String hash;
	private String aid ;
	private TextView tvTitle;// 标题栏
	private View vBack;
	private Animation mAnimation;// 点击动画
	private GridView mGridView;
	private List<CircleMemberResult> list;
    /**
     * Delete icons handed out by getView; being a set, a recycled ImageView is only held once.
     */
    private HashSet<ImageView> ivList;
	/**
	 * User ids of the loaded members, filled in AsyncActionMember.onPostExecute and trimmed on a
	 * successful delete.
	 */
	private ArrayList<String> al;
	/**
	 * True only when the "isCreater" extra is exactly "1"; it decides both the extra cells and the
	 * click handling.
	 */
	private boolean isCreater;

	@Override
	protected void setContentViewId()
	{
		// The extras must carry "aid" and "isCreater", since both are read without a null check.
		Bundle bundle=getIntent().getExtras();
		al =new ArrayList<String>();
		 aid=bundle.getString("aid");
		 if (bundle.getString("isCreater").equals("1")) {
			isCreater=true;
		}
		 else {
			 isCreater=false;
		}
		MyApplicationMember app=(MyApplicationMember)getApplication();
		// The login hash is sent as the first parameter of every member request below.
		hash=app.getLoginHash();
		setContentView(R.layout.activity_action_member);
	}

	@Override
	protected void initView()
	{
		list = new ArrayList<CircleMemberResult>();
		ivList=new HashSet<ImageView>();
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		mGridView=(GridView)findViewById(R.id.actionmember_gv);
		tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
		vBack = findViewById(R.id.titleact1_llyt_back);
		tvTitle.setText("活动成员");
		vBack.setOnClickListener(this);
		// Starts loading only after the grid is found, because onPostExecute sets the adapter on
		// mGridView.
		new AsyncActionMember().execute(hash,aid);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
			// Clicks do nothing for non-creators, whose grid holds member cells only.
			if (isCreater) {
				if (position == 1) {
					view.startAnimation(mAnimation);
					// Flips each delete icon: hidden ones become visible and get a listener,
					// visible ones are hidden, so a second tap on cell 1 turns delete mode off.
					for (ImageView iv : ivList) {
						if (iv.getVisibility() == View.INVISIBLE) {
							iv.setVisibility(View.VISIBLE);
							iv.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
								 // The tag is the member's userId, set on the icon in getView.
								 String userId=(String)v.getTag();
								 new AsyncDeleteMemmber().execute(hash,aid,userId);
								}
							});
						}
						else {
							iv.setVisibility(View.INVISIBLE);
						}
						
					}

				}
				else if (position == 0) {
					view.startAnimation(mAnimation);
					Bundle bundle = new Bundle();
                    // Current member ids go to the invite screen; its reply comes back in
                    // onActivityResult under request code 1.
                    bundle.putSerializable("userIdList", al);
                    startActivityForResult(InviteFriendsAct.class, bundle, 1);
				}
			}
			}
		});

	}

	@Override
	public void onClick(View v)
	{
		v.startAnimation(mAnimation);
		if (v == vBack) {
			finish();
		}

	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // The invite screen is expected to return a comma separated "userIds" string in
                // its extras.
                Bundle extras = data.getExtras();
                String userIds = extras.getString("userIds");
                // Ids are upper-cased before filtering because filterUserIds compares against
                // upper-cased member ids.
                new AsyncInviteMember().execute(hash, aid, filterUserIds(userIds.toUpperCase()));
                
            }
            
        }
    }
	/**
     * 去除已是活动成员的userId
     */
     public String filterUserIds(String userIds) {
         // Cleared per id at the end of the outer loop so one match does not drop the ids after
         // it.
         boolean flag = true;
         ArrayList<String> mAl = new ArrayList<String>();
         String[] userIdArr = userIds.split(",");
         for (int i = 0; i < userIdArr.length; i++) {
             String userId = userIdArr[i];
             for (int j = 0; j < al.size(); j++) {
                 // The comparison ignores case only on the al side; callers pass userIds already
                 // upper-cased. Example: al = ["a1","b2"], userIds = "A1,C3" gives "A1" matching
                 // "A1" and skipped, then "C3" kept.
                 if (userId.equals(al.get(j).toUpperCase())) {
                     flag = false;
                     break;
                 }
             }
             if (flag) {
                 mAl.add(userId);
             }
             flag = true;
         }
         StringBuffer sb = new StringBuffer();
         for (String str : mAl) {
             sb.append(str + ",");
         }
         // The result keeps a trailing comma after every id, e.g. "C3," in the example above.
         return sb.toString();
     }

	class ActionMemberAdapter extends BaseAdapter
	{
		private List<CircleMemberResult> list;
		private LayoutInflater inflater;
		public ActionMemberAdapter(List<CircleMemberResult> list)
		{
			this.list = list;
			inflater = getLayoutInflater();
		}
		@Override
		public int getCount()
		{
			if (isCreater) {
				// Two extra cells come first for the creator: position 0 invite and position 1
				// delete toggle.
				return list.size()+2;
			}
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			// In creator mode views are inflated fresh on every call, which keeps each position's
			// layout correct without checking what kind of view convertView holds.
			if (isCreater) {
				if (position == 0) {
					convertView = inflater.inflate(
							R.layout.action_member_item1, null);
				} else if(position == 1){
					convertView = inflater.inflate(
							R.layout.action_member_item2, null);
				}
				else {
					holder = new ViewHolder();
					convertView = inflater.inflate(
							R.layout.action_member_item, null);
					holder.ivHead = (ImageView) convertView
							.findViewById(R.id.actionmemberitem_iv_head);
					holder.ivDelete = (ImageView) convertView
							.findViewById(R.id.actionmemberitem_iv_delete);
					holder.tvName = (TextView) convertView
							.findViewById(R.id.actionmemberitem_tv_name);
					// Member cells start at position 2, so position 2 shows list entry 0.
					CircleMemberResult result = list.get(position - 2);
					holder.tvName.setText(result.userName);
					// A non-empty image URL is loaded through ImageCacheBll; otherwise the default
					// contact picture is used.
					if (!result.userImg.equals("")) {
						ImageCacheBll.bindBitmapToView(ActionMemberAct.this, result.userImg, holder.ivHead);
					}
					else {
						holder.ivHead.setImageResource(R.drawable.default_contact);
					}
					holder.ivDelete.setTag(result.userId);
					// Registers the icon so the delete toggle in initView can reach it.
					ivList.add(holder.ivDelete);
				}
			}
			else {
				// Non-creator cells all share one layout, so convertView is reused with its
				// ViewHolder from the tag.
				if (convertView == null) {

					holder = new ViewHolder();
					convertView = inflater.inflate(
							R.layout.action_member_item, null);
					holder.ivHead = (ImageView) convertView
							.findViewById(R.id.actionmemberitem_iv_head);
					holder.ivDelete = (ImageView) convertView
							.findViewById(R.id.actionmemberitem_iv_delete);
					holder.tvName = (TextView) convertView
							.findViewById(R.id.actionmemberitem_tv_name);
					convertView.setTag(holder);
				}
				else {
					holder = (ViewHolder) convertView.getTag();
				}
				CircleMemberResult result = list.get(position);
				holder.tvName.setText(result.userName);
				if (!result.userImg.equals("")) {
					ImageCacheBll.bindBitmapToView(ActionMemberAct.this, result.userImg, holder.ivHead);
				}
				else {
					holder.ivHead.setImageResource(R.drawable.default_contact);
				}
				holder.ivDelete.setTag(result.userId);
				ivList.add(holder.ivDelete);
			}
			return convertView;
		}

		class ViewHolder
		{
			private ImageView ivHead;
			private ImageView ivDelete;
			private TextView tvName;
		}
	}

	/**
	 * Fetches the member list for the activity; parameters are the login hash then the activity
	 * id.
	 */
	private class AsyncActionMember extends AsyncTask<String, Integer, ResponseType<ActionMemberResult>>
	{
		private DialogHelperNewInstance mDialogHelperNewInstance = null;
		private CustomProgressDialog mPgDialog;
		@Override
		protected void onPreExecute()
		{
			try
			{
				super.onPreExecute();
				mDialogHelperNewInstance = new DialogHelperNewInstance();
				mPgDialog = mDialogHelperNewInstance.showProgressDialog(ActionMemberAct.this, "",null);
			}
			catch(Exception e)
			{
				showError(e);
			}
		}

		protected ResponseType<ActionMemberResult> doInBackground(String... params)
		{
			try
			{
				String hash = params[0];
				String aid=params[1];
				ActionMemberBll bll = new ActionMemberBll(ActionMemberAct.this);
				ResponseType<ActionMemberResult> result = bll.getActionMember(hash,aid);
				return result;
			}
			catch(Exception e)
			{
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
				ResponseType<ActionMemberResult> result = new ResponseType<ActionMemberResult>();
				return result;
			}
		}

		protected void onPostExecute(ResponseType<ActionMemberResult> result)
		{
			try
			{
				super.onPostExecute(result);

				if(result != null)
				{
					if(result.code == 1)
					{
						// The list field and the adapter share this same memberList object, which
						// the delete task later edits in place.
						list=result.data.memberList;
						StringBuffer sb=new StringBuffer();
						for (CircleMemberResult mResult : list) {
							// Appends rather than replaces, so al stays correct only while this
							// task runs once per screen.
							al.add(mResult.userId);	
						}
						mGridView.setAdapter(new ActionMemberAdapter(result.data.memberList));
					}
					else
					{
						showError(result.message);
					}
				}
				else
				{
					showError("发生未知异常");
				}
			}
			catch(Exception e)
			{
				showError(e);
			}finally{
				// The dialog is closed whether the load succeeds, fails or throws.
				mDialogHelperNewInstance.cancelProgressDialog(mPgDialog);
			}	
		}
	}
	/**
	 * Removes one member; parameters are hash, activity id and that member's userId.
	 */
	private class AsyncDeleteMemmber extends AsyncTask<String, Integer, ResponseType<Object>>
	{
		private DialogHelperNewInstance mDialogHelperNewInstance = null;
		private String uids;
		private CustomProgressDialog mPgDialog;
		@Override
		protected void onPreExecute()
		{
			try
			{
				super.onPreExecute();
				mDialogHelperNewInstance = new DialogHelperNewInstance();
				mPgDialog = mDialogHelperNewInstance.showProgressDialog(ActionMemberAct.this, "",null);
			}
			catch(Exception e)
			{
				showError(e);
			}
		}

		protected ResponseType<Object> doInBackground(String... params)
		{
			try
			{
				String hash = params[0];
				String aid=params[1];
				// Kept in a field so onPostExecute knows which member to remove locally.
				uids=params[2];
				ActionMemberBll bll = new ActionMemberBll(ActionMemberAct.this);
				ResponseType<Object> result = bll.deleteActionMember(hash,aid,uids);
				return result;
			}
			catch(Exception e)
			{
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
				// The caught exception is wrapped in the response handed to onPostExecute.
				ResponseType<Object> result = new ResponseType<Object>(e);
				return result;
			}
		}

		protected void onPostExecute(ResponseType<Object> result)
		{
			try
			{
				super.onPostExecute(result);

				if(result != null)
				{
					if(result.code == 1)
					{
						Toast.makeText(ActionMemberAct.this, "删除成功！",Toast.LENGTH_SHORT).show();
						// An Iterator is used because removing from list inside a for-each loop
						// would throw ConcurrentModificationException.
						Iterator<CircleMemberResult> it = list.iterator();
						while (it.hasNext()) {
							if (it.next().userId.equals(uids)) {
								it.remove();
								al.remove(uids);
							}
						}
						// A new adapter rebuilds every cell, and with it fresh delete icons for
						// ivList.
						mGridView.setAdapter(new ActionMemberAdapter(list));
					}
					else
					{
						showError(result.message);
					}
				}
				else
				{
					showError("发生未知异常");
				}
			}
			catch(Exception e)
			{
				showError(e);
			}finally{
				mDialogHelperNewInstance.cancelProgressDialog(mPgDialog);
			}	
		}
	}

	/**
	 * Sends the filtered invite list; parameters are hash, activity id and the comma separated ids
	 * from filterUserIds.
	 */
	private class AsyncInviteMember extends AsyncTask<String, Integer, ResponseType<Object>>
    {
        private DialogHelperNewInstance mDialogHelperNewInstance = null;
        private CustomProgressDialog mPgDialog;
        @Override
        protected void onPreExecute()
        {
            try
            {
                super.onPreExecute();
                mDialogHelperNewInstance = new DialogHelperNewInstance();
                mPgDialog = mDialogHelperNewInstance.showProgressDialog(ActionMemberAct.this, "",null);
            }
            catch(Exception e)
            {
                showError(e);
            }
        }

        protected ResponseType<Object> doInBackground(String... params)
        {
           
             String hash = params[0];
             String actionId = params[1];
             String uids = params[2];

            try
            {
               
                ActionMemberBll bll = new ActionMemberBll(ActionMemberAct.this);
                ResponseType<Object> result = bll.inviteActionMember(hash, actionId, uids);
                return result;
            }
            catch(Exception e)
            {
                e.printStackTrace();
                LogHelper.log(e.getMessage(), e);
                ResponseType<Object> result = new ResponseType<Object>(e);
                return result;
            }
        }

        protected void onPostExecute(ResponseType<Object> result)
        {
            try
            {
                super.onPostExecute(result);
                
                if(result != null)
                {
                    // On success only a toast is shown; list, al and the grid are not reloaded
                    // here.
                    if(result.code == 1)
                    {
                        Toast.makeText(ActionMemberAct.this, "邀请成员成功！", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        showError(result.message);
                    }
                }
                else
                {
                    showError("发生未知异常");
                }
            }
            catch(Exception e)
            {
                showError(e);
            }
            finally
            {
                // Runs even after an exception in the branches above so the progress dialog never
                // stays open.
                mDialogHelperNewInstance.cancelProgressDialog(mPgDialog);
            }
        }
    }
}
