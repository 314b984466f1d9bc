/*
 * Activity base that exchanges commands with a BaseService over the app-local broadcast bus.
 * sendCMD stores the command number under DefaultConst.CMD and broadcasts it on the command
 * action. Results broadcast on ACTIVITY_ACTION are caught by ServiceReceiver, wrapped in a Message
 * whose what is the command, and passed to RvceHandler, which offers them to updateUI and then to
 * the fragments. The receiver is unregistered in onStop, finish and startActivityForResult, and
 * re-registered in onRestart and onResume, so results are not delivered while the activity is
 * stopped. Each instance adds itself to BaseActivityManager on create and removes itself on
 * destroy.
 */
package com.brasavel.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.List;

/**
 * <p>
 * 不复用的activity
 * </p>
 * <li> 该activity的需要依赖服务</li>
 * <li> 该activity 不会复用</li>
 */
public abstract class BaseActivity extends FragmentActivity implements
		NotificResult {

	ServiceReceiver receiver;
	RvceHandler handler;

	BaseActivityManager activityManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("LQQ", "registerReceiver");
		receiver = new ServiceReceiver();
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
				new IntentFilter(DefaultConst.ACTIVITY_ACTION));
		handler = new RvceHandler(this);
		activityManager = BaseActivityManager.getInstance();
		activityManager.addActivity(this);
	}

	public List<Fragment> getFragments() {
		return getSupportFragmentManager().getFragments();
	}

	@Override
	public FragmentManager getSupportFragmentManager() {
		return super.getSupportFragmentManager();
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);

		// Once this unregisters, results broadcast while the started activity is in front do not
		// reach this one.
		if (receiver != null) {
			Log.i("LQQ", "unregisterReceiver");
			LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
			receiver = null;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A null receiver marks the unregistered state. onRestart is followed by onResume, so this
		// check keeps the receiver from being registered twice.
		if (receiver == null) {
			Log.i("LQQ", "registerReceiver");
			receiver = new ServiceReceiver();
			LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
					new IntentFilter(DefaultConst.ACTIVITY_ACTION));
			handler = new RvceHandler(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (receiver == null) {
			Log.i("LQQ", "registerReceiver");
			receiver = new ServiceReceiver();
			LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
					new IntentFilter(DefaultConst.ACTIVITY_ACTION));
			handler = new RvceHandler(this);
		}
	}

	@Override
	public void finish() {
		super.finish();
		if (receiver != null) {
			Log.i("LQQ", "unregisterReceiver");
			LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
			receiver = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (receiver != null) {
			Log.i("LQQ", "unregisterReceiver");
			LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
			receiver = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityManager.remove(this);
	}

	/**
	 * A null bundle is replaced with a new one. A bundle that is passed in gets the CMD key added
	 * to it.
	 */
	public void sendCMD(int cmd, Bundle b) {
		if (b == null)
			b = new Bundle();
		b.putInt(DefaultConst.CMD, cmd);
		sendCMD(b);
	}

	public void sendCMD(int cmd) {
		Bundle b = new Bundle();
		b.putInt(DefaultConst.CMD, cmd);
		sendCMD(b);
	}

	private void sendCMD(Bundle b) {
		Intent intent = new Intent(DefaultConst.GETDATA_SERVICE_ACTION); // 命令通道
		intent.putExtras(b);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	class ServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle b = intent.getExtras();
			// A broadcast without a CMD key becomes message code 0.
			int cmd = b.getInt(DefaultConst.CMD, 0);
			Message msg = Message.obtain();
			msg.what = cmd;
			msg.setData(b);
			handler.sendMessage(msg);
		}
	}

}
