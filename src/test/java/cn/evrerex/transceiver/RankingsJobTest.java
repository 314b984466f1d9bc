package cn.evrerex.transceiver;

import static cn.evrerex.transceiver.ScreenTestSupport.texts;
import static cn.evrerex.transceiver.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.evrerex.transceiver.activity.BangDanActivity;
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
		discovery.setCurrentPage(2); // 排行榜
		BangDanActivity rankings = (BangDanActivity) discovery.getCurrentFragment();

		final ListView list = (ListView) rankings.getView().findViewById(R.id.rank_listview);
		waitUntil(() -> list.getAdapter().getCount() == 4);
		ListAdapter adapter = list.getAdapter();
		// 收听榜: the seed's albums by listenCount, the first three
		String listen = texts(adapter.getView(0, null, list));
		assertTrue(listen, listen.contains("专辑收听榜"));
		assertTrue(listen, listen.contains("1.北理夜话") && listen.contains("2.东海之声") && listen.contains("3.每日英语"));

		// 下载榜 opens the whole download ranking over the home screen
		list.performItemClick(adapter.getView(1, null, list), 1, 1);
		waitUntil(() -> {
			Fragment f = main.getSupportFragmentManager().findFragmentByTag(BangDanAlbumMoreFragment.class.getName());
			return f != null && f.getView() != null
					&& firstAlbumName(((ListView) f.getView().findViewById(R.id.program_list)).getAdapter()) != null;
		});
		Fragment more = main.getSupportFragmentManager().findFragmentByTag(BangDanAlbumMoreFragment.class.getName());
		ListAdapter rows = ((ListView) more.getView().findViewById(R.id.program_list)).getAdapter();
		// the screen asks for the week (classId 2, a period): every album is ranked, the most downloaded first
		StringBuilder ranked = new StringBuilder();
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) instanceof AlbumEntity) {
				ranked.append(((AlbumEntity) rows.getItem(i)).getName()).append('|');
			}
		}
		assertTrue(ranked.toString(), ranked.indexOf("北理夜话") >= 0 && ranked.indexOf("东海之声") >= 0
				&& ranked.indexOf("每日英语") >= 0 && ranked.indexOf("新生指南") >= 0);
		assertEquals("东海之声", firstAlbumName(rows));
	}

	private static String firstAlbumName(ListAdapter rows) {
		for (int i = 0; i < rows.getCount(); i++) {
			Object item = rows.getItem(i);
			if (item instanceof AlbumEntity) {
				return ((AlbumEntity) item).getName();
			}
		}
		return null;
	}
}
