/*
 * Formats durations given in seconds or milliseconds as zero-padded clock strings or Chinese unit
 * strings, converts between date strings and epoch-millisecond timestamps, and reports the current
 * time in several patterns. Most methods build a fresh SimpleDateFormat on each call. The two
 * ThreadLocal formatters are used by isToday and toDate only, and isToday depends on toDate
 * returning null for text it cannot parse. getWebsiteDatetime reads a server's clock and falls
 * back to the device clock when the URL or connection fails.
 */
package com.belmerex.api.tools;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * All members are static and no instance state is kept, so every method can be called directly on
 * the class.
 */
public class TimeTools {
	/**
	 * Each thread gets its own day-only formatter, because SimpleDateFormat holds mutable state
	 * while formatting; isToday compares two dates by this formatted day string.
	 */
	@SuppressLint("SimpleDateFormat")
	private static final ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd");
		}
	};

	/**
	 * Per-thread full-timestamp parser used by toDate; input must begin with text matching
	 * yyyy-MM-dd HH:mm:ss.
	 */
	@SuppressLint("SimpleDateFormat")
	private static final ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
	};

	/**
	 * 秒转时间
	 * 
	 * @param time
	 * @return
	 */
	public static String SecondToString0(long time) {
		String time_str = null;
		// A negative duration collapses to zero instead of producing minus signs.
		if (time < 0) {
			time_str = "00:00:00";
		} else {
			String str_hour = "";
			String str_minute = "";
			String str_second = "";

			// Hours are not wrapped at 24, so 90061 seconds gives hour 25 and the output 25:01:01;
			// hours of 100 or more print unpadded.
			int hour = (int) (time / 3600);
			if (hour >= 10) {
				str_hour = hour + "";
			} else {
				str_hour = "0" + hour;
			}
			// Total minutes minus the minutes already counted in hours leaves 0..59; for 3725 s,
			// 3725/60 = 62 and 62 - 1*60 = 2, giving 01:02:05.
			int minute = (int) (time / 60);
			minute = minute - hour * 60;
			if (minute >= 10) {
				str_minute = minute + "";
			} else {
				str_minute = "0" + minute;
			}
			int second = (int) (time % 60);
			if (second >= 10) {
				str_second = second + "";
			} else {
				str_second = "0" + second;
			}
			time_str = str_hour + ":" + str_minute + ":" + str_second;
		}
		return time_str;
	}

	/**
	 * 秒转时间
	 * 
	 * @param time
	 * @return
	 */
	public static String SecondToString0(int time) {
		String time_str = null;
		if (time < 0) {
			time_str = "00:00:00";
		} else {
			String str_hour = "";
			String str_minute = "";
			String str_second = "";

			// This uses the same split as the long overload; int division already truncates, so
			// the casts change nothing.
			int hour = (int) (time / 3600);
			if (hour >= 10) {
				str_hour = hour + "";
			} else {
				str_hour = "0" + hour;
			}
			int minute = (int) (time / 60);
			minute = minute - hour * 60;
			if (minute >= 10) {
				str_minute = minute + "";
			} else {
				str_minute = "0" + minute;
			}
			int second = (int) (time % 60);
			if (second >= 10) {
				str_second = second + "";
			} else {
				str_second = "0" + second;
			}
			time_str = str_hour + ":" + str_minute + ":" + str_second;
		}
		return time_str;
	}

	/**
	 * 秒转时间
	 * 
	 * @param time
	 * @return
	 */
	public static String SecondToString1(long time) {
		String time_str = null;
		if (time < 0) {
			time_str = "00:00";
		} else {
			String str_minute = "";
			String str_second = "";

			// Minutes are not folded into hours, so 3725 s gives 62:05, and the minute field grows
			// past two digits.
			int minute = (int) (time / 60);
			if (minute >= 10) {
				str_minute = minute + "";
			} else {
				str_minute = "0" + minute;
			}
			int second = (int) (time % 60);
			if (second >= 10) {
				str_second = second + "";
			} else {
				str_second = "0" + second;
			}
			time_str = str_minute + ":" + str_second;
		}
		return time_str;
	}

	/**
	 * 毫秒转时间
	 * 
	 * @param time
	 * @return
	 */
	public static String SecondToStringMilli(long time) {
		String time_str = null;
		float time_ = time / 1000.0F;
		if (time < 0) {
			time_str = "00:00";
		} else {
			String str_minute = "";
			String str_second = "";

			// Milliseconds become float seconds first; 125500 ms gives 125.5 s, minute 2, and
			// 125.5 % 60 = 5.5, which the cast truncates to 5, so the result is 02:05.
			int minute = (int) (time_ / 60);
			if (minute >= 10) {
				str_minute = minute + "";
			} else {
				str_minute = "0" + minute;
			}
			int second = (int) (time_ % 60);
			if (second >= 10) {
				str_second = second + "";
			} else {
				str_second = "0" + second;
			}
			time_str = str_minute + ":" + str_second;
		}
		return time_str;
	}

	/**
	 * 毫秒转时间
	 * 
	 * @param time
	 * @return
	 */
	public static String SecondToStringMillis(long time) {
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat HH_mm = new SimpleDateFormat("SSS");
		String time_str = null;
		float time_ = time / 1000.0F;
		if (time < 0) {
			time_str = "00:00";
		} else {
			String str_minute = "";
			String str_second = "";

			int minute = (int) (time_ / 60);
			if (minute >= 10) {
				str_minute = minute + "";
			} else {
				str_minute = "0" + minute;
			}
			int second = (int) (time_ % 60);
			if (second >= 10) {
				str_second = second + "";
			} else {
				str_second = "0" + second;
			}
			time_str = str_minute + ":" + str_second + "."
					+ HH_mm.format(new Date(time));
		}
		return time_str;
	}

	/**
	 * 毫秒转时间
	 * 
	 * @param time
	 * @return
	 */
	public static String SecondToStringMillisHour(long time) {
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat HH_mm = new SimpleDateFormat("SSS");
		String time_str = null;
		if (time < 0) {
			time_str = "00:00:00";
		} else {
			float time_ = time / 1000.0F;
			String str_hour = "";
			String str_minute = "";
			String str_second = "";
			// This uses the same hour and minute split as SecondToString0, applied to float
			// seconds: 3725123 ms gives 3725.123 s, hour 1, minute 62 - 60 = 2, second 5 and
			// millis 123, giving 01:02:05.123.
			int hour = (int) (time_ / 3600);
			if (hour >= 10) {
				str_hour = hour + "";
			} else {
				str_hour = "0" + hour;
			}
			int minute = (int) (time_ / 60);
			minute = minute - hour * 60;
			if (minute >= 10) {
				str_minute = minute + "";
			} else {
				str_minute = "0" + minute;
			}
			int second = (int) (time_ % 60);
			if (second >= 10) {
				str_second = second + "";
			} else {
				str_second = "0" + second;
			}
			time_str = str_hour + ":" + str_minute + ":" + str_second + "."
					+ HH_mm.format(new Date(time));
		}
		return time_str;
	}

	/**
	 * 秒转时间
	 * 
	 * @param time
	 * @return
	 */
	public static String SecondToString1(double time) {
		String time_str = null;
		if (time < 0) {
			time_str = "00:00";
		} else {
			String str_minute = "";
			String str_second = "";

			int minute = (int) (time / 60);
			if (minute >= 10) {
				str_minute = minute + "";
			} else {
				str_minute = "0" + minute;
			}
			// % on a double keeps the fraction, so 65.9 % 60 is 5.9, and the cast truncates it to
			// 5.
			int second = (int) (time % 60);
			if (second >= 10) {
				str_second = second + "";
			} else {
				str_second = "0" + second;
			}
			time_str = str_minute + ":" + str_second;
		}
		return time_str;
	}

	/**
	 * 秒转时间
	 * 
	 * @param time
	 * @return
	 */
	public static String SecondToString1(int time) {
		String time_str = null;
		if (time < 0) {
			time_str = "00:00";
		} else {
			String str_minute = "";
			String str_second = "";

			int minute = time / 60;
			if (minute >= 10) {
				str_minute = minute + "";
			} else {
				str_minute = "0" + minute;
			}
			// Plain int arithmetic is used here; 59 gives 00:59 and 600 gives 10:00.
			int second = time % 60;
			if (second >= 10) {
				str_second = second + "";
			} else {
				str_second = "0" + second;
			}
			time_str = str_minute + ":" + str_second;
		}
		return time_str;
	}

	/**
	 * 秒转时间
	 * 
	 * @param time
	 * @return
	 */
	public static String SecondToString2(long time) {
		String time_str = null;
		if (time < 0) {
			time_str = "0分0秒";
		} else {
			String str_minute = "";
			String str_second = "";

			int minute = (int) (time / 60);
			str_minute = minute + "";

			int second = (int) (time % 60);
			str_second = second + "";
			// With no whole minutes, the minute part is dropped: 45 gives 45秒 and 125 gives 2分5秒,
			// and neither field is zero-padded.
			if (minute == 0) {
				time_str = str_second + "秒";
			} else {
				time_str = str_minute + "分" + str_second + "秒";
			}
		}
		return time_str;
	}

	/**
	 * 秒转时间
	 * 
	 * @param time
	 * @return
	 */
	public static String SecondToString3(long time) {
		String time_str = null;
		if (time < 0) {
			time_str = "0小时0分";
		} else {
			String str_hour = "";
			String str_minute = "";

			int hour = (int) (time / 3600);
			if (hour >= 10) {
				str_hour = hour + "";
			} else {
				str_hour = "0" + hour;
			}
			int minute = (int) (time / 60);
			minute = minute - hour * 60;
			if (minute >= 10) {
				str_minute = minute + "";
			} else {
				str_minute = "0" + minute;
			}

			// Leftover seconds are discarded, not rounded, so 3725 gives 01小时02分.
			time_str = str_hour + "小时" + str_minute + "分";
		}
		return time_str;
	}

	/**
	 * 秒转时间，保留秒的小数部分
	 * 
	 * @param time
	 * @return
	 */
	public static String SecondToStringAccurate(float time) {
		String time_str = null;
		if (time < 0) {
			time_str = "00:00:00";
		} else {
			String str_hour = "";
			String str_minute = "";
			String str_second = "";

			int hour = (int) (time / 3600);
			if (hour >= 10) {
				str_hour = hour + "";
			} else {
				str_hour = "0" + hour;
			}
			int minute = (int) (time / 60);
			minute = minute - hour * 60;
			if (minute >= 10) {
				str_minute = minute + "";
			} else {
				str_minute = "0" + minute;
			}
			// The cast drops the fraction of float % 60; the fraction is added back below from the
			// float's decimal text.
			int second = (int) (time % 60);
			if (second >= 10) {
				str_second = second + "";
			} else {
				str_second = "0" + second;
			}
			// The fraction comes from Float.toString, so 3725.5 gives 01:02:05.5, and a whole
			// value such as 65.0 still appends .0.
			String time_ = String.valueOf(time);
			if (time_.contains(".")) {
				String[] str_ = time_.split("\\.");
				time_str = str_hour + ":" + str_minute + ":" + str_second + "."
						+ str_[1];
			} else {
				time_str = str_hour + ":" + str_minute + ":" + str_second;
			}
		}
		return time_str;
	}

	/** 字符串转换为时间戳 **/
	public static long getTimestamp(String time) {
		// The text is parsed in the device's default time zone; Locale.CHINA sets only
		// locale-dependent symbols, not the zone.
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);
		long times = 0;
		// Text that doesn't match yyyy-MM-dd HH:mm makes parse throw. The trace is printed and 0
		// is returned, which callers cannot tell apart from the epoch instant itself.
		try {
			Date date = sdr.parse(time);
			times = date.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return times;
	}

	/** 字符串转换为时间戳 **/
	public static long getTimestamp2(String time) {
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		// This parse falls back to 0 in the same way, and the input must include seconds.
		long times = 0;
		try {
			Date date = sdr.parse(time);
			times = date.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return times;
	}

	/** 秒级时间戳字符串转换为 yyyy/MM/dd HH:mm **/
	public static String timeslash(String time) {
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		@SuppressWarnings("unused")
		long lcc_time = Long.valueOf(time);
		// Both number parses throw NumberFormatException on non-numeric text, and parseInt also
		// throws on values outside int range; nothing catches it here, so it reaches the caller.
		int i = Integer.parseInt(time);
		// The input counts seconds since the epoch; 1000L makes the multiplication happen in long,
		// so large second counts don't wrap before conversion to milliseconds.
		String times = sdr.format(new Date(i * 1000L));
		return times;
	}

	/**
	 * @param time
	 *            毫秒时间戳
	 * @return 时间格式为 yyyy年MM月
	 */
	public static String transForDateInChinese(long time) {
		String str = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
		try {
			// format(Object) accepts the boxed long as epoch milliseconds and renders year and
			// month in the default time zone.
			str = sdf.format(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/** 时间戳转换为字符串 **/
	public static String toyyyyMMddHHmmss(long time) {
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		// The long is boxed and treated as epoch milliseconds, the same way the other to*
		// formatters below treat it.
		return sdr.format(time);
	}

	/** 时间戳转换为字符串 **/
	public static String toyyyyMMdd_(long time) {
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		return sdr.format(time);
	}

	/** 时间戳转换为字符串 **/
	public static String toDataString(long time) {
		SimpleDateFormat sdr = new SimpleDateFormat("HH:mm", Locale.CHINA);
		return sdr.format(time);
	}

	/**
	 * 获取当前精确到天的时间
	 * 
	 */
	public static String getCurrentTime_Today() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date());
	}

	/**
	 * 获取当前精确到秒的时间
	 * 
	 */
	public static String getCurrentTime_Time() {
		// A dash separates every field, so the result contains no spaces or colons.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		return sdf.format(new Date());
	}

	/**
	 * 获取当前精确到秒的时间
	 * 
	 */
	public static String getCurrentTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		return sdf.format(new Date());
	}

	/**
	 * 获取当前精确到天的时间
	 * 
	 */
	public static String getCurrentTimeToday() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.format(new Date());
	}

	/**
	 * 获取当前精确到年的时间
	 * 
	 */
	public static String getCurrentTimeYear() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		return sdf.format(new Date());
	}

	/**
	 * 获取当前时分秒加三位毫秒
	 * 
	 */
	public static String getTimeNumber() {
		// The result has nine digits for hour, minute, second and milliseconds; no date is
		// included, so the same value can recur on another day.
		SimpleDateFormat sdf = new SimpleDateFormat("HHmmssSSS");
		return sdf.format(new Date());
	}

	/**
	 * 判断是否是今天
	 * 
	 * @param sdate
	 * @return boolean
	 */
	public static boolean isToday(String sdate) {
		boolean b = false;
		Date time = toDate(sdate);
		Date today = new Date();
		// An unparseable string makes toDate return null, and the result is then false rather than
		// an exception. Otherwise both dates are reduced to yyyy-MM-dd in the default zone and
		// compared as text.
		if (time != null) {
			String nowDate = dateFormater2.get().format(today);
			String timeDate = dateFormater2.get().format(time);
			if (nowDate.equals(timeDate)) {
				b = true;
			}
		}
		return b;
	}

	/**
	 * 字符串转时间
	 * 
	 * @param sdate
	 * @return Date
	 */
	public static Date toDate(String sdate) {
		Date date = null;
		try {
			// DateFormat.parse(String) may stop before the end of the input, so text after a valid
			// timestamp is ignored; a ParseException is swallowed and null is returned.
			date = dateFormater.get().parse(sdate);
		} catch (ParseException e) {
		}
		return date;
	}

	/** 读取网站响应头中的时间，失败时返回本机时间 **/
	public static long getWebsiteDatetime(String webUrl) {
		try {
			URL url = new URL(webUrl);
			URLConnection uc = url.openConnection();
			uc.connect();
			// getDate returns the Date response header in epoch milliseconds, or 0 when the header
			// is absent, so a reachable server without that header yields 0 instead of the
			// local-clock fallback.
			return uc.getDate();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// This is reached after a malformed URL or any I/O failure; other runtime exceptions
		// propagate to the caller.
		return System.currentTimeMillis();
	}

	/**
	 * Returns the device clock in epoch milliseconds, the same value getWebsiteDatetime falls back
	 * to.
	 */
	public static long getSystemTime() {

		return System.currentTimeMillis();
	}
}
