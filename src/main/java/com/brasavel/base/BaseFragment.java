/*
 * Fragment base that sends commands to the service the same way BaseActivity does, putting the
 * number under CMD and broadcasting on the command action. Results reach it through RvceHandler
 * calling updateUI.
 */
package com.brasavel.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

/**
 * fragment基类
 */
public abstract class BaseFragment extends Fragment implements NotificResult {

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

	@Override
	public void startActivity(Intent intent) {
		// Both this and the broadcast go through getActivity, so the fragment must be attached.
		getActivity().startActivity(intent);
	}

	private void sendCMD(Bundle b) {
		Intent intent = new Intent(DefaultConst.GETDATA_SERVICE_ACTION); // 命令通道
		intent.putExtras(b);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}
}
