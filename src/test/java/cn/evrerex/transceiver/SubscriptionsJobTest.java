package cn.evrerex.transceiver;

import static cn.evrerex.transceiver.ScreenTestSupport.texts;
import static cn.evrerex.transceiver.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.evrerex.transceiver.activity.AlbumDatelFragment;
import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.MySubscriptionFragment;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.utils.SharePreferenceUtils;

/** J16: an album the user subscribes to appears among "my subscriptions". */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionsJobTest {

	@Test
	public void subscribedAlbumIsListedInMySubscriptions() throws Exception {
		SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication())
				.saveUserInSharePrefrence("anchor2", "secret2", "2", "3");
		ScreenTestSupport.startProgram();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		open.putExtra("type", "albumdatel");
		open.putExtra("id", "3");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
		Fragment detail = main.getSupportFragmentManager().findFragmentByTag(AlbumDatelFragment.class.getName());
		final TextView subscribe = (TextView) detail.getView().findViewById(R.id.album_like);
		waitUntil(() -> "订阅".equals(subscribe.getText().toString()));
		subscribe.performClick();
		waitUntil(() -> "已订阅".equals(subscribe.getText().toString()));

		// 我的订阅, as the Me page opens it
		Bundle b = new Bundle();
		b.putString("uid", "2");
		b.putString("des", "还没有订阅");
		main.sendCMD(1520, b);
		waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(MySubscriptionFragment.class.getName()) != null);
		View page = main.getSupportFragmentManager().findFragmentByTag(MySubscriptionFragment.class.getName()).getView();
		// the pager holds the album page only
		ViewPager pages = (ViewPager) page.findViewById(R.id.view_pager);
		final ListView albums = (ListView) ((View) pages.getAdapter().instantiateItem(pages, 0))
				.findViewById(R.id.program_list);
		waitUntil(() -> albums.getAdapter().getCount() > 2);
		ListAdapter rows = albums.getAdapter();
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < rows.getCount(); i++) {
			shown.append(texts(rows.getView(i, null, albums)));
		}
		assertTrue(shown.toString(), shown.indexOf("每日英语") >= 0);
	}
}
