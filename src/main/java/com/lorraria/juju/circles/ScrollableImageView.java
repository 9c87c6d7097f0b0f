/*
 * Plain ImageView subclass with the two constructors used from code and XML inflation; it adds no
 * behaviour of its own.
 */
package com.lorraria.juju.circles;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圈子首页头部的背景图
 */
public class ScrollableImageView extends ImageView {

	public ScrollableImageView(Context context) {
		super(context);
	}

	public ScrollableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
