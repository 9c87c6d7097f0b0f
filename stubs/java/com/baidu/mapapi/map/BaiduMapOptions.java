/*
 * Stand-in for the Baidu map SDK's BaiduMapOptions (the SDK is not served by any registry): the
 * settings a MapView is built with. This stand-in draws no zoom controls either way.
 */
package com.baidu.mapapi.map;

public class BaiduMapOptions {
	boolean zoomControlsEnabled = true;

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
		return this;
	}
}
