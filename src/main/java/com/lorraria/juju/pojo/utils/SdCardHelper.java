/*
 * Gives the external storage root path with a trailing slash, and reports whether external storage
 * is mounted with read and write access.
 */
package com.lorraria.juju.pojo.utils;

import android.os.Environment;

/**
 * SD卡相关
 */
public class SdCardHelper {

	/** SD卡根目录，以"/"结尾 */
	public static String getSdCardPath() {
		return Environment.getExternalStorageDirectory().getPath() + "/";
	}

	/** 是否已挂载可写的SD卡 */
	public static boolean sdCardIsExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
