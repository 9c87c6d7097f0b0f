/*
 * Wraps one SharedPreferences file chosen in the constructor: the default file when name is null,
 * otherwise a private file with that name. A missing key reads as an empty string or 0, so it
 * looks the same as a stored empty string or 0.
 */
package com.lorraria.juju.pojo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences读写，name为null时使用默认文件
 */
public class PreferenceHelper {
	private SharedPreferences mPreferences;

	public PreferenceHelper(Context context, String name) {
		if (name == null)
			mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		else
			mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		return mPreferences.getString(key, "");
	}

	public int getInt(String key) {
		return mPreferences.getInt(key, 0);
	}

	public void putString(String key, String value) {
		// Every write uses commit, which writes to disk synchronously, so the caller waits until
		// the write finishes.
		mPreferences.edit().putString(key, value).commit();
	}

	public void putInt(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}

	public void remove(String key) {
		mPreferences.edit().remove(key).commit();
	}
}
