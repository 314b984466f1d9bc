/*
 * Handles the notification-tap broadcast by checking the top activity of the front task, since
 * getRunningTasks(1) returns only that task. When its package differs from the fixed name in the
 * check, it starts MainActivity by reusing the received intent.
 */
package cn.evrerex.transceiver.utils;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.evrerex.transceiver.activity.MainActivity;

/**
 * 
 * @ClassName: NotificationStartActivityUtils 
 * @Description: 当程序在后台运行时，点击通知栏将程序切换到前台
 *
 */
public class NotificationStartActivityUtils extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		String topActivityName = "";
		ActivityManager.RunningTaskInfo info = manager.getRunningTasks(1).get(0);
		topActivityName = info.topActivity.getClassName();
		LogTools.i("LQQ", topActivityName);
		String packageName = info.topActivity.getPackageName();
		// A receiver's context is not an activity, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if(!packageName.equals("cn.evrerex.transceiver.activity")){//如果程序不在顶端运行，就将程序切换到门户页面
			intent.setClass(context, MainActivity.class);
			context.startActivity(intent);
		}
	}

}
