package com.belsadex.comp;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date helpers that parse and format in local time with the pattern in FORMAT.
 */
public class DateUtil {
	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	// 两个时间相差的分钟数
	public static int GetMinite(Date endDate, Date startDate) {
		// Integer division truncates toward zero: 90 seconds apart gives 1, and an end before the
		// start gives a negative count.
		return (int) ((endDate.getTime() - startDate.getTime()) / 60000);
	}

	// 时间还未到时返回true
	public static boolean CompareDateTime(String dateTime) {
		try {
			// A new formatter is made on each call because SimpleDateFormat is not thread-safe. An
			// unparsable or null string gives false.
			return new SimpleDateFormat(FORMAT).parse(dateTime).after(new Date());
		} catch (Exception e) {
			return false;
		}
	}

	// 没有上次访问时间时，从今天零点算起
	public static String GetPreDate() {
		// The pattern's literal zeros replace the clock time, so the result is always today at
		// midnight.
		return new SimpleDateFormat("yyyy-MM-dd 00:00:00").format(new Date());
	}

	public static String GetCurrentDateTime() {
		return new SimpleDateFormat(FORMAT).format(new Date());
	}
}
