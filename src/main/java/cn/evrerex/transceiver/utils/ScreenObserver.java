/*
 * Construction registers an inner receiver on the service's context for screen-on, screen-off and
 * user-present broadcasts. The receiver only writes a log line for each event.
 */
package cn.evrerex.transceiver.utils;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 屏幕亮屏、锁屏、解锁状态监听（由播放服务创建）
 */
public class ScreenObserver {

	private Service mService;
	private ScreenBroadcastReceiver mScreenReceiver;

	public ScreenObserver(Service service) {
		mService = service;
		mScreenReceiver = new ScreenBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		// The screen on and off broadcasts reach only receivers registered at runtime, so
		// registration has to happen in code, not in the manifest.
		mService.registerReceiver(mScreenReceiver, filter);
	}

	private class ScreenBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// USER_PRESENT comes separately, after the keyguard is dismissed, so a screen-on
			// without an unlock logs only the first line.
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				LogTools.log("screen on");
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				// 锁屏后播放继续，由服务保持
				LogTools.log("screen off");
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				LogTools.log("user present");
			}
		}
	}
}
