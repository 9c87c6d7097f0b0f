package com.lorraria.juju.view;

/**
 * WheelView开始与停止滚动时回调
 */
public interface OnWheelScrollListener {
	public void onScrollingStarted(WheelView wheel);

	public void onScrollingFinished(WheelView wheel);
}
