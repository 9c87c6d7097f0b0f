/*
 * Helpers for checking emptiness and JSON, testing which kinds of characters a password contains,
 * formatting and parsing dates with fixed patterns, and comparing Dates. Each format or parse call
 * builds a new SimpleDateFormat, so no formatter instance is shared.
 */
package com.lorraria.juju.pojo.utils;

import java.lang.reflect.Array;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 常用工具：判空、日期转换与比较、密码字符检查
 */
public class Utils {
	/** 列表中的日期 */
	public static String format1 = "MM-dd HH:mm";
	/** 精确到秒 */
	public static String format3 = "yyyy-MM-dd HH:mm:ss";
	/** 精确到分 */
	public static String format5 = "yyyy-MM-dd HH:mm";

	/** null、空白字符串、空数组与空集合都算空 */
	public static boolean isEmpty(Object obj) {
		// The checks run in this order. A string that is only whitespace, such as "  ", counts as
		// empty. Arrays, collections, maps and JSONObjects count as empty when they have no
		// elements. Any other non-null object is never empty.
		if (obj == null)
			return true;
		if (obj instanceof CharSequence)
			return obj.toString().trim().length() == 0;
		if (obj.getClass().isArray())
			return Array.getLength(obj) == 0;
		if (obj instanceof Collection)
			return ((Collection<?>) obj).isEmpty();
		if (obj instanceof Map)
			return ((Map<?, ?>) obj).isEmpty();
		if (obj instanceof JSONObject)
			return ((JSONObject) obj).length() == 0;
		return false;
	}

	public static boolean isJson(String text) {
		if (text == null)
			return false;
		try {
			String t = text.trim();
			// Text that starts with "[" must parse as a JSONArray, and any other text as a
			// JSONObject; a parse failure of either kind returns false.
			if (t.startsWith("["))
				new JSONArray(t);
			else
				new JSONObject(t);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean containsDigit(String text) {
		// matches must cover the whole string, so the leading and trailing .* let the character
		// appear anywhere: "abc1" contains a digit.
		return text != null && text.matches(".*[0-9].*");
	}

	public static boolean containsLowercase(String text) {
		return text != null && text.matches(".*[a-z].*");
	}

	public static boolean containsUpcase(String text) {
		return text != null && text.matches(".*[A-Z].*");
	}

	public static Date getNowDate() {
		return new Date();
	}

	public static Date getDate(long time) {
		return new Date(time);
	}

	public static String getDateFormateString(String pattern, Date date) {
		return new SimpleDateFormat(pattern).format(date);
	}

	public static Date getDateFromFormateString(String pattern, String text) throws ParseException {
		return new SimpleDateFormat(pattern).parse(text);
	}

	/** 毫秒时间转为显示的"yyyy-MM-dd HH:mm" */
	public static String getStrTime(String time) {
		// Parses milliseconds since the epoch and formats them in the default time zone; in UTC,
		// "0" becomes "1970-01-01 00:00". Text that is not a number throws NumberFormatException.
		return getDateFormateString(format5, getDate(Long.parseLong(time.trim())));
	}

	public static String getStrTime2(String time) {
		return getStrTime(time);
	}

	public static short getShort(String text) {
		return Short.parseShort(text.trim());
	}

	/** "true"与"1"（男）为真 */
	public static boolean getBoolean(String text) {
		// Whitespace around the text is ignored, and letter case only matters for "true". " TRUE "
		// and "1" give true; null, "0" and "yes" give false.
		return text != null && (text.trim().equalsIgnoreCase("true") || text.trim().equals("1"));
	}

	public static boolean isAfter(Date date, Date when) {
		return date.after(when);
	}

	public static boolean isAfterEq(Date date, Date when) {
		// "Not before" means after or equal, so two Dates with the same millisecond value pass.
		return !date.before(when);
	}

	public static boolean isBefore(Date date, Date when) {
		return date.before(when);
	}

	public static boolean isEq(Date date, Date when) {
		return date.getTime() == when.getTime();
	}
}
