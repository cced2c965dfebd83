package com.dorvonex.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the times the screens show. The server's times are "yyyy-MM-dd HH:mm:ss" (a date alone
 * is "yyyy-MM-dd").
 */
public class TimeTools {

	private static Date parse(String time) {
		if (time == null) {
			return null;
		}
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String pattern : patterns) {
			try {
				return new SimpleDateFormat(pattern, Locale.CHINA).parse(time.trim());
			} catch (ParseException e) {
				// try the next, shorter form
			}
		}
		return null;
	}

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** Today as "yyyy-MM-dd". */
	public static String getTimeYYYYMMDD() {
		return format("yyyy-MM-dd", new Date());
	}

	/** The date three days from today, "yyyy-MM-dd". */
	public static String getDateAterThreeDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, 3);
		return format("yyyy-MM-dd", calendar.getTime());
	}

	/** A moment of this device's clock as "yyyy-MM-dd HH:mm". */
	public static String parseJavaTime(long millis) {
		return format("yyyy-MM-dd HH:mm", new Date(millis));
	}

	/** A server time as "MM-dd HH:mm"; text that is no time comes back as it is. */
	public static String getSchoolNoticeTime(String time) {
		Date date = parse(time);
		return date == null ? time : format("MM-dd HH:mm", date);
	}

	/** An activity's begin or end as "MM月dd日 HH:mm". */
	public static String getActivityTime(String time) {
		Date date = parse(time);
		return date == null ? time : format("MM月dd日 HH:mm", date);
	}

	/**
	 * How long ago a server time was: "刚刚" within a minute, then minutes, hours, "昨天 HH:mm",
	 * and the date beyond that.
	 */
	public static String parseCTime(String time) {
		Date date = parse(time);
		if (date == null) {
			return time;
		}
		long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
		if (seconds < 60) {
			return "刚刚";
		}
		if (seconds < 3600) {
			return seconds / 60 + "分钟前";
		}
		Calendar today = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		if (seconds < 86400 && today.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
			return seconds / 3600 + "小时前";
		}
		today.add(Calendar.DAY_OF_YEAR, -1);
		if (today.get(Calendar.YEAR) == then.get(Calendar.YEAR)
				&& today.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
			return "昨天 " + format("HH:mm", date);
		}
		return format("yyyy-MM-dd", date);
	}

	/**
	 * A child's age on a birth date: "3岁2个月", "5个月" or, under a month, "12天"; null when the
	 * date cannot be read or lies ahead.
	 */
	public static String daysBetween(String birthdate) {
		Date birth = parse(birthdate);
		if (birth == null || birth.after(new Date())) {
			return null;
		}
		Calendar from = Calendar.getInstance();
		from.setTime(birth);
		Calendar now = Calendar.getInstance();
		int months = (now.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH)
				- from.get(Calendar.MONTH);
		if (now.get(Calendar.DAY_OF_MONTH) < from.get(Calendar.DAY_OF_MONTH)) {
			months--;
		}
		if (months < 1) {
			return (now.getTimeInMillis() - from.getTimeInMillis()) / 86400000L + "天";
		}
		if (months < 12) {
			return months + "个月";
		}
		return months / 12 + "岁" + (months % 12 == 0 ? "" : months % 12 + "个月");
	}
}
