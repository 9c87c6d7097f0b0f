/*
 * Stand-in for the JPush SDK's TagAliasCallback (the SDK is not served by any registry): told the
 * alias and tags the push service now holds for this device (code 0).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
