/*
 * Formats the current moment as date-time, date or hour-minute text in the default locale and time
 * zone, and wraps a Date in a default Calendar.
 */
package com.quatanor.shangke.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	public static Calendar getCalendarWithDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}

	/** 当前时间，yyyy-MM-dd HH:mm */
	public static String getCurrentFormateTime() {
		return formatNow("yyyy-MM-dd HH:mm");
	}

	/** 当前日期，yyyy-MM-dd */
	public static String getCurrentFormateDate() {
		return formatNow("yyyy-MM-dd");
	}

	/** 当前时刻，HH:mm */
	public static String getCurrentFormateHourMinute() {
		return formatNow("HH:mm");
	}

	/**
	 * A new SimpleDateFormat is built on each call because that class is not thread-safe and must
	 * not be shared between threads.
	 */
	private static String formatNow(String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}
}
