/*
 * Service base that receives commands from activities and fragments and posts results back.
 * onCreate builds the IoService pool, registers ReceiveAction on the command action, then calls
 * runOne. Each command broadcast is unpacked and handed to onActionReceive with its CMD number.
 * updateClient puts the command into a bundle and broadcasts it on ACTIVITY_ACTION, where
 * BaseActivity receivers pick it up. onDestroy shuts the pool down and unregisters the receiver.
 */
package com.brasavel.base;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

/**
 * <p>
 * service基类
 * </p>
 **/
public abstract class BaseService extends Service {
	private ReceiveAction receiveAction;

	public IoService ioService;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// init runs before runOne so that ioService and the receiver already exist when subclass
		// startup code submits tasks.
		init();
		runOne();
	}

	/**
	 * 一些特殊情况
	 */
	private Notification showNotification() {
		Notification notification = new Notification();
		Intent intent = new Intent();
		intent.setClassName("cn.evrerex.transceiver.activity",
				"MainActivity");
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent, 0);
		notification.setLatestEventInfo(this, "Test Service", "Service started",
				contentIntent);
		return notification;
	}

	private final void init() {
		ioService = new IoService();
		receiveAction = new ReceiveAction(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiveAction,
				new IntentFilter(DefaultConst.GETDATA_SERVICE_ACTION));
	}

	/**
	 * service 的入口
	 */
	public abstract void runOne();

	/**
	 * 接收activity 发给service 的命令
	 */
	protected abstract void onActionReceive(int cmd, Bundle b);

	/**
	 * 把执行结果通知给uis
	 */
	public void updateClient(int cmd, Bundle b) {
		if (b == null)
			b = new Bundle();
		b.putInt(DefaultConst.CMD, cmd);
		Intent intent = new Intent(DefaultConst.ACTIVITY_ACTION);
		intent.putExtras(b);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// After shutdown, queued and running tasks still finish, but any new execute call is
		// rejected with an exception.
		ioService.close();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiveAction);
	}

	private final class ReceiveAction extends BroadcastReceiver {
		private BaseService baseService;

		public ReceiveAction(BaseService baseService) {
			this.baseService = baseService;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle b = intent.getExtras();
			int cmd = b.getInt(DefaultConst.CMD);
			baseService.onActionReceive(cmd, b);
		}
	}

}
