/*
 * Frame layout that draws a light gray hairline outline along its edges after its children, so the
 * outline sits on top of them.
 */
package com.lorraria.juju.common.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 包住一个页面并在其四周画出边框的容器，第一个子View即页面本身
 */
public class OutlineContainer extends FrameLayout {

	private Paint mOutlinePaint = new Paint();

	public OutlineContainer(Context context) {
		this(context, null);
	}

	public OutlineContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mOutlinePaint.setColor(Color.LTGRAY);
		mOutlinePaint.setStyle(Paint.Style.STROKE);
		setWillNotDraw(false);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The -1 keeps the stroke on the last pixel row and column; e.g. a 100x50 container is
		// outlined from 0,0 to 99,49.
		canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, mOutlinePaint);
	}
}
