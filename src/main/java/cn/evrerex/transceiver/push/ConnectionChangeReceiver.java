/*
 * Starts PushService whenever a broadcast arrives and NetWorkUnits.getmetworkStatus() returns true
 * after NetWorkUnits.getinNetWorkUnits has been called with the receiving context.
 */
package cn.evrerex.transceiver.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.evrerex.transceiver.utils.NetWorkUnits;

public class ConnectionChangeReceiver extends BroadcastReceiver {
	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		NetWorkUnits.getinNetWorkUnits(context);
		if (NetWorkUnits.getmetworkStatus()) {
			Intent serviceIntent = new Intent(context, PushService.class);
			context.startService(serviceIntent);
		}
	}

}
