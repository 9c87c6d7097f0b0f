package com.lorraria.juju.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 滑动开关：点击或滑动切换开/关，由用户改变状态时通知监听器；setChecked只改变显示，不通知
 */
public class SlipButton extends View {

	public interface SlipButtonChangeListener {
		public void OnChanged(boolean CheckState);
	}

	private static final int COLOR_ON = Color.rgb(76, 217, 100);
	private static final int COLOR_OFF = Color.rgb(204, 204, 204);

	private boolean mChecked = false;
	private SlipButtonChangeListener mListener;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();
	private int mTouchSlop;
	private float mDownX;
	// 滑动中滑块圆心的横坐标，未滑动时为-1
	private float mKnobX = -1;
	private float mKnobStartX;
	private boolean mDragged;

	public SlipButton(Context context) {
		this(context, null);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setClickable(true);
	}

	public void SetOnChangedListener(SlipButtonChangeListener listener) {
		mListener = listener;
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void setChecked(boolean checked) {
		mChecked = checked;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (32 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getHeight() / 2f;
		float knobX = mKnobX >= 0 ? mKnobX : (mChecked ? getWidth() - radius : radius);
		boolean on = mKnobX >= 0 ? knobX > getWidth() / 2f : mChecked;
		mPaint.setColor(on ? COLOR_ON : COLOR_OFF);
		mRect.set(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(knobX, radius, radius - 2, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float radius = getHeight() / 2f;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			mDownX = event.getX();
			mKnobStartX = mChecked ? getWidth() - radius : radius;
			mDragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mDragged || Math.abs(event.getX() - mDownX) > mTouchSlop) {
				mDragged = true;
				mKnobX = Math.max(radius, Math.min(getWidth() - radius,
						mKnobStartX + event.getX() - mDownX));
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragged) {
				boolean checked = mKnobX > getWidth() / 2f;
				mKnobX = -1;
				if (checked != mChecked) {
					toggle();
				} else {
					invalidate();
				}
			} else {
				performClick();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			mKnobX = -1;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** 点击切换开关 */
	@Override
	public boolean performClick() {
		toggle();
		return super.performClick();
	}

	private void toggle() {
		mChecked = !mChecked;
		invalidate();
		if (mListener != null) {
			mListener.OnChanged(mChecked);
		}
	}
}
