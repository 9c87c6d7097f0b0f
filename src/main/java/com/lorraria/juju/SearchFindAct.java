/*
 * Runs a keyword search over three result kinds, activities, circles and people, chosen by the tab
 * code type (1, 2 or 4), and pages the results into one pull-to-refresh list. A search-button
 * press or a tab switch resets state through clearAdapter and starts a refresh. The refresh
 * listener picks page 1 or the next page from the last pull direction and starts the matching
 * AsyncTask. Each task calls SearchBll in the background and records the page in currPage on
 * success, then on the UI thread appends the batch to a shared list that a lazily created adapter
 * reads. An empty batch marks the end of the results.
 */
package com.lorraria.juju;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorraria.juju.bll.user.SearchBll;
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

import java.util.ArrayList;
import java.util.List;

public class SearchFindAct extends BaseAct implements View.OnClickListener {
	// 清空所有搜索内容
	private ImageView searchcommon_iv_delete = null;

	// 进行搜索动作
	private ImageView searchcommon_iv_search = null;

	// 取消搜索动作
	private TextView searchcommon_tv_cancel = null;

	// 搜索的输入内容
	private AutoCompleteTextView searchcommon_et_keyword = null;

	// 活动的搜索结果
	private TextView search_tv_tabAction = null;

	// 圈子的搜索结果
	private TextView search_tv_tabCircle = null;

	// 人的搜索结果
	private TextView search_tv_tabPeople = null;

	// 下面为ListView内容
	private PullToRefreshListView commonlist = null;

	// 默认值为活动查询 1活动 2圈子 4人
	private int type = 1;

	// 搜索分页，初始为0
	private int currPage = 0;

	// 判断结果集的下拉时的行为
	private Mode directionMode = null;

	// 输入的关键字
	private String word = "";

	/**
	 * Each is created on the first non-empty batch of its kind and set back to null by
	 * clearAdapter, so a null adapter means the list still shows the placeholder DefAdapter.
	 */
	private FindActionAdapter actionAdapter = null;
	private SearchCircleAdapter circleAdapter = null;
	private SearchPeopleAdapter peopleAdapter = null;

	// 搜索结果集
	private List<PeopleModel> listPeople = new ArrayList<PeopleModel>();
	/**
	 * The adapters are handed these same list objects, and the lists are only cleared and appended
	 * to, never replaced, so notifyDataSetChanged after a change is enough to refresh the rows.
	 */
	private List<ActionModel> listAction = new ArrayList<ActionModel>();
	private List<GroupModel> listGroup = new ArrayList<GroupModel>();

