/*
 * Shows the side menu page of the tab host: the user's name and account, count badges for menu
 * entries, and entries that open the circle, activity, contact, invitation and group-chat screens.
 * onCreate first fills the views from the cached login info and the cached LeftMenu. It then
 * starts AsyncgetLeftMenu and AsyncSuperCircle with the login hash, and their onPostExecute
 * handlers update the views on the main thread. The tag of tvCircleName holds the index into
 * alManagerGroup of the chosen advanced circle, or null when none is chosen, and onClick branches
 * on it. A broadcast carrying AsyncLeftMenuAgain set to true makes the next onFocus refetch the
 * menu instead of redrawing the cached one.
 */
package com.lorraria.juju;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.actions.ActionInvitationAct;
import com.lorraria.juju.actions.MyActionAct;
import com.lorraria.juju.bll.common.SuperCircleBll;
import com.lorraria.juju.bll.pub.LeftMenuBll;
import com.lorraria.juju.circles.CircleActivity;
import com.lorraria.juju.circles.CircleIndexActivity;
import com.lorraria.juju.circles.CircleMemberManager;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.IOnPageFocus;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.OnTabActivityResultListener;
import com.lorraria.juju.pojo.LeftMenu;
import com.lorraria.juju.pojo.LoginInfo;
import com.lorraria.juju.pojo.ManagerGroupModel;
import com.lorraria.juju.pojo.ManagerGroupsResult;
import com.lorraria.juju.pojo.Menu;
import com.lorraria.juju.pojo.User;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.imgcache.ImageCache;
import com.lorraria.juju.users.ContactsActNew;
import com.lorraria.juju.xmpp.thirdparty.activity.ChatActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class SideMenuAct extends BaseAct implements View.OnClickListener ,
		IOnPageFocus, OnTabActivityResultListener{
	
	private LinearLayout llytCircle,llytAction,llytContact,llytInvitation;					//圈子，活动，好友，发出邀请布局
	private ImageView ivHead,ivSet,ivBarCode,ivHome,ivSuperCircle;	//头像(弹出高级圈子菜单），设置，二维码，圈子主页，选中的高级圈子图像
	public ImageView ivInvitation;
	private LinearLayout llytInChat, llytOutChat;														//群聊内群聊和外群聊
	private TextView tvUserName,tvAccount,tvCircleName;				//用户名，用户ID,高级圈子名字
	public TextView tvInvitation;										//显示发出邀请还是活动待办
	private TextView tvCircleNum,tvActionNum,tvContactNum,tvInvitationNum;
	private Animation mAnimation;
	private MyApplicationMember myApplicationMember;
	private String mHash;
	/**
	 * Stays 0 until AsyncSuperCircle succeeds; while it is 0, onResume refetches and a tap on
	 * ivHead shows a toast instead of the dialog.
	 */
	private int superCircleCount = 0;
	/**
	 * Holds the coverimg values, parallel by index with alSuperCircleName and with the first
	 * superCircleCount entries of alManagerGroup.
	 */
	public ArrayList<String> alSuperCircle;
	public ArrayList<String> alSuperCircleName;
	/**
	 * Holds the list from the last successful AsyncSuperCircle response and stays null until then;
	 * every advanced-circle branch indexes it with the tvCircleName tag.
	 */
	public List<ManagerGroupModel> alManagerGroup;
	/**
	 * Assigned when the dialog opens. The tag becomes non-null only inside this object's
	 * callback(View, String), so the callback is set whenever AsyncSuperCircle needs it to reset a
	 * selection.
	 */
	private OnClickCallBack superCircleCallBack;						//超级圈子对话框的回调
	/**
	 * Action string that myBroadcastReceiver is registered for in onCreate.
	 */
	public static final String AsyncLeftMenuAgain_Action="com.lorraria.juju.SideMenuAct";
	/**
	 * Static flag that the receiver sets and AsyncgetLeftMenu.onPostExecute clears; onFocus reads
	 * it to choose between a refetch and a cached redraw.
	 */
	public static boolean AsyncLeftMenuAgain=false;
	/**
	 * Passed unchanged to SuperCircleDialog.showDialog; no code in this class assigns it.
	 */
	public int index;
	 @Override  
	    protected void onCreate(Bundle savedInstanceState) {  
	        try {
				// tvUserName and tvAccount are used just below and are assigned only in initView,
				// so this call has to have run initView first.
				super.onCreate(savedInstanceState);
				mAnimation = AnimationHelper.getNormalAlphaAnimation(SideMenuAct.this);
				myApplicationMember = (MyApplicationMember) getApplication();  
				mHash = myApplicationMember.getLoginHash();
				//显示用户信息
				LoginInfo loginInfo = myApplicationMember.loginInfo;		
				
				// The user name is stored URL-encoded and decoded as UTF-8; for example "a+b"
				// becomes "a b".
				if (loginInfo != null) {
					try {
						tvUserName.setText(URLDecoder.decode(
								loginInfo.UserName, "utf-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					tvAccount.setText(loginInfo.juhuiaccount);
				}
				// Without a hash, no fetch runs and even the cached menu is not drawn; only the
				// expiry toast appears.
				if (mHash == null || mHash.isEmpty()) {
					DialogHelper.getInstance(SideMenuAct.this)
							.showToastLong(getString(R.string.hash_expire));
				} else {
					// Draws the cached menu first, so the page is filled before the network fetch
					// returns.
					LeftMenu leftMenu = MyApplicationMember.shareInstance()
							.getLeftMenu();
					if (leftMenu != null) {
						this.refreshSideMenu(leftMenu);
					}
					AsyncgetLeftMenu leftMenuTask = new AsyncgetLeftMenu();
					leftMenuTask.execute(mHash);

					//获取超级圈子
					new AsyncSuperCircle().execute(mHash);
				}
	
				// Registers this page in slot 0 of the tab host's sub-activity array.
				MainMenuTabHostAct.subActivities[0] = this;
				// The third argument limits delivery to senders holding that permission, and the
				// null handler makes onReceive run on the main thread; onDestroy unregisters the
				// receiver.
				registerReceiver(myBroadcastReceiver, new IntentFilter(AsyncLeftMenuAgain_Action), Manifest.permission.BROADCAST, null);
			} catch (Exception e) {
				this.showError(e);
			}     
	   }  
	 @Override  
	    protected void onResume() {
		 try {
			super.onResume();			
			// Retries the fetch on every resume while no circle is known, so a user with zero
			// circles triggers a fetch each time.
			if(superCircleCount==0) {
				new AsyncSuperCircle().execute(mHash);
			}
		} catch (Exception e) {
			LogHelper.log(e.getMessage(), e);
			e.printStackTrace();
		} 
	 }
	 @Override  
	    protected void onRestart() { 
		 try {
			super.onRestart();
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}  
	    } 
	 @Override
	 protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myBroadcastReceiver);
	 }
	 @Override
	 protected void setContentViewId() {
			setContentView(R.layout.activity_menu);
	 }
	 @Override
	 protected void initView() {
		    // Both lists are created once here; AsyncSuperCircle clears and refills them, so they
		    // must exist before its onPostExecute runs.
		    alSuperCircle = new ArrayList<String>();
		  	alSuperCircleName = new ArrayList<String>();
			ivHead = (ImageView) findViewById(R.id.sidemenuact_iv_head);
			ivSet = (ImageView) findViewById(R.id.sidemenuact_iv_set);
			ivBarCode = (ImageView) findViewById(R.id.sidemenuact_iv_barcode);
			tvUserName = (TextView) findViewById(R.id.sidemenuact_tv_username);   
			tvAccount = (TextView) findViewById(R.id.sidemenuact_tv_account);
			llytCircle = (LinearLayout) findViewById(R.id.menu_llyt_mycircle);
			llytAction = (LinearLayout) findViewById(R.id.menu_llyt_myaction);
			llytContact = (LinearLayout) findViewById(R.id.menu_llyt_mycontact);
		    llytInvitation = (LinearLayout) findViewById(R.id.menu_llyt_myinvitation);
			tvCircleNum = (TextView) findViewById(R.id.menu_tv_circlenum);
			tvActionNum = (TextView) findViewById(R.id.menu_tv_actionnum);
			tvContactNum = (TextView) findViewById(R.id.menu_tv_contactnum);
			tvInvitationNum = (TextView) findViewById(R.id.menu_tv_invitationnum);
			ivHome = (ImageView) findViewById(R.id.menu_iv_home);  //圈子主页
			ivSuperCircle = (ImageView) findViewById(R.id.menu_iv_supercircle);  //高级圈子圈子
			tvCircleName = (TextView) findViewById(R.id.menu_tv_circlename); 	//高级圈子名字
			tvInvitation = (TextView) findViewById(R.id.menu_tv_invitation); //请柬或活动待办名字
			ivInvitation = (ImageView) findViewById(R.id.menu_iv_invitation); 
			
			llytInChat = (LinearLayout) findViewById(R.id.menu_llyt_inchat);
			llytOutChat = (LinearLayout) findViewById(R.id.menu_llyt_outchat);
			
			// Every clickable view routes to onClick, which tells them apart by comparing the view
			// reference.
			llytCircle.setOnClickListener(this);
			llytAction.setOnClickListener(this);
			llytContact.setOnClickListener(this);
			llytInvitation.setOnClickListener(this);
			ivHome.setOnClickListener(this);
			ivSet.setOnClickListener(this);
			ivBarCode.setOnClickListener(this);
			ivHead.setOnClickListener(this);
			ivSuperCircle.setOnClickListener(this);
			llytInChat.setOnClickListener(this);
			llytOutChat.setOnClickListener(this);
	 }
	@Override
	public void onClick(View v) {
		if (v == ivSet) {
			ivSet.startAnimation(mAnimation);
			startActivity(SettingAct.class,false);
		} else if (v == ivBarCode) {
			ivBarCode.startAnimation(mAnimation);
			Bundle bundle = new Bundle();
			bundle.putString("type", "0");
			startActivity(QRCodeAct.class, bundle, false);
		} else if (v == llytCircle) {
			//没有高级圈子时我的圈子事件
			String groupInnerId = null;
			String groupOutId =null;
			// A null tag means no advanced circle is chosen, so the plain circle list opens;
			// otherwise the chosen circle's index page opens with both of its ids.
			if(tvCircleName.getTag()==null) {
			llytCircle.startAnimation(mAnimation);
			startActivity(CircleActivity.class, false);
			}else { //高级圈子
				// The tag is an Integer index into alManagerGroup; for example, tag 2 reads the
				// third group's innerGroupId and groupId.
				int postion = (Integer)tvCircleName.getTag();
				groupInnerId = alManagerGroup.get(postion).innerGroupId;
				groupOutId = alManagerGroup.get(postion).groupId;
				Bundle bundle = new Bundle();
				bundle.putString("groupInnerId", groupInnerId);
				bundle.putString("groupId", groupOutId);
				bundle.putString("groupName", "全部");
				startActivity(CircleIndexActivity.class, bundle, false);
				
			}
				
		} else if (v == llytContact) {
			Bundle bundle = new Bundle();
			// isAdvanced tells ContactsActNew whether a groupId was put in the bundle.
			if(tvCircleName.getTag()==null) {
				bundle.putBoolean("isAdvanced", false);
			}else {
				bundle.putBoolean("isAdvanced", true);
				int position = (Integer)tvCircleName.getTag();
				bundle.putString("groupId", alManagerGroup.get(position).groupId);
			}
			llytContact.startAnimation(mAnimation);
			startActivity(ContactsActNew.class, bundle, false);
		} else if (v == llytInvitation) {
			if(tvCircleName.getTag()==null) {
			llytInvitation.startAnimation(mAnimation);
			startActivity(ActionInvitationAct.class,false);
			}else{	//高级圈子
				llytInvitation.startAnimation(mAnimation);
				Bundle bundle = new Bundle();
				int postion = (Integer)tvCircleName.getTag();
				// Unlike the contact branch, this passes the innerGroupId under the key "groupId".
				bundle.putString("groupId",alManagerGroup.get(postion).innerGroupId);
				startActivity(ToDoAct.class,bundle, false);
			}
		}else if (v == ivHome) {

				//没有选中高级圈子时切换到首页
				if(tvCircleName.getTag()==null) {
					ivHome.startAnimation(mAnimation);
					// With no chosen circle, this switches the tab host to item 1 instead of
					// starting an activity.
					MainMenuTabHostAct.setCurrentItem(1);
				}else {//高级圈子
					int postion = (Integer)tvCircleName.getTag();
					String groupInnerId = alManagerGroup.get(postion).innerGroupId;
					String groupOutId = alManagerGroup.get(postion).groupId;
					Bundle bundle = new Bundle();
					bundle.putString("groupInnerId", groupInnerId);
					bundle.putString("groupId", groupOutId);
					bundle.putString("groupName", "全部");
					startActivity(CircleIndexActivity.class, bundle, false);
				}
		}else if(v == llytAction) {
			llytAction.startAnimation(mAnimation);
			startActivity(MyActionAct.class,false);
		}else if(v == ivHead) {
			// The dialog opens only when AsyncSuperCircle has reported at least one circle.
			if(superCircleCount==0) {
				Toast.makeText(this, "您目前没有高级圈子！", Toast.LENGTH_SHORT).show();
			}
			else{
			// The dialog receives the views it may change and the callback, which is also kept in
			// superCircleCallBack so that AsyncSuperCircle can reset the selection later.
			SuperCircleDialog.getSuperDialog().showDialog(this,ivHead.getDrawable(),superCircleCount,alSuperCircle,alSuperCircleName,ivSuperCircle,tvCircleName,index,ivInvitation,superCircleCallBack = new OnClickCallBack() {
				@Override
				public void callback(View view, String name) {
					//关闭超级圈子对话框之后执行更换高级圈子函数
					ImageView superCircle = (ImageView)view;
					ivSuperCircle.setImageDrawable(superCircle.getDrawable());
					ivSuperCircle.setVisibility(View.VISIBLE);
					// The tapped view's tag carries the circle's index, which is copied to the
					// tvCircleName tag that the other branches read. A name longer than three
					// characters is cut, so "ABCDE" shows as "ABC...".
					int position = (Integer) view.getTag();
					//名字过长时截断显示
					if(name.length()>3)
						tvCircleName.setText(name.substring(0,3) + "...");
					else
						tvCircleName.setText(name);
					tvCircleName.setTag(position);
					llytInChat.setVisibility(View.VISIBLE);
					llytOutChat.setVisibility(View.VISIBLE);
					ivHome.setVisibility(View.GONE);
					ivInvitation.setImageResource(R.drawable.actiontodo_x);
					tvInvitation.setText("活动待办");
					String groupInnerId = null;
					String groupOutId =null;
					String imGroupId = null;
							// Reads back the index that was just stored in the tag, the same value
							// as position.
							int postion = (Integer)tvCircleName.getTag();
							 groupInnerId = alManagerGroup.get(postion).innerGroupId;
							 groupOutId = alManagerGroup.get(postion).groupId;
							 imGroupId = alManagerGroup.get(postion).imGroupId;
						 Bundle bundle = new Bundle();
						 bundle.putString("groupInnerId", groupInnerId);
						 bundle.putString("groupId", groupOutId);
						 bundle.putString("groupName", "全部");
						 // Only this path passes IMGroupId; the ivHome and llytCircle branches
						 // omit it.
						 bundle.putString("IMGroupId", imGroupId);
					startActivity(CircleIndexActivity.class,bundle, false);
				}

				@Override
				public void callback() {
					//恢复默认状态
					llytInChat.setVisibility(View.GONE);
					llytOutChat.setVisibility(View.GONE);
					ivHome.setVisibility(View.VISIBLE);
					ivInvitation.setImageResource(R.drawable.invitation_cards_x);
					tvInvitation.setText("请　　柬");
					ivSuperCircle.setImageDrawable(null);
					ivSuperCircle.setVisibility(View.GONE);
					tvCircleName.setText("我的圈子");
					tvCircleName.setTag(null);
				}    
		});}
		}else if(v ==llytInChat) {
			// The chat entries are visible only while a circle is chosen, so the tag is non-null
			// here. The inner chat loads members by innerGroupId and opens the chat on
			// innerIMGroupId.
			int postion = (Integer)tvCircleName.getTag();
			//获取群组成员
			CircleMemberManager.getInstance(SideMenuAct.this).getCircleMember(alManagerGroup.get(postion).innerGroupId);
			String groupInnerId = alManagerGroup.get(postion).innerIMGroupId;
			Bundle bundle = new Bundle();
			bundle.putString("type","0");
			bundle.putInt("chatType",2);
		    bundle.putString("groupId", groupInnerId);
		    
		    startActivity(ChatActivity.class,bundle,false);
		}else if(v == llytOutChat) {
			// The outer chat uses groupId for members and imGroupId for the chat, in contrast with
			// the inner branch.
			int postion = (Integer)tvCircleName.getTag();
			//获取群组成员
			CircleMemberManager.getInstance(SideMenuAct.this).getCircleMember(alManagerGroup.get(postion).groupId);
			String groupOutId = alManagerGroup.get(postion).imGroupId;
			Bundle bundle = new Bundle();
			bundle.putInt("chatType",2);
			bundle.putString("type","0");
			bundle.putString("groupId", groupOutId);
			startActivity(ChatActivity.class,bundle,false);
		}
	}
	/**
	 * Does nothing for a null menu. It sets the decoded user name and, when userImg is non-empty,
	 * binds the avatar through ImageCache. It then maps MenuID "1", "3", "4" and "5" to the
	 * circle, contact, activity and invitation badges and ignores other IDs. A decoding failure
	 * propagates to the caller.
	 */
	private void refreshSideMenu(LeftMenu leftMenuResult) throws UnsupportedEncodingException {
		if (leftMenuResult != null) {
			User userInfo = leftMenuResult.UserInfo;
			if (userInfo != null) {
				tvUserName.setText(URLDecoder.decode(
						userInfo.userName, "utf-8"));
				String userImg = userInfo.userImg;
				if (userImg != null && !userImg.isEmpty()) {
					ImageCache.bindBitmapToView(
							this, userImg, ivHead);
				}
			}
			// 解析侧边栏数字
			List<Menu> menuList = leftMenuResult.Menu;
			if (menuList != null && menuList.size() > 0) {
				for (int i = 0; i < menuList.size(); i++) {
					Menu item = menuList.get(i);
					// Count must be non-null because trim is called on it. A blank count becomes
					// "0" and hides the badge; any other value keeps its untrimmed form, so " 7"
					// stays " 7" and is shown. For IDs "3" to "5" the text is the raw Count while
					// visibility uses the normalized value.
					String count = item.Count.trim().isEmpty()?"0":item.Count;
					if (item.MenuID.equals("1")) {
						tvCircleNum.setText(count);
						if(!count.equals("0")) {
							tvCircleNum.setVisibility(View.VISIBLE);
						} else {
							tvCircleNum.setVisibility(View.GONE);
						}
					}else if (item.MenuID.equals("3")) {
						tvContactNum.setText(item.Count);
						if(!count.equals("0")) {
							tvContactNum.setVisibility(View.VISIBLE);
						} else {
							tvContactNum.setVisibility(View.GONE);
						}
					}else if (item.MenuID.equals("4")) {
						tvActionNum.setText(item.Count);
						if(!count.equals("0")) {
							tvActionNum.setVisibility(View.VISIBLE);
						} else {
							tvActionNum.setVisibility(View.GONE);
						}
					}else if (item.MenuID.equals("5")) {
						tvInvitationNum.setText(item.Count);
						if(!count.equals("0")) {
							tvInvitationNum.setVisibility(View.VISIBLE);
						} else {
							tvInvitationNum.setVisibility(View.GONE);
						}
					}
				}
			}
		}
	}
   /*
    * 高级圈子对话框的回调接口
    */
	public interface OnClickCallBack{
		/**
		 * callback(View, String) runs when a circle is picked, and the view carries its image and
		 * an Integer index tag; callback() clears the selection and is also called by
		 * AsyncSuperCircle.
		 */
		public void callback(View view, String name);
		public void callback();
	}
	
	/**
	 * 异步获取高级圈子
	 */
	class AsyncSuperCircle extends AsyncTask<String, Integer, ResponseType<ManagerGroupsResult>>{

		@Override
		protected ResponseType<ManagerGroupsResult> doInBackground(String... params) {
			ResponseType<ManagerGroupsResult> responseType;
			try {
				// A failure is wrapped in a ResponseType instead of null, so onPostExecute still
				// receives a result.
				responseType = new SuperCircleBll(SideMenuAct.this).getSuperCircle(params[0]);
			} catch (Exception e) {
				LogHelper.log(e.getMessage(), e);
				responseType = new ResponseType<ManagerGroupsResult>(e);
			}
			return responseType;
		}

		@Override
		protected void onPostExecute(ResponseType<ManagerGroupsResult> result) {
			if(result!=null){
				// Only code 1 is treated as success; any other code shows the response message as
				// a toast.
				if (result.code == 1) {
					//获取数据
					superCircleCount = Integer.parseInt(result.data.mamagerGroupCount);
					// A chosen circle the new list no longer holds at its index (downgraded, left)
					// gives way to the user's own menu, as choosing 我 in the dialog does.
					Integer chosen = (Integer) tvCircleName.getTag();
					// The condition short-circuits, so get(chosen) is reached only when chosen is
					// below the new count. For example, chosen 2 with a new count of 2 resets the
					// selection without any list lookup.
					if (chosen != null && (chosen >= superCircleCount || !result.data.mamagerGroupList.get(chosen).groupId.equals(alManagerGroup.get(chosen).groupId)))
						superCircleCallBack.callback();
					 // Replaced only after the comparison above, which needs the old list at the
					 // chosen index.
					 alManagerGroup = result.data.mamagerGroupList;
				// superCircleCount, not the list size, bounds the loop, so mamagerGroupList must
				// hold at least that many entries or get(i) throws. alSuperCircle and
				// alSuperCircleName, which initView creates once, are emptied and filled anew.
				alSuperCircle.clear();
				alSuperCircleName.clear();
				for(int i=0;i<superCircleCount;i++) {
					alSuperCircle.add(result.data.mamagerGroupList.get(i).coverimg);
					alSuperCircleName.add(result.data.mamagerGroupList.get(i).groupName);
					//保存超级圈子数目到全局变量
					myApplicationMember.setSuperCircleCount(result.data.myCreateVipGroups);
				}
				}else{
					showToast(result.message,true);
				}
			}
		}
		
	}
	//异步获取菜单
	private class AsyncgetLeftMenu extends AsyncTask<String, Integer, ResponseType<LeftMenu>> {

		@Override
		protected ResponseType<LeftMenu> doInBackground(String... params) {
			// Any exception leaves the result null, and onPostExecute then skips the refresh
			// without a toast.
			ResponseType<LeftMenu> result = null;
			try {
				String hash = params[0];
				LeftMenuBll leftMenuBll = new LeftMenuBll(SideMenuAct.this);
				result = leftMenuBll.getLeftMenu(hash);
			} catch (Exception e) {
				LogHelper.log(e.getMessage(), e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResponseType<LeftMenu> result) {
			try {
				// The flag is cleared even when the fetch failed, so the next onFocus redraws the
				// cache unless another broadcast sets it.
				AsyncLeftMenuAgain = false;
				super.onPostExecute(result);	
				LoginInfo loginInfo = myApplicationMember.loginInfo;
				//显示用户信息：之前已显示，第二次显示实为更新数字信息
				if (loginInfo != null) {
					tvAccount.setText(loginInfo.juhuiaccount);
				}
				
				if (result != null) {
					if (result.code == 1) {
						//刷新侧边栏用户信息
						LeftMenu leftMenuResult = result.data;
						if (leftMenuResult != null) {
							//储存菜单实体对象
							myApplicationMember.setLeftMenu(leftMenuResult);
							refreshSideMenu(leftMenuResult);
						}
					} else {
						showToast(result.message, true);
					}
				}
			} catch (Exception e) {
				showError(e); 
			}
		}
	}


	@Override
	public void onFocus() {
		try {
			if (AsyncLeftMenuAgain) {
				AsyncgetLeftMenu leftMenuTask = new AsyncgetLeftMenu();
				leftMenuTask.execute(mHash);
			}else{
				LeftMenu leftMenu = MyApplicationMember.shareInstance().getLeftMenu();
				refreshSideMenu(leftMenu);
			}
			new AsyncSuperCircle().execute(mHash);
			
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
		
	}
	   private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
	    	
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            // A missing extra reads as false, so such a broadcast also cancels an earlier
	            // pending true.
	            Bundle bundle = intent.getExtras();
	            if(bundle!=null)
	            	AsyncLeftMenuAgain=bundle.getBoolean("AsyncLeftMenuAgain",false);
	        } 
	 };

	@Override
	public void onTabActivityResult(int requestCode, int resultCode,
			Intent data) {
		Log.i("tabTest", "SideMenuAct.onTabActivityResult");
	}

}
