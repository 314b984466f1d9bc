/*
 * Checks that an audio kept from the home play bar appears in the favourites page, and that
 * removing it there is kept by the server. A signed-in user is saved before the program starts.
 * The first audio of album 2 gets media info so the shadowed player can play it. The collect
 * button's drawable switching to the kept state shows the server took it. The page is closed and
 * opened again only after every counted removal request has been answered, and the list shown then
 * must be hidden.
 */
package cn.evrerex.transceiver;

import static cn.evrerex.transceiver.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.MyCollectionFragment;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.getdata.Mp3MediaPlayer;
import cn.evrerex.transceiver.utils.SharePreferenceUtils;

/** An audio kept from the play bar is in "my favourites"; removed there, the server drops it. */
@RunWith(RobolectricTestRunner.class)
public class RadioFavouritesJobTest {

	@Test
	public void keptAudioIsListedAndCanBeRemoved() throws Exception {
		SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication())
				.saveUserInSharePrefrence("anchor2", "secret2", "2", "3");
		ScreenTestSupport.startProgram();
		MainActivity main = ScreenTestSupport.openAlbumDetail("2");
		ExpandableListView audios = ScreenTestSupport.albumAudios(main);
		waitUntil(() -> audios.getExpandableListAdapter().getGroupCount() > 0);
		ExpandableListAdapter list = audios.getExpandableListAdapter();
		AudioEntity first = (AudioEntity) list.getGroup(0);
		// ShadowMediaPlayer needs media info for this data source; here it has a 270000 ms
		// duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first.getUrl()), new ShadowMediaPlayer.MediaInfo(270000, 0));
		audios.performItemClick(list.getGroupView(0, false, null, audios), 0, 0);
		waitUntil(() -> Mp3MediaPlayer.isMP3Playing());

		// 收藏 on the home screen's play bar: the server takes it
		View collect = main.findViewById(R.id.main_play_layout).findViewById(R.id.main_play_collect);
		collect.performClick();
		waitUntil(() -> collect.getBackground() != null
				&& shadowOf(collect.getBackground()).getCreatedFromResId() == R.drawable.album_datel_collect_touch);

		// 我的收藏, as the Me page opens it
		main.sendCMD(1519);
		// Both checks are repeated on each poll, because the page, its pager child and its rows
		// appear at different times.
		waitUntil(() -> favourites(main) != null && firstAudio(favourites(main).getAdapter()) != null);
		assertEquals(first.getName(), firstAudio(favourites(main).getAdapter()).getName());

		// removed there, and gone when the page is opened again
		ListView shown = favourites(main);
		// The first row after the header views, which holds the kept audio.
		int row = shown.getHeaderViewsCount();
		// the removal sent, and the server's reply: the page is opened again only after it
		int[] sentAndAnswered = ScreenTestSupport.countRequestsAndReplies(542);
		shown.getAdapter().getView(row, null, shown).findViewById(R.id.list_child_right_img).performClick();
		// The row leaves the adapter at once, before the server has answered the removal.
		assertEquals(null, firstAudio(shown.getAdapter()));
		Fragment page = main.getSupportFragmentManager().findFragmentByTag(MyCollectionFragment.class.getName());
		page.getView().findViewById(R.id.main_left_button).performClick();
		// The page must be gone and no counted removal unanswered before it is reopened, or the
		// reopened list could still show the audio.
		waitUntil(() -> !page.isAdded() && sentAndAnswered[0] > 0 && sentAndAnswered[1] == sentAndAnswered[0]);
		main.sendCMD(1519);
		// After the removal the reopened list is expected to be hidden, not merely empty.
		waitUntil(() -> favourites(main) != null && favourites(main).getVisibility() != View.VISIBLE);
	}

	private static ListView favourites(MainActivity main) {
		Fragment f = main.getSupportFragmentManager().findFragmentByTag(MyCollectionFragment.class.getName());
		// Returns null until the fragment is added and has a view, and again until its pager has
		// made a first page.
		if (f == null || !f.isAdded() || f.getView() == null) {
			return null;
		}
		ViewPager pages = (ViewPager) f.getView().findViewById(R.id.view_pager);
		if (pages.getChildCount() == 0) {
			return null;
		}
		return (ListView) pages.getChildAt(0).findViewById(R.id.program_list);
	}

	private static AudioEntity firstAudio(ListAdapter rows) {
		// Skips header and other rows; null when no audio is listed yet, which the waits above
		// rely on.
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) instanceof AudioEntity) {
				return (AudioEntity) rows.getItem(i);
			}
		}
		return null;
	}
}
