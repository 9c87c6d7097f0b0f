/*
 * Converts dp to pixels, and adding 0.5 before truncating rounds the result: 10dp at density 1.5
 * gives 15.5, which becomes 15.
 */
package com.lorraria.juju.pojo.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DisplayHelper {

	public static int dip2px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
}
