/*
 * Shows a reminder for a booked programme when its alarm fires: the intent's "alarm" extra is read
 * as a RadioChannel, a dialog naming the programme is shown, and the default notification sound
 * plays once. ring() runs from both onCreate and onNewIntent, so a re-delivered intent replaces
 * the stored item and opens another dialog. The single MediaPlayer is created only on the first
 * ring() and is released in onDestroy. onResume adds window flags that turn the screen on and show
 * the activity over the lock screen.
 */
package cn.evrerex.transceiver.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.evrerex.transceiver.db.AlarmOrder;
import cn.evrerex.transceiver.entity.RadioChannel;
import cn.evrerex.transceiver.widget.CustomDialog;

/**
 * 广播界面
 * 
 * @ClassName: AlarmActivity
 */
public class AlarmActivity extends Activity {
	/**
	 * Same object as this; used as the context for the ringtone lookup and MediaPlayer.create.
	 */
	private Context mContext = this;
	public static final String ALARM_ACTION = "cn.evrerex.alarm_action";

	MediaPlayer mMediaPlayer;
	RadioChannel alarmItem;
	int alertCount = 0;
	String msgDisplay;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Needed so that getIntent() in ring() returns the newest alarm rather than the intent
		// that first started the activity.
		setIntent(intent);
		ring();
	}

	public void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before any content is added, so this runs first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ring();
	}

	private void ring() {
		// The intent must carry extras with an "alarm" parcelable; without them this line throws a
		// NullPointerException.
		alarmItem = (RadioChannel) getIntent().getExtras().getParcelable(
				"alarm");
		alert(alarmItem.getReservationitemname());

		// A second ring() from onNewIntent keeps the player already created instead of starting
		// another sound.
		if (mMediaPlayer == null) {
			Uri ringtoneUri = getDefaultRingtoneUri();
			// A null URI (no default notification sound) or a null result from MediaPlayer.create
			// leaves the player null, so the dialog appears without sound.
			mMediaPlayer = ringtoneUri == null ? null : MediaPlayer
					.create(mContext, ringtoneUri);
			if (mMediaPlayer != null) {
				mMediaPlayer.setLooping(false);
				mMediaPlayer.start();
			}
		}
	}

	// 产生提示框
	private void alert(String programName) {
		String message = "您预约的节目《" + programName + "》马上就要开始了！";
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(message);
		builder.setTitle("预约提醒");
		// "Close" dismisses the dialog, finishes the activity and hands alarmItem to AlarmOrder;
		// the negative button only dismisses the dialog and leaves the activity open.
		builder.setPositiveButton("关闭",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						AlarmActivity.this.finish();
						// Reads the field when clicked, so it updates the item from the most
						// recent ring() call.
						AlarmOrder.getIns().updateAlarm(alarmItem);
					}
				});
		builder.setNegativeButton("收听",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		CustomDialog alert = builder.create();
		// Any exception from show() is discarded, so the activity and the sound continue without a
		// visible message.
		try {
			alert.show();
		} catch (Exception e) {
		}
	}

	protected void onResume() {
		super.onResume();
		unlockScreen();
	}

	/**
	 * 唤醒手机的全局方法
	 */
	private void unlockScreen() {
		Window window = this.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

	}

	/**
	 * Returning true without calling super consumes every key-down event, so Activity's default
	 * key handling never starts from here.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}

	/**
	 * 获取默认通知铃声
	 * 
	 * @return Uri
	 */
	private Uri getDefaultRingtoneUri() {
		// Looks up the notification sound, not the alarm ringtone; the result can be null.
		return RingtoneManager.getActualDefaultRingtoneUri(mContext,
				RingtoneManager.TYPE_NOTIFICATION);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting the field to null after release keeps the null check in ring() consistent.
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

}
