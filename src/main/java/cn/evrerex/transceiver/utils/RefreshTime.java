/*
 * Saves and reads the time of the last refresh as a formatted local-time string under
 * "update_date" in the "refresh_date" preferences file.
 */
package cn.evrerex.transceiver.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Calendar;

public class RefreshTime {

	/**
	 * Produces "year/month/day HH:mm:ss". Calendar months start at 0, hence the +1. Only the time
	 * fields are zero-padded, so hour 9 becomes "09" while day 5 stays "5".
	 */
	private static String getDate() {

		String date = "";

		Calendar c = Calendar.getInstance();
		date += c.get(Calendar.YEAR) + "/";
		date += (c.get(Calendar.MONTH) + 1) + "/";
		date += (c.get(Calendar.DAY_OF_MONTH)) + " ";
		String day = c.get(Calendar.HOUR_OF_DAY) + "";
		day = formatDate(day);
		date += day + ":";
		day = c.get(Calendar.MINUTE) + "";
		day = formatDate(day);
		date +=  day + ":";
		day = c.get(Calendar.SECOND) + "";
		day = formatDate(day);
		date +=  day;

		return date;
	}

	/**
	 * Prefixes a zero only to one-character strings. Longer or empty input is returned unchanged.
	 */
	private static String formatDate(String date) {
		if (!TextUtils.isEmpty(date) && date.length() == 1) {
			date = "0" + date;
		}
		return date;
	}

	/**
	 * When nothing has been saved yet, the current time is returned instead.
	 */
	public static String beforeUpdateDate(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"refresh_date",
				Context.MODE_PRIVATE);
		return sharedPreferences.getString(
				"update_date", getDate());
	}

	public static void currentUpdateData(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"refresh_date",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor sharedEdit = sharedPreferences.edit();
		sharedEdit.putString("update_date",
				getDate());
		// commit writes to disk synchronously before returning.
		sharedEdit.commit();
	}
}
