/*
 * Dialog whose texts, title and button mode are stored by setters before show, then applied to the
 * layout views in onCreate. The caller must first call setContentView with a layout containing the
 * customdialogact ids, and must set a non-null title, because onCreate compares it. One of the
 * public showPositiveButtonOnly, showNegativeButtonOnly or showNegativeAndPositiveButton calls
 * selects the button mode. A click on either button runs the matching action and then cancels the
 * dialog.
 */
package com.lorraria.juju.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lorraria.juju.R;

/**
 * 描述:自定义Dialog<br>
 */

public class MyCustomDialog extends Dialog implements View.OnClickListener {

	private TextView tvContent;
	private TextView tvPositiveButton;
	private TextView tvNegativeButton;
	private TextView tvTitle;
	private TextView tvDevideLine; // Dialog 上的分割线
	private String mContent;
	private String mPositiveText;
	private String mNegativeText;
	private String mTitle;
	/**
	 * onCreate applies only one mode, checked in this order: positive-only, negative-only, both.
	 * If none is set, the views keep the visibility from the layout.
	 */
	private boolean mShowPositiveOnly = false;
	private boolean mShowNegativeOnly = false;
	private boolean mShowPositiveAndNegative = false;
	private IDialogAction mPositiveAction;
	private IDialogAction mNegativeAction;

	public MyCustomDialog(Context context) {
		super(context);
	}

	public MyCustomDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置控件
		tvContent = (TextView) findViewById(R.id.customdialogact_tv_content);
		tvNegativeButton = (TextView) findViewById(R.id.customdialogact_tv_negative);
		tvPositiveButton = (TextView) findViewById(R.id.customdialogact_tv_positive);
		tvDevideLine = (TextView) findViewById(R.id.customdialogact_tv_divide);
		// The title "版本更新" switches the message to left gravity; other titles keep the layout's
		// gravity.
		if (mTitle.equals("版本更新")) {
			tvContent.setGravity(Gravity.LEFT);
		}
		tvTitle = (TextView) findViewById(R.id.customdialogact_tv_title);

		// 设置数据
		tvContent.setText(mContent);
		tvNegativeButton.setText(mNegativeText);
		tvPositiveButton.setText(mPositiveText);
		// An empty title leaves the layout's title text in place.
		if (!mTitle.equals("")) {
			tvTitle.setText(mTitle);
		}

		// 设置监听
		tvNegativeButton.setOnClickListener(this);
		tvPositiveButton.setOnClickListener(this);

		if (mShowPositiveOnly) {
			showPositiveButtonOnly();
		} else if (mShowNegativeOnly) {
			showNegativeButtonOnly();
		} else if (mShowPositiveAndNegative) {
			showNegativeAndPositiveButton();
		}
	}

	public void setMessageContent(String msgContent) {
		this.mContent = msgContent;
	}

	/**
	 * This String overload of setTitle only stores the value for onCreate; the window title is
	 * left alone.
	 */
	public void setTitle(String title) {
		this.mTitle = title;
	}

	public void setNegativeText(String negativeString) {
		this.mNegativeText = negativeString;
	}

	public void setPositiveText(String positiveString) {
		this.mPositiveText = positiveString;
	}

	private void showNegativeButtonOnly() {
		tvNegativeButton.setVisibility(View.VISIBLE);
		tvDevideLine.setVisibility(View.GONE);
		tvPositiveButton.setVisibility(View.GONE);
	}

	private void showPositiveButtonOnly() {
		tvNegativeButton.setVisibility(View.GONE);
		tvDevideLine.setVisibility(View.GONE);
		tvPositiveButton.setVisibility(View.VISIBLE);
	}

	private void showNegativeAndPositiveButton() {
		tvNegativeButton.setVisibility(View.VISIBLE);
		tvDevideLine.setVisibility(View.VISIBLE);
		tvPositiveButton.setVisibility(View.VISIBLE);
	}

	public void showNegativeButtonOnly(IDialogAction negativeAction) {
		mShowNegativeOnly = true;
		mNegativeAction = negativeAction;
	}

	public void showPositiveButtonOnly(IDialogAction positiveAction) {
		mShowPositiveOnly = true;
		mPositiveAction = positiveAction;
	}

	public void showNegativeAndPositiveButton(IDialogAction positiveAction,
			IDialogAction negativeAction) {
		mShowPositiveAndNegative = true;
		this.mPositiveAction = positiveAction;
		this.mNegativeAction = negativeAction;
	}

	@Override
	public void onClick(View v) {
		if (v == tvPositiveButton) {
			if (mPositiveAction != null) {
				mPositiveAction.action();
			}
		} else if (v == tvNegativeButton) {
			if (mNegativeAction != null) {
				mNegativeAction.action();
			}
		}
		// cancel runs after either button's action, so no action can keep the dialog open.
		cancel();
	}
}
