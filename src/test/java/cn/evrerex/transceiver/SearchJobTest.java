/*
 * Walks the search screens of MainActivity under Robolectric and checks rendered row text rather
 * than adapter data. The rows helper renders each non-null adapter item through getView and joins
 * its TextView texts. The page helper finds an added fragment's view by its class-name tag. The
 * result helper instantiates one page of the results ViewPager to reach that tab's list. The first
 * test follows a hot word into the album tab, types a broadcaster search, and checks that both
 * keywords reach the history. The second checks that the broadcaster tab reloads for a new keyword
 * typed on another tab. Replies come from the service's task threads, so every check goes through
 * waitUntil.
 */
package cn.evrerex.transceiver;

import static cn.evrerex.transceiver.ScreenTestSupport.texts;
import static cn.evrerex.transceiver.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.MainFragment;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.activity.SearchChildFragment;
import cn.evrerex.transceiver.activity.SearchMainFragment;
import cn.evrerex.transceiver.activity.SearchResultFragment;
import cn.evrerex.transceiver.utils.SharePreferenceUtils;

/** Hot words, a hot word's albums, a typed search's broadcasters, and the search history. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

	@Test
	public void hotWordsResultsAndHistory() throws Exception {
		// A logged-in user is stored before the program starts; the second test runs without one.
		SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication())
				.saveUserInSharePrefrence("anchor1", "secret1", "1", "1");
		ScreenTestSupport.startProgram();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SearchMainFragment search = openSearch(main);

		// the server's hot words
		ListView hot = (ListView) search.getView().findViewById(R.id.search_hot_list);
		waitUntil(() -> rows(hot).contains("夜话"));
		// Once 夜话 is listed, the other hot words must already be there too.
		assertTrue(rows(hot), rows(hot).contains("音乐") && rows(hot).contains("英语"));

		// a hot word opens its results: the album tab first
		hot.performItemClick(null, hotRow(hot, "夜话"), 0);
		waitUntil(() -> page(main, SearchResultFragment.class) != null
				&& rows(result(main, 0)).contains("北理夜话"));
		// The album results of 夜话 must not contain 东海之声, which belongs to the 海风 search.
		assertTrue(rows(result(main, 0)).indexOf("东海之声") < 0);

		// 主播 tab, a typed keyword
		View results = page(main, SearchResultFragment.class);
		// search_bradcast switches to the broadcaster tab, which is index 2 in result.
		results.findViewById(R.id.search_bradcast).performClick();
		((EditText) results.findViewById(R.id.search_edit)).setText("海风");
		results.findViewById(R.id.search_btn).performClick();
		waitUntil(() -> rows(result(main, 2)).contains("海风"));
		// After the typed search, the broadcaster list holds only 海风's results, without the 小北主播
		// row.
		assertTrue(rows(result(main, 2)).indexOf("小北主播") < 0);

		// back on the search page, the search box opens the history of both searches
		results.findViewById(R.id.search_left_button).performClick();
		waitUntil(() -> page(main, SearchResultFragment.class) == null);
		search.getView().findViewById(R.id.search_edit).performClick();
		waitUntil(() -> page(main, SearchChildFragment.class) != null);
		ListView history = (ListView) page(main, SearchChildFragment.class).findViewById(R.id.search_record_list);
		// The history lists both the hot word and the typed keyword.
		waitUntil(() -> rows(history).contains("海风") && rows(history).contains("夜话"));
	}

	@Test
	public void aNewKeywordReloadsTheBroadcasterTab() throws Exception {
		ScreenTestSupport.startProgram();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SearchMainFragment search = openSearch(main);
		ListView hot = (ListView) search.getView().findViewById(R.id.search_hot_list);
		waitUntil(() -> rows(hot).contains("夜话"));
		hot.performItemClick(null, hotRow(hot, "夜话"), 0);
		waitUntil(() -> page(main, SearchResultFragment.class) != null
				&& rows(result(main, 0)).contains("北理夜话"));
		View results = page(main, SearchResultFragment.class);
		EditText edit = (EditText) results.findViewById(R.id.search_edit);

		// 主播 tab: 小北
		results.findViewById(R.id.search_bradcast).performClick();
		edit.setText("小北");
		results.findViewById(R.id.search_btn).performClick();
		// The broadcaster tab first holds 小北's results, so a later stale list is detectable.
		waitUntil(() -> rows(result(main, 2)).contains("小北主播"));

		// 专辑 tab: 海风
		results.findViewById(R.id.search_album).performClick();
		// Switching to the album tab alone shows 小北's albums before any new keyword is sent.
		waitUntil(() -> rows(result(main, 0)).contains("新生指南"));
		edit.setText("海风");
		results.findViewById(R.id.search_btn).performClick();
		waitUntil(() -> rows(result(main, 0)).contains("东海之声"));

		// back on the 主播 tab, the broadcasters are those of 海风
		results.findViewById(R.id.search_bradcast).performClick();
		// Returning to the broadcaster tab must fetch again for 海风 rather than keep the 小北 rows
		// loaded earlier.
		waitUntil(() -> rows(result(main, 2)).contains("海风"));
		assertTrue(rows(result(main, 2)).indexOf("小北主播") < 0);
	}

	private static View page(MainActivity main, Class<? extends Fragment> type) {
		Fragment f = main.getSupportFragmentManager().findFragmentByTag(type.getName());
		// Gives null for a fragment that is missing or not added; otherwise its view, which is
		// itself null before the view is created.
		return f == null || !f.isAdded() ? null : f.getView();
	}

	/** The list of a result tab: 0 albums, 1 audio, 2 radio, 3 users. */
	private static ListView result(MainActivity main, int tab) {
		ViewPager pages = (ViewPager) page(main, SearchResultFragment.class).findViewById(R.id.view_pager);
		// instantiateItem's result is cast to View, so the adapter's page objects must be the page
		// views themselves.
		View tabPage = (View) pages.getAdapter().instantiateItem(pages, tab);
		return (ListView) tabPage.findViewById(R.id.program_list);
	}

	private static String rows(ListView list) {
		StringBuilder shown = new StringBuilder();
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			// Items that are null are left out of the joined text.
			if (rows.getItem(i) != null) {
				shown.append(texts(rows.getView(i, null, list)));
			}
		}
		return shown.toString();
	}

	/** Opens the search page with the home screen's search button. */
	private static SearchMainFragment openSearch(MainActivity main) {
		MainFragment home = (MainFragment) main.getSupportFragmentManager()
				.findFragmentByTag(MainFragment.class.getName());
		home.getView().findViewById(R.id.main_search).performClick();
		// The search button swaps the home fragment's current page, which is expected to be a
		// SearchMainFragment.
		return (SearchMainFragment) home.getCurrentFragment();
	}

	/** The position of word in the hot-word list, -1 when it is not there. */
	private static int hotRow(ListView hot, String word) {
		int row = -1;
		for (int i = 0; i < hot.getAdapter().getCount(); i++) {
			// Only an item equal to the String matches, and the loop does not break, so a repeated
			// word gives its last position.
			if (word.equals(hot.getAdapter().getItem(i))) {
				row = i;
			}
		}
		return row;
	}
}
