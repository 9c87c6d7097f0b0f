/*
 * Hosts two pages in a view pager, SideMenuAct and MainAct, and opens on the second. It forwards
 * activity results to the pages and exits only on a second back press within two seconds. The
 * static subActivities array is the shared link to the page activities: onRestart calls onFocus on
 * slot 0, and onActivityResult offers each result to every slot.
 */
package com.lorraria.juju;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.IOnPageFocus;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.OnTabActivityResultListener;
import com.lorraria.juju.common.viewpager.BaseViewPagerActivity;
import com.lorraria.juju.pojo.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MainMenuTabHostAct extends BaseViewPagerActivity {

	/**
	 * Time of the last back press that showed the exit hint. It starts at 0, so the first press
	 * always counts as more than 2000 ms ago.
	 */
	private long mBackPressTime = 0;
	public static Activity[] subActivities = new Activity[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Index 1 is MainAct's place in the list from getSubTabActivityType.
		setCurrentItem(1);
	}

	@Override
	protected List<Class<?>> getSubTabActivityType() {
		List<Class<?>> subActivityTypeList = new ArrayList<Class<?>>();
		subActivityTypeList.add(SideMenuAct.class);
		subActivityTypeList.add(MainAct.class);
		return subActivityTypeList;
	}

	@Override
	protected int getJazzyViewPagerId() {
		return R.id.mytabhostact_jazzy_pager;
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_my_tabhost);
	}

	@Override
	protected void onRestart() {
		Log.i("MainMenuTabHostAct", "onRestart()");
		super.onRestart();
		// The cast throws ClassCastException if slot 0 holds an activity that is not an
		// IOnPageFocus, and the call throws NullPointerException if the slot is still empty.
		IOnPageFocus mainAct = (IOnPageFocus) MainMenuTabHostAct.subActivities[0];
		mainAct.onFocus();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.i("tabTest", "MainMenuTabHostAct.onActivityResult");
		for (int i = 0; i < subActivities.length; i++) {
			Activity activity = subActivities[i];
			// instanceof is false for null, so empty slots are skipped; super.onActivityResult is
			// not called.
			if (activity instanceof OnTabActivityResultListener) {
				OnTabActivityResultListener listener = (OnTabActivityResultListener) activity;
				listener.onTabActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onBackPressed() {
		try {

			// For example, presses at t and t+1500 ms exit. With presses at t and t+2500 ms, the
			// second press only shows the hint again and restarts the two-second window. The toast
			// asks the user to press once more to exit.
			if (System.currentTimeMillis() - mBackPressTime > 2000) {
				DialogHelper.getInstance(this).showToastShort("再按一次退出系统");
				mBackPressTime = System.currentTimeMillis();
			} else {
				// Disconnects the IM connection, when one exists, before exit_all runs.
				MyApplicationMember myApplication = (MyApplicationMember) getApplication();
				if (myApplication.getIMConnection() != null) {
					myApplication.getIMConnection().disconnect();
				}
				exit_all();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
	}

}
