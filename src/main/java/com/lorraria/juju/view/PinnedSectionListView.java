package com.lorraria.juju.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组列表：当前分组的标题行固定在列表顶部，下一个标题行到达时把它顶上去
 */
public class PinnedSectionListView extends ListView {

	/**
	 * 适配器指明哪种行类型是分组标题
	 */
	public static interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private View mPinnedView;
	private int mPinnedPosition = -1;

	public PinnedSectionListView(Context context) {
		super(context);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mPinnedView = null;
		mPinnedPosition = -1;
		super.setAdapter(adapter);
	}

	@Override
	protected void handleDataChanged() {
		super.handleDataChanged();
		mPinnedView = null;
		mPinnedPosition = -1;
	}

	private boolean isPinned(ListAdapter adapter, PinnedSectionListAdapter pinnedAdapter, int position) {
		return pinnedAdapter.isItemViewTypePinned(adapter.getItemViewType(position));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ListAdapter adapter = getAdapter();
		ListAdapter wrapped = adapter instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
		if (!(wrapped instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
			return;
		}
		PinnedSectionListAdapter pinnedAdapter = (PinnedSectionListAdapter) wrapped;
		int first = getFirstVisiblePosition();
		int section = first;
		while (section >= 0 && !isPinned(adapter, pinnedAdapter, section)) {
			section--;
		}
		// 没有分组，或分组标题本身正好完整显示在顶部
		if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
			return;
		}
		if (section != mPinnedPosition || mPinnedView == null) {
			mPinnedView = adapter.getView(section, null, this);
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			mPinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mPinnedView.layout(0, 0, width, mPinnedView.getMeasuredHeight());
			mPinnedPosition = section;
		}
		int top = getPaddingTop();
		for (int i = 1; i < getChildCount(); i++) {
			if (first + i < adapter.getCount() && isPinned(adapter, pinnedAdapter, first + i)) {
				top = Math.min(top, getChildAt(i).getTop() - mPinnedView.getHeight());
				break;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), top);
		mPinnedView.draw(canvas);
		canvas.restore();
	}
}
