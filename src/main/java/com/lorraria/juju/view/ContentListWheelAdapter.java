package com.lorraria.juju.view;

/**
 * 固定文字列表
 */
public class ContentListWheelAdapter implements WheelAdapter {

	private String[] mItems;

	public ContentListWheelAdapter(String[] items) {
		mItems = items;
	}

	@Override
	public int getItemsCount() {
		return mItems.length;
	}

	@Override
	public String getItem(int index) {
		return mItems[index];
	}
}
