/*
 * Opens album 1's detail, plays its first audio for over a second and then its second, and sends
 * command 1518 to check that the first audio heads the listening records. ShadowMediaPlayer gets
 * media info for both URLs before any click, because it cannot prepare an unknown source.
 * records() reads the list on the pager's first attached page, and firstAudio() finds that list's
 * first AudioEntity row.
 */
package cn.evrerex.transceiver;

import static cn.evrerex.transceiver.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.evrerex.transceiver.activity.ListeningRecordsFragment;
import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.getdata.Mp3MediaPlayer;

/** An audio that was played is listed among the listening records. */
@RunWith(RobolectricTestRunner.class)
public class ListeningRecordsJobTest {

	@Test
	public void aPlayedAudioIsInTheListeningRecords() throws Exception {
		ScreenTestSupport.startProgram();
		MainActivity main = ScreenTestSupport.openAlbumDetail("1");
		ExpandableListView audios = ScreenTestSupport.albumAudios(main);
		// Album 1 must show three groups before groups 0 and 1 are used.
		waitUntil(() -> audios.getExpandableListAdapter().getGroupCount() == 3);
		ExpandableListAdapter list = audios.getExpandableListAdapter();
		AudioEntity first = (AudioEntity) list.getGroup(0);
		AudioEntity second = (AudioEntity) list.getGroup(1);
		// Each URL gets a 270000 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first.getUrl()), new ShadowMediaPlayer.MediaInfo(270000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second.getUrl()), new ShadowMediaPlayer.MediaInfo(270000, 0));
		// the first audio is played, then the second one, which ends the first one's listening
		audios.performItemClick(list.getGroupView(0, false, null, audios), 0, 0);
		waitUntil(() -> Mp3MediaPlayer.isMP3Playing());
		// The 1100 ms pause gives the first audio more than a second of listening before it is
		// replaced.
		Thread.sleep(1100);
		// Group 1's flat position is passed as the click position, with id 1; group 0 sits at flat
		// position 0, which the first click used.
		int secondRow = audios.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1));
		audios.performItemClick(list.getGroupView(1, false, null, audios), secondRow, 1);
		// The switch is confirmed when the app's current audio has the second audio's name and
		// playback is running.
		waitUntil(() -> second.getName().equals(cn.evrerex.transceiver.application.TransceiverApplication.getInstance().getAudioEntity().getName())
				&& Mp3MediaPlayer.isMP3Playing());

		// 我的播放记录, as the Me page opens it
		main.sendCMD(1518);
		waitUntil(() -> {
			Fragment f = main.getSupportFragmentManager().findFragmentByTag(ListeningRecordsFragment.class.getName());
			// The records load later, so the fragment, its view, a non-empty adapter and an
			// AudioEntity row must all exist before reading.
			return f != null && f.getView() != null && records(f).getAdapter().getCount() > 0
					&& firstAudio(records(f).getAdapter()) != null;
		});
		Fragment records = main.getSupportFragmentManager().findFragmentByTag(ListeningRecordsFragment.class.getName());
		// The first AudioEntity in the records must be the first audio played, whose listening
		// ended when the second audio started.
		assertEquals(first.getName(), firstAudio(records(records).getAdapter()).getName());
	}

	private static ListView records(Fragment f) {
		android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) f.getView().findViewById(R.id.view_pager);
		// getChildAt(0) is the first page the pager has attached, which is not necessarily the
		// page at adapter position 0.
		return (ListView) pages.getChildAt(0).findViewById(R.id.program_list);
	}

	private static AudioEntity firstAudio(ListAdapter rows) {
		for (int i = 0; i < rows.getCount(); i++) {
			// Rows whose item is not an AudioEntity are skipped, and null is returned when no row
			// has one.
			if (rows.getItem(i) instanceof AudioEntity) {
				return (AudioEntity) rows.getItem(i);
			}
		}
		return null;
	}
}
