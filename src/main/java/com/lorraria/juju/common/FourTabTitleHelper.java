/*
 * Restyles a row of four tab title TextViews. The one whose label matches the selected text gets
 * the pressed background and pressed text color, and the other three get unpressed backgrounds and
 * white text. Tab 0 always uses the left-end drawables, tab 3 the right-end ones, and tabs 1 and 2
 * share the middle drawables, so each branch changes only the pressed state. Labels are compared
 * by string equality in order 0 to 3, and the first match wins.
 */
package com.lorraria.juju.common;

import android.content.Context;
import android.widget.TextView;

import com.lorraria.juju.R;

/**
 * 描述: 部分页面标题不可切换的情况，需要改变标题的背景和字体颜色值。
 */

public class FourTabTitleHelper {
	/*
	 * tabSelected 表示点击的Tab的文字，tabStrings[]表示四个Tab的文字，tabTextViews[]表示四个Tab的TextView
	 * 根据tabSelected找到对应的TextView设置为选中背景，其它的TextView均设置为未选中背景
	 */
	public static void transferTabTitle(Context context,
			TextView tabTextViews[], String tabStrings[], String tabSelected) {
		// Both arrays need at least four entries and tabSelected must be non-null. If no label
		// matches, no branch runs and the views keep their current styling. Duplicate labels
		// resolve to the lower index; for example, labels {"A","B","A","C"} with "A" selects tab
		// 0.
		if (tabSelected.equals(tabStrings[0])) {
			// 设置TextView的背景
			tabTextViews[0]
					.setBackgroundResource(R.drawable.contact_title_left_press);
			// Colors are resolved through the passed context's resources on every call, so the
			// context must be able to read the app's color resources.
			tabTextViews[0].setTextColor(context.getResources().getColor(
					R.color.contactact_tabtxt_pressed));

			tabTextViews[1]
					.setBackgroundResource(R.drawable.contact_title_middle_unpress);
			tabTextViews[1].setTextColor(context.getResources().getColor(
					R.color.white));

			tabTextViews[2]
					.setBackgroundResource(R.drawable.contact_title_middle_unpress);
			tabTextViews[2].setTextColor(context.getResources().getColor(
					R.color.white));

			tabTextViews[3]
					.setBackgroundResource(R.drawable.contact_title_right_unpress);
			tabTextViews[3].setTextColor(context.getResources().getColor(
					R.color.white));
		} else if (tabSelected.equals(tabStrings[1])) {
			// 设置TextView的背景
			tabTextViews[0]
					.setBackgroundResource(R.drawable.contact_title_left_unpress);
			// Selecting tab 1 puts tab 0 back on the left unpressed drawable and moves the pressed
			// middle drawable to tab 1.
			tabTextViews[0].setTextColor(context.getResources().getColor(
					R.color.white));

			tabTextViews[1]
					.setBackgroundResource(R.drawable.contact_title_middle_press);
			tabTextViews[1].setTextColor(context.getResources().getColor(
					R.color.contactact_tabtxt_pressed));

			tabTextViews[2]
					.setBackgroundResource(R.drawable.contact_title_middle_unpress);
			tabTextViews[2].setTextColor(context.getResources().getColor(
					R.color.white));

			tabTextViews[3]
					.setBackgroundResource(R.drawable.contact_title_right_unpress);
			tabTextViews[3].setTextColor(context.getResources().getColor(
					R.color.white));
		} else if (tabSelected.equals(tabStrings[2])) {
			// 设置TextView的背景
			tabTextViews[0]
					.setBackgroundResource(R.drawable.contact_title_left_unpress);
			tabTextViews[0].setTextColor(context.getResources().getColor(
					R.color.white));

			tabTextViews[1]
					.setBackgroundResource(R.drawable.contact_title_middle_unpress);
			tabTextViews[1].setTextColor(context.getResources().getColor(
					R.color.white));

			tabTextViews[2]
					.setBackgroundResource(R.drawable.contact_title_middle_press);
			tabTextViews[2].setTextColor(context.getResources().getColor(
					R.color.contactact_tabtxt_pressed));

			tabTextViews[3]
					.setBackgroundResource(R.drawable.contact_title_right_unpress);
			tabTextViews[3].setTextColor(context.getResources().getColor(
					R.color.white));
		} else if (tabSelected.equals(tabStrings[3])) {
			// 设置TextView的背景
			tabTextViews[0]
					.setBackgroundResource(R.drawable.contact_title_left_unpress);
			tabTextViews[0].setTextColor(context.getResources().getColor(
					R.color.white));

			tabTextViews[1]
					.setBackgroundResource(R.drawable.contact_title_middle_unpress);
			tabTextViews[1].setTextColor(context.getResources().getColor(
					R.color.white));

			tabTextViews[2]
					.setBackgroundResource(R.drawable.contact_title_middle_unpress);
			tabTextViews[2].setTextColor(context.getResources().getColor(
					R.color.white));

			// Only this branch uses the right pressed drawable, because tab 3 is the right end of
			// the row.
			tabTextViews[3]
					.setBackgroundResource(R.drawable.contact_title_right_press);
			tabTextViews[3].setTextColor(context.getResources().getColor(
					R.color.contactact_tabtxt_pressed));
		}
	}
}
