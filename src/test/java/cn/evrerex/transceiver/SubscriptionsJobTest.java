/*
 * Drives one logged-in account through subscribing to two albums from their detail pages, then
 * checks that 我的订阅 lists both, cancels both in edit mode, and reopens the page to find it empty.
 * Server replies arrive asynchronously, so every step waits on visible text or on a fragment
 * change. Fragments are found by their class-name tag in MainActivity's fragment manager.
 * openMySubscriptions is used for both the first and the last check. It returns the pager's album
 * page view, not the fragment, so callers read program_list and layout_not_data from that view.
 */
package cn.evrerex.transceiver;

import static cn.evrerex.transceiver.ScreenTestSupport.texts;
import static cn.evrerex.transceiver.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.evrerex.transceiver.activity.AlbumDatelFragment;
import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.MySubscriptionFragment;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.utils.SharePreferenceUtils;

/** Albums the user subscribes to appear among "my subscriptions"; cancelled together, both are gone. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionsJobTest {

	@Test
	public void subscribedAlbumIsListedInMySubscriptions() throws Exception {
		// The account is saved before the program starts, so the screens opened below run under
		// it.
		SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication())
				.saveUserInSharePrefrence("anchor2", "secret2", "2", "3");
		ScreenTestSupport.startProgram();
		MainActivity main = ScreenTestSupport.openAlbumDetail("3");
		Fragment detail = main.getSupportFragmentManager().findFragmentByTag(AlbumDatelFragment.class.getName());
		final TextView subscribe = (TextView) detail.getView().findViewById(R.id.album_like);
		// Waiting for the unsubscribed label first means the detail's state reply has landed, so
		// the click does not race it.
		waitUntil(() -> "订阅".equals(subscribe.getText().toString()));
		subscribe.performClick();
		waitUntil(() -> "已订阅".equals(subscribe.getText().toString()));
		// and 北理夜话, opened over it as a list opens an album (1502)
		Bundle other = new Bundle();
		other.putString("albumId", "1");
		main.sendCMD(1502, other);
		// The second detail takes over the tag, so a lookup that no longer returns the first
		// fragment shows the new page is in place while the first stays beneath.
		waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(AlbumDatelFragment.class.getName()) != detail);
		final TextView subscribeOther = (TextView) main.getSupportFragmentManager()
				.findFragmentByTag(AlbumDatelFragment.class.getName()).getView().findViewById(R.id.album_like);
		waitUntil(() -> "订阅".equals(subscribeOther.getText().toString()));
		subscribeOther.performClick();
		waitUntil(() -> "已订阅".equals(subscribeOther.getText().toString()));

		// 我的订阅, as the Me page opens it
		final ListView albums = (ListView) openMySubscriptions(main).findViewById(R.id.program_list);
		// The adapter is a header wrapper (see the cast below), so its count includes wrapper
		// rows; more than 2 is taken as real rows having arrived.
		waitUntil(() -> albums.getAdapter().getCount() > 2);
		ListAdapter rows = albums.getAdapter();
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < rows.getCount(); i++) {
			shown.append(texts(rows.getView(i, null, albums)));
		}
		// The joined text of every row is the failure message, so a miss shows what was actually
		// listed.
		assertTrue(shown.toString(), shown.indexOf("每日英语") >= 0 && shown.indexOf("北理夜话") >= 0);

		// 编辑: both albums of the row are picked and cancelled at once (539 with "3,1")
		View page = main.getSupportFragmentManager().findFragmentByTag(MySubscriptionFragment.class.getName()).getView();
		// The first click enters edit mode; the second click, further down, submits the picked
		// albums.
		page.findViewById(R.id.main_right_button).performClick();
		// Views come from the wrapped adapter so that position 0 is the first album row and not a
		// header.
		ListAdapter grid = ((HeaderViewListAdapter) rows).getWrappedAdapter();
		View row = grid.getView(0, null, albums);
		row.findViewById(R.id.live_check).performClick();
		row.findViewById(R.id.live_check1).performClick();
		page.findViewById(R.id.main_right_button).performClick();
		// the album page beneath takes the reply
		waitUntil(() -> "订阅".equals(subscribeOther.getText().toString()));

		// opened again, the page lists neither
		main.sendCMD(1501);
		View albumPage = openMySubscriptions(main);
		final ListView again = (ListView) albumPage.findViewById(R.id.program_list);
		final View none = albumPage.findViewById(R.id.layout_not_data);
		// Waiting for either outcome lets a still-filled list fail on the assertion below instead
		// of timing out.
		waitUntil(() -> none.getVisibility() == View.VISIBLE || again.getAdapter().getCount() > 2);
		assertEquals(View.VISIBLE, none.getVisibility());
	}

	/** Opens 我的订阅 of user 2 as the Me page does; answers its album page. */
	private static View openMySubscriptions(MainActivity main) throws InterruptedException {
		// Captured so the wait below ignores the page left by an earlier opening; it is null the
		// first time.
		Fragment before = main.getSupportFragmentManager().findFragmentByTag(MySubscriptionFragment.class.getName());
		Bundle b = new Bundle();
		b.putString("uid", "2");
		b.putString("des", "还没有订阅");
		main.sendCMD(1520, b);
		waitUntil(() -> {
			Fragment f = main.getSupportFragmentManager().findFragmentByTag(MySubscriptionFragment.class.getName());
			return f != null && f != before && f.getView() != null;
		});
		View page = main.getSupportFragmentManager().findFragmentByTag(MySubscriptionFragment.class.getName()).getView();
		// the pager holds the album page only
		ViewPager pages = (ViewPager) page.findViewById(R.id.view_pager);
		// Position 0 yields the album page view itself, which is why the result is cast to View.
		return (View) pages.getAdapter().instantiateItem(pages, 0);
	}
}
