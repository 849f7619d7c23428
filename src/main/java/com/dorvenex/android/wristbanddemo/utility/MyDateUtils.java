package com.dorvenex.android.wristbanddemo.utility;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. Months are 1-12 wherever they are passed as numbers; timestamps are epoch seconds.
 */
public class MyDateUtils {
	private static final String TAG = "MyDateUtils";

	/**
	 * Seconds since the epoch of the given local date and time.
	 */
	public static long getSpecialTimestampsByDate(int year, int month, int day, int hour, int minute, int second) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, day, hour, minute, second);
		return calendar.getTimeInMillis() / 1000;
	}

	public static Date getCurDate() {
		return new Date();
	}

	public static String getCurDate(String format) {
		return getStringFromDate(new Date(), format);
	}

	public static String getStringFromDate(Date date, String format) {
		return new SimpleDateFormat(format, Locale.US).format(date);
	}

	public static String Date2String(Date date, String format) {
		return getStringFromDate(date, format);
	}

	/**
	 * Tomorrow, formatted.
	 */
	public static String getNextDate(String format) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, 1);
		return getDateFromCalendar(calendar, format);
	}

	/**
	 * Null if the string does not match the format.
	 */
	public static Calendar getCalendarFromDate(String date, String format) {
		Date d = stringToDate(date, format);
		if (d == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		return calendar;
	}

	public static String getDateFromCalendar(Calendar calendar, String format) {
		return getStringFromDate(calendar.getTime(), format);
	}

	/**
	 * Null if the string does not match the format.
	 */
	public static Date stringToDate(String date, String format) {
		try {
			return new SimpleDateFormat(format, Locale.US).parse(date);
		} catch (ParseException e) {
			Log.e(TAG, "stringToDate, " + e.toString());
			return null;
		}
	}

	/**
	 * "HH:mm" with both parts two digits, e.g. (8, 5) gives "08:05".
	 */
	public static String formatHourAndMinute(int hour, int minute) {
		return String.format(Locale.US, "%02d:%02d", hour, minute);
	}
}
