/*
 * Reports whether an active network is connected. With no active network, getActiveNetworkInfo
 * returns null, and the method returns false instead of failing.
 */
package com.lorraria.juju.pojo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

/**
 * 网络状态
 */
public class NetworkHelper {

	public static boolean isNetworkConnected(Context context) throws IOException {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
