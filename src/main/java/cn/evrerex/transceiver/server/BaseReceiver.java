/*
 * Both public sendCMD overloads store the command under "CMD" in a Bundle and send it as a local
 * broadcast with action "GETDATA.SERVICE.ACTIONT.RECEIVER". onReceive does nothing, so subclasses
 * supply the handling.
 */
package cn.evrerex.transceiver.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * BaseReceiver(基础广播). <br/>
 */
public class BaseReceiver extends BroadcastReceiver {

	public BaseReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}

	public void sendCMD(int cmd, Bundle b, Context context) {
		if (b == null) {
			b = new Bundle();
		}
		// A caller's Bundle is changed in place, because the "CMD" key is written into it.
		b.putInt("CMD", cmd);
		sendCMD(b, context);
	}

	public void sendCMD(int cmd, Context context) {
		Bundle b = new Bundle();
		b.putInt("CMD", cmd);
		sendCMD(b, context);
	}

	private void sendCMD(Bundle b, Context context) {
		Intent intent = new Intent("GETDATA.SERVICE.ACTIONT.RECEIVER");
		intent.putExtras(b);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

}
