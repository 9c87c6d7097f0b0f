/*
 * Records where each touch starts and, on any move that has gone further sideways than up or down,
 * asks its parents to stop intercepting the gesture.
 */
package com.lorraria.juju.common.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在列表头部的图片ViewPager：横向滑动时不让外层列表截走触摸
 */
public class AlbumViewPager extends ViewPager {

	private float mDownX;
	private float mDownY;

	public AlbumViewPager(Context context) {
		super(context);
	}

	public AlbumViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
			// The request passes up through all ancestors and lasts until the gesture ends; e.g.
			// moving 30 px across and 10 px down keeps the swipe in the pager.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}
}
