/*
 * Stand-in for the JPush SDK's JPushInterface (the SDK is not served by any registry). A push
 * service can't be had here, so this plain stand-in only keeps what the app sets: the device's
 * alias (one user) and tags (its circles), which the server would push to. Only what the app
 * calls.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
	private static final String TAG = "JPush";

	private static boolean debugMode;
	private static String alias;
	private static Set<String> tags = new HashSet<String>();

	public static void init(Context context) {
		log("init " + context.getPackageName());
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static synchronized void setAlias(Context context, String newAlias, TagAliasCallback callback) {
		alias = newAlias;
		log("alias " + alias);
		if (callback != null) {
			callback.gotResult(0, alias, tags);
		}
	}

	public static synchronized void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
		tags = new HashSet<String>(newTags);
		log("tags " + tags);
		if (callback != null) {
			callback.gotResult(0, alias, tags);
		}
	}

	public static void onResume(Context context) {
		log("resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		log("pause " + context.getClass().getSimpleName());
	}

	private static void log(String message) {
		if (debugMode) {
			Log.d(TAG, message);
		}
	}
}
