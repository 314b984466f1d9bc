/*
 * Drives the reservation flow under Robolectric. Each test starts the program through
 * ScreenTestSupport and builds PlayActivity from the first ranked channel's player intent. It then
 * reserves programmes by calling reserveItem and clicking the confirm dialog's 预约 button, which
 * the recursive button helper finds. The first test checks the reservations list, the scheduled
 * alarm's trigger time and the reminder's ticker. The second fires two alarms in turn and checks
 * which reservation the remaining notification opens. Both read the shadow AlarmManager and
 * NotificationManager of the one test application.
 */
package cn.evrerex.transceiver;

import static cn.evrerex.transceiver.ScreenTestSupport.texts;
import static cn.evrerex.transceiver.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import cn.evrerex.transceiver.activity.AppointmentActivity;
import cn.evrerex.transceiver.activity.PlayActivity;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.alarm.MyAlarmManager;
import cn.evrerex.transceiver.entity.RadioChannel;
import cn.evrerex.transceiver.entity.RadioItem;

/** A programme later today is reserved in the player is listed among the reservations, and its alarm shows the reminder. */
@RunWith(RobolectricTestRunner.class)
public class ReservationsJobTest {

	@Test
	public void reservedProgrammeIsListed() throws Exception {
		ScreenTestSupport.startProgram();
		Intent open = ScreenTestSupport.openFirstRankedChannel();
		// The channel list is read before the extras are copied; the first channel's name is what
		// the reserved row must show.
		ArrayList<RadioChannel> channels = open.getParcelableArrayListExtra("result");
		Intent play = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class);
		// putExtras copies every extra of open, "result" included, so the player gets the same
		// channel list the ranking screen passed on.
		play.putExtras(open);
		PlayActivity player = Robolectric.buildActivity(PlayActivity.class, play).setup().get();

		// a programme starting in an hour, reserved and confirmed
		RadioItem later = new RadioItem();
		later.setItemname("晚间金曲");
		// The begin time is the local clock one hour ahead in HH:mm form; for example, at 20:10 it
		// is "21:10". The reminder's ticker text is later checked for this exact string.
		String begin = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(System.currentTimeMillis() + 60 * 60 * 1000L));
		later.setBegintime(begin);
		later.setPlay("0");
		player.reserveItem(later);
		Dialog ask = ShadowDialog.getLatestDialog();
		// button returns null when no button under the dialog's decor view has exactly this text,
		// and the click then fails the test with a NullPointerException.
		button(ask.getWindow().getDecorView(), "预约").performClick();

		// 我的预约
		AppointmentActivity reservations = Robolectric.buildActivity(AppointmentActivity.class).setup().get();
		ListView reserved = (ListView) reservations.findViewById(R.id.collection_list);
		// The count must exceed the footer count, so at least one data row exists before row 0 is
		// rendered and read.
		waitUntil(() -> reserved.getAdapter() != null && reserved.getAdapter().getCount() > reserved.getFooterViewsCount());
		String row = texts(reserved.getAdapter().getView(0, null, reserved));
		assertTrue(row, row.contains(channels.get(0).getName()));

		// the alarm is set three minutes ahead; when it fires, the reminder is shown
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// getNextScheduledAlarm takes the alarm off the shadow's schedule, so a later call would
		// see the next one.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		Intent fire = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(MyAlarmManager.ACTION, fire.getAction());
		RadioChannel reservation = fire.getParcelableExtra("alarm");
		// The trigger is the reservation's start minus 180000 ms; a programme starting at 21:10:00
		// rings at 21:07:00.
		assertEquals(reservation.getStarttime() - 3 * 60 * 1000L, alarm.getTriggerAtMs());
		// Broadcasting the saved intent delivers it to whatever is registered for
		// MyAlarmManager.ACTION, as the alarm's pending intent would when it rang.
		RuntimeEnvironment.getApplication().sendBroadcast(fire);
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The reminder is posted with id 0, and it may appear only after main-looper work has run.
		waitUntil(() -> shadowOf(notifications).getNotification(0) != null);
		Notification reminder = shadowOf(notifications).getNotification(0);
		assertTrue(String.valueOf(reminder.tickerText), reminder.tickerText.toString().contains(begin));
	}

	@Test
	public void twoReservationsRemindInTurnAndEachReminderOpensItsOwn() throws Exception {
		ScreenTestSupport.startProgram();
		Intent open = ScreenTestSupport.openFirstRankedChannel();
		Intent play = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class);
		play.putExtras(open);
		PlayActivity player = Robolectric.buildActivity(PlayActivity.class, play).setup().get();

		// the later programme is reserved first, the earlier one after it
		String[] begins = new String[2];
		// The first pass reserves 晚间金曲 at 45 minutes ahead and the second reserves 夜读 at 30
		// minutes ahead, since (45 - 15 * i) gives 45 and then 30.
		for (int i = 0; i < 2; i++) {
			RadioItem item = new RadioItem();
			item.setItemname(i == 0 ? "晚间金曲" : "夜读");
			begins[i] = new SimpleDateFormat("HH:mm", Locale.CHINA)
					.format(new Date(System.currentTimeMillis() + (45 - 15 * i) * 60 * 1000L));
			item.setBegintime(begins[i]);
			item.setPlay("0");
			player.reserveItem(item);
			// Each pass confirms its own reservation through the dialog opened most recently.
			button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "预约").performClick();
		}

		// the earlier one rings first, then the later one; the reminder left holds the later one
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The loop runs i = 1 first, so the alarm for the 30-minute programme must come off the
		// schedule before the 45-minute one.
		for (int i = 1; i >= 0; i--) {
			// The Intent copy constructor gives a separate intent, so the pending intent's saved
			// intent stays as it was when the copy is broadcast.
			Intent fire = new Intent(shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent());
			RadioChannel reservation = fire.getParcelableExtra("alarm");
			// The reservation's item name must end with the HH:mm begin time of the programme
			// expected in this turn.
			assertTrue(reservation.getReservationitemname(), reservation.getReservationitemname().endsWith(begins[i]));
			RuntimeEnvironment.getApplication().sendBroadcast(fire);
			// Idling the main looper runs the receiver's posted work before the next alarm is
			// taken.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Both reminders use id 0, so the one left is from the second broadcast, the 45-minute
		// programme in begins[0].
		Notification reminder = shadowOf(notifications).getNotification(0);
		ArrayList<RadioChannel> opens = shadowOf(reminder.contentIntent).getSavedIntent().getParcelableArrayListExtra("result");
		assertTrue(opens.get(0).getReservationitemname(), opens.get(0).getReservationitemname().endsWith(begins[0]));
	}

	/**
	 * Searches the view tree depth first and returns the first Button whose text equals text
	 * exactly, or null when there is none.
	 */
	private static Button button(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button b = button(((ViewGroup) view).getChildAt(i), text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
