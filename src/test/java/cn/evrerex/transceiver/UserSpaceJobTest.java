/*
 * Runs three tests against the shared backend. The first logs in as user 1 and walks Me, fans and
 * a fan's space inside MainActivity, follows that user and checks the follow list. The fragment
 * helpers find pages by class-name tag and join the texts of their rows. The other two tests make
 * fresh users over HTTP, link 25 follow pairs through the API, then open FansActivity or
 * AttentionActivity directly and check paging through pagesThroughOnce and shown. Because every
 * user there is new, their counts do not depend on earlier runs.
 */
package cn.evrerex.transceiver;

import static cn.evrerex.transceiver.ScreenTestSupport.texts;
import static cn.evrerex.transceiver.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.evrerex.transceiver.activity.AttentionActivity;
import cn.evrerex.transceiver.activity.AttentionFragment;
import cn.evrerex.transceiver.activity.FansActivity;
import cn.evrerex.transceiver.activity.FansFragment;
import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.MainFragment;
import cn.evrerex.transceiver.activity.MeFragment;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.activity.SpaceFragment;
import cn.evrerex.transceiver.entity.Attention;
import cn.evrerex.transceiver.entity.Fans;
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
		// The cast assumes that clicking main_me switches the current fragment to MeFragment at
		// once.
		MeFragment me = (MeFragment) home.getCurrentFragment();
		waitUntil(() -> "小北主播".equals(((TextView) me.getView().findViewById(R.id.me_user_name)).getText().toString()));

		// 粉丝: user 2 follows user 1
		me.getView().findViewById(R.id.me_user_fans).performClick();
		waitUntil(() -> rows(main, FansFragment.class).contains("海风"));

		// the fan's space
		ListView fans = list(main, FansFragment.class);
		// The header count is the position of the first data row, so this opens the first fan's
		// space.
		fans.performItemClick(null, fans.getHeaderViewsCount(), 0);
		waitUntil(() -> page(main, SpaceFragment.class) != null
				&& "海风".equals(text(page(main, SpaceFragment.class), R.id.space_user_name)));
		View space = page(main, SpaceFragment.class);
		assertEquals("东海的声音", text(space, R.id.space_signature));
		// The follow label is filled by a later reply, so the check below would misread an empty
		// label.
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
		// page returns null once the fragment is removed or no longer added, which marks the back
		// action as done.
		waitUntil(() -> page(main, SpaceFragment.class) == null);
		page(main, FansFragment.class).findViewById(R.id.imv_back).performClick();
		waitUntil(() -> page(main, FansFragment.class) == null);
		me.getView().findViewById(R.id.me_user_attention).performClick();
		waitUntil(() -> rows(main, AttentionFragment.class).contains("海风"));
		// The logged-in user must not appear in their own follow list.
		assertTrue(rows(main, AttentionFragment.class).indexOf("小北主播") < 0);
	}

	/** The older fans screen lists the given user's 25 fans: 20 on page 1, the other 5 after 查看更多, each once. */
	@Test
	public void theOlderFansScreenPagesThroughEveryFanOfTheGivenUserOnce() throws Exception {
		ScreenTestSupport.startProgram();
		String star = newUser();
		Set<String> fans = new HashSet<String>();
		for (int i = 0; i < 25; i++) {
			String fan = newUser();
			fans.add(fan);
			get("http://api.radio.example/api/user/addattention.json?Uid=" + fan + "&friendId=" + star);
		}
		// Each of the 25 fresh users followed star, with Uid as the fan and friendId as the
		// followed user, so star has exactly these 25 fans.
		pagesThroughOnce(FansActivity.class, star, fans);
	}

	/** The older follow screen lists the 25 users the given user follows: 20 on page 1, the other 5 after 查看更多, each once. */
	@Test
	public void theOlderFollowScreenPagesThroughEveryoneTheGivenUserFollowsOnce() throws Exception {
		ScreenTestSupport.startProgram();
		String fan = newUser();
		Set<String> followed = new HashSet<String>();
		for (int i = 0; i < 25; i++) {
			String star = newUser();
			followed.add(star);
			get("http://api.radio.example/api/user/addattention.json?Uid=" + fan + "&friendId=" + star);
		}
		// Here one fresh user followed 25 others, so the follow screen should list exactly those.
		pagesThroughOnce(AttentionActivity.class, fan, followed);
	}

	private static View page(MainActivity main, Class<? extends Fragment> type) {
		Fragment f = main.getSupportFragmentManager().findFragmentByTag(type.getName());
		// The isAdded check makes a fragment that is still registered but detached count as gone.
		return f == null || !f.isAdded() ? null : f.getView();
	}

	private static ListView list(MainActivity main, Class<? extends Fragment> type) {
		View page = page(main, type);
		return page == null ? null : (ListView) page.findViewById(R.id.program_list);
	}

	/**
	 * Only rows with a non-null item are read, so header and footer texts never match a name.
	 */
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

	/**
	 * Opens the older screen on uid's list, as SpaceActivity opens it, and checks that it shows 20
	 * of the 25 people, then after 查看更多 all of them, each once.
	 */
	private static void pagesThroughOnce(Class<? extends Activity> screenClass, String uid, Set<String> people)
			throws Exception {
		Activity screen = Robolectric.buildActivity(screenClass, new Intent(RuntimeEnvironment.getApplication(),
				screenClass).putExtra("uid", uid).putExtra("des", "还没有人")).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.program_list);
		// Waiting for either rows or a description text lets an empty reply end the wait and fail
		// the count check instead of timing out.
		waitUntil(() -> !shown(list).isEmpty() || ((TextView) screen.findViewById(R.id.tv_description)).length() > 0);
		assertEquals(20, shown(list).size());

		// 查看更多 at the foot of the list fetches page 2
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		waitUntil(() -> shown(list).size() > 20);
		assertEquals(25, shown(list).size());
		// With a size of 25 and a set equal to the 25 people, no one is missing and no one
		// repeats.
		assertEquals(people, new HashSet<String>(shown(list)));
	}

	/** The ids of the users an older screen's list shows, in order. */
	private static List<String> shown(ListView list) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Handling both Fans and Attention lets one helper serve both screens; footer and
			// other items are skipped.
			if (item instanceof Fans) {
				ids.add(((Fans) item).getId());
			} else if (item instanceof Attention) {
				ids.add(((Attention) item).getId());
			}
		}
		return ids;
	}

	/** A new device user activated on the backend; its id. */
	private static String newUser() throws Exception {
		// The optional quote accepts the id either as a string or as a number, so "userId":"57"
		// and "userId":57 both give 57.
		Matcher m = Pattern.compile("\"userId\":\"?(\\d+)").matcher(
				get("http://api.radio.example/api/user/activateuser.json?imsi=&imei=space" + System.nanoTime()));
		assertTrue(m.find());
		return m.group(1);
	}

	private static String get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// A status other than 200 stops the test here, before the body is read.
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
