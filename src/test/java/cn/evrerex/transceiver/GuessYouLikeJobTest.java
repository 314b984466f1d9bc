/*
 * Two tests of GuessYouLikeActivity. The first saves a logged-in user, waits for the channel and
 * album grids, and picks one channel and two albums with different names. It then taps listen,
 * builds MainActivity from the recorded Intent, opens the subscription list and waits until both
 * chosen names appear. The second taps the album switch before the album reply arrives and waits
 * for six albums. name() cuts a cell's joined text at its first '|'.
 */
package cn.evrerex.transceiver;

import static cn.evrerex.transceiver.ScreenTestSupport.texts;
import static cn.evrerex.transceiver.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.evrerex.transceiver.activity.GuessYouLikeActivity;
import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.MySubscriptionFragment;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.adapter.ChannelGridAdapter;
import cn.evrerex.transceiver.utils.SharePreferenceUtils;

/** The guess-you-like channels and albums, a channel and two albums chosen, then listening starts and the albums are subscribed. */
@RunWith(RobolectricTestRunner.class)
public class GuessYouLikeJobTest {

	@Test
	public void choosingChannelAndAlbumThenListenOpensTheHomeScreen() throws Exception {
		// The saved uid "1" is the same uid later sent when the subscription list is opened.
		SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication())
				.saveUserInSharePrefrence("anchor1", "secret1", "1", "1");
		ScreenTestSupport.startProgram();
		GuessYouLikeActivity guess = Robolectric.buildActivity(GuessYouLikeActivity.class).setup().get();
		final GridView channels = (GridView) guess.findViewById(R.id.item_grid);
		final GridView albums = (GridView) guess.findViewById(R.id.item_topicalbum_grid);
		waitUntil(() -> channels.getAdapter().getCount() > 0 && albums.getAdapter().getCount() > 0);

		// the backend's most listened channel comes first
		assertTrue(texts(channels.getAdapter().getView(0, null, channels)).contains("北京音乐广播"));
		// Exactly six albums are expected in each draw.
		assertEquals(6, albums.getAdapter().getCount());
		String album = texts(albums.getAdapter().getView(0, null, albums));
		assertTrue(album, album.contains("北理夜话") || album.contains("东海之声")
				|| album.contains("每日英语") || album.contains("新生指南"));

		// choose the first channel and two albums: the grid draws its six at random, so it is drawn
		// again (换一换) until the first album and another one differ
		int other = -1;
		// The loop makes at most 50 draws and stops once a differing album is found; other stays
		// -1 if every draw fails, which the assertion below catches. For example, if cells 0 and 1
		// both read "北理夜话" and cell 2 differs, other becomes 2 and both loops end.
		for (int draw = 0; other < 0 && draw < 50; draw++) {
			if (draw > 0) {
				guess.findViewById(R.id.item_topicalbum_switch).performClick();
			}
			for (int i = 1; other < 0 && i < albums.getAdapter().getCount(); i++) {
				// other is reset to -1 on a name match, so only a cell whose name differs from
				// cell 0 ends the loops.
				other = name(albums, i).equals(name(albums, 0)) ? -1 : i;
			}
		}
		assertTrue(other > 0);
		String chosen = name(albums, 0);
		String chosenToo = name(albums, other);
		// Each cell is built by getView and clicked directly; after the channel click, the channel
		// adapter must hold exactly one channel id.
		channels.getAdapter().getView(0, null, channels).performClick();
		albums.getAdapter().getView(0, null, albums).performClick();
		albums.getAdapter().getView(other, null, albums).performClick();
		assertEquals(1, ((ChannelGridAdapter) channels.getAdapter()).getChannelIds().size());

		guess.findViewById(R.id.guess_you_like_listen).performClick();
		// The listen tap starts MainActivity only after some work, so the Intent is awaited; the
		// guess screen is then finishing.
		waitUntil(() -> shadowOf(guess).peekNextStartedActivity() != null);
		Intent next = shadowOf(guess).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(guess.isFinishing());

		// the chosen albums are among the user's subscriptions (what 538 wrote)
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		Bundle b = new Bundle();
		b.putString("uid", "1");
		b.putString("des", "还没有订阅");
		// Command 1520 is sent with uid and des extras; the wait below expects it to add
		// MySubscriptionFragment.
		main.sendCMD(1520, b);
		waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(MySubscriptionFragment.class.getName()) != null);
		ViewPager pages = (ViewPager) main.getSupportFragmentManager()
				.findFragmentByTag(MySubscriptionFragment.class.getName()).getView().findViewById(R.id.view_pager);
		final ListView subscribed = (ListView) ((View) pages.getAdapter().instantiateItem(pages, 0))
				.findViewById(R.id.program_list);
		// The list may not have an adapter yet, so each pass checks for one; both chosen names
		// must appear in the joined row text.
		waitUntil(() -> {
			StringBuilder shown = new StringBuilder();
			for (int i = 0; subscribed.getAdapter() != null && i < subscribed.getAdapter().getCount(); i++) {
				shown.append(texts(subscribed.getAdapter().getView(i, null, subscribed)));
			}
			return shown.indexOf(chosen) >= 0 && shown.indexOf(chosenToo) >= 0;
		});
	}

	@Test
	public void switchingAlbumsBeforeTheyArriveKeepsTheScreen() throws Exception {
		ScreenTestSupport.startProgram();
		GuessYouLikeActivity guess = Robolectric.buildActivity(GuessYouLikeActivity.class).setup().get();
		final GridView albums = (GridView) guess.findViewById(R.id.item_topicalbum_grid);
		// 换一换 tapped before the album reply (610) has reached the screen
		guess.findViewById(R.id.item_topicalbum_switch).performClick();
		// Even after the early switch tap, six albums must still arrive.
		waitUntil(() -> albums.getAdapter().getCount() > 0);
		assertEquals(6, albums.getAdapter().getCount());
	}

	/** The name of the grid's album at position, the first text of its cell. */
	private static String name(GridView albums, int position) {
		// A cell text with no '|' makes indexOf return -1, and substring then throws
		// StringIndexOutOfBoundsException.
		String cell = texts(albums.getAdapter().getView(position, null, albums));
		return cell.substring(0, cell.indexOf('|'));
	}
}
