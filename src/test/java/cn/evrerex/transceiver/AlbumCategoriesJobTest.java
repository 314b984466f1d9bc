package cn.evrerex.transceiver;

import static cn.evrerex.transceiver.ScreenTestSupport.texts;
import static cn.evrerex.transceiver.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.evrerex.transceiver.activity.AlbumClassFragment;
import cn.evrerex.transceiver.activity.DiscoveryActivity;
import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.MainFragment;
import cn.evrerex.transceiver.activity.PinDaoFragment;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.AlbumClass;

/** The album class grid of the home screen, then one class's albums. */
@RunWith(RobolectricTestRunner.class)
public class AlbumCategoriesJobTest {

	@Test
	public void classGridOpensTheClassesAlbums() throws Exception {
		ScreenTestSupport.startProgram();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainFragment home = (MainFragment) main.getSupportFragmentManager()
				.findFragmentByTag(MainFragment.class.getName());
		DiscoveryActivity discovery = (DiscoveryActivity) home.getCurrentFragment();
		discovery.setCurrentPage(1); // 栏目
		PinDaoFragment classes = (PinDaoFragment) discovery.getCurrentFragment();

		final GridView grid = (GridView) classes.getView().findViewById(R.id.pindao_grid);
		waitUntil(() -> grid.getAdapter().getCount() > 0);
		// the first class of the reply stands for "all" and is dropped: every seeded class is listed
		assertEquals("校园故事", ((AlbumClass) grid.getAdapter().getItem(0)).getName());
		AlbumClass music = (AlbumClass) grid.getAdapter().getItem(1);
		assertEquals("音乐分享", music.getName());
		assertEquals("外语学习", ((AlbumClass) grid.getAdapter().getItem(2)).getName());

		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		waitUntil(() -> {
			Fragment f = main.getSupportFragmentManager().findFragmentByTag(AlbumClassFragment.class.getName());
			return f != null && f.getView() != null
					&& ((ListView) f.getView().findViewById(R.id.program_list)).getAdapter().getCount() > 2;
		});
		Fragment byClass = main.getSupportFragmentManager().findFragmentByTag(AlbumClassFragment.class.getName());
		assertEquals("音乐分享", ((TextView) byClass.getView().findViewById(R.id.main_center)).getText().toString());
		ListView albums = (ListView) byClass.getView().findViewById(R.id.program_list);
		ListAdapter rows = albums.getAdapter();
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) != null) {
				shown.append(texts(rows.getView(i, null, albums)));
			}
		}
		// class 2 holds one album
		assertTrue(shown.toString(), shown.indexOf("东海之声") >= 0);
		assertTrue(shown.toString(), shown.indexOf("北理夜话") < 0);
	}
}
