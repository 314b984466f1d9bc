/*
 * Receives the broadcast that MyAlarmManager schedules, reading the same "alarm" extra as a
 * RadioChannel. It posts a status-bar notification with a custom layout naming the programme;
 * tapping it sends a broadcast whose bundle holds a "CMD" code and the programme in a "result"
 * list. When a programme is present, it is then marked in the local database through AlarmOrder by
 * its row id. Notification id 0 and request code 0 are fixed, so each new alarm replaces the
 * previous notification and its tap intent.
 */
package cn.evrerex.transceiver.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.RemoteViews;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.db.AlarmOrder;
import cn.evrerex.transceiver.entity.RadioChannel;

import java.util.ArrayList;

/**
 * 警铃广播接收
 * 
 * @ClassName: AlarmReceiver
 */
public class AlarmReceiver extends BroadcastReceiver {
	/**
	 * Assigned only when the intent has extras; otherwise it keeps its earlier value, which is
	 * null on a fresh instance.
	 */
	RadioChannel radio=null;
	
	@SuppressWarnings("static-access")
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle b = intent.getExtras();
		if (b!=null) {
			radio = (RadioChannel)b.getParcelable("alarm");
		} 
	
		showNotification(context,radio);

	}

	@SuppressWarnings("static-access")
	private void showNotification(Context context,RadioChannel radio) {

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(context.NOTIFICATION_SERVICE);

		// Fields are set directly on the Notification; contentView supplies the layout, and icon
		// and ticker text are set separately below.
		Notification notification = new Notification();
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		// Sound is added to the default lights, so defaults ends up as lights and sound.
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification_message);
		notification.contentView.setTextViewText(R.id.notification_title,
				context.getResources().getString(R.string.app_name));
		CharSequence contentText;
		// Without a programme the text falls back to a generic message that contains no name.
		if (radio!=null) {
			contentText = "您预约的节目《"
					+ radio.getReservationitemname() + "》马上就要开始了！";
		}else {
			contentText="您预约的节目马上就要开始了！";
		}
		
		notification.contentView.setTextViewText(R.id.notification_content,
				contentText);
		notification.tickerText = contentText;

		notification.icon = R.drawable.notifaction_icon;
		
		// radio is added even when null, so the "result" list can then hold a single null element.
		ArrayList<Parcelable> list = new ArrayList<Parcelable>();
		list.add(radio);
		
		Bundle b=new Bundle();
		b.putInt("CMD", 533);
		b.putParcelableArrayList("result", list);
		Intent intent = new Intent("GETDATA.SERVICE.ACTIONT.RECEIVER");
		intent.putExtras(b);
		// Request code 0 means intents that differ only in extras resolve to the same
		// PendingIntent; its extras are replaced with those of the latest alarm.
		PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;
	
		// Id 0 means a new notify replaces any earlier notification posted here.
		notificationManager.notify(0, notification);
		// The database is updated when the notification is posted, not when the user taps it.
		if (radio != null) {
			// 更新本地数据库
			AlarmOrder.getIns().updateAlarm(radio.getRowid());
		}	
	}

}
