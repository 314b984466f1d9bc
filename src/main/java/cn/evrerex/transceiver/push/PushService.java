/*
 * Polls for push messages and acts on them. Every start runs a PushTask, whose result comes back
 * as a local broadcast that myReceiver handles. The first PushInfos in that result sets an alarm
 * that restarts the service after its polling interval, so the cycle repeats. Its type then
 * chooses between opening a web page at once, posting a notification that opens MainActivity, or
 * fetching radio channel details. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package cn.evrerex.transceiver.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.activity.WebViewActivity;
import cn.evrerex.transceiver.entity.PushInfos;
import cn.evrerex.transceiver.getdata.GetRadioChannelDetailsTask;
import cn.evrerex.transceiver.getdata.PushTask;
import cn.evrerex.transceiver.utils.TData;

import com.brasavel.base.BaseService;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * <p>
 * 推送服务
 * */
public class PushService extends BaseService {
	/**
	 * Reused for every push: each case overwrites the class and the extras it puts, while extras
	 * put by an earlier case stay on it.
	 */
	Intent intent = new Intent();
	AlarmManager alarm;
	private PushInfos pushInfos;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 间隔一定的时间启动一个定时器
	 * 
	 * @param time
	 *            间隔时间
	 * */
	private void startAlarm(String time) {
		Intent intent = new Intent(this, PushService.class);
		PendingIntent sender = PendingIntent.getService(getApplicationContext(), 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// The interval is in minutes, so "5" gives 300 seconds after now; a value Integer.parseInt
		// cannot read throws NumberFormatException.
		int sec = Integer.parseInt(time)*60;
		calendar.add(Calendar.SECOND, sec);
		// The first call only fetches the manager; later calls cancel the pending alarm, which
		// matches because the same service intent and request code 0 are used.
		if (alarm == null) {
			alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
		} else {
			alarm.cancel(sender);
		}
		// RTC does not wake the device, so the restart is delivered once the device is awake after
		// the target time.
		alarm.set(AlarmManager.RTC, calendar.getTimeInMillis(), sender);
	}

	/**
	 * 推送消息的显示
	 * 
	 * @param intent
	 * @param title
	 *            标题
	 * */
	private void showNotification(Intent intent,String title,String contentText) {
		NotificationManager notificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.newicon,
				this.getString(R.string.app_name), System.currentTimeMillis());
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		// With request code 0 and FLAG_UPDATE_CURRENT, the pending intent's extras are replaced by
		// those of the latest push.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(this, title, contentText, contentIntent);
		// A fixed id makes each new push notification replace the one shown before.
		notificationManager.notify(TData.NOTIFATION_PUSH_ID, notification);
	}

	/**
	 * 注册广播
	 * */
	private void regist() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.evrerex.broadcastreceiver.pushReceiver");
		filter.addAction("com.evrerex.broadcastreceiver.getRadioChannelDetails");
		filter.setPriority(Integer.MAX_VALUE);
		LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, filter);
	}

	@Override
	public void onCreate() {
		regist();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on every start, including starts from the alarm and from ConnectionChangeReceiver.
		new PushTask(this, new Bundle()).start();
		return super.onStartCommand(intent, flags, startId);
	}

	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent broadcastIntent) {
			Bundle bundle = broadcastIntent.getExtras();
			if ("com.evrerex.broadcastreceiver.pushReceiver".equals(broadcastIntent.getAction())
					&& bundle != null) {
				// Only the first element is used; a null or empty list, or a first element that is
				// not PushInfos, ends handling with no new alarm set.
				ArrayList<Parcelable> list = bundle.getParcelableArrayList("result");
				if(list!=null){
					if(list.size()>0){
						if(list.get(0) instanceof PushInfos){
							pushInfos = (PushInfos) list.get(0);
							if(!TextUtils.isEmpty(pushInfos.getPollinginterval()))
							startAlarm(pushInfos.getPollinginterval());
							// The type must be a decimal number; codes other than 2, 3, 4, 6, 7, 8
							// and 9 reach default and do nothing.
							if(!TextUtils.isEmpty(pushInfos.getType()))
							switch (Integer.parseInt(pushInfos.getType())) {
							// Type 2 opens the page immediately with no notification; NEW_TASK is
							// needed because the activity is started from a service context.
							case 2:
								intent.setClass(PushService.this, WebViewActivity.class);
								intent.putExtra("url", pushInfos.getUrl());
								intent.putExtra("title", pushInfos.getTitle());
								intent.putExtra("push", 1);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								break;
							// Types 3, 6, 7, 8 and 9 only post a notification, passing push=1 plus
							// the type and id extras chosen in each case.
							case 3:
								intent.setClass(PushService.this, MainActivity.class);
								intent.putExtra("type", "albumdatel");
								intent.putExtra("id", pushInfos.getObjectid());
								intent.putExtra("push", 1);
								showNotification(intent,pushInfos.getTitle(),pushInfos.getContent());
								break;
							// Type 4 shows nothing here; it starts GetRadioChannelDetailsTask with
							// the object id as channelId.
							case 4:
								Bundle b = new Bundle();
								b.putString("channelId", pushInfos.getObjectid().toString());
								new GetRadioChannelDetailsTask(PushService.this,b).start();
								break;
							case 6:
								intent.setClass(PushService.this, MainActivity.class);
								intent.putExtra("push", 1);
								intent.putExtra("type", "message");
								intent.putExtra("id", "");
								showNotification(intent,pushInfos.getTitle(),pushInfos.getContent());
								break;
							case 7:
								intent.setClass(PushService.this, MainActivity.class);
								intent.putExtra("push", 1);
								intent.putExtra("type", "");
								intent.putExtra("id", "");
								showNotification(intent,pushInfos.getTitle(),pushInfos.getContent());
								break;
							case 8:
								intent.setClass(PushService.this, MainActivity.class);
								intent.putExtra("push", 1);
								intent.putExtra("type", "subtopic");
								intent.putExtra("id", pushInfos.getObjectid());
								showNotification(intent,pushInfos.getTitle(),pushInfos.getContent());
								break;
							case 9:
								intent.setClass(PushService.this, MainActivity.class);
								intent.putExtra("push", 1);
								intent.putExtra("type", "fans");
								intent.putExtra("id", "");
								showNotification(intent,pushInfos.getTitle(),pushInfos.getContent());
								break;
							default:
								break;
							}
						}
					}
				}
			}
		}
	};

	@Override
	public void runOne() {

	}

	@Override
	protected void onActionReceive(int cmd, Bundle b) {

	}
}
