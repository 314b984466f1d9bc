package cn.evrerex.transceiver;

import static cn.evrerex.transceiver.ScreenTestSupport.texts;
import static cn.evrerex.transceiver.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.activity.RadioPlayActivity;
import cn.evrerex.transceiver.activity.TimeExitDialog;
import cn.evrerex.transceiver.activity.TimingExitActivity;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.getdata.Mp3MediaPlayer;
import cn.evrerex.transceiver.server.GetDataService;
import cn.evrerex.transceiver.utils.ExitAlarmManager;

/** A 30-minute exit is set from the player; the alarm is set and, when it fires, playback stops and the screens close. */
@RunWith(RobolectricTestRunner.class)
public class TimedExitJobTest {

	@Test
	public void thirtyMinuteExitSetsTheAlarmThatClosesTheApp() throws Exception {
		ScreenTestSupport.startProgram();
		Intent open = ScreenTestSupport.openFirstRankedChannel();
		RadioPlayActivity player = Robolectric.buildActivity(RadioPlayActivity.class, open).setup().get();
		waitUntil(() -> GetDataService.isPLay());

		// 定时: the player asks for the current timer and opens the timer screen
		player.findViewById(R.id.radio_play_more).performClick();
		waitUntil(() -> shadowOf(player).peekNextStartedActivity() != null);
		Intent timer = shadowOf(player).getNextStartedActivity();
		assertEquals(TimeExitDialog.class.getName(), timer.getComponent().getClassName());
		TimeExitDialog dialog = Robolectric.buildActivity(TimeExitDialog.class, timer).setup().get();
		long before = System.currentTimeMillis();
		dialog.findViewById(R.id.time_exit_30).performClick();
		assertTrue(dialog.isFinishing());

		// the exit alarm is set 30 minutes ahead
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		long in = alarm.getTriggerAtMs() - before;
		// the time is counted from the start of the current minute
		assertTrue(String.valueOf(in), in > 29 * 60 * 1000L && in <= 30 * 60 * 1000L + 5000);
		Intent fire = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(ExitAlarmManager.ACTION, fire.getAction());

		// the timer list shows it, switched on
		TimingExitActivity timers = Robolectric.buildActivity(TimingExitActivity.class).setup().get();
		ListView timerList = (ListView) timers.findViewById(R.id.timer_list);
		waitUntil(() -> timerList.getAdapter().getCount() > timerList.getHeaderViewsCount());
		View row = timerList.getAdapter().getView(timerList.getHeaderViewsCount(), null, timerList);
		assertTrue(texts(row).contains("30分钟"));
		// switched off there, no exit alarm is left; switched on again, it is set again
		row.findViewById(R.id.list_child_right_img).performClick();
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
		row.findViewById(R.id.list_child_right_img).performClick();
		assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());

		// album audio is played instead of the radio
		MainActivity main = ScreenTestSupport.openAlbumDetail("2");
		ExpandableListView audios = ScreenTestSupport.albumAudios(main);
		waitUntil(() -> audios.getExpandableListAdapter().getGroupCount() > 0);
		AudioEntity audio = (AudioEntity) audios.getExpandableListAdapter().getGroup(0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getUrl()), new ShadowMediaPlayer.MediaInfo(270000, 0));
		audios.performItemClick(null, 0, 0);
		waitUntil(() -> Mp3MediaPlayer.isMP3Playing());

		// when it fires, playback stops and the open screens close
		RuntimeEnvironment.getApplication().sendBroadcast(fire);
		waitUntil(() -> player.isFinishing() && main.isFinishing() && !GetDataService.isPLay()
				&& !Mp3MediaPlayer.isMP3Playing());
	}
}
