/*
 * Checks the album rankings against the test backend. On the home screen, the discovery page is
 * moved to its rankings page. There the first row must list the listen ranking's top three, and
 * the second row must open the download ranking over the home screen. The second test repeats the
 * week and day race on the ranking screen. It compares each tab with the backend's reply for its
 * classId. The third opens the download ranking through sendCMD with a bundle, then checks the
 * first album's counts and the resources its icons were created from.
 */
package cn.evrerex.transceiver;

import static cn.evrerex.transceiver.ScreenTestSupport.texts;
import static cn.evrerex.transceiver.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.evrerex.transceiver.activity.BangDanActivity;
import cn.evrerex.transceiver.activity.BangDanAlbumMoreActivity;
import cn.evrerex.transceiver.activity.BangDanAlbumMoreFragment;
import cn.evrerex.transceiver.activity.DiscoveryActivity;
import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.MainFragment;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.AlbumEntity;

/** The rankings page of the home screen, then one ranking's album list. */
@RunWith(RobolectricTestRunner.class)
public class RankingsJobTest {

	@Test
	public void rankingsShowTheBackendsAlbumsAndOpenTheDownloadRanking() throws Exception {
		ScreenTestSupport.startProgram();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainFragment home = (MainFragment) main.getSupportFragmentManager()
				.findFragmentByTag(MainFragment.class.getName());
		DiscoveryActivity discovery = (DiscoveryActivity) home.getCurrentFragment();
		// The casts hold only as long as the home fragment's current page is the discovery screen
		// and its page 2 the rankings screen.
		discovery.setCurrentPage(2); // 排行榜
		BangDanActivity rankings = (BangDanActivity) discovery.getCurrentFragment();

		final ListView list = (ListView) rankings.getView().findViewById(R.id.rank_listview);
		// The rankings list fills after the server replies; exactly four rows are awaited before
		// any is read.
		waitUntil(() -> list.getAdapter().getCount() == 4);
		ListAdapter adapter = list.getAdapter();
		// 收听榜: the seed's albums by listenCount, the first three
		String listen = texts(adapter.getView(0, null, list));
		assertTrue(listen, listen.contains("专辑收听榜"));
		// Row 0 must show the top three in order, numbered from 1 and written as number, dot and
		// name.
		assertTrue(listen, listen.contains("1.北理夜话") && listen.contains("2.东海之声") && listen.contains("3.每日英语"));

		// 下载榜 opens the whole download ranking over the home screen
		list.performItemClick(adapter.getView(1, null, list), 1, 1);
		// The ranking fragment, its view and at least one album row appear at different times, so
		// all three are polled together.
		waitUntil(() -> {
			Fragment f = main.getSupportFragmentManager().findFragmentByTag(BangDanAlbumMoreFragment.class.getName());
			return f != null && f.getView() != null
					&& firstAlbumName(((ListView) f.getView().findViewById(R.id.program_list)).getAdapter()) != null;
		});
		Fragment more = main.getSupportFragmentManager().findFragmentByTag(BangDanAlbumMoreFragment.class.getName());
		ListAdapter rows = ((ListView) more.getView().findViewById(R.id.program_list)).getAdapter();
		// the screen asks for the week (classId 2, a period): every album is ranked, the most downloaded first
		StringBuilder ranked = new StringBuilder();
		// Names of album rows only, each followed by '|', so indexOf checks each album is present
		// and a failure message shows the whole ranking.
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) instanceof AlbumEntity) {
				ranked.append(((AlbumEntity) rows.getItem(i)).getName()).append('|');
			}
		}
		assertTrue(ranked.toString(), ranked.indexOf("北理夜话") >= 0 && ranked.indexOf("东海之声") >= 0
				&& ranked.indexOf("每日英语") >= 0 && ranked.indexOf("新生指南") >= 0);
		// 东海之声 must lead here while 北理夜话 leads the listen ranking, which shows this list follows
		// its own order.
		assertEquals("东海之声", firstAlbumName(rows));
	}

	@Test
	public void switchingToTheDayTabWhileTheWeekRankingLoadsGivesEachTabItsOwnRanking() throws Exception {
		ScreenTestSupport.startProgram();
		// the ranking requests the screen sends, and the replies
		int[] sentAndAnswered = ScreenTestSupport.countRequestsAndReplies(584);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), BangDanAlbumMoreActivity.class);
		open.putExtra("interfaceComd", 584); // 专辑收听榜
		ActivityController<BangDanAlbumMoreActivity> screen = Robolectric.buildActivity(BangDanAlbumMoreActivity.class, open)
				.create().start().postCreate(null).resume();
		// it opens on 周榜 (classId 2) and asks for it; 日榜 (classId 1) is tapped before that reply arrives
		screen.get().findViewById(R.id.bangdan_more_day).performClick();
		// visible() comes only after the day tap, so the switch happens while the week request may
		// still be pending.
		screen.visible();
		waitUntil(() -> sentAndAnswered[0] > 0 && sentAndAnswered[1] == sentAndAnswered[0]);
		ViewPager pages = (ViewPager) screen.get().findViewById(R.id.view_pager);
		// Position 0 of the pager is the day tab and position 1 the week tab.
		ListView day = (ListView) ((View) pages.getAdapter().instantiateItem(pages, 0)).findViewById(R.id.program_list);
		ListView week = (ListView) ((View) pages.getAdapter().instantiateItem(pages, 1)).findViewById(R.id.program_list);
		// Compared as whole ordered lists, so a tab showing the other tab's reply, or a mixture of
		// both, fails.
		assertEquals(backendRanking("getalbumlistenranking.json", "2"), albumNames(week.getAdapter()));
		assertEquals(backendRanking("getalbumlistenranking.json", "1"), albumNames(day.getAdapter()));
		// 周榜's pull header stopped refreshing with its reply
		String header = texts(week.getAdapter().getView(0, null, week));
		assertTrue(header, header.startsWith("下拉刷新|"));
	}

	@Test
	public void aRankedAlbumShowsTheDownloadIconBesideItsDownloadCount() throws Exception {
		ScreenTestSupport.startProgram();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 下载榜, as the rankings page opens it
		Bundle b = new Bundle();
		// The ranking screen reads the command from this bundle key, as it reads the intent extra
		// of the same name in the test above.
		b.putInt("interfaceComd", 586);
		main.sendCMD(1514, b);
		waitUntil(() -> {
			Fragment f = main.getSupportFragmentManager().findFragmentByTag(BangDanAlbumMoreFragment.class.getName());
			return f != null && f.getView() != null
					&& firstAlbumName(((ListView) f.getView().findViewById(R.id.program_list)).getAdapter()) != null;
		});
		ListView list = (ListView) main.getSupportFragmentManager().findFragmentByTag(BangDanAlbumMoreFragment.class.getName())
				.getView().findViewById(R.id.program_list);
		// The first album row comes after the header views.
		int first = list.getHeaderViewsCount();
		AlbumEntity album = (AlbumEntity) list.getAdapter().getItem(first);
		View row = list.getAdapter().getView(first, null, list);
		// The count text must be the entity's download count string as it is, and the icon is
		// identified by the entry name of the resource its drawable was created from.
		assertEquals(album.getDownloadCount(), ((TextView) row.findViewById(R.id.list_two_count)).getText().toString());
		assertEquals("bangdan_download", main.getResources().getResourceEntryName(
				shadowOf(((ImageView) row.findViewById(R.id.list_two_icon)).getDrawable()).getCreatedFromResId()));
		// The third column pairs the subscribe count with the subscribe icon, checked the same
		// way.
		assertEquals(album.getSubscribeCount(), ((TextView) row.findViewById(R.id.list_three_count)).getText().toString());
		assertEquals("album_list_subscribe", main.getResources().getResourceEntryName(
				shadowOf(((ImageView) row.findViewById(R.id.list_three_icon)).getDrawable()).getCreatedFromResId()));
	}

	/** The names of an album ranking's first page, as the backend returns it for a period. */
	private static List<String> backendRanking(String path, String classId) throws Exception {
		// Builds the same first page the screen asks for (index 1, size 20) for the given path and
		// period.
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.radio.example/api/album/" + path
				+ "?pageIndex=1&pageSize=20&classId=" + classId).openConnection();
		assertEquals(200, c.getResponseCode());
		List<String> names = new ArrayList<>();
		try (InputStream in = c.getInputStream()) {
			for (JsonElement a : JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
					.getAsJsonObject().getAsJsonObject("albumList").getAsJsonArray("album")) {
				// Names are taken from albumList.album in reply order, so the comparison checks
				// order as well.
				names.add(a.getAsJsonObject().get("name").getAsString());
			}
		}
		return names;
	}

	private static List<String> albumNames(ListAdapter rows) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < rows.getCount(); i++) {
			// Rows that are not albums, such as headers and footers, are skipped, and album order
			// is kept.
			if (rows.getItem(i) instanceof AlbumEntity) {
				names.add(((AlbumEntity) rows.getItem(i)).getName());
			}
		}
		return names;
	}

	private static String firstAlbumName(ListAdapter rows) {
		for (int i = 0; i < rows.getCount(); i++) {
			Object item = rows.getItem(i);
			// Null when no album is listed yet, which the waits for a loaded ranking rely on.
			if (item instanceof AlbumEntity) {
				return ((AlbumEntity) item).getName();
			}
		}
		return null;
	}
}
