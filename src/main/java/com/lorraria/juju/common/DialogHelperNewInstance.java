/*
 * Shows toasts and progress dialogs on a context passed in with each call, rather than through a
 * shared instance. showProgressDialog returns the dialog it shows so the caller can later pass it
 * to cancelProgressDialog, which dismisses it only while it is still showing.
 */
package com.lorraria.juju.common;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * 非单例模式，即可以从多个Activity中，弹出多个pgDialog
 */
public class DialogHelperNewInstance {
	/**
	 * Toasts are shown only while this is false; nothing here sets it to true.
	 */
	private boolean mDebug = false;

	public void showToastLong(Context context, String tip) {
		if (!mDebug) {
			Toast toast = Toast.makeText(context, tip, Toast.LENGTH_LONG);
			toast.show();
		}
	}

	public void showToastShort(Context context, String tip) {
		if (!mDebug) {
			Toast toast = Toast.makeText(context, tip, Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	public CustomProgressDialog showProgressDialog(Context context,
			String msgContent, DialogInterface.OnCancelListener onCancelListener) {
		CustomProgressDialog pgDialog = CustomProgressDialog
				.createDialog(context);
		pgDialog.setMessage(msgContent);
		pgDialog.setOnCancelListener(onCancelListener);
		pgDialog.show();
		return pgDialog;
	}

	public void cancelProgressDialog(CustomProgressDialog pgDialog) {
		if (pgDialog != null && pgDialog.isShowing()) {
			pgDialog.dismiss();
		}
	}
}
