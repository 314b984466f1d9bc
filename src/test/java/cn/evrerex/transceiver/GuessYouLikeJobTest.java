package cn.evrerex.transceiver;

import static cn.evrerex.transceiver.ScreenTestSupport.texts;
import static cn.evrerex.transceiver.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.evrerex.transceiver.activity.GuessYouLikeActivity;
import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.adapter.ChannelGridAdapter;

/** J17: the guess-you-like channels and albums, one of each chosen, then listening starts. */
@RunWith(RobolectricTestRunner.class)
public class GuessYouLikeJobTest {

	@Test
	public void choosingChannelAndAlbumThenListenOpensTheHomeScreen() throws Exception {
		ScreenTestSupport.startProgram();
		GuessYouLikeActivity guess = Robolectric.buildActivity(GuessYouLikeActivity.class).setup().get();
		final GridView channels = (GridView) guess.findViewById(R.id.item_grid);
		final GridView albums = (GridView) guess.findViewById(R.id.item_topicalbum_grid);
		waitUntil(() -> channels.getAdapter().getCount() > 0 && albums.getAdapter().getCount() > 0);

		// the backend's most listened channel comes first
		assertTrue(texts(channels.getAdapter().getView(0, null, channels)).contains("北京音乐广播"));
		assertEquals(6, albums.getAdapter().getCount());
		String album = texts(albums.getAdapter().getView(0, null, albums));
		assertTrue(album, album.contains("北理夜话") || album.contains("东海之声")
				|| album.contains("每日英语") || album.contains("新生指南"));

		// choose the first channel and the first album
		channels.getAdapter().getView(0, null, channels).performClick();
		albums.getAdapter().getView(0, null, albums).performClick();
		assertEquals(1, ((ChannelGridAdapter) channels.getAdapter()).getChannelIds().size());

		guess.findViewById(R.id.guess_you_like_listen).performClick();
		waitUntil(() -> shadowOf(guess).peekNextStartedActivity() != null);
		Intent next = shadowOf(guess).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(guess.isFinishing());
	}
}
