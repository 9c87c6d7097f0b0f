/*
 * Writes every message to the Android error log under the tag "juju"; String.valueOf turns a null
 * message into "null".
 */
package com.lorraria.juju.pojo.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class LogHelper {
	private static final String TAG = "juju";

	public static void log(String message) {
		Log.e(TAG, String.valueOf(message));
	}

	public static void log(String message, Throwable e) {
		Log.e(TAG, String.valueOf(message), e);
	}
}
