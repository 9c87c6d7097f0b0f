/*
 * Scales registered pages while the pager scrolls. onPageScrolled looks up the leaving and
 * entering pages in mObjs, which setObjectForPosition fills, and scales them linearly with the
 * scroll offset; unregistered pages and a null effect leave scaling untouched.
 */
package com.lorraria.juju.common.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * 带切换动画的ViewPager：ZoomIn时离开的页面缩小，进入的页面放大到原大小。
 * 适配器在instantiateItem中用setObjectForPosition登记每个位置的页面
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		ZoomIn
	}

	private static final float ZOOM_MIN = 0.5f;

	private TransitionEffect mEffect;
	private HashMap<Integer, View> mObjs = new HashMap<Integer, View>();

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}

	public void setObjectForPosition(View view, int position) {
		mObjs.put(position, view);
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		if (mEffect == TransitionEffect.ZoomIn) {
			// E.g. at offset 0.4 the leaving page scales to 1 - 0.5*0.4 = 0.8 and the entering one
			// to 0.5 + 0.5*0.4 = 0.7; at offset 0 they are 1 and 0.5.
			zoom(mObjs.get(position), 1 - (1 - ZOOM_MIN) * offset);
			zoom(mObjs.get(position + 1), ZOOM_MIN + (1 - ZOOM_MIN) * offset);
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}

	private void zoom(View view, float scale) {
		if (view != null) {
			view.setScaleX(scale);
			view.setScaleY(scale);
		}
	}
}
