/*
 * Handles notification button broadcasts for Mp3MediaPlayer playback. Previous and next move the
 * index kept in TransceiverApplication by one and request playback of that entry, while play
 * toggles between pause and resume. Each command goes out through the inherited sendCMD, using the
 * context saved from the current broadcast.
 */
package cn.evrerex.transceiver.server;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.getdata.Mp3MediaPlayer;

import java.util.ArrayList;

/**
 * NotifactionReceiver(通知栏广播). <br/>
 */
public class NotifactionReceiver extends BaseReceiver {
	/**
	 * Static and overwritten on every broadcast; the helpers below send with it, so they only work
	 * after onReceive has set it.
	 */
	public static Context mContext;
	public static final String NOTIFICATION_ITEM_BUTTON_PLAY = "com.example.notification.ServiceReceiver.play";
	public static final String NOTIFICATION_ITEM_BUTTON_NEXT = "com.example.notification.ServiceReceiver.next";
	public static final String NOTIFICATION_ITEM_BUTTON_LAST = "com.example.notification.ServiceReceiver.last";
	public static final String NOTIFICATION_ITEM_BUTTON_OPEN = "com.example.notification.ServiceReceiver.open";

	/**
	 * Shared by play calls and cleared before each use, so no earlier "topic" remains.
	 */
	private Bundle b = new Bundle();

	public NotifactionReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		String action = intent.getAction();
		Log.i("LQQ", "广播接收器" + action);
		int index;
		TransceiverApplication.getInstance();
		Log.i("LQQ", "这里是音频");
		index = TransceiverApplication.getInstance().getPlayMp3Index();
		// 上一首
		if (action.equals(NOTIFICATION_ITEM_BUTTON_LAST)) {
			Log.i("LQQ", "音频---------------上一首");
			// The new index is stored before the range check, so at index 0 it becomes -1 and
			// stays stored even though nothing plays.
			index--;
			TransceiverApplication.getInstance().setPlayMp3Index(index);
			ArrayList<AudioEntity> list = TransceiverApplication.getInstance().getAudioList();
			if (list != null) {
				if (list.size() > index && index >= 0) {
					AudioEntity topic = list.get(index);
					if (topic != null) {
						TransceiverApplication.getInstance().setAudioEntity(topic);
						play(true, topic);
					}
				}
			}
			// 直播/暂停
		} else if (action.equals(NOTIFICATION_ITEM_BUTTON_PLAY)) {
			Log.i("LQQ", "音频-------------直播或暂停");
			// Sends 524 when playing and 525 when paused; in any other state it sends nothing.
			if (Mp3MediaPlayer.isMP3Playing()) {
				pause();
			} else if (Mp3MediaPlayer.isMP3Pause()) {
				pauseToPlay();
			}
			// 下一首
		} else if (action.equals(NOTIFICATION_ITEM_BUTTON_NEXT)) {
			Log.i("LQQ", "直播--------------下一首");
			index++;
			TransceiverApplication.getInstance().setPlayMp3Index(index);
			ArrayList<AudioEntity> list = TransceiverApplication.getInstance().getAudioList();
			if (list != null) {
				// With a list of 3 and index 2, next stores 3, fails this check and plays nothing.
				if (list.size() > index && index >= 0) {
					AudioEntity topic = list.get(index);
					if (topic != null) {
						TransceiverApplication.getInstance().setAudioEntity(topic);
						play(true, topic);
					}
				}
			}
		}
	}

	private void pause() {
		this.sendCMD(524, mContext);
	}

	private void pauseToPlay() {
		this.sendCMD(525, mContext);
	}

	private void play(boolean isPlay, AudioEntity topic) {
		if (isPlay) {
			b.clear();
			b.putParcelable("topic", topic);

			this.sendCMD(516, b, mContext);
		}
	}

	private void pauseRadio() {
		this.sendCMD(502, mContext);
	}
}
