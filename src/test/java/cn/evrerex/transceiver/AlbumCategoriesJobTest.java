package cn.evrerex.transceiver;

import static cn.evrerex.transceiver.ScreenTestSupport.texts;
import static cn.evrerex.transceiver.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.evrerex.transceiver.activity.AlbumClassActivity;
import cn.evrerex.transceiver.activity.AlbumClassFragment;
import cn.evrerex.transceiver.activity.DiscoveryActivity;
import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.MainFragment;
import cn.evrerex.transceiver.activity.PinDaoFragment;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.AlbumClass;
import cn.evrerex.transceiver.entity.AlbumEntity;
import cn.evrerex.transceiver.entity.TopicAlbumClass;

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

	/** Each tab keeps its own albums when the user switches tabs while the first tab is still loading. */
	@Test
	public void aTabsAlbumsStayOnThatTabWhenTheUserSwitchesTabsWhileItLoads() throws Exception {
		ScreenTestSupport.startProgram();
		// opened on 校园故事 but not shown yet, so the 推荐 tab's request has not reached the service
		AlbumClassActivity byClass = Robolectric.buildActivity(AlbumClassActivity.class, openClass(1, true))
				.create().start().postCreate(null).resume().get();
		byClass.findViewById(R.id.bangdan_more_week).performClick(); // 最新
		ListView day = tab(byClass, 0);
		ListView week = tab(byClass, 1);
		waitUntil(() -> !names(day).isEmpty() && !names(week).isEmpty());
		// 推荐 puts the more recommended album first, 最新 the newer one
		assertEquals(List.of("北理夜话", "新生指南"), names(day));
		assertEquals(List.of("新生指南", "北理夜话"), names(week));
	}

	/** Tapping the header row of a class's albums opens nothing. */
	@Test
	public void tappingTheHeaderOfTheClassAlbumsOpensNothing() throws Exception {
		ScreenTestSupport.startProgram();
		AlbumClassActivity byClass = Robolectric.buildActivity(AlbumClassActivity.class, openClass(1, true)).setup().get();
		ListView day = tab(byClass, 0);
		waitUntil(() -> !names(day).isEmpty());
		// position 0 is the pull-to-refresh header, above the first album
		day.performItemClick(day.getAdapter().getView(0, null, day), 0, 0);
		assertNull(shadowOf(byClass).getNextStartedActivity());
	}

	/** A tab loaded before another class is picked in the class grid shows the new class when selected again. */
	@Test
	public void aLoadedTabShowsTheNewlyPickedClassesAlbums() throws Exception {
		ScreenTestSupport.startProgram();
		// opened on 全部 with AlbumClass entries, the ones the grid makes clickable: no class until one is picked
		int[] sentAndAnswered = ScreenTestSupport.countRequestsAndReplies(591);
		AlbumClassActivity byClass = Robolectric.buildActivity(AlbumClassActivity.class, openClass(0, false)).setup().get();
		GridView grid = (GridView) byClass.findViewById(R.id.album_cladd_grid);
		ListView day = tab(byClass, 0);
		ListView week = tab(byClass, 1);
		// each step waits for every album request sent so far to be answered
		waitUntil(() -> sentAndAnswered[1] == sentAndAnswered[0]);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.grid_child_text).performClick(); // 校园故事
		waitUntil(() -> names(day).equals(List.of("北理夜话", "新生指南")) && sentAndAnswered[1] == sentAndAnswered[0]);
		byClass.findViewById(R.id.bangdan_more_week).performClick();
		waitUntil(() -> names(week).equals(List.of("新生指南", "北理夜话")) && sentAndAnswered[1] == sentAndAnswered[0]);

		byClass.findViewById(R.id.bangdan_more_day).performClick();
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.grid_child_text).performClick(); // 音乐分享
		waitUntil(() -> names(day).equals(List.of("东海之声")) && sentAndAnswered[1] == sentAndAnswered[0]);
		byClass.findViewById(R.id.bangdan_more_week).performClick();
		waitUntil(() -> names(week).equals(List.of("东海之声")));
	}

	/**
	 * The intent that opens AlbumClassActivity on entry index of the seeded album classes (全部 first),
	 * listed as TopicAlbumClass or as AlbumClass.
	 */
	private static Intent openClass(int index, boolean topicClasses) {
		String[][] seeded = { { "0", "全部" }, { "1", "校园故事" }, { "2", "音乐分享" }, { "3", "外语学习" } };
		ArrayList<Parcelable> list = new ArrayList<>();
		for (String[] c : seeded) {
			if (topicClasses) {
				TopicAlbumClass t = new TopicAlbumClass();
				t.setId(c[0]);
				t.setName(c[1]);
				list.add(t);
			} else {
				AlbumClass a = new AlbumClass();
				a.setId(c[0]);
				a.setName(c[1]);
				list.add(a);
			}
		}
		Intent open = new Intent(RuntimeEnvironment.getApplication(), AlbumClassActivity.class);
		open.putExtra("index", index);
		open.putParcelableArrayListExtra("result", list);
		return open;
	}

	/** The album list of a tab: 0 推荐, 1 最新, 2 最热. */
	private static ListView tab(AlbumClassActivity byClass, int page) {
		ViewPager pages = (ViewPager) byClass.findViewById(R.id.view_pager);
		return (ListView) ((View) pages.getAdapter().instantiateItem(pages, page)).findViewById(R.id.program_list);
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) instanceof AlbumEntity) {
				names.add(((AlbumEntity) rows.getItem(i)).getName());
			}
		}
		return names;
	}
}
