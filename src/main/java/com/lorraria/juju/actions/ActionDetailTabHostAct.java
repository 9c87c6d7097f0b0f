/*
 * Configures a base view-pager activity: the layout, the pager view id and two page activity types
 * are supplied through overridden hooks, and onCreate reports any exception from the base setup
 * through showError and the stack trace instead of rethrowing it.
 */
package com.lorraria.juju.actions;

import android.os.Bundle;

import com.lorraria.juju.R;
import com.lorraria.juju.common.viewpager.BaseViewPagerActivity;

import java.util.ArrayList;
import java.util.List;

public class ActionDetailTabHostAct extends BaseViewPagerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			showError(e);
			e.printStackTrace();
		}
	}

	@Override
	protected void setContentViewId() {
		this.setContentView(R.layout.activity_my_tabhost);
	}

	@Override
	protected void initView() {
	}

	@Override
	protected List<Class<?>> getSubTabActivityType() {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		classes.add(ActTest1.class);
		classes.add(ActTest2.class);
		return classes;
	}

	@Override
	protected int getJazzyViewPagerId() {
		return R.id.mytabhostact_jazzy_pager;
	}
}
