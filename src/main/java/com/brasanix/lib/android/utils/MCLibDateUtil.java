/*
 * Static date helpers that parse and format strings with SimpleDateFormat in the default time
 * zone, and turn a "yyyy/MM/dd HH:mm" time from today into a localized relative phrase.
 */
package com.brasanix.lib.android.utils;

import android.content.Context;

import com.brasanix.lib.android.R;
import com.brasanix.lib.android.utils.i18n.MCLibStringBundleUtil;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 获取当前日期工具类。
 *
 */

public class MCLibDateUtil {

	/**
	 * 将日期转化成Timestamp型
	 * @param time
	 * @return Timestamp
	 */
	public static Timestamp getTimestampByTimeString(String time) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = df.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
			// Unparsable input prints the stack trace and yields null.
			return null;
		}
		// Formatting the parsed date back into the same pattern gives the string form
		// Timestamp.valueOf expects, with whole-second precision.
		String s = df.format(date);
		return Timestamp.valueOf(s);
	}

	/**
	 * 获取当前时间
	 * 
	 * @return yyyy/MM/dd HH:mm
	 */
	public static String getGenericCurrentTime() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		Calendar calendar = Calendar.getInstance();
		Date date = calendar.getTime();
		String currentTime = df.format(date);
		return currentTime;
	}

	/**
	 * @param longTime
	 *            long型的时间
	 * @return yyyy/MM/dd HH:mm
	 */
	public static String getFormatTime(long longTime) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		// The long is boxed to a Number, which DateFormat.format reads as epoch milliseconds.
		String formatTime = df.format(longTime);
		return formatTime;
	}

	/**
	 * @param longDate
	 *            long型的时间
	 * @return yyyy/MM/dd
	 */
	public static String getFormatDate(long longDate) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
		String formatDate = df.format(longDate);
		return formatDate;
	}

	/**
	 * Only a time on the current calendar day is rewritten; other days and unparsable input come
	 * back unchanged.
	 */
	public static String getTimeInterval(String inputTime, Context context) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		Date date = null;
		try {
			date = df.parse(inputTime);
		} catch (ParseException e) {
			return inputTime;
		}
		// The deprecated getters give a year offset from 1900 and a zero-based month, but both
		// sides are read the same way, so the comparison holds.
		int year = date.getYear();
		int month = date.getMonth();
		int day = date.getDate();
		int hours = date.getHours();
		int mins = date.getMinutes();

		Date currentDate = new Date();

		if (year == currentDate.getYear() && month == currentDate.getMonth()
				&& day == currentDate.getDate()) {
			if (hours == currentDate.getHours()) {
				int minsInterval = currentDate.getMinutes() - mins;
				// Zero or negative minutes, for example a time later in the current hour, give the
				// "just now" string.
				if (minsInterval <= 0) {
					inputTime = context.getResources().getString(
							R.string.mc_lib_just_now);
				} else {
					String[] temp = { minsInterval + "" };
					inputTime = MCLibStringBundleUtil.resolveString(
							R.string.mc_lib_mins_interval, temp, context);
				}

			} else {
				// Counts clock hours, not elapsed time: from 10:59 to 11:01, 11 - 10 gives 1 hour
				// even though only two minutes passed.
				int hoursInterval = currentDate.getHours() - hours;
				String[] temp = { hoursInterval + "" };
				inputTime = MCLibStringBundleUtil.resolveString(
						R.string.mc_lib_hours_interval, temp, context);
			}
		}
		return inputTime;

	}

}
