/*
 * Handles the exit broadcast by sending two numeric commands over the in-process broadcast bus,
 * then clearing the application's radio index, its radio preference and its audio entity, and
 * finally closing activities through the activity manager; the commands are sent before any shared
 * state is reset and before exit is called.
 */
package cn.evrerex.transceiver.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import cn.evrerex.transceiver.application.TransceiverApplication;

import com.brasavel.base.BaseActivityManager;

/**
 * 
 * @ClassName: ExitReceiver 
 * @Description: 退出本程序
 *
 */
public class ExitReceiver extends BroadcastReceiver {
	TransceiverApplication application;
	@Override
	public void onReceive(Context context, Intent intent) {
		
		LogTools.log("结束啦========================");
		application = TransceiverApplication.getInstance();
		sendCMD(502, context);
		sendCMD(638, context);//停止专辑音频
		application.setRadioIndex(-1);
		application.setRadioPreference();
		application.setAudioEntity(null);//将音频播放类置空
		BaseActivityManager.getInstance().exit();//退出
	}

	/**
	 * Wraps the code under the key "CMD" in a Bundle, which is where listeners for the action read
	 * it from.
	 */
	public void sendCMD(int cmd, Context context) {
		Bundle b = new Bundle();
		b.putInt("CMD", cmd);
		sendCMD(b, context);
	}

	private void sendCMD(Bundle b, Context context) {
		Intent intent = new Intent(
				"GETDATA.SERVICE.ACTIONT.RECEIVER");
		intent.putExtras(b);
		// LocalBroadcastManager delivers only inside this process, so only receivers registered
		// with it for this action get the command.
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
