/*
 * ProgressDialog subclass with no behaviour of its own; createDialog is a static factory that
 * builds one but does not show it.
 */
package com.lorraria.juju.common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中的进度对话框，由DialogHelperNewInstance.showProgressDialog创建并显示
 */
public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}
}