	// 用户的登录标志
	private String hash = null;
	/**
	 * Holds the latest started search task so clearAdapter can cancel it; AsyncTask skips
	 * onPostExecute for a cancelled task, so a late batch from the old search is not appended.
	 */
	private AsyncTask task = null;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.searchfindact);
	}

	@Override
	protected void initView() {
		MyApplicationMember app = new MyApplicationMember();
		hash = app.getLoginHash();
		searchcommon_iv_delete = (ImageView) findViewById(R.id.searchcommon_iv_delete);// 清空所有搜索内容
		searchcommon_iv_search = (ImageView) findViewById(R.id.searchcommon_iv_search);// 查找
		searchcommon_tv_cancel = (TextView) findViewById(R.id.searchcommon_tv_cancel);// 返回
		// Stays hidden until the keyword box has text; afterTextChanged toggles it from then on.
		searchcommon_iv_delete.setVisibility(View.INVISIBLE);
		// 搜索的输入内容
		searchcommon_et_keyword = (AutoCompleteTextView) findViewById(R.id.searchcommon_et_keyword);
		searchcommon_et_keyword.addTextChangedListener(textWatcher);

		// 活动的搜索结果
		search_tv_tabAction = (TextView) findViewById(R.id.search_tv_tabAction);

		// 圈子的搜索结果
		search_tv_tabCircle = (TextView) findViewById(R.id.search_tv_tabCircle);

		// 人的搜索结果
		search_tv_tabPeople = (TextView) findViewById(R.id.search_tv_tabPeople);

		// 搜索结果的ListView形式
		commonlist = (PullToRefreshListView) findViewById(R.id.commonlist);
		// DefAdapter is the placeholder shown whenever no result adapter is attached; clearAdapter
		// and every tab switch put it back.
		commonlist.setAdapter(new DefAdapter(SearchFindAct.this));

		searchcommon_iv_delete.setOnClickListener(this);
		searchcommon_iv_search.setOnClickListener(this);
		searchcommon_tv_cancel.setOnClickListener(this);
		search_tv_tabAction.setOnClickListener(this);
		search_tv_tabCircle.setOnClickListener(this);
		search_tv_tabPeople.setOnClickListener(this);

		// BOTH lets the user pull down to reload page 1 and pull up to fetch the next page.
		commonlist.setMode(Mode.BOTH);
		commonlist.setOnPullEventListener(new OnPullEventListener<ListView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView,
					State state, Mode direction) {
				// Keeps the direction of the latest manual pull; a refresh started by
				// setRefreshing does not update it, so onRefresh then sees whatever the last pull
				// left.
				directionMode = direction;
			}
		});
		commonlist.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-up asks for the page after the last one loaded: currPage 2 gives page 3,
				// and currPage becomes 3 only when the server answers with code 1, so a failed
				// request is retried with the same page. Right after clearAdapter currPage is 0,
				// so this branch also asks for page 1.
				if (directionMode == Mode.PULL_FROM_END) {
					// 初始为0;根据首项为0原则，所以输出的第一页为实际的1
					int page = currPage + 1;
					Log.i("test","page "+page+" "+word+" "+type);

					// type only ever holds 1, 2 or 4, and the same value goes out as the first
					// task argument; the arguments are, in order, type, keyword, page, page size
					// 10 and login hash.
					switch (type) {
					case 1:
						// 活动查询
						task = new AsyncActionFind()
								.execute(new String[] { "1", word,
										String.valueOf(page), "10", hash });
						break;
					case 2:
						// 圈子查询
						task = new AsyncCircleFind()
								.execute(new String[] { "2", word,
										String.valueOf(page), "10", hash });
						break;
					case 4:
						// 人查询
						task = new AsyncPeopleFind()
								.execute(new String[] { "4", word,
										String.valueOf(page), "10", hash });
						break;
					}
				} else {
					// Any other direction, including the null or stale value seen on a refresh
					// started by code, reloads page 1, which the task treats as a first page and
					// clears the list for.
					int page = 1;
					Log.i("test","----page "+page+" "+word+" "+type);
					switch (type) {
					case 1:
						// 活动查询
						task = new AsyncActionFind()
								.execute(new String[] { "1", word,
										String.valueOf(page), "10", hash });
						break;
					case 2:
						// 圈子查询
						task = new AsyncCircleFind()
								.execute(new String[] { "2", word,
										String.valueOf(page), "10", hash });
						break;
					case 4:
						// 人查询
						task = new AsyncPeopleFind()
								.execute(new String[] { "4", word,
										String.valueOf(page), "10", hash });
						break;
					}
				}
			}
		});
	}

	// 取消所有的搜索数据
	public void clearAdapter() {
		// Returns the list to the placeholder and empties all three result sets so the next
		// successful task builds a fresh adapter; currPage 0 makes the next pull-up request page
		// 1.
		commonlist.setAdapter(new DefAdapter(SearchFindAct.this));

		currPage = 0;

		actionAdapter = null;
		listAction.clear();

		circleAdapter = null;
		listGroup.clear();

		peopleAdapter = null;
		listPeople.clear();

		if (task != null) {
			// cancel(true) also interrupts the background thread if the request is still running.
			task.cancel(true);
		}
	}

	// 文本清除的监听
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String content = searchcommon_et_keyword.getText().toString();
			// Any non-empty text shows the clear icon; emptying the box, by typing or through the
			// clear icon, hides it with GONE.
			if (content != null && content.length() >= 1) {
				searchcommon_iv_delete.setVisibility(View.VISIBLE);
			} else {
				searchcommon_iv_delete.setVisibility(View.GONE);
			}
		}
	};

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		if (v == searchcommon_tv_cancel) {
			finish();
		} else if (v == searchcommon_iv_search) {
			String content = searchcommon_et_keyword.getText().toString();
			// Keywords must be 1 to 30 characters; anything else only shows a toast and leaves the
			// previous word and results in place.
			if (content != null && content.length() >= 1
					&& content.length() <= 30) {
				word = content;
				// 因为是新的搜索输入框所以清除之前的adapter结果
				this.clearAdapter();

				// 活动或者圈子的查询
				this.commonlist.onRefreshComplete();
				// onRefreshComplete first ends any refresh still showing so that
				// setRefreshing(true) can start a new one, which runs the onRefresh listener with
				// the new word.
				this.commonlist.setRefreshing(true);// 开始执行刷新操作
			} else {
				showToast(R.string.serch_result_length);
			}
		} else if (v == searchcommon_iv_delete) {
			searchcommon_et_keyword.setText("");
		} else if (v == search_tv_tabAction) {
			// Tapping the tab that is already selected does nothing; otherwise the tab styles are
			// swapped, the list returns to the placeholder, and a search on the current box text
			// starts straight away.
			if (type != 1) {
				search_tv_tabAction
						.setBackgroundResource(R.drawable.search_left_action_backgroud);
				search_tv_tabCircle.setBackgroundColor(Color.WHITE);
				search_tv_tabPeople
						.setBackgroundResource(R.drawable.search_right_white_persion_backgroud);

				search_tv_tabAction.setTextColor(Color.WHITE);
				search_tv_tabCircle
						.setTextColor(getResources().getColor(R.color.search_item_txt));
				search_tv_tabPeople
						.setTextColor(getResources().getColor(R.color.search_item_txt));

				type = 1;
				commonlist.setAdapter(new DefAdapter(SearchFindAct.this));
				String content = searchcommon_et_keyword.getText().toString();
				// With an empty box the tab still changes but no search runs and the hint asks for
				// input; with text, the box content is searched even if it was never confirmed
				// with the search button.
				if (content != null && content.length() >= 1) {
					word = content;
					// 因为切换了输入框只可能是一页的结果
					currPage = 1;
					// 切换了输入框所以清除之前的adapter
					this.clearAdapter();
					// 执行查询
					this.commonlist.onRefreshComplete();
					// 开始执行刷新操作
					this.commonlist.setRefreshing(true);
				} else {
					searchcommon_et_keyword.setHint("请输入内容");
				}
			}
		} else if (v == search_tv_tabCircle) {
			// Same steps as the activity tab, with type 2 and the middle tab highlighted.
			if (type != 2) {
				search_tv_tabAction
						.setBackgroundResource(R.drawable.search_left_white_action_backgroud);
				search_tv_tabCircle
						.setBackgroundColor(Color.parseColor("#bfbfbf"));
				search_tv_tabPeople
						.setBackgroundResource(R.drawable.search_right_white_persion_backgroud);

				search_tv_tabAction
						.setTextColor(getResources().getColor(R.color.search_item_txt));
				search_tv_tabCircle.setTextColor(Color.WHITE);
				search_tv_tabPeople
						.setTextColor(getResources().getColor(R.color.search_item_txt));
				type = 2;
				commonlist.setAdapter(new DefAdapter(SearchFindAct.this));
				String content = searchcommon_et_keyword.getText().toString();
				if (content != null && content.length() >= 1) {
					word = content;
					// 因为切换了输入框只可能是一页的结果
					currPage = 1;
					// 切换了输入框所以清除之前的adapter
					this.clearAdapter();
					// 执行查询
					this.commonlist.onRefreshComplete();
					// 开始执行刷新操作
					this.commonlist.setRefreshing(true);
				} else {
					searchcommon_et_keyword.setHint("请输入内容");
				}
			}
		} else if (v == search_tv_tabPeople) {
			// Same steps with type 4 and the right tab highlighted.
			if (type != 4) {
				search_tv_tabAction
						.setBackgroundResource(R.drawable.search_left_white_action_backgroud);
				search_tv_tabCircle.setBackgroundColor(Color.WHITE);
				search_tv_tabPeople
						.setBackgroundResource(R.drawable.search_right_persion_backgroud);

				search_tv_tabAction
						.setTextColor(getResources().getColor(R.color.search_item_txt));
				search_tv_tabCircle
						.setTextColor(getResources().getColor(R.color.search_item_txt));
				search_tv_tabPeople.setTextColor(Color.WHITE);
				type = 4;
				commonlist.setAdapter(new DefAdapter(SearchFindAct.this));
				String content = searchcommon_et_keyword.getText().toString();
				if (content != null && content.length() >= 1) {
					word = content;
					// 因为切换了输入框只可能是一页的结果
					currPage = 1;
					// 切换了输入框所以清除之前的adapter
					this.clearAdapter();
					// 执行查询
					this.commonlist.onRefreshComplete();
					// 开始执行刷新操作
					this.commonlist.setRefreshing(true);
				} else {
					searchcommon_et_keyword.setHint("请输入内容");
				}
			}
		}
	}

	// 分别为活动 圈子 人的搜索任务
	class AsyncActionFind extends
			AsyncTask<String, String, ResponseType<FindActionResult>> {

		/**
		 * Set in doInBackground on a successful page-1 response and read in onPostExecute, which
		 * runs afterwards, so the list is cleared before the new batch only on a reload.
		 */
		private boolean firstPage = false;

		@Override
		protected void onPostExecute(ResponseType<FindActionResult> result) {
			// Ends the pull indicator for every outcome: success, server error or null response.
			commonlist.onRefreshComplete();
			if (result != null && result.code == 1) {
				if (firstPage) {
					listAction.clear();
					if (actionAdapter != null) {
						actionAdapter.notifyDataSetChanged();
					}
				}
				List<ActionModel> actionlist = result.data.acList;
				Log.i("test",""+result.data.isEnd);

				// 判断是否是最后一页
				if (actionlist != null && actionlist.size() >= 1) {
					listAction.addAll(actionlist);
					// The first non-empty batch after a reset attaches a new adapter over the
					// shared list; later batches only notify it.
					if (actionAdapter == null) {
						actionAdapter = new FindActionAdapter(
								SearchFindAct.this, listAction);
						commonlist.setAdapter(actionAdapter);
						
					} else {
						actionAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(SearchFindAct.this, "没有下一批的数据",
							Toast.LENGTH_SHORT).show();
				}

			} else if (result != null && result.code != 1) {
				Toast.makeText(SearchFindAct.this, result.message,
						Toast.LENGTH_SHORT).show();
			} else {
				SearchFindAct.this.showToast(R.string.serch_result_nodata);
			}
		}

		@Override
		protected ResponseType<FindActionResult> doInBackground(String... params) {
			String type = params[0];
			String word = params[1];
			String page = params[2];
			String count = params[3];
			String mhash = params[4];
			ResponseType<FindActionResult> actionResponse = null;
			try {
				actionResponse = new SearchBll(SearchFindAct.this)
						.findAction(mhash, type, word, count, page);
				if (actionResponse != null && actionResponse.code == 1) {
					// currPage and firstPage change only for a code-1 response, so a failed page
					// leaves paging where it was.
					SearchFindAct.this.currPage = Integer.parseInt(page);
					firstPage = Integer.parseInt(page) == 1;
				}
			} catch (Exception e) {
				// An exception from findAction leaves actionResponse null, which onPostExecute
				// reports with the no-data toast.
				e.printStackTrace();
			}
			return actionResponse;
		}

	}

	/**
	 * Same flow as AsyncActionFind, using findCircle, listGroup and circleAdapter.
	 */
	class AsyncCircleFind extends
			AsyncTask<String, String, ResponseType<FindCircleResult>> {

		private boolean firstPage = false;

		@Override
		protected void onPostExecute(ResponseType<FindCircleResult> result) {
			commonlist.onRefreshComplete();
			if (result != null && result.code == 1) {
				if (firstPage) {
					listGroup.clear();
					if (circleAdapter != null) {
						circleAdapter.notifyDataSetChanged();
					}
				}
				List<GroupModel> circlelist = result.data.grList;
				if (circlelist != null && circlelist.size() >= 1) {
					listGroup.addAll(circlelist);
					if (circleAdapter == null) {
						circleAdapter = new SearchCircleAdapter(
								SearchFindAct.this, listGroup);
						commonlist.setAdapter(circleAdapter);
						
					} else {
						circleAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(SearchFindAct.this, "没有下一批的数据",
							Toast.LENGTH_SHORT).show();
				}
			} else if (result != null && result.code != 1) {
				Toast.makeText(SearchFindAct.this, result.message,
						Toast.LENGTH_SHORT).show();
			} else {
				SearchFindAct.this.showToast(R.string.serch_result_nodata);
			}
		}

		@Override
		protected ResponseType<FindCircleResult> doInBackground(
				String... params) {
			String type = params[0];
			String word = params[1];
			String page = params[2];
			String count = params[3];
			String mhash = params[4];
			ResponseType<FindCircleResult> actionResponse = null;
			try {
				actionResponse = new SearchBll(SearchFindAct.this).findCircle(
						mhash, type, word, count, page);
				if (actionResponse != null && actionResponse.code == 1) {
					SearchFindAct.this.currPage = Integer.parseInt(page);
					firstPage = Integer.parseInt(page) == 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return actionResponse;
		}

	}

	/**
	 * Same flow again for people with findPeople, listPeople and peopleAdapter; only the failure
	 * handling differs.
	 */
	class AsyncPeopleFind extends
			AsyncTask<String, String, ResponseType<FindPeopleResult>> {

		private boolean firstPage = false;

		@Override
		protected void onPostExecute(ResponseType<FindPeopleResult> result) {
			commonlist.onRefreshComplete();
			if (result != null && result.code == 1) {
				if (firstPage) {
					listPeople.clear();
					if (peopleAdapter != null) {
						peopleAdapter.notifyDataSetChanged();
					}
				}
				List<PeopleModel> peoplelist = result.data.userList;
				Log.i("test",""+result.data.isEnd);
				// 判断是否是最后一页
				if (peoplelist != null && peoplelist.size() >= 1) {

					listPeople.addAll(peoplelist);
					if (peopleAdapter == null) {
						peopleAdapter = new SearchPeopleAdapter(
								SearchFindAct.this, listPeople);
						commonlist.setAdapter(peopleAdapter);
						
					} else {
						peopleAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(SearchFindAct.this, "没有下一批的数据",
							Toast.LENGTH_SHORT).show();
				}
			} else if (result != null && result.code != 1) {
				Toast.makeText(SearchFindAct.this, result.message,
						Toast.LENGTH_SHORT).show();
			} else {
				SearchFindAct.this.showToast(R.string.serch_result_nodata);
			}
		}

		@Override
		protected ResponseType<FindPeopleResult> doInBackground(
				String... params) {
			String type = params[0];
			String word = params[1];
			String page = params[2];
			String count = params[3];
			String mhash = params[4];
			ResponseType<FindPeopleResult> actionResponse = null;
			try {
				actionResponse = new SearchBll(SearchFindAct.this).findPeople(
						mhash, type, word, count, page);
				if (actionResponse != null && actionResponse.code == 1) {
					SearchFindAct.this.currPage = Integer.parseInt(page);
					firstPage = Integer.parseInt(page) == 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
				// Unlike the other two tasks, an exception becomes a ResponseType built from it,
				// so onPostExecute takes one of the code-based branches instead of the no-data
				// toast.
				actionResponse = new ResponseType<FindPeopleResult>(e);
			}
			return actionResponse;
		}

	}

}
