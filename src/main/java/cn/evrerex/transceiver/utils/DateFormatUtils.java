/*
 * Formats and compares wall-clock times held as strings in year-month-day hour:minute patterns.
 * Several methods format the current moment and parse it back with the same pattern, which drops
 * the units the pattern lacks. Most parse failures are printed and turned into a default result;
 * isYeaterday throws them instead.
 */
package cn.evrerex.transceiver.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

	public static boolean compareTime(String time) {
		
		boolean islarge = false;
		// Spaces are removed so the input matches the pattern below, which has no space between
		// date and hour.
		time = time.replace(" ", "");
		try {
			DateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-ddHH:mm");
			String currenttime = simpleDateFormat.format(new Date());
			Date date2 = simpleDateFormat.parse(currenttime);
			Date date1 = simpleDateFormat.parse(time);

			// True when the given minute is now or already past; a string that fails to parse
			// yields false.
			if (date1.getTime() <= date2.getTime()) {
				islarge = true;
			}
			return islarge;
		} catch (ParseException e) {
			e.printStackTrace();
			return islarge;
		}
	}

	public static String getCurrentDate() {
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(new Date(System.currentTimeMillis()));
	}

	public static int getTimeMin(long time) {
		DateFormat simpleDateFormat = null;
		int minutes = 0;
		try {
			simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",
					Locale.CHINA);
			String currentTime = simpleDateFormat.format(new Date());
			LogTools.log(currentTime);
			Date d1 = simpleDateFormat.parse(currentTime);
			// Integer division truncates toward zero: a target 90 seconds past the current minute
			// gives 1, and a past target gives a negative count.
			minutes = (int) ((time - d1.getTime()) / 60 / 1000);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return minutes;
	}

	public static long getCurrent() {
		DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		String currenttime = simpleDateFormat.format(new Date());
		Date date1 = null;
		try {
			date1 = simpleDateFormat.parse(currenttime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date1.getTime();
	}

	public static String getTime() {
		DateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		return simpleDateFormat.format(new Date());
	}

	public static String getWarnTime(String time) {
		DateFormat simpleDateFormat = null;
		String warnTime = "";
		try {
			simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date d = simpleDateFormat.parse(time);
			// Ten minutes before the given time, so 10:05 becomes 09:55; on a parse failure the
			// empty string is returned.
			long result = d.getTime() - 10*60*1000;
			Date date = new Date(result);
			warnTime = simpleDateFormat.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return warnTime;
	}
	
	/**
	 * 
	 * @param oldTime
	 * @param newTime
	 * @return -1：未来的时间，也就是没有到收听时间；
	 *          0：昨天，按昨天计算。
	 *          1：前天，按前天计算。 
	 *          2：直播过去的时间。
	 * @throws java.text.ParseException
	 */
	
	public static int isYeaterday(String oldTime,java.util.Date newTime) throws java.text.ParseException {
		java.util.Date date;
		if (newTime == null) {
			date = new Date();
		}else {
			date = newTime;
		}
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String todayStr = format.format(date);
		Date today = format.parse(todayStr);
		Date old = format.parse(oldTime);
		
		// The windows are elapsed milliseconds, not calendar days: a gap of 25 hours fails this
		// test and returns 1, and only the order of the tests limits the second one to gaps above
		// one day.
		if((today.getTime()-old.getTime())>0&&(today.getTime()-old.getTime())<=1*24*60*60*1000){
			return 0;
		}else if((today.getTime()-old.getTime())>0 &&(today.getTime()-old.getTime())<=2*24*60*60*1000){
			return 1;
		}else if((today.getTime()-old.getTime())<=0){
			return -1;
		}
		return 2;
	}
}
