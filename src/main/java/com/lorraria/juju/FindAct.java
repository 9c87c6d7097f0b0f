/*
 * Shows a three-page discovery screen of actions, circles and people, each page a pull-to-refresh
 * list filled by its own AsyncTask through FindBll. onCreate puts the three list pages into the
 * ViewPager, wires the pull and refresh listeners, and starts a refresh on each list so all three
 * load their first page at once. Each list's pull-event listener stores the pull direction in a
 * Mode field, and its refresh listener reads that field to ask for either page 1 or the page after
 * the last one loaded. Each task's onPostExecute clears its list on a page-1 result, appends the
 * batch and puts in the real adapter on the first data. Tab taps, swipes and item taps restyle the
 * tabs or open detail screens.
 */
package com.lorraria.juju;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorraria.juju.bll.user.FindBll;
import com.lorraria.juju.circles.CircleIndexActivity;
import com.lorraria.juju.circles.CircleIndexOutAct;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.DefAdapter;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.ActionModel;
import com.lorraria.juju.pojo.FindActionResult;
import com.lorraria.juju.pojo.FindCircleResult;
import com.lorraria.juju.pojo.FindPeopleResult;
import com.lorraria.juju.pojo.GroupModel;
import com.lorraria.juju.pojo.PeopleModel;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.users.ContactDetailAct;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页
 */
public class FindAct extends BaseAct implements OnClickListener{
	
	/* 标题栏控件 */
	private View vBack = null;
	private View vSearch = null;
	private TextView tvTitle = null;
	/**
	 * Alpha animation that onClick plays on the tapped view; it is built once in onCreate and
	 * reused for every tap.
	 */
	private Animation mAnimation = null;
	
	/* 控件 */
	private ViewPager vpFind = null;
	/**
	 * The tab labels show which pager page is current; both onClick and onPageSelected restyle all
	 * three, marking one as pressed and the other two as unpressed.
	 */
	private TextView tvTabAction = null;
	private TextView tvTabCircle = null;
	private TextView tvTabPeople = null;
	/**
	 * Each list lives inside its own inflated page view, held in the lv*View fields. The pager
	 * holds those page views, not the lists, in the order action, circle, people.
	 */
	private PullToRefreshListView lvAction = null;
	private PullToRefreshListView lvCircle = null;
	private PullToRefreshListView lvPeople = null;
	private View lvActionView = null;
	private View lvCircleView = null;
	private View lvPeopleView = null;
	
	/* 相关属性 */
	private List<PeopleModel> listPeople = new ArrayList<PeopleModel>();
	private List<ActionModel> listAction = new ArrayList<ActionModel>();
	private List<GroupModel> listGroup = new ArrayList<GroupModel>();
	/**
	 * Direction of the latest pull on each list, written by its pull-event listener and read by
	 * its refresh listener; null until a pull has been recorded.
	 */
	private PullToRefreshBase.Mode lvActionMode = null;
	private PullToRefreshBase.Mode lvCircleMode = null;
	private PullToRefreshBase.Mode lvPeopleMode = null;
	/**
	 * Login hash, passed as the last task parameter on every request.
	 */
	private String hash;
	/**
	 * Last page each list loaded. A pull from the end asks for this value plus one. It changes
	 * only when a response has code 1, so a failed load-more asks for the same page again next
	 * time.
	 */
	private int currActionPage = 1;
	private int currCirclePage = 1;
	private int currPeoplePage = 1;
	/**
	 * Each is created on its list's first non-empty batch; until then the list shows a DefAdapter
	 * placeholder.
	 */
	private FindActionAdapter actionAdapter =  null;
	private FindCircleAdapter circleAdapter = null;
	private FindPeopleAdapter peopleAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		// The action page uses refreshlist2, while circle and people share refreshlist. Each
		// inflated layout is searched for its own commonlist view, so the three lists are distinct
		// objects.
		lvActionView = inflater.inflate(R.layout.refreshlist2,null);
		lvCircleView = inflater.inflate(R.layout.refreshlist,null);
		lvPeopleView = inflater.inflate(R.layout.refreshlist,null);
		lvAction = (PullToRefreshListView) lvActionView.findViewById(R.id.commonlist);
		lvAction.setDividerPadding(0);
		lvCircle = (PullToRefreshListView) lvCircleView.findViewById(R.id.commonlist);
		lvPeople = (PullToRefreshListView) lvPeopleView.findViewById(R.id.commonlist);
		// BOTH lets the user pull down to reload page 1 or pull up to load the next page.
		lvAction.setMode(Mode.BOTH);
		lvCircle.setMode(Mode.BOTH);
		lvPeople.setMode(Mode.BOTH);
		List<View> mAl = new ArrayList<View>();
		mAl.add(lvActionView);
		mAl.add(lvCircleView);
		mAl.add(lvPeopleView);
		// vpFind is assigned only in initView, so initView must have run before this line. The
		// page order here matches the indexes 0, 1 and 2 used in onClick and onPageSelected.
		vpFind.setAdapter(new FindPagerAdapter(mAl));
		vpFind.setOnPageChangeListener(onPageChangeListener);
		// A limit of 3 covers every page of this three-page pager, so no list page is dropped when
		// the user switches tabs.
		vpFind.setOffscreenPageLimit(3);
		
