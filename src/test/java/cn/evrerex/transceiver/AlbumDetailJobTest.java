/*
 * Drives the album detail screen in Robolectric: a saved login, the program started by
 * ScreenTestSupport, then album 1 opened in a MainActivity. The first test waits for the page to
 * fill from the backend, checks the album name, host and first audio, taps subscribe, and opens
 * the album again to see that the subscribed label comes back. The second test gives
 * ShadowMediaPlayer media info for the third audio's URL, taps that row, and waits until
 * Mp3MediaPlayer is playing and GetDataService has recorded the URL. Every check after opening or
 * tapping goes through waitUntil because the screen's data arrives asynchronously.
 */
package cn.evrerex.transceiver;

import static cn.evrerex.transceiver.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.evrerex.transceiver.activity.AlbumDatelFragment;
import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.getdata.Mp3MediaPlayer;
import cn.evrerex.transceiver.server.GetDataService;
import cn.evrerex.transceiver.utils.SharePreferenceUtils;

/** An album's detail page with its audio list, subscribed by a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class AlbumDetailJobTest {

	@Test
	public void albumDetailShowsTheAlbumItsAudioAndSubscribes() throws Exception {
		// logged in as the seed's first user (what the login screen stores)
		SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication())
				.saveUserInSharePrefrence("anchor1", "secret1", "1", "1");
		// The login is saved before the program starts, so the screens opened next find a
		// logged-in user.
		ScreenTestSupport.startProgram();
		MainActivity main = ScreenTestSupport.openAlbumDetail("1");

		// The fragment is found by its class name used as the tag, so this relies on the activity
		// adding it under that tag.
		final Fragment detail = main.getSupportFragmentManager().findFragmentByTag(AlbumDatelFragment.class.getName());
		final View page = detail.getView();
		final TextView name = (TextView) page.findViewById(R.id.text_album_datel_name);
		final TextView subscribe = (TextView) page.findViewById(R.id.album_like);
		final ExpandableListView audios = (ExpandableListView) page.findViewById(R.id.expand_list);
		// All three must hold in one check, because the name, the audio list and the subscribe
		// label can be filled by separate replies; three groups are the seed album's three audios.
		waitUntil(() -> "北理夜话".equals(name.getText().toString())
				&& audios.getExpandableListAdapter().getGroupCount() == 3
				&& "订阅".equals(subscribe.getText().toString()));
		assertEquals("小北主播", ((TextView) page.findViewById(R.id.album_title)).getText().toString());
		ExpandableListAdapter list = audios.getExpandableListAdapter();
		assertEquals("第一夜：图书馆", ((AudioEntity) list.getGroup(0)).getName());

		subscribe.performClick();
		// The label only changes once the subscribe request has been answered, so this waits
		// rather than asserting right after the click.
		waitUntil(() -> "已订阅".equals(subscribe.getText().toString()));

		// opened again, the album shows that it is subscribed (540)
		MainActivity again = ScreenTestSupport.openAlbumDetail("1");
		// This is a new activity and a new page, so the subscribed label here can only come from
		// data loaded again.
		TextView subscribed = (TextView) again.getSupportFragmentManager()
				.findFragmentByTag(AlbumDatelFragment.class.getName()).getView().findViewById(R.id.album_like);
		waitUntil(() -> "已订阅".equals(subscribed.getText().toString()));
	}

	@Test
	public void tappingTheThirdAudioInTheListPlaysIt() throws Exception {
		ScreenTestSupport.startProgram();
		MainActivity main = ScreenTestSupport.openAlbumDetail("1");
		final ExpandableListView audios = ScreenTestSupport.albumAudios(main);
		waitUntil(() -> audios.getExpandableListAdapter().getGroupCount() == 3);
		ExpandableListAdapter list = audios.getExpandableListAdapter();
		final AudioEntity third = (AudioEntity) list.getGroup(2);
		// The shadowed player needs media info for a data source before it can prepare it; 270000
		// is the duration in milliseconds (4.5 minutes) and 0 the preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(third.getUrl()), new ShadowMediaPlayer.MediaInfo(270000, 0));

		// With no headers and every group collapsed, flat position 2 is group 2, so position and
		// id both pass 2 for the third audio.
		audios.performItemClick(list.getGroupView(2, false, null, audios), 2, 2);
		// GetDataService.playRecorder is static and keyed by URL, so the wait checks this very
		// audio's URL.
		waitUntil(() -> Mp3MediaPlayer.isMP3Playing() && GetDataService.playRecorder.containsKey(third.getUrl()));
	}
}
