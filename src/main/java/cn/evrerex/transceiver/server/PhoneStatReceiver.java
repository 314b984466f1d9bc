/*
 * Pauses playback while a call rings or is active, and resumes it afterwards. A broadcast that
 * arrives while GetDataService.isPLay() is true or an MP3 is playing replaces the single static
 * call listener with a new PhoneStateChange. Ringing, or the first off-hook event, sends 502 when
 * GetDataService.isPLay() is true or 524 when an MP3 is playing. Returning to idle after either
 * event schedules a resume 500 ms later.
 */
package cn.evrerex.transceiver.server;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.getdata.Mp3MediaPlayer;

/**
 * PhoneStatReceiver(电话状态广播). <br/>
 */
public class PhoneStatReceiver extends BaseReceiver {
	private static boolean incomingFlag = false;
	/**
	 * Static so that only the latest listener is registered; the old one is detached with
	 * LISTEN_NONE before the new one is attached.
	 */
	private static PhoneStateListener callListener;
	TransceiverApplication application;
	Bundle b = new Bundle();
	/**
	 * Set to -1 after each broadcast, 0 after ringing or the first off-hook event, and 1 once the
	 * resume is scheduled, so idle schedules a resume only once.
	 */
	int resumeState = 0;
	/**
	 * Keeps repeated off-hook events from sending the pause again; only onReceive resets it.
	 */
	int offhookCount = 0;

	public PhoneStatReceiver() {

	}

	// 这个方法中广播发送来的信息传过来
	@Override
	public void onReceive(Context context, Intent intent) {
		application = TransceiverApplication.getInstance();
		resumeState = -1;
		offhookCount = 0;
		if (GetDataService.isPLay() || Mp3MediaPlayer.isMP3Playing()) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (callListener != null) {
				tm.listen(callListener, PhoneStateListener.LISTEN_NONE);
			}
			callListener = new PhoneStateChange(context);
			tm.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	class PhoneStateChange extends PhoneStateListener {
		Context context = null;

		public PhoneStateChange(Context c) {
			this.context = c;
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:// 响铃状态
				incomingFlag = true;// 标识当前是来电
				if (GetDataService.isPLay()) {
					sendCMD(502, context);
				} else if (Mp3MediaPlayer.isMP3Playing()) {
					sendCMD(524, context);
				}
				resumeState = 0;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:// 通话状态
				if (offhookCount == 0) {
					// 暂停音频音频
					if (GetDataService.isPLay()) {
						sendCMD(502, context);
					} else if (Mp3MediaPlayer.isMP3Playing()) {
						sendCMD(524, context);
					}
					offhookCount++;
					resumeState = 0;
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:// 空闲状态
				if (resumeState == 0) {
					new MyHandler(context).sendEmptyMessageDelayed(0, 500);
					resumeState++;
				}
				break;
			default:
				break;
			}
		}
	}

	class MyHandler extends Handler {
		Context context;

		public MyHandler(Context context) {
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			// Sends 525, the same resume command NotifactionReceiver uses, whenever an AudioEntity
			// is set, whichever player was paused.
			AudioEntity topic = application.getAudioEntity();
			if (topic != null) {
				sendCMD(525, context);
			}
		}
	}

	@Override
	public void sendCMD(int cmd, Bundle b, Context context) {
		if (b == null) {
			b = new Bundle();
		}
		b.putInt("CMD", cmd);
		sendCMD(b, context);
	}

	@Override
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
