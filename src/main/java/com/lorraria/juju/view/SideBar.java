package com.lorraria.juju.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * 字母索引条：按住或滑过一个字母时在预览TextView中显示该字母，并把列表滚到该字母的分组
 * （列表的适配器实现SectionIndexer，第i个字母即第i组）
 */
public class SideBar extends View {

	private char[] mSections = new char[0];
	private ListView mListView;
	private TextView mPreView;
	private int mTouchedIndex = -1;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	/** 显示被按字母的大字TextView */
	public void setPreView(TextView preView) {
		mPreView = preView;
	}

	public void setSections(char[] sections) {
		mSections = sections;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mTouchedIndex = -1;
			if (mPreView != null) {
				mPreView.setVisibility(View.GONE);
			}
			invalidate();
			return true;
		}
		if (mSections.length == 0) {
			return true;
		}
		int index = (int) (event.getY() / getHeight() * mSections.length);
		index = Math.max(0, Math.min(mSections.length - 1, index));
		if (index != mTouchedIndex) {
			mTouchedIndex = index;
			if (mPreView != null) {
				mPreView.setText(String.valueOf(mSections[index]));
				mPreView.setVisibility(View.VISIBLE);
			}
			scrollListTo(index);
			invalidate();
		}
		return true;
	}

	private void scrollListTo(int section) {
		if (mListView == null) {
			return;
		}
		ListAdapter adapter = mListView.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof SectionIndexer) {
			int position = ((SectionIndexer) adapter).getPositionForSection(section);
			mListView.setSelection(position + mListView.getHeaderViewsCount());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mTouchedIndex >= 0) {
			canvas.drawColor(Color.argb(64, 0, 0, 0));
		}
		if (mSections.length == 0) {
			return;
		}
		float itemHeight = (float) getHeight() / mSections.length;
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < mSections.length; i++) {
			mPaint.setColor(i == mTouchedIndex ? Color.rgb(51, 153, 255) : Color.DKGRAY);
			canvas.drawText(String.valueOf(mSections[i]), getWidth() / 2f, itemHeight * (i + 0.5f)
					- (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
		}
	}
}
