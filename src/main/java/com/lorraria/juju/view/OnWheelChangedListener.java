package com.lorraria.juju.view;

/**
 * WheelView当前项改变时回调
 */
public interface OnWheelChangedListener {
	public void onChanged(WheelView wheel, int oldValue, int newValue);
}
