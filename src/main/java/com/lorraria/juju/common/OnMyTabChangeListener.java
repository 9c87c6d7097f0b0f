/*
 * Single no-argument callback; the implementer must find out for itself which tab is now shown.
 */
package com.lorraria.juju.common;

/**
 * Tab切换时通知所在的页面
 */
public interface OnMyTabChangeListener {
	public void tabChanged();
}
