/*
 * Keeps the time of the last refresh for each key in the private preferences file "refresh_date"
 * and turns it into a short relative label. currentUpdateData stores the current time as text
 * built by getDate. beforeUpdateDate later parses that text back and compares it with a fresh
 * getDate value, so both sides rely on the same text format. getUpdateKey chooses the preference
 * key in the same way for both calls.
 */
package com.app.pullrefresh;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;

public class RefreshTime {

    private static String UPDATE_DATE_KEY = "update_date";

    /**
     * Builds year/month/day hh:mm:ss from the current Calendar. MONTH is zero-based, so 1 is added
     * to it. Only hour, minute and second are padded, so 9 o'clock gives "09", while a small month
     * or day stays one digit.
     */
    private static String getDate() {
        String transData = "";
        final Calendar calendar = Calendar.getInstance();
        transData += calendar.get(Calendar.YEAR) + "/";
        transData += (calendar.get(Calendar.MONTH) + 1) + "/";
        transData += calendar.get(Calendar.DAY_OF_MONTH) + " ";
        String hour = calendar.get(Calendar.HOUR_OF_DAY) + "";
        hour = padTwoDigits(hour);
        transData += hour + ":";
        String minute = calendar.get(Calendar.MINUTE) + "";
        minute = padTwoDigits(minute);
        transData += minute + ":";
        String second = calendar.get(Calendar.SECOND) + "";
        second = padTwoDigits(second);
        transData += second;
        return transData;
    }

    /**
     * Prefixes a zero only to one-character text, so "7" becomes "07". Empty, null or longer text
     * is returned unchanged.
     */
    private static String padTwoDigits(String date) {
        if (!TextUtils.isEmpty(date) && date.length() == 1) {
            date = "0" + date;
        }
        return date;
    }

    /**
     * Returns a relative label for the stored time. When nothing is stored, or when any step
     * throws (for example a string the Date constructor cannot parse), it returns the current time
     * text instead.
     */
    public static String beforeUpdateDate(Context context, String dateKey) {
        try {
            String updateKey = getUpdateKey(context, dateKey);
            SharedPreferences sharedPreferences = context.getSharedPreferences("refresh_date",
                    Context.MODE_PRIVATE);
            String beforeDateStr = sharedPreferences.getString(updateKey, "");
            if (!TextUtils.isEmpty(beforeDateStr)) {
                String currentDate = getDate();
                Date currDate = new Date(currentDate);
                Date beforeDate = new Date(beforeDateStr);
                long time = currDate.getTime() - beforeDate.getTime();
                if (time > 0) {
                    // Splits the gap into whole days, leftover hours and leftover minutes. For
                    // 5,400,000 ms (90 min) this gives day 0, desHour 1 and desMinute 30, so the
                    // hour branch returns "1小时前" and the minutes are dropped.
                    long day = time / (24 * 60 * 60 * 1000);
                    long desHour = (time / (60 * 60 * 1000) - day * 24);
                    long desMinute = (time / (60 * 1000) - day * 24 * 60 - desHour * 60);
                    if (day == 0 && desHour == 0) {
                        if (desMinute > 0) {
                            return desMinute + "分钟前";
                        }
                    } else {
                        // Any gap of one day or more gives the fixed long-ago label, whatever the
                        // hours and minutes.
                        if (day > 0) {
                            return "很久以前";
                        } else {
                            return desHour + "小时前";
                        }

                    }
                }
                // Reached when the stored time is not earlier than now, or when the day, hour and
                // minute remainders are all zero.
                return "刚刚";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getDate();

    }

    /**
     * Overwrites the stored time for this key with the current time. commit writes synchronously
     * before it returns.
     */
    public static void currentUpdateData(Context context, String dateKey) {
        String updateKey = getUpdateKey(context, dateKey);
        SharedPreferences sharedPreferences = context.getSharedPreferences("refresh_date",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedEdit = sharedPreferences.edit();
        sharedEdit.putString(updateKey, getDate());
        sharedEdit.commit();
    }

    /**
     * A non-empty dateKey is used as given. Otherwise the key is the Activity's simple class name,
     * or "update_date" when the context is not an Activity.
     */
    private static String getUpdateKey(Context context, String dateKey) {
        String updateKey = dateKey;
        if (TextUtils.isEmpty(dateKey)) {
            updateKey = UPDATE_DATE_KEY;
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                updateKey = activity.getClass().getSimpleName();
            }
        }
        return updateKey;
    }
}
