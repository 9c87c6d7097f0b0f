/*
 * Shows a bottom-anchored dialog with four wheels for month, day, hour and minute, and writes the
 * picked moment back into a text view. Each showDialog call builds the dialog, seeds the wheels
 * from the current time in GMT+08:00 and stores the dialog in the dlg field, which the shared
 * wheel listeners read. When the month wheel stops scrolling, the day wheel is rebuilt from
 * getDayNumber, and updateStatus refreshes a summary label. On confirm, getPickTime formats the
 * wheels with the current year, and getTime turns that text into an epoch-millisecond string
 * stored as the view's tag.
 */
package com.lorraria.juju.actions;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.juju.R;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.pojo.utils.Utils;
import com.lorraria.juju.view.NumericWheelAdapter;
import com.lorraria.juju.view.OnWheelChangedListener;
import com.lorraria.juju.view.OnWheelScrollListener;
import com.lorraria.juju.view.WheelView;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DatePickDialog {

	/**
	 * The most recently shown dialog; scrolledListener and changedListener read this field rather
	 * than a parameter, so they always act on the latest dialog.
	 */
	private Dialog dlg;
	private TextView ivFinish;
	private TextView ivCancle;
	private Animation mNormalAnimation;

	/**
	 * On confirm, the target's text becomes the "yyyy-MM-dd HH:mm" string and its tag becomes the
	 * getTime result, which is null if parsing failed.
	 */
	public void showDialog(final Context context, final EditText view) {
		mNormalAnimation = AnimationHelper.getNormalAlphaAnimation(context);
		final Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.dialog_pick_date, null);

		// A minimum width far beyond any screen makes the content fill the dialog window's width.
		layout.setMinimumWidth(10000);

		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		// With bottom gravity, y is measured from the bottom edge; the large negative value pushes
		// the sheet against that edge.
		final int cMakeBottom = -1000;
		lp.y = cMakeBottom;
		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);

		this.dlg = dlg;

		// Wheel positions are zero-based indexes: Calendar.MONTH is already zero-based and maps
		// straight to the month wheel, while the day of month needs minus one.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));

		// 初始化
		initWheel(dlg, R.id.passw_1, 1, 12, c.get(Calendar.MONTH));
		// The day wheel's length follows the month just set: index 2 means March, so
		// getDayNumber(3) gives 31 entries.
		int number = getDayNumber(getWheel(dlg, R.id.passw_1).getCurrentItem() + 1);
		initWheel(dlg, R.id.passw_2, 1, number, c.get(Calendar.DATE) - 1);
		initWheel(dlg, R.id.passw_3, 0, 23, c.get(Calendar.HOUR_OF_DAY));
		initWheel(dlg, R.id.passw_4, 0, 59, c.get(Calendar.MINUTE));

		ivFinish = (TextView) dlg.findViewById(R.id.pickdate_iv_finish);
		ivCancle = (TextView) dlg.findViewById(R.id.pickdate_iv_cancle);

		this.ivCancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.startAnimation(mNormalAnimation);
				dlg.dismiss();
			}
		});

		this.ivFinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(mNormalAnimation);
				String content = getPickTime(dlg);
				String time = getTime(content);
				Log.i("test", "time " +time);
				view.setText(content);
				view.setTag(time);
				dlg.dismiss();
			}
		});

		updateStatus(dlg);

		dlg.show();
	}
	
	public void showDialog(final Context context, final TextView view) {
		mNormalAnimation = AnimationHelper.getNormalAlphaAnimation(context);
		final Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.dialog_pick_date, null);

		layout.setMinimumWidth(10000);

		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		final int cMakeBottom = -1000;
		lp.y = cMakeBottom;
		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);

		this.dlg = dlg;

		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));

		// 初始化
		initWheel(dlg, R.id.passw_1, 1, 12, c.get(Calendar.MONTH));
		int number = getDayNumber(getWheel(dlg, R.id.passw_1).getCurrentItem() + 1);
		initWheel(dlg, R.id.passw_2, 1, number, c.get(Calendar.DATE) - 1);
		initWheel(dlg, R.id.passw_3, 0, 23, c.get(Calendar.HOUR_OF_DAY));
		initWheel(dlg, R.id.passw_4, 0, 59, c.get(Calendar.MINUTE));

		ivFinish = (TextView) dlg.findViewById(R.id.pickdate_iv_finish);
		ivCancle = (TextView) dlg.findViewById(R.id.pickdate_iv_cancle);

		this.ivCancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.startAnimation(mNormalAnimation);
				dlg.dismiss();
			}
		});

		this.ivFinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(mNormalAnimation);
				String content = getPickTime(dlg);
				String time = getTime(content);
				Log.i("test", "time " +time);
				view.setText(content);
				view.setTag(time);
				dlg.dismiss();
			}
		});

		updateStatus(dlg);

		dlg.show();
	}
	
	/**
	 * Appends ":00" seconds to a "yyyy-MM-dd HH:mm" string, parses it with Utils.format3 and
	 * returns milliseconds since the epoch as decimal text; on ParseException it prints the trace
	 * and returns null.
	 */
	public String getTime(String user_time) {
	    String re_time = null;
	    String strtimeformate = user_time + ":" +"00";
	    try {
			Date date = Utils.getDateFromFormateString(Utils.format3,strtimeformate);
			 re_time = String.valueOf(date.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
	    return re_time;
	}

	// 监听
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		// While a scroll runs, changedListener skips the per-item status refreshes.
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			// Only the month wheel changes the day count; the day wheel keeps today's day of month
			// capped at the new length, so on the 31st switching to April selects index 29, the
			// 30th.
			if (wheel.getId() == R.id.passw_1) {
				int dayNumber = getDayNumber(getWheel(dlg, R.id.passw_1).getCurrentItem() + 1);
				DatePickDialog.this.initWheel(dlg, R.id.passw_2, 1, dayNumber,
						Math.min(new Date().getDate(), dayNumber) - 1);
			}
			// One refresh per finished scroll covers the changes skipped while wheelScrolled was
			// true.
			updateStatus(dlg);
		}
	};
	// Wheel scrolled flag
	private boolean wheelScrolled = false;
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (!wheelScrolled) {
				updateStatus(dlg);
			}
		}
	};

	/**
	 * Shows getAllCode's summary, e.g. month index 2, day index 4, hour 14, minute 7 gives
	 * 3月5日14时7分.
	 */
	private void updateStatus(Dialog dlg) {
		TextView text = (TextView) dlg.findViewById(R.id.pwd_status);
		text.setText(getAllCode(dlg));
	}

	/**
	 * currentItem is an index into start..end, not a value; each call attaches both shared
	 * listeners to the wheel.
	 */
	private void initWheel(Dialog dlg, int id, int start, int end,
			int currentItem) {
		WheelView wheel = getWheel(dlg, id);
		wheel.setAdapter(new NumericWheelAdapter(start, end));
		wheel.setCurrentItem(currentItem);
		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
		wheel.setCyclic(true);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
	}

	private WheelView getWheel(Dialog dlg, int id) {
		return (WheelView) dlg.findViewById(id);
	}

	/**
	 * Month and day add one because their ranges start at 1; hour and minute ranges start at 0, so
	 * the index is the value.
	 */
	private String getAllCode(Dialog dlg) {
		StringBuilder sb = new StringBuilder();
		sb.append((getWheel(dlg, R.id.passw_1).getCurrentItem() + 1) + "月");// 获得月份
		sb.append((getWheel(dlg, R.id.passw_2).getCurrentItem() + 1) + "日");// 获得日
		sb.append((getWheel(dlg, R.id.passw_3).getCurrentItem()) + "时");// 获得时
		sb.append((getWheel(dlg, R.id.passw_4).getCurrentItem()) + "分");// 获得分
		return sb.toString();
	}

	/**
	 * Builds the "yyyy-MM-dd HH:mm" text getTime expects, zero-padding values below 10, so month 3
	 * becomes "03".
	 */
	private String getPickTime(Dialog dlg) {
		StringBuilder sb = new StringBuilder();

		// The year is not picked; it is the current year in GMT+08:00.
		int year = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"))
				.get(Calendar.YEAR);
		sb.append(year + "-");

		int month = getWheel(dlg, R.id.passw_1).getCurrentItem() + 1;
		if (month < 10)
			sb.append("0" + month );
		else
			sb.append("" + month);
		sb.append("-");

		int date = getWheel(dlg, R.id.passw_2).getCurrentItem() + 1;
		if (date < 10)
			sb.append("0" + date);
		else
			sb.append("" + date);

		sb.append(" ");

		int hour = getWheel(dlg, R.id.passw_3).getCurrentItem();
		if (hour < 10)
			sb.append("0" + hour);
		else
			sb.append("" + hour);
		sb.append(":");

		int minute = getWheel(dlg, R.id.passw_4).getCurrentItem();
		if (minute < 10)
			sb.append("0" + minute);
		else
			sb.append("" + minute);

		return sb.toString();
	}

	/**
	 * 获取某个月有多少天
	 */
	public int getDayNumber(int month) {
		// Leap years are judged for the current year, not one the caller passes.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));

		int year = c.get(Calendar.YEAR);
		// month must be 1 to 12; other values index outside this array and throw
		// ArrayIndexOutOfBoundsException.
		int[] dayarr = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

		if (2 == month) {
			// A year divisible by 4 but not 100 is leap, as is one divisible by 400.
			if (((0 == year % 4) && (0 != year % 100)) || (0 == year % 400)) {
				dayarr[1] = 29;
			}
		}

		return dayarr[month - 1];
	}

}
