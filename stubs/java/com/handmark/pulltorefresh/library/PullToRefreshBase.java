/*
 * Stand-in for PullToRefreshBase of the pull-to-refresh library (not served by any registry):
 * a LinearLayout that holds the view to refresh and a header that says when it is refreshing.
 * A vertical drag that starts with the view at its start (pulling down) or at its end (pulling
 * up), in a direction the mode allows, is a pull: when it is released it reports its direction
 * to the OnPullEventListener and then refreshes. setRefreshing refreshes at once, from the
 * start. A refresh calls the OnRefreshListener and lasts until onRefreshComplete.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allows(Mode direction) {
			return this == BOTH || this == direction;
		}
	}

	public enum State {
		RESET, REFRESHING, MANUAL_REFRESHING
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnPullEventListener<V extends View> {
		void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
	}

	private final T refreshableView;
	private Mode mode = Mode.PULL_FROM_START;
	private State state = State.RESET;
	private OnRefreshListener<T> onRefreshListener;
	private OnPullEventListener<T> onPullEventListener;
	private final int touchSlop;
	private float downY;
	private boolean atStart;
	private boolean atEnd;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshableView = createRefreshableView(context);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context);

	/** Whether the view shows its first item from the top. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the view shows its last item to the bottom. */
	protected abstract boolean isReadyForPullEnd();

	/** Shows or hides the header that says a refresh is going on. */
	protected abstract void showRefreshing(boolean refreshing);

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public void setOnPullEventListener(OnPullEventListener<T> listener) {
		onPullEventListener = listener;
	}

	private boolean isRefreshing() {
		return state != State.RESET;
	}

	public void setRefreshing() {
		setRefreshing(true);
	}

	/** Refreshes from the start (from the end if only that is allowed); nothing while refreshing. */
	public void setRefreshing(boolean doScroll) {
		if (!isRefreshing()) {
			refresh(State.MANUAL_REFRESHING, mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START);
		}
	}

	public void onRefreshComplete() {
		state = State.RESET;
		showRefreshing(false);
	}

	private void refresh(State newState, Mode direction) {
		state = newState;
		showRefreshing(true);
		if (onPullEventListener != null) {
			onPullEventListener.onPullEvent(this, state, direction);
		}
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			atStart = isReadyForPullStart();
			atEnd = isReadyForPullEnd();
			return false;
		}
		return pullDirection(event) != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Mode direction = pullDirection(event);
		if (event.getAction() == MotionEvent.ACTION_UP && direction != null && !isRefreshing()) {
			refresh(State.REFRESHING, direction);
		}
		return event.getAction() == MotionEvent.ACTION_DOWN || direction != null;
	}

	/** The direction of the drag so far, when it is a pull. */
	private Mode pullDirection(MotionEvent event) {
		float dy = event.getY() - downY;
		if (dy > touchSlop && atStart && mode.allows(Mode.PULL_FROM_START)) {
			return Mode.PULL_FROM_START;
		}
		if (dy < -touchSlop && atEnd && mode.allows(Mode.PULL_FROM_END)) {
			return Mode.PULL_FROM_END;
		}
		return null;
	}
}
