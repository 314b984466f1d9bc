/*
 * Covers the player screen for an album audio, AudioPlayFragment, which is reached from the
 * audio's comment action in album 2's list. One test checks several things on that screen: the
 * titles, the refused play/pause without the monthly package, a posted comment showing after the
 * list reloads, and the praise icon changing drawable. Another test pauses from the play bar and
 * swipes the player's pager to the second audio, which must then play. The last test makes the
 * first audio's source throw and expects the failure toast with the loading flag cleared. Every
 * test waits for album 2's two audios before acting.
 */
package cn.evrerex.transceiver;

import static cn.evrerex.transceiver.ScreenTestSupport.texts;
import static cn.evrerex.transceiver.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;

import cn.evrerex.transceiver.activity.AudioPlayFragment;
import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.getdata.Mp3MediaPlayer;
import cn.evrerex.transceiver.server.GetDataService;
import cn.evrerex.transceiver.utils.SharePreferenceUtils;

/**
 * An album audio's player page, opened on its comments: play/pause stays locked without the
 * monthly package, a comment is posted and the audio praised.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayAlbumAudioJobTest {

	@Test
	public void playerShowsTheAudioTakesACommentAndAPraise() throws Exception {
		SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication())
				.saveUserInSharePrefrence("anchor1", "secret1", "1", "1");
		ScreenTestSupport.startProgram();
		MainActivity main = ScreenTestSupport.openAlbumDetail("2");
		final ExpandableListView audios = ScreenTestSupport.albumAudios(main);
		waitUntil(() -> audios.getExpandableListAdapter().getGroupCount() == 2);

		// play the first audio, then its comment action opens the player
		ExpandableListAdapter list = audios.getExpandableListAdapter();
		AudioEntity first = (AudioEntity) list.getGroup(0);
		// A 270000 ms duration with no preparation delay lets the shadow player prepare this
		// source, and playback starts only with the click below.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first.getUrl()), new ShadowMediaPlayer.MediaInfo(270000, 0));
		audios.performItemClick(list.getGroupView(0, false, null, audios), 0, 0);
		waitUntil(() -> Mp3MediaPlayer.isMP3Playing());
		// Child 0 of group 0 is the action row under the first audio, built from the adapter so
		// that its click handler is attached.
		View actions = audios.getExpandableListAdapter().getChildView(0, 0, true, null, audios);
		actions.findViewById(R.id.audio_white_comment_layout).performClick();
		Intent toPlayer = shadowOf(main).getNextStartedActivity();
		assertEquals(AudioPlayFragment.class.getName(), toPlayer.getComponent().getClassName());
		// The player is built from the popped intent, so it gets the same extras that the list
		// sent.
		AudioPlayFragment player = Robolectric.buildActivity(AudioPlayFragment.class, toPlayer).setup().get();
		assertEquals("海边的歌", ((TextView) player.findViewById(R.id.radio_name)).getText().toString());
		assertEquals("东海之声", ((TextView) player.findViewById(R.id.album_name)).getText().toString());
		assertEquals(View.VISIBLE, player.findViewById(R.id.radio_play_comment_view).getVisibility());

		// without the monthly package (billing answers unpaid) the player's play/pause is refused
		player.findViewById(R.id.radio_play_or_pause).performClick();
		assertEquals("请先购买全站包", ShadowToast.getTextOfLatestToast());
		// The refusal must leave the list's playback running.
		assertTrue(Mp3MediaPlayer.isMP3Playing());

		// post a comment: the list is asked for again and shows it
		((EditText) player.findViewById(R.id.comment_edit)).setText("这首歌真好听");
		player.findViewById(R.id.comment_submit).performClick();
		final ListView comments = (ListView) player.findViewById(R.id.play_comment_list);
		// Waiting for more than 2 rows assumes two comments were already there. The text of all
		// rows is then searched, because the new comment's position is not fixed.
		waitUntil(() -> comments.getAdapter().getCount() > 2);
		ListAdapter rows = comments.getAdapter();
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < rows.getCount(); i++) {
			shown.append(texts(rows.getView(i, null, comments)));
		}
		// The joined text serves as the failure message, so a miss shows every row.
		assertTrue(shown.toString(), shown.indexOf("这首歌真好听") >= 0);

		// praise the audio
		final View support = player.findViewById(R.id.audio_play_support_img);
		// radio_play_bottom_two sends the praise. The icon is compared by the resource id that
		// Robolectric's drawable shadow records for it.
		player.findViewById(R.id.radio_play_bottom_two).performClick();
		waitUntil(() -> support.getBackground() != null
				&& shadowOf(support.getBackground()).getCreatedFromResId() == R.drawable.audio_play_support_touch);
	}

	@Test
	public void swipingToAnotherAudioWhilePausedPlaysThatAudio() throws Exception {
		SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication())
				.saveUserInSharePrefrence("anchor1", "secret1", "1", "1");
		ScreenTestSupport.startProgram();
		MainActivity main = ScreenTestSupport.openAlbumDetail("2");
		final ExpandableListView audios = ScreenTestSupport.albumAudios(main);
		waitUntil(() -> audios.getExpandableListAdapter().getGroupCount() == 2);
		ExpandableListAdapter list = audios.getExpandableListAdapter();
		AudioEntity first = (AudioEntity) list.getGroup(0);
		AudioEntity second = (AudioEntity) list.getGroup(1);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first.getUrl()), new ShadowMediaPlayer.MediaInfo(270000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second.getUrl()), new ShadowMediaPlayer.MediaInfo(270000, 0));

		// play the first audio (on a player of its own, not one an earlier test left), then pause it
		// from the play bar
		Field mp3 = Mp3MediaPlayer.class.getDeclaredField("mp3Mp");
		mp3.setAccessible(true);
		Object earlier = mp3.get(null);
		audios.performItemClick(list.getGroupView(0, false, null, audios), 0, 0);
		// Field.get throws the checked IllegalAccessException, which the lambda cannot throw, so
		// it is rethrown as an AssertionError.
		waitUntil(() -> {
			try {
				return mp3.get(null) != earlier && Mp3MediaPlayer.isMP3Playing();
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		// The pause goes through the main screen's play bar, not through the player screen.
		main.findViewById(R.id.main_play_layout).findViewById(R.id.main_play_and_pause).performClick();
		waitUntil(() -> Mp3MediaPlayer.isMP3Pause());

		// the player, opened on the first audio, swiped to the second: the second plays
		View actions = audios.getExpandableListAdapter().getChildView(0, 0, true, null, audios);
		actions.findViewById(R.id.audio_white_comment_layout).performClick();
		// The player is built from the intent that the comment action started, so it opens on the
		// first audio.
		AudioPlayFragment player = Robolectric.buildActivity(AudioPlayFragment.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		Thread.sleep(1000); // the service drops a start within a second of the last one
		((ViewPager) player.findViewById(R.id.radio_viewpager)).setCurrentItem(1);
		// After the pager moves to position 1, the application's current audio entity shows which
		// audio is playing, and it must be the second one.
		waitUntil(() -> Mp3MediaPlayer.isMP3Playing());
		assertEquals(second.getId(), TransceiverApplication.getInstance().getAudioEntity().getId());
	}

	@Test
	public void anAudioThatCannotBeOpenedReportsAPlayError() throws Exception {
		ScreenTestSupport.startProgram();
		MainActivity main = ScreenTestSupport.openAlbumDetail("2");
		final ExpandableListView audios = ScreenTestSupport.albumAudios(main);
		waitUntil(() -> audios.getExpandableListAdapter().getGroupCount() == 2);

		// the audio's address cannot be opened: the player says so instead of loading for ever
		ExpandableListAdapter list = audios.getExpandableListAdapter();
		AudioEntity first = (AudioEntity) list.getGroup(0);
		// addException makes ShadowMediaPlayer throw this IOException when that data source is set
		// on the player.
		ShadowMediaPlayer.addException(DataSource.toDataSource(first.getUrl()), new IOException("unreachable"));
		audios.performItemClick(list.getGroupView(0, false, null, audios), 0, 0);
		waitUntil(() -> "播放失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		// GetDataService's isIdLoad flag must be off after the failure, so the screen is not left
		// loading.
		assertFalse(GetDataService.isIdLoad());
	}
}
