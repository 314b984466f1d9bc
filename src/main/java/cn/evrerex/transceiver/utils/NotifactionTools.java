/*
 * Posts a music notification built from a custom RemoteViews layout that holds a title, a track
 * name, a play/pause button and a next button. Every post uses the fixed id NOTIFY_ID, so each
 * call replaces the previous notification and cancle removes it. The buttons send broadcasts with
 * fixed action strings, and tapping the body sends a broadcast whose action is the
 * NotificationStartActivityUtils class name. getInstance must run before either instance method
 * because it sets the static context and manager, and the context from the first call is the one
 * kept.
 */
package cn.evrerex.transceiver.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.evrerex.transceiver.activity.R;

/**
 * 
 * @ClassName: NotifactionTools 
 * @Description: 通知工具类
 *
 */
public class NotifactionTools {
	
	private static NotifactionTools notifactionTools;
	private static Context mContext;
	static NotificationManager manager;
	private static final int NOTIFY_ID = 101;
	
	public static NotifactionTools getInstance(Context context) {
		if (notifactionTools == null) {
			mContext=context;
			notifactionTools = new NotifactionTools();
			manager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		
		return notifactionTools;
	}
	
	public void cancle(){
		manager.cancel(NOTIFY_ID);
	}
	
	public void showCustomView(String title,String name,boolean ispause) {
		RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(),
				R.layout.music_notification);
		/* 设置更改后的文本内容 */
		if(!TextUtils.isEmpty(title)){
			remoteViews.setTextViewText(R.id.title_title, title);
		}
		if(!TextUtils.isEmpty(name)){
			remoteViews.setTextViewText(R.id.title_music_name, name);
		}
		/* 设置播放/暂停按钮的图标 */
		if(ispause){//如果是播放状态，显示暂停的图标
			remoteViews.setImageViewResource(R.id.paly_pause_music, R.drawable.main_pause_img);
		}else {//反之，显示播放的图标
			remoteViews.setImageViewResource(R.id.paly_pause_music, R.drawable.main_play_img);
		}
		
		/* 播放状态*/
		Intent buttonPlayIntent = new Intent("com.example.notification.ServiceReceiver.play");
		// Both button PendingIntents use request code 0 but have different actions, so they don't
		// match each other and stay separate.
		PendingIntent pendButtonPlayIntent = PendingIntent.getBroadcast(mContext, 0, buttonPlayIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.paly_pause_music, pendButtonPlayIntent);
		/* 下一首播放状态*/
		Intent buttonNextIntent = new Intent("com.example.notification.ServiceReceiver.next");
		PendingIntent pendButtonNextIntent = PendingIntent.getBroadcast(mContext, 0, buttonNextIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.next_music, pendButtonNextIntent);

		/* 创建一个标题栏的通知 */
		NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);		
		builder.setContent(remoteViews)
				.setSmallIcon(R.drawable.logo);
		/* 点击通知时发送广播给NotificationStartActivityUtils */
		Notification notification = builder.build();
		Intent intent=new Intent();
		intent.setAction(NotificationStartActivityUtils.class.getName());
		// FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent and refreshes its extras.
		notification.contentIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		/* 把Notification传递给NotificationManager */
		manager.notify(NOTIFY_ID, notification);
	}
}
