package com.lorraria.juju.view;

/**
 * WheelView的数据：项数与第index项的文字
 */
public interface WheelAdapter {
	public int getItemsCount();

	public String getItem(int index);
}
