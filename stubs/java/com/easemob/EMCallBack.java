/*
 * Stand-in for the Easemob chat SDK's EMCallBack (the SDK is not served by any registry): how a
 * call such as EMChatManager.login reports its end.
 */
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onProgress(int progress, String status);

	void onError(int code, String message);
}
