package cn.evrerex.transceiver;

import static cn.evrerex.transceiver.ScreenTestSupport.texts;
import static cn.evrerex.transceiver.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.evrerex.transceiver.activity.AttentionFragment;
import cn.evrerex.transceiver.activity.FansFragment;
import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.MainFragment;
import cn.evrerex.transceiver.activity.MeFragment;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.activity.SpaceFragment;
import cn.evrerex.transceiver.utils.SharePreferenceUtils;

/** My fans, a fan's space, following that user, then my follow list. */
@RunWith(RobolectricTestRunner.class)
public class UserSpaceJobTest {

	@Test
	public void fanSpaceFollowAndFollowList() throws Exception {
		SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication())
				.saveUserInSharePrefrence("anchor1", "secret1", "1", "1");
		ScreenTestSupport.startProgram();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainFragment home = (MainFragment) main.getSupportFragmentManager()
				.findFragmentByTag(MainFragment.class.getName());
		home.getView().findViewById(R.id.main_me).performClick();
		MeFragment me = (MeFragment) home.getCurrentFragment();
		waitUntil(() -> "小北主播".equals(((TextView) me.getView().findViewById(R.id.me_user_name)).getText().toString()));

		// 粉丝: user 2 follows user 1
		me.getView().findViewById(R.id.me_user_fans).performClick();
		waitUntil(() -> rows(main, FansFragment.class).contains("海风"));

		// the fan's space
		ListView fans = list(main, FansFragment.class);
		fans.performItemClick(null, fans.getHeaderViewsCount(), 0);
		waitUntil(() -> page(main, SpaceFragment.class) != null
				&& "海风".equals(text(page(main, SpaceFragment.class), R.id.space_user_name)));
		View space = page(main, SpaceFragment.class);
		assertEquals("东海的声音", text(space, R.id.space_signature));
		waitUntil(() -> text(space, R.id.tv_attention).length() > 0);
		// another run on the same backend may have left user 1 following user 2: undo that first
		if ("已关注".equals(text(space, R.id.tv_attention))) {
			space.findViewById(R.id.tv_attention).performClick();
			waitUntil(() -> "关注".equals(text(space, R.id.tv_attention)));
		}

		// 关注: the server records it
		space.findViewById(R.id.tv_attention).performClick();
		waitUntil(() -> "已关注".equals(text(space, R.id.tv_attention)));

		// my follow list now holds user 2
		space.findViewById(R.id.img_album_datel_callback).performClick();
		waitUntil(() -> page(main, SpaceFragment.class) == null);
		page(main, FansFragment.class).findViewById(R.id.imv_back).performClick();
		waitUntil(() -> page(main, FansFragment.class) == null);
		me.getView().findViewById(R.id.me_user_attention).performClick();
		waitUntil(() -> rows(main, AttentionFragment.class).contains("海风"));
		assertTrue(rows(main, AttentionFragment.class).indexOf("小北主播") < 0);
	}

	private static View page(MainActivity main, Class<? extends Fragment> type) {
		Fragment f = main.getSupportFragmentManager().findFragmentByTag(type.getName());
		return f == null || !f.isAdded() ? null : f.getView();
	}

	private static ListView list(MainActivity main, Class<? extends Fragment> type) {
		View page = page(main, type);
		return page == null ? null : (ListView) page.findViewById(R.id.program_list);
	}

	private static String rows(MainActivity main, Class<? extends Fragment> type) {
		ListView list = list(main, type);
		StringBuilder shown = new StringBuilder();
		if (list != null) {
			ListAdapter rows = list.getAdapter();
			for (int i = 0; i < rows.getCount(); i++) {
				if (rows.getItem(i) != null) {
					shown.append(texts(rows.getView(i, null, list)));
				}
			}
		}
		return shown.toString();
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}
}
