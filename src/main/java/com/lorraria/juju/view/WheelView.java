package com.lorraria.juju.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动或快速滑动选择一项，停止后对齐到最近的一项；中间一行为当前项
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;
	private static final int SNAP_DURATION = 400;

	private WheelAdapter mAdapter;
	private int mCurrentItem = 0;
	private boolean mCyclic = false;
	// 文字大小，单位dp
	private int mTextSize = 20;
	// 各项随手指下移的像素数，|mOffset|小于一项的高度
	private float mOffset = 0;
	private boolean mScrolling = false;
	private boolean mSnapping = false;
	private int mLastScrollY;
	private Scroller mScroller;
	private GestureDetector mGestureDetector;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScroller.forceFinished(true);
				mSnapping = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				doScroll(-distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				mLastScrollY = 0;
				mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
				invalidate();
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		mOffset = 0;
		setItem(mCurrentItem);
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/** 循环时超出范围的序号按项数取余，否则取最近的一端 */
	public void setCurrentItem(int index) {
		mScroller.forceFinished(true);
		mOffset = 0;
		setItem(index);
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	/** 松手后对齐到最近一项的动画曲线 */
	public void setInterpolator(Interpolator interpolator) {
		mScroller.forceFinished(true);
		mScroller = new Scroller(getContext(), interpolator);
	}

	public void setTEXT_SIZE(int textSize) {
		mTextSize = textSize;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	private int getCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	private float getItemHeight() {
		return mTextSize * getResources().getDisplayMetrics().density * 2;
	}

	private void setItem(int index) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		if (mCyclic) {
			index = (index % count + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	/** 各项下移dy像素，每移过一项当前项前移一项 */
	private void doScroll(float dy) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		mOffset += dy;
		int steps = (int) (mOffset / getItemHeight());
		int item = mCurrentItem - steps;
		mOffset -= steps * getItemHeight();
		if (!mCyclic) {
			if (item < 0 || (item == 0 && mOffset > 0)) {
				item = 0;
				mOffset = 0;
			} else if (item > count - 1 || (item == count - 1 && mOffset < 0)) {
				item = count - 1;
				mOffset = 0;
			}
		}
		setItem(item);
		invalidate();
	}

	private void startScrolling() {
		if (!mScrolling) {
			mScrolling = true;
			for (OnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/** 先对齐到最近的一项，对齐后通知滚动结束 */
	private void finishScrolling() {
		if (!mScrolling) {
			return;
		}
		if (!mSnapping && Math.abs(mOffset) >= 1) {
			mSnapping = true;
			mLastScrollY = 0;
			int distance = Math.round(mOffset);
			if (Math.abs(distance) > getItemHeight() / 2) {
				distance -= Math.signum(distance) * Math.round(getItemHeight());
			}
			mScroller.startScroll(0, 0, 0, -distance, SNAP_DURATION);
			invalidate();
			return;
		}
		mSnapping = false;
		mScrolling = false;
		mOffset = 0;
		invalidate();
		for (OnWheelScrollListener listener : mScrollingListeners) {
			listener.onScrollingFinished(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		getParent().requestDisallowInterceptTouchEvent(true);
		mGestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& mScroller.isFinished()) {
			finishScrolling();
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (mScrolling && mScroller.computeScrollOffset()) {
			int y = mScroller.getCurrY();
			doScroll(y - mLastScrollY);
			mLastScrollY = y;
			if (mScroller.isFinished()) {
				finishScrolling();
			} else {
				postInvalidateOnAnimation();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (mTextSize * density * 4), widthMeasureSpec),
				resolveSize((int) (getItemHeight() * VISIBLE_ITEMS), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getCount();
		float itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		mPaint.setColor(Color.rgb(200, 200, 200));
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, mPaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, mPaint);
		if (count == 0) {
			return;
		}
		mPaint.setTextSize(mTextSize * getResources().getDisplayMetrics().density);
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = mCurrentItem + i;
			if (mCyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * itemHeight + mOffset;
			// 离中间越远文字越淡
			int alpha = (int) (255 * Math.max(0.2f, 1 - Math.abs(y - centerY) / (itemHeight * half)));
			mPaint.setColor(i == 0 ? Color.BLACK : Color.DKGRAY);
			mPaint.setAlpha(alpha);
			canvas.drawText(mAdapter.getItem(index), getWidth() / 2f,
					y - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
		}
	}
}
