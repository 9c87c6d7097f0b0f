/*
 * Reuses FindPagerAdapter unchanged, so each page is added and removed as the list's view; only
 * the constructor differs.
 */
package com.lorraria.juju;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

/**
 * 表情ViewPager的适配器：每一页是列表中的一个View
 */
public class MyPagerAdapter extends FindPagerAdapter {

	public MyPagerAdapter(Activity activity, ArrayList<View> pages) {
		super(pages);
	}
}
