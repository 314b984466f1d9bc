/*
 * Schedules and cancels the programme-reminder alarm through the system AlarmManager. Both methods
 * build a broadcast intent with the same action and request code 0, and extras do not count when
 * PendingIntents are matched, so they refer to the same PendingIntent and at most one such alarm
 * is pending. getInstace stores the given context in a static field that both methods use, so it
 * must be called before either of them.
 */
package cn.evrerex.transceiver.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.evrerex.transceiver.entity.RadioChannel;

/**
 * @ClassName: MyAlarmManager
 */
public class MyAlarmManager {
	public static MyAlarmManager instance;
	static Context mContext;
	public static String ACTION = "cn.evrerex.transceiver.alarm.AlarmReceiver";
	public static AlarmManager alarm;

	public MyAlarmManager() {

	}

	/**
	 * Every call replaces the stored context, even when the instance already exists.
	 */
	public static MyAlarmManager getInstace(Context context) {
		mContext = context;
		if (instance == null) {
			instance = new MyAlarmManager();
		}
		return instance;
	}

	public void addAlarmManager(long time, RadioChannel alarmItem) {
		Intent intent = new Intent();
		intent.setAction(ACTION);
		Bundle b = new Bundle();
		b.putParcelable("alarm", alarmItem);
		intent.putExtras(b);
		// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent with this
		// alarmItem.
		PendingIntent sender = PendingIntent.getBroadcast(mContext, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (alarm != null) {
			// Cancels any alarm already set with this PendingIntent before setting the new time.
			alarm.cancel(sender);
		}
		alarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP takes wall-clock milliseconds and wakes the device; for example,
		// System.currentTimeMillis() + 60000 fires about a minute later.
		alarm.set(AlarmManager.RTC_WAKEUP, time, sender);
	}

	/**
	 * 取消警铃
	 */
	public void delete() {
		Intent intent = new Intent();
		intent.setAction(ACTION);
		// Flags 0 return the existing matching PendingIntent or create a new one, so cancel works
		// whatever extras were scheduled.
		PendingIntent sender = PendingIntent.getBroadcast(mContext, 0, intent,
				0);
		// alarm stays null until addAlarmManager has run in this process, so it is fetched here
		// when needed.
		if (alarm == null) {
			alarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		}
		alarm.cancel(sender);
	}

}
