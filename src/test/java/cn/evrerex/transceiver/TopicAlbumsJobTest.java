/*
 * Opens user 2's album list through MainActivity command 1521 with a title and an empty-state
 * text, waits for rows, then checks the title bar and that only that user's albums are named. It
 * then builds CircleTopicAlbumActivity on its own and checks that it falls back to its no-data
 * view. Both parts depend on what the shared backend returns.
 */
package cn.evrerex.transceiver;

import static cn.evrerex.transceiver.ScreenTestSupport.texts;
import static cn.evrerex.transceiver.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.evrerex.transceiver.activity.CircleTopicAlbumActivity;
import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.MyTopicAlbumFragment;
import cn.evrerex.transceiver.activity.R;

/** A user's albums, as their space opens them; a circle's albums page. */
@RunWith(RobolectricTestRunner.class)
public class TopicAlbumsJobTest {

	@Test
	public void usersAlbumsAreListedAndCirclePageAnswers() throws Exception {
		ScreenTestSupport.startProgram();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Bundle b = new Bundle();
		b.putString("uid", "2");
		b.putString("title", "海风的专辑");
		b.putString("des", "还没有专辑");
		main.sendCMD(1521, b);
		// Fragment, view and row count are checked together: the fragment exists before its view
		// does, and the list fills only after the reply arrives.
		waitUntil(() -> {
			Fragment f = main.getSupportFragmentManager().findFragmentByTag(MyTopicAlbumFragment.class.getName());
			return f != null && f.getView() != null
					&& ((ListView) f.getView().findViewById(R.id.recommend_list)).getAdapter().getCount() > 2;
		});
		View page = main.getSupportFragmentManager().findFragmentByTag(MyTopicAlbumFragment.class.getName()).getView();
		assertEquals("海风的专辑", ((TextView) page.findViewById(R.id.main_center)).getText().toString());
		ListView albums = (ListView) page.findViewById(R.id.recommend_list);
		ListAdapter rows = albums.getAdapter();
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < rows.getCount(); i++) {
			// Rows with a null item are wrapper or placeholder rows, so their views are left out
			// of the text.
			if (rows.getItem(i) != null) {
				shown.append(texts(rows.getView(i, null, albums)));
			}
		}
		// user 2 made 东海之声 and 每日英语, not 北理夜话
		assertTrue(shown.toString(), shown.indexOf("东海之声") >= 0 && shown.indexOf("每日英语") >= 0);
		// The negative check proves the list is filtered by uid rather than showing every album.
		assertTrue(shown.toString(), shown.indexOf("北理夜话") < 0);

		// the circle's albums: the legacy reply carries no list, so the page says there is none
		CircleTopicAlbumActivity circle = Robolectric.buildActivity(CircleTopicAlbumActivity.class).setup().get();
		final View none = circle.findViewById(R.id.layout_not_data);
		waitUntil(() -> none.getVisibility() == View.VISIBLE);
		// Both halves matter: the no-data view alone would pass even if an empty list were left
		// showing.
		assertEquals(View.GONE, circle.findViewById(R.id.recommend_list).getVisibility());
	}
}