		/* 相关属性赋值 */
		MyApplicationMember app = new MyApplicationMember();
		// The hash is read once here, and every later request reuses this value.
		hash = app.getLoginHash();
		lvPeople.setOnItemClickListener(lvPeopleItemListener);
		lvCircle.setOnItemClickListener(lvCircleItemListener);
		//行动列表刷新
		lvAction.setOnPullEventListener(new OnPullEventListener<ListView>() {
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView,
					State state, Mode direction) {
				lvActionMode = direction;
			}
		});
		lvAction.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				/* 个人注意 为了获取 现任模式 是下拉 还是 上拉 */
				if (lvActionMode == Mode.PULL_FROM_END) {
					// 上拉功能
					int page = currActionPage + 1;
					// Example: with currActionPage at 3, a pull-up asks for page 4. If that
					// succeeds, currActionPage becomes 4; otherwise it stays 3. The parameters are
					// type, city code (empty), page, count and hash, in the order doInBackground
					// unpacks them.
					new AsyncActionFind().execute("1", "", String.valueOf(page), "10", hash);
				} else {
					// Any other direction, including a null mode before any pull has been
					// recorded, reloads page 1, which makes the task clear the list before it
					// appends.
					new AsyncActionFind().execute("1", "", String.valueOf(1), "10", hash);
				}
			}
		});
		//圈子列表刷新
		lvCircle.setOnPullEventListener(new OnPullEventListener<ListView>() {
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView,
					State state, Mode direction) {
				lvCircleMode = direction;
			}
		});
		lvCircle.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				/* 个人注意 为了获取 现任模式 是下拉 还是 上拉 */
				if (lvCircleMode == Mode.PULL_FROM_END) {
					// 上拉功能
					int page = currCirclePage + 1;
					// Same paging scheme as the action list, with type 2.
					new AsyncCircleFind().execute("2", "", String.valueOf(page), "10", hash);
				} else {
					new AsyncCircleFind().execute("2", "", String.valueOf(1),"10", hash);
				}
			}
		});
		//朋友列表刷新
		lvPeople.setOnPullEventListener(new OnPullEventListener<ListView>() {
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView,
					State state, Mode direction) {
				lvPeopleMode = direction;
			}
		});
		lvPeople.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				/* 个人注意 为了获取 现任模式 是下拉 还是 上拉 */
				if (lvPeopleMode == Mode.PULL_FROM_END) {
					// 上拉功能
					int page = currPeoplePage + 1;
					// Type 4 requests people; paging works as it does for the action list.
					new AsyncPeopleFind().execute("4", "", String.valueOf(page), "10", hash);
				} else {
					new AsyncPeopleFind().execute("4", "", String.valueOf(1), "10", hash);
				}
			}
		});
		
		// The placeholder adapters let the lists exist before any data arrives; each task swaps in
		// its real adapter on the first non-empty batch.
		lvAction.setAdapter(new DefAdapter(this));
		lvCircle.setAdapter(new DefAdapter(this));
		lvPeople.setAdapter(new DefAdapter(this));
		// Starting a refresh on each list fires its refresh listener, so all three pages begin
		// loading as soon as the screen opens.
		lvAction.setRefreshing();
		lvCircle.setRefreshing();
		lvPeople.setRefreshing();
		
	}
	
	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_find);// 指定页面布局
	}

	@Override
	protected void initView() {
		vBack = findViewById(R.id.titleact4_llyt_back);
		vSearch = findViewById(R.id.titleact4_llyt_right);
		tvTitle = (TextView) findViewById(R.id.titleact4_tv_title);
		
		vpFind = (ViewPager) findViewById(R.id.find_vp);
		tvTabAction = (TextView) findViewById(R.id.find_tv_tabAction);
		tvTabCircle = (TextView) findViewById(R.id.find_tv_tabCircle);
		tvTabPeople = (TextView) findViewById(R.id.find_tv_tabPeople);
		
		tvTitle.setText("发现");
		vBack.setOnClickListener(this);
		vSearch.setOnClickListener(this);
		tvTabAction.setOnClickListener(this);
		tvTabCircle.setOnClickListener(this);
		tvTabPeople.setOnClickListener(this);
	}

	/* 点击监听 */
	@Override
	public void onClick(View v) {
		// Every tapped view plays the shared animation before its action runs, the back button
		// included.
		v.startAnimation(mAnimation);
		if (v == vBack) {
			finish();
		} else if(v==tvTabAction){
			// Each tab branch marks the chosen tab as pressed and the other two as unpressed, then
			// moves the pager to that tab's index.
			tvTabAction.setTextColor(getResources().getColor(R.color.contactact_tabtxt_pressed));
			tvTabAction.setBackgroundResource(R.drawable.tab_left_press);
			tvTabCircle.setTextColor(getResources().getColor(R.color.white));
			tvTabCircle.setBackgroundResource(R.drawable.tab_middle_unpress);
			tvTabPeople.setTextColor(getResources().getColor(R.color.white));
			tvTabPeople.setBackgroundResource(R.drawable.tab_right_unpress);
			vpFind.setCurrentItem(0);
		}else if(v==tvTabCircle){
			tvTabAction.setTextColor(getResources().getColor(R.color.white));
			tvTabAction.setBackgroundResource(R.drawable.tab_left_unpress);
			tvTabCircle.setTextColor(getResources().getColor(R.color.contactact_tabtxt_pressed));
			tvTabCircle.setBackgroundResource(R.drawable.tab_middle_press);
			tvTabPeople.setTextColor(getResources().getColor(R.color.white));
			tvTabPeople.setBackgroundResource(R.drawable.tab_right_unpress);
			vpFind.setCurrentItem(1);
		}else if(v==tvTabPeople){
			tvTabAction.setTextColor(getResources().getColor(R.color.white));
			tvTabAction.setBackgroundResource(R.drawable.tab_left_unpress);
			tvTabCircle.setTextColor(getResources().getColor(R.color.white));
			tvTabCircle.setBackgroundResource(R.drawable.tab_middle_unpress);
			tvTabPeople.setTextColor(getResources().getColor(R.color.contactact_tabtxt_pressed));
			tvTabPeople.setBackgroundResource(R.drawable.tab_right_press);
			vpFind.setCurrentItem(2);
		}else if (v == vSearch) {
			startActivity(SearchFindAct.class, false);
		}
	}
	
	/**
	 * ViewPager滑动监听事件
	 */
	OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Applies the same styling as onClick so that a swipe updates the tabs the way a tab
			// tap does; positions outside 0 to 2 change nothing.
			switch (position) {
			case 0:
				tvTabAction.setTextColor(getResources().getColor(R.color.contactact_tabtxt_pressed));
				tvTabAction.setBackgroundResource(R.drawable.tab_left_press);
				tvTabCircle.setTextColor(getResources().getColor(R.color.white));
				tvTabCircle.setBackgroundResource(R.drawable.tab_middle_unpress);
				tvTabPeople.setTextColor(getResources().getColor(R.color.white));
				tvTabPeople.setBackgroundResource(R.drawable.tab_right_unpress);
				break;
			case 1:
				tvTabAction.setTextColor(getResources().getColor(R.color.white));
				tvTabAction.setBackgroundResource(R.drawable.tab_left_unpress);
				tvTabCircle.setTextColor(getResources().getColor(R.color.contactact_tabtxt_pressed));
				tvTabCircle.setBackgroundResource(R.drawable.tab_middle_press);
				tvTabPeople.setTextColor(getResources().getColor(R.color.white));
				tvTabPeople.setBackgroundResource(R.drawable.tab_right_unpress);
				break;
			case 2:
				tvTabAction.setTextColor(getResources().getColor(R.color.white));
				tvTabAction.setBackgroundResource(R.drawable.tab_left_unpress);
				tvTabCircle.setTextColor(getResources().getColor(R.color.white));
				tvTabCircle.setBackgroundResource(R.drawable.tab_middle_unpress);
				tvTabPeople.setTextColor(getResources().getColor(R.color.contactact_tabtxt_pressed));
				tvTabPeople.setBackgroundResource(R.drawable.tab_right_press);
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {	
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {			
		}
	};
	
	/**
	 * 朋友列表单击监听事件
	 */
	OnItemClickListener lvPeopleItemListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
			PeopleModel people = (PeopleModel) l.getAdapter().getItem(position);
			String friState = people.friState.trim();
			// friState is trimmed before parsing, so surrounding spaces are accepted; a
			// non-numeric value makes parseInt throw. Either state opens ContactDetailAct with
			// only the user id in the bundle.
			int state = Integer.parseInt(friState);
			Bundle bundle = new Bundle();
			bundle.putString("userId", people.userId);
			if (state == 1) {
				startActivity(ContactDetailAct.class, bundle, false);
			} else {
				startActivity(ContactDetailAct.class, bundle, false);
			}
		}
	};
	
	/**
	 * 圈子列表单击监听事件
	 */
	OnItemClickListener lvCircleItemListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
			GroupModel group = (GroupModel) l.getAdapter().getItem(position);
			String isGroupMember = group.isGroupMem;
			Bundle bundle = new Bundle();
			bundle.putString("groupId", group.groupId);
			bundle.putString("groupName", group.groupName);
			// A member flag of exactly "1" opens CircleIndexActivity; any other value opens
			// CircleIndexOutAct. Both receive the group id and name.
			if (isGroupMember.equals("1")) {
				startActivity(CircleIndexActivity.class, bundle, false);
			} else {
				startActivity(CircleIndexOutAct.class, bundle, false);
			}
		}
	};
	
	/**
	 * 行动数据异步
	 */
	class AsyncActionFind extends
			AsyncTask<String, String, ResponseType<FindActionResult>> {
		/**
		 * Set on the background thread, only for a successful page-1 response, and read in
		 * onPostExecute. Each refresh creates a new task, so the flag starts out false every time.
		 */
		private boolean clearList = false;

		@Override
		protected ResponseType<FindActionResult> doInBackground(
				String... params) {
			String type = params[0];
			String cityCode = params[1];
			String page = params[2];
			String count = params[3];
			String mhash = params[4];
			ResponseType<FindActionResult> actionResponse = null;
			try {
				// FindBll takes hash, type, city code, count and page, an order different from the
				// params array, so keep the two in step when changing either.
				actionResponse = new FindBll(FindAct.this).findAction(mhash,type, cityCode, count, page);
				if(actionResponse!=null&&actionResponse.code==1){
					// The counter is set on any code-1 response, including one whose batch is
					// empty.
					currActionPage = Integer.parseInt(page);
					if (Integer.parseInt(page) == 1) {
						// A page-1 result replaces everything, so onPostExecute clears the old items
						// before it appends the new batch.
						clearList = true;
					}
				}
			} catch (Exception e) {
				// An exception thrown before the response is assigned leaves actionResponse null,
				// and onPostExecute then shows the generic no-data toast.
				e.printStackTrace();
			}
			return actionResponse;
		}

		@Override
		protected void onPostExecute(ResponseType<FindActionResult> result) {
			// Stopping the refresh indicator first means it stops on every outcome, success or
			// failure.
			lvAction.onRefreshComplete();
			if(result!=null&&result.code==1){
				// Example: a pull-down returns page 1 with 10 items, so the old items are removed
				// here and the 10 new ones appended below. A page-3 result skips this block and
				// appends to what is already shown.
				if (clearList) {
					listAction.clear();
					if (actionAdapter != null) {
						actionAdapter.notifyDataSetChanged();
					}
				}
				List<ActionModel> actionlist = result.data.acList;
				Log.i("test",""+result.data.isEnd);
				// An empty or missing batch leaves the list as it is (already emptied if this was
				// page 1) and shows a no-more-data toast.
				if (actionlist != null && actionlist.size() >= 1) {
					listAction.addAll(actionlist);
					// The first non-empty batch replaces the DefAdapter placeholder with a
					// FindActionAdapter built over listAction; later batches only notify that
					// adapter.
					if (actionAdapter == null) {
						actionAdapter = new FindActionAdapter(FindAct.this, listAction);
						lvAction.setAdapter(actionAdapter);
					} else {
						actionAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(FindAct.this, "没有下一批的数据", Toast.LENGTH_SHORT)
							.show();
				}
			}else if(result!=null&&result.code!=1){
				// A code other than 1 shows the server's message, while a null result falls to the
				// generic no-data toast below.
				Toast.makeText(FindAct.this, result.message, Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(FindAct.this, "没有获取到相关的数据", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 圈子数据异步
	 */
	class AsyncCircleFind extends
			AsyncTask<String, String, ResponseType<FindCircleResult>> {
		private boolean clearList = false;

		@Override
		protected ResponseType<FindCircleResult> doInBackground(String... params) {
			String type = params[0];
			String cityCode = params[1];
			String page = params[2];
			String count = params[3];
			String mhash = params[4];
			ResponseType<FindCircleResult> actionResponse = null;
			try {
				actionResponse = new FindBll(FindAct.this).findCircle(mhash,type, cityCode, count, page);
				if(actionResponse!=null&&actionResponse.code==1){
					currCirclePage = Integer.parseInt(page);
					if (Integer.parseInt(page) == 1) {
						clearList = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return actionResponse;
		}

		@Override
		protected void onPostExecute(ResponseType<FindCircleResult> result) {
			// Circle results follow the same clear, append and adapter-swap steps as the action
			// task, using grList and listGroup.
			lvCircle.onRefreshComplete();
			if(result!=null&&result.code==1){
				if (clearList) {
					listGroup.clear();
					if (circleAdapter != null) {
						circleAdapter.notifyDataSetChanged();
					}
				}
				List<GroupModel> circlelist = result.data.grList;
				if (circlelist != null && circlelist.size() >= 1) {
					listGroup.addAll(circlelist);
					if (circleAdapter == null) {
						circleAdapter = new FindCircleAdapter(FindAct.this, listGroup);
						lvCircle.setAdapter(circleAdapter);
					} else {
						circleAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(FindAct.this, "没有下一批的数据", Toast.LENGTH_SHORT)
							.show();
				}
			}else if(result!=null&&result.code!=1){
				Toast.makeText(FindAct.this, result.message, Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(FindAct.this, "没有获取到相关的数据", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 朋友数据异步
	 */
	class AsyncPeopleFind extends
			AsyncTask<String, String, ResponseType<FindPeopleResult>> {
		private boolean clearList = false;

		@Override
		protected ResponseType<FindPeopleResult> doInBackground(String... params) {
			String type = params[0];
			String cityCode = params[1];
			String page = params[2];
			String count = params[3];
			String mhash = params[4];
			ResponseType<FindPeopleResult> actionResponse = null;
			try {
				actionResponse = new FindBll(FindAct.this).findPeople(mhash,type, cityCode, count, page);
				if(actionResponse!=null&&actionResponse.code==1){
					currPeoplePage = Integer.parseInt(page);
					if (Integer.parseInt(page) == 1) {
						clearList = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
				// Unlike the other two tasks, an exception here yields a logged ResponseType built
				// from the exception instead of null. onPostExecute therefore reports it through
				// one of the non-null branches, never the generic no-data toast.
				actionResponse = new ResponseType<FindPeopleResult>(e);
			}
			return actionResponse;
		}

		@Override
		protected void onPostExecute(ResponseType<FindPeopleResult> result) {
			lvPeople.onRefreshComplete();
			if(result!=null&&result.code==1){
				if (clearList) {
					listPeople.clear();
					if (peopleAdapter != null) {
						peopleAdapter.notifyDataSetChanged();
					}
				}
				// People arrive in userList. isEnd is only logged, so it has no effect on paging
				// or on the toasts.
				List<PeopleModel> peoplelist = result.data.userList;
				Log.i("test",""+result.data.isEnd);
				if (peoplelist != null && peoplelist.size() >= 1) {
					listPeople.addAll(peoplelist);
					if (peopleAdapter == null) {
						peopleAdapter = new FindPeopleAdapter(FindAct.this, listPeople);
						lvPeople.setAdapter(peopleAdapter);
					} else {
						peopleAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(FindAct.this, "没有下一批的数据", Toast.LENGTH_SHORT)
							.show();
				}
			}else if(result!=null&&result.code!=1){
				Toast.makeText(FindAct.this, result.message, Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(FindAct.this, "没有获取到相关的数据", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
