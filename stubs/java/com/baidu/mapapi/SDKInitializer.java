/*
 * Stand-in for the Baidu map SDK's SDKInitializer (the SDK is not served by any registry; a map
 * renderer and map service can't be had here). As with the SDK, a MapView may only be built
 * after initialize.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static boolean initialized;

	public static void initialize(Context context) {
		initialized = true;
	}

	public static boolean isInitialized() {
		return initialized;
	}
}
