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
import org.robolectric.RuntimeEnvironment;

import cn.evrerex.transceiver.activity.CustomRecommendFragment;
import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.RadioChannel;
import cn.evrerex.transceiver.utils.SharePreferenceUtils;
import cn.evrerex.transceiver.utils.Utils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The recommended channels; one is added to the user's own list, which the server keeps. */
@RunWith(RobolectricTestRunner.class)
public class RadioRecommendationsJobTest {

	@Test
	public void addingARecommendedChannelIsKeptByTheServer() throws Exception {
		// a user of its own, with nothing on the list yet: the backend keeps what earlier tests, and
		// other test runs sharing it, added to the seed users' lists
		TestBackend.start();
		String account = "radio" + System.nanoTime() + "@example.com";
		String password = Utils.encryMd5("pw");
		SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication())
				.saveUserInSharePrefrence(account, password, register(account, password), "");
		ScreenTestSupport.startProgram();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		// 智能推荐更多, as the home screen's host opens it
		main.sendCMD(1508);
		ListView list = recommendList(main);
		waitUntil(() -> find(list, "北京音乐广播") != -1);
		// the server's recommended channels, none of them on the user's list yet
		assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertTrue(texts(list.getAdapter().getView(find(list, "北京音乐广播"), null, list)).contains("北京音乐广播"));

		// add it, then 完成: opened again, the list comes from the server with the channel on the
		// user's list
		flipChannelAndReopen(main, list, "0", "1");
	}

	@Test
	public void takingTheLastChannelOffTheListIsKeptByTheServer() throws Exception {
		TestBackend.start();
		String account = "radio" + System.nanoTime() + "@example.com";
		String password = Utils.encryMd5("pw");
		String uid = register(account, password);
		SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication())
				.saveUserInSharePrefrence(account, password, uid, "");
		// 北京音乐广播 (101) is the only channel on the user's list
		HttpURLConnection add = (HttpURLConnection) new URL("http://legacy.radio.example/updateSubscribedRadioChannel.aspx?Uid="
				+ uid + "&addchannelIds=101&deletechannelIds=").openConnection();
		assertEquals(200, add.getResponseCode());
		ScreenTestSupport.startProgram();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		main.sendCMD(1508);
		ListView list = recommendList(main);
		waitUntil(() -> find(list, "北京音乐广播") != -1);

		// take it off, so nothing is added, then 完成: opened again, the server no longer has it on
		// the user's list
		flipChannelAndReopen(main, list, "1", "0");
	}

	/**
	 * Flips 北京音乐广播 on the shown list from before to after and presses 完成; once the server
	 * has answered the change, waits until the list, opened again, comes from the server with the
	 * channel as after.
	 */
	private static void flipChannelAndReopen(MainActivity main, ListView list, String before, String after)
			throws InterruptedException {
		int row = find(list, "北京音乐广播");
		ListAdapter rows = list.getAdapter();
		assertEquals(before, ((RadioChannel) rows.getItem(row)).getIssubscribed());
		rows.getView(row, null, list).findViewById(R.id.list_child_right_img).performClick();
		assertEquals(after, ((RadioChannel) rows.getItem(row)).getIssubscribed());
		Fragment screen = main.getSupportFragmentManager().findFragmentByTag(CustomRecommendFragment.class.getName());
		// the change that 完成 sends, and the server's reply: the list is opened again only after it
		int[] sentAndAnswered = ScreenTestSupport.countRequestsAndReplies(523);
		screen.getView().findViewById(R.id.main_right_button).performClick();

		waitUntil(() -> sentAndAnswered[0] > 0 && sentAndAnswered[1] == sentAndAnswered[0]
				&& (main.getSupportFragmentManager().findFragmentByTag(CustomRecommendFragment.class.getName()) == null
						|| !screen.isAdded()));
		main.sendCMD(1508);
		ListView again = recommendList(main);
		waitUntil(() -> find(again, "北京音乐广播") != -1
				&& after.equals(((RadioChannel) again.getAdapter().getItem(find(again, "北京音乐广播"))).getIssubscribed()));
	}

	/** Makes an account on the backend, as the register screen does; answers its user id. */
	private static String register(String account, String password) throws Exception {
		HttpURLConnection post = (HttpURLConnection) new URL("http://api.radio.example/api/user/register.json")
				.openConnection();
		post.setDoOutput(true);
		post.getOutputStream().write(("Account=" + URLEncoder.encode(account, "UTF-8") + "&Password=" + password).getBytes("UTF-8"));
		String reply = new String(post.getInputStream().readAllBytes(), "UTF-8");
		Matcher id = Pattern.compile("\"userId\"\\s*:\\s*\"(\\d+)\"").matcher(reply);
		assertTrue(reply, id.find());
		return id.group(1);
	}

	private static ListView recommendList(MainActivity main) throws InterruptedException {
		waitUntil(() -> {
			Fragment f = main.getSupportFragmentManager().findFragmentByTag(CustomRecommendFragment.class.getName());
			return f != null && f.isAdded() && f.getView() != null;
		});
		Fragment f = main.getSupportFragmentManager().findFragmentByTag(CustomRecommendFragment.class.getName());
		return (ListView) f.getView().findViewById(R.id.recommend_list);
	}

	/** The adapter position of the channel of this name, -1 when the list does not show it. */
	private static int find(ListView list, String name) {
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			Object item = rows.getItem(i);
			if (item instanceof RadioChannel && name.equals(((RadioChannel) item).getName())) {
				return i;
			}
		}
		return -1;
	}
}
