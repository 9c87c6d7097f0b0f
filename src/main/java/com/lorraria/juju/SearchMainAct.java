/*
 * Shows a four-tab search screen for activities, circles, albums and people. Tapping a tab plays a
 * short alpha animation on it, puts the tab's name in the title, and passes the tab views, the
 * names and the chosen name to FourTabTitleHelper to restyle the row. The back button animates and
 * closes the screen, and the search button only writes a log line. Any exception during setup or
 * click handling goes to showError.
 */
package com.lorraria.juju;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.FourTabTitleHelper;
import com.lorraria.juju.common.MyApplicationMember;

/**
 * 主搜索界面
 */
public class SearchMainAct extends BaseAct implements View.OnClickListener {
	private View vBack;// 返回按钮
	private TextView tvTitle;// 标题

	private View vSearch;// 搜索按钮
	private LinearLayout llytFourTabTitle;
	private TextView tvActions;// (活动)按钮
	private TextView tvCircles;// (圈子)按钮
	private TextView tvTopic;// (专辑)按钮
	private TextView tvPeoples;// (人)按钮
	private ListView lvViewList;// 搜索结果列表

	/**
	 * Positions in tabStrings match positions in tabTextViews, so tabStrings[i] names the view at
	 * index i; transferTabTitle receives both arrays together.
	 */
	private String[] tabStrings = { "活动", "圈子", "专辑", "人" };
	private TextView[] tabTextViews = null;
	private String tabSelected = "";

	private Animation mAnimation;
	private LayoutInflater mInflater;

	private String mHash = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			mAnimation = AnimationHelper.getNormalAlphaAnimation(this);

			mInflater = LayoutInflater.from(this);

			// 获取用户信息
			MyApplicationMember myApp = (MyApplicationMember)getApplication();
			mHash = myApp.getLoginHash();
			// The array copies the field values as they are now, so it holds the tab views only if
			// initView has assigned them before this line; otherwise its entries are null.
			tabTextViews = new TextView[] { tvActions, tvCircles, tvTopic,
					tvPeoples };

		} catch (Exception e) {
			this.showError(e);
		}

	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_search_main);
	}

	@Override
	protected void initView() {

		vBack = findViewById(R.id.titleact4_llyt_back);
		tvTitle = (TextView) findViewById(R.id.titleact4_tv_title);
		vSearch = (ImageView) findViewById(R.id.titleact4_llyt_right);

		llytFourTabTitle = (LinearLayout) findViewById(R.id.fourtabtitle);
		tvActions = (TextView) findViewById(R.id.fourtabtitle_tv_one);
		tvCircles = (TextView) findViewById(R.id.fourtabtitle_tv_two);
		tvTopic = (TextView) findViewById(R.id.fourtabtitle_tv_three);
		tvPeoples = (TextView) findViewById(R.id.fourtabtitle_tv_four);

		lvViewList = (ListView) findViewById(R.id.searchmainact_list);

		// The title starts with a fixed city name and is replaced by the tab name on the first tab
		// tap.
		tvTitle.setText("广州");
		tvActions.setText("活动");
		tvCircles.setText("圈子");
		tvTopic.setText("专辑");
		tvPeoples.setText("人");

		vBack.setOnClickListener(this);
		vSearch.setOnClickListener(this);
		tvActions.setOnClickListener(this);
		tvCircles.setOnClickListener(this);
		tvTopic.setOnClickListener(this);
		tvPeoples.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		try {
			if (v == vBack) {
				vBack.startAnimation(mAnimation);

				this.finish();

			} else if (v == vSearch) {
				vSearch.startAnimation(mAnimation);
				
				Log.i("juju", "搜索功能待实现");

			} else if (v == tvActions) {
				tvActions.startAnimation(mAnimation);
				
				// tabSelected is always set to an entry of tabStrings, so the helper can match it
				// against the names array.
				tabSelected = this.tabStrings[0];
				tvTitle.setText(tabSelected);

				FourTabTitleHelper.transferTabTitle(this, tabTextViews,
						tabStrings, tabSelected);
				

			} else if (v == tvCircles) {
				tvCircles.startAnimation(mAnimation);
				
				tabSelected = this.tabStrings[1];
				tvTitle.setText(tabSelected);

				FourTabTitleHelper.transferTabTitle(this, tabTextViews,
						tabStrings, tabSelected);

			} else if (v == tvTopic) {
				tvTopic.startAnimation(mAnimation);
				
				tabSelected = this.tabStrings[2];
				tvTitle.setText(tabSelected);

				FourTabTitleHelper.transferTabTitle(this, tabTextViews,
						tabStrings, tabSelected);

			} else if (v == tvPeoples) {
				tvPeoples.startAnimation(mAnimation);
				
				tabSelected = this.tabStrings[3];
				tvTitle.setText(tabSelected);

				FourTabTitleHelper.transferTabTitle(this, tabTextViews,
						tabStrings, tabSelected);

			}

		} catch (Exception e) {
			this.showError(e);
		}

	}

}
