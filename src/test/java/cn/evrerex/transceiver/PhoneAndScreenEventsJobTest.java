/*
 * Drives playback through telephony and notification events. The first test plays the first of
 * album 2's two audios. A ringing call pauses it and an idle call state resumes it. The
 * notification's next-button broadcast must then start the second audio, which is confirmed by
 * GetDataService.playRecorder and the application's play index. The second test starts the first
 * ranked channel's radio and expects an off-hook call to stop it. Playback state is read through
 * static flags on Mp3MediaPlayer and GetDataService.
 */
package cn.evrerex.transceiver;

import static cn.evrerex.transceiver.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.RadioPlayActivity;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.getdata.Mp3MediaPlayer;
import cn.evrerex.transceiver.server.GetDataService;
import cn.evrerex.transceiver.server.NotifactionReceiver;

/**
 * An album audio plays; a call pauses it and its end resumes it; the notification's next
 * button plays the album's next audio. A call picked up while the radio plays stops the radio.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneAndScreenEventsJobTest {

	@Test
	public void callPausesAndNotificationPlaysTheNextAudio() throws Exception {
		ScreenTestSupport.startProgram();
		MainActivity main = ScreenTestSupport.openAlbumDetail("2");
		final ExpandableListView audios = ScreenTestSupport.albumAudios(main);
		waitUntil(() -> audios.getExpandableListAdapter().getGroupCount() == 2);
		ExpandableListAdapter list = audios.getExpandableListAdapter();
		final AudioEntity second = (AudioEntity) list.getGroup(1);
		for (int i = 0; i < 2; i++) {
			// Each audio URL gets a 270000 ms (270 s) duration with no preparation delay. Without
			// this, ShadowMediaPlayer has no media info for that data source.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(((AudioEntity) list.getGroup(i)).getUrl()),
					new ShadowMediaPlayer.MediaInfo(270000, 0));
		}
		// Clicking the view of group 0 starts the first audio.
		audios.performItemClick(list.getGroupView(0, false, null, audios), 0, 0);
		waitUntil(() -> Mp3MediaPlayer.isMP3Playing());

		// a call comes in: the system's phone state broadcast reaches the receiver, playback pauses
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The shadow's call state is set, which Robolectric reports to PhoneStateListeners on
		// TelephonyManager. A phone-state broadcast carrying EXTRA_STATE is also sent, so both
		// ways of watching calls see the ringing.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
		Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		ringing.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
		RuntimeEnvironment.getApplication().sendBroadcast(ringing);
		// Both flags are required, because not playing alone would also hold after a full stop.
		waitUntil(() -> !Mp3MediaPlayer.isMP3Playing() && Mp3MediaPlayer.isMP3Pause());

		// the call ends: the audio goes on
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		// No broadcast is sent for the idle state; only listeners on TelephonyManager are told of
		// it.
		waitUntil(() -> Mp3MediaPlayer.isMP3Playing());

		// the notification's next button: the album's second audio plays
		Thread.sleep(1000);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(NotifactionReceiver.NOTIFICATION_ITEM_BUTTON_NEXT));
		// playRecorder is keyed by audio URL, so the second audio's URL appearing shows that it
		// was started.
		waitUntil(() -> Mp3MediaPlayer.isMP3Playing() && GetDataService.playRecorder.containsKey(second.getUrl()));
		// The play index counts from zero, so 1 is the album's second audio.
		assertEquals(1, TransceiverApplication.getInstance().getPlayMp3Index());
	}

	@Test
	public void answeredCallStopsTheRadio() throws Exception {
		ScreenTestSupport.startProgram();
		Intent open = ScreenTestSupport.openFirstRankedChannel();
		Robolectric.buildActivity(RadioPlayActivity.class, open).setup();
		// The radio player is built from the ranked channel's intent, and the wait covers the
		// service flag turning on asynchronously.
		waitUntil(() -> GetDataService.isPLay());

		// the phone is picked up (off hook): the radio stops
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Off hook is sent the same two ways as ringing, but here the radio must stop rather than
		// pause.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "10086");
		Intent offHook = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		offHook.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK);
		RuntimeEnvironment.getApplication().sendBroadcast(offHook);
		waitUntil(() -> !GetDataService.isPLay());
	}
}
