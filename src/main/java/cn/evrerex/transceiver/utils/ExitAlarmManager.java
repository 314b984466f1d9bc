/*
 * Schedules and cancels one wake-up alarm that broadcasts ACTION. The shared instance and the
 * context from the latest getInstace call are static, so getInstace must run before
 * addAlarmManager or delete.
 */
package cn.evrerex.transceiver.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class ExitAlarmManager {

	public static String ACTION = "cn.evrerex.transceiver.utils.ExitReceiver";
	public static AlarmManager alarm;
	public static ExitAlarmManager exitAlarmManager;
	static Context mContext;
	
	public static ExitAlarmManager getInstace(Context context) {
		mContext = context;
		if (exitAlarmManager == null) {
			exitAlarmManager = new ExitAlarmManager();
		}
		return exitAlarmManager;
	}
	
	public void addAlarmManager(long time) {
		
		Intent intent = new Intent();
		intent.setAction(ACTION);
		
		// Same action, request code 0 and no flags yield a matching PendingIntent each time, which
		// lets the cancel here and in delete remove an earlier alarm.
		PendingIntent sender = PendingIntent.getBroadcast(mContext, 0, intent, 0);
		if (alarm != null) {
			alarm.cancel(sender);
		}
		
        alarm = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);  

		// time is absolute wall-clock milliseconds; RTC_WAKEUP wakes the device when it is
		// reached.
		alarm.set(AlarmManager.RTC_WAKEUP, time, sender);
	}
	
	public void delete() {
		
		Intent intent = new Intent();
		intent.setAction(ACTION);
		
		PendingIntent sender = PendingIntent.getBroadcast(mContext, 0, intent, 0);
		if (alarm == null) {
			alarm = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
		}
		alarm.cancel(sender);
	}
	
}
