/*
 * Shows toasts and custom dialogs through one shared helper whose context is replaced on every
 * getInstance call, so dialogs appear on the last caller's context. Every public showDialog and
 * showError overload fills in default labels and a button flag, then calls the private
 * eight-argument showDialog, which builds a MyCustomDialog at five-sixths of the screen width.
 * One-button overloads pass an empty negative label and false; two-button ones pass true. That
 * private method casts the context to Activity, so getInstance must be given an Activity before
 * any dialog is shown.
 */
package com.lorraria.juju.common;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.lorraria.juju.R;
import com.lorraria.juju.pojo.utils.PhoneHelper;

public class DialogHelper {
	private static DialogHelper dialogHelper;
	private Context m_Context;

	private DialogHelper() {
	}

	public static DialogHelper getInstance(Context context) {
		if (dialogHelper == null) {
			synchronized (DialogHelper.class) {
				dialogHelper = new DialogHelper();
			}
		}
		// The context is overwritten even when the instance already exists, so a later caller's
		// context replaces the one set by earlier holders.
		dialogHelper.m_Context = context;
		return dialogHelper;
	}

	public void showToastLong(String tip) {
		Toast toast = Toast.makeText(m_Context, tip, Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * A true debug flag keeps the long duration; false falls back to the short one.
	 */
	public void showToastLong(String tip, boolean debug) {
		Toast toast = null;
		if (debug) {
			toast = Toast.makeText(m_Context, tip, Toast.LENGTH_LONG);
		} else {
			toast = Toast.makeText(m_Context, tip, Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	public void showToastShort(String tip) {
		Toast toast = Toast.makeText(m_Context, tip, Toast.LENGTH_SHORT);
		toast.show();
	}

	public void showDialog(String title, String msgContent) {
		showDialog(m_Context, title, msgContent, "确定", null, "", null, false);
	}

	public void showDialog(String title, String msgContent,
			IDialogAction positiveAction) {
		showDialog(m_Context, title, msgContent, "确定", positiveAction, "", null,
				false);
	}

	public void showDialog(String title, String msgContent,
			String positiveString, IDialogAction positiveAction) {
		showDialog(m_Context, title, msgContent, positiveString, positiveAction,
				"", null, false);
	}

	public void showDialog(String title, String msgContent,
			IDialogAction positiveAction, IDialogAction negativeAction) {
		showDialog(m_Context, title, msgContent, "确定", positiveAction, "取消",
				negativeAction, true);
	}

	public void showDialog(String title, String msgContent,
			String positiveString, IDialogAction positiveAction,
			String negativeString, IDialogAction negativeAction) {
		showDialog(m_Context, title, msgContent, positiveString, positiveAction,
				negativeString, negativeAction, true);
	}

	public void showError(String msgContent) {
		showError("", msgContent, null, null, null);
	}

	public void showError(String msgContent, Throwable e) {
		showError("", msgContent, e, null, null);
	}

	public void showError(String title, String msgContent, Throwable e,
			IDialogAction positiveAction, IDialogAction NegativeAction) {
		// With a Throwable, its message is appended straight after msgContent with no separator;
		// with null, only msgContent is shown. Error dialogs always show both buttons.
		String msg = (e != null ? msgContent + e.getMessage() : msgContent);
		showDialog(m_Context, title, msg, "确定", positiveAction, "取消",
				NegativeAction, true);
	}

	private void showDialog(Context context, String title, String msg,
			String positiveString, IDialogAction positiveAction,
			String negativeString, IDialogAction NegativeAction,
			boolean showNegativeAction) {
		MyCustomDialog dialog = new MyCustomDialog(context, R.style.mydialogStyle);
		dialog.setContentView(R.layout.activity_custom_dialog);
		dialog.setPositiveText(positiveString);
		dialog.setNegativeText(negativeString);
		// Uses the first value from PhoneHelper.getDisplayMetrics times five, divided by six in
		// integer math, e.g. 1080 gives 900.
		dialog.getWindow().getAttributes().width = PhoneHelper
				.getDisplayMetrics((Activity) context)[0] * 5 / 6;

		// MyCustomDialog only records the mode and actions here; button visibility is applied in
		// its onCreate when show runs.
		if (showNegativeAction) {
			dialog.showNegativeAndPositiveButton(positiveAction, NegativeAction);
		} else {
			dialog.showPositiveButtonOnly(positiveAction);
		}
		dialog.setMessageContent(msg);
		dialog.setTitle(title);
		dialog.show();
	}

	public int getWindowWidth(Activity activity) {
		// 用Activity从外面传进来的参数
		WindowManager m = activity.getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		return d.getWidth();
	}

	public int getWindowHeight(Activity activity) {
		// 用Activity从外面传进来的参数
		WindowManager m = activity.getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		return d.getHeight();
	}
}
