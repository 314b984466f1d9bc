/*
 * Checks that the channels shown by class and by region match what the test backend holds. On the
 * home screen a class is opened through MainActivity.sendCMD with a bundle of title, id and list
 * address. In the live-radio screen, group items are clicked, and each activity they start is
 * built from the intent the shadow recorded. The second test taps the day tab before the week
 * reply arrives and waits until every counted ranking request is answered. It then compares each
 * tab with the backend's own reply for that Type, so each tab must hold its own channels.
 */
package cn.evrerex.transceiver;

import static cn.evrerex.transceiver.ScreenTestSupport.texts;
import static cn.evrerex.transceiver.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.evrerex.transceiver.activity.BangDanRadioMoreActivity;
import cn.evrerex.transceiver.activity.ClassificationActivity;
import cn.evrerex.transceiver.activity.ClassificationFragment;
import cn.evrerex.transceiver.activity.DomesticActivity;
import cn.evrerex.transceiver.activity.InternationalActivity;
import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.RadioChannel;

/** The channels of one radio class, on the home screen and through the live-radio groups. */
@RunWith(RobolectricTestRunner.class)
public class RadioByClassAndRegionJobTest {

	@Test
	public void aClassListsTheServersChannelsOfThatClass() throws Exception {
		ScreenTestSupport.startProgram();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		// a radio class, as the subscriptions page opens it
		Bundle b = new Bundle();
		b.putString("title", "音乐");
		b.putString("id", "1");
		b.putString("mark", "http://interface.radio.example/api/radio/getradiolistbyclassid.json");
		main.sendCMD(1512, b);
		// The list fills only after the server replies, so this waits for the fragment's view and
		// exactly two channel names before reading them.
		waitUntil(() -> {
			Fragment f = main.getSupportFragmentManager().findFragmentByTag(ClassificationFragment.class.getName());
			return f != null && f.getView() != null
					&& names((ListView) f.getView().findViewById(R.id.recommend_list)).size() == 2;
		});
		Fragment music = main.getSupportFragmentManager().findFragmentByTag(ClassificationFragment.class.getName());
		assertEquals(List.of("北京音乐广播", "上海流行音乐"), names((ListView) music.getView().findViewById(R.id.recommend_list)));

		// 直播电台: 按分类 opens itself with the server's classes; 新闻 lists its channels
		DomesticActivity live = Robolectric.buildActivity(DomesticActivity.class).setup().get();
		ExpandableListView groups = (ExpandableListView) live.findViewById(R.id.expand_list);
		// Group 3 must already hold three children. getFlatListPosition turns the packed pair of
		// group 3 and child 1 into the list row that performItemClick needs.
		waitUntil(() -> groups.getExpandableListAdapter().getChildrenCount(3) == 3);
		int news = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(3, 1));
		groups.performItemClick(null, news, 0);
		// The shadow records the started intent instead of starting anything, so the class screen
		// is built from it by hand.
		Intent open = shadowOf(live).getNextStartedActivity();
		assertEquals(ClassificationActivity.class.getName(), open.getComponent().getClassName());
		ClassificationActivity newsClass = Robolectric.buildActivity(ClassificationActivity.class, open).setup().get();
		ListView list = (ListView) newsClass.findViewById(R.id.recommend_list);
		waitUntil(() -> names(list).size() == 3);
		assertEquals(List.of("北京新闻广播", "上海新闻广播", "环球英语"), names(list));

		// 国际 lists its channels as soon as it opens
		groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(5)), 0);
		// Group 5 is clicked as a group, not as a child, and the activity it starts is taken from
		// the same shadow queue.
		InternationalActivity abroad = Robolectric.buildActivity(InternationalActivity.class,
				shadowOf(live).getNextStartedActivity()).setup().get();
		ListView abroadList = (ListView) abroad.findViewById(R.id.recommend_list);
		// Exact equality is awaited, because the list may still be empty right after setup.
		waitUntil(() -> names(abroadList).equals(List.of("环球英语")));
	}

	@Test
	public void switchingToTheDayTabWhileTheWeekRadioRankingLoadsGivesEachTabItsOwnChannels() throws Exception {
		ScreenTestSupport.startProgram();
		// the ranking requests the screen sends, and the replies
		int[] sentAndAnswered = ScreenTestSupport.countRequestsAndReplies(588);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), BangDanRadioMoreActivity.class);
		open.putExtra("interfaceComd", 588); // 电台收听榜
		// visible() is held back until after the day tab is tapped, so the tap lands while the
		// week request may still be pending.
		ActivityController<BangDanRadioMoreActivity> screen = Robolectric.buildActivity(BangDanRadioMoreActivity.class, open)
				.create().start().postCreate(null).resume();
		// it opens on 周榜 (Type 2) and asks for it; 日榜 (Type 1) is tapped before that reply arrives
		screen.get().findViewById(R.id.bangdan_more_day).performClick();
		screen.visible();
		waitUntil(() -> sentAndAnswered[0] > 0 && sentAndAnswered[1] == sentAndAnswered[0]);
		ViewPager pages = (ViewPager) screen.get().findViewById(R.id.view_pager);
		// instantiateItem hands back the page views: position 0 is the day tab, position 1 the
		// week tab.
		ListView day = (ListView) ((View) pages.getAdapter().instantiateItem(pages, 0)).findViewById(R.id.program_list);
		ListView week = (ListView) ((View) pages.getAdapter().instantiateItem(pages, 1)).findViewById(R.id.program_list);
		assertEquals(backendListenRanking("2"), names(week));
		assertEquals(backendListenRanking("1"), names(day));
		// 周榜's pull header stopped refreshing with its reply
		String header = texts(week.getAdapter().getView(0, null, week));
		assertTrue(header, header.startsWith("下拉刷新|"));
	}

	/** The channel names of the radio listen ranking's first page, as the backend returns it for a Type. */
	private static List<String> backendListenRanking(String type) throws Exception {
		// Asks for the same first page the screen shows (index 1, size 20), so the lists can be
		// compared name for name and in order.
		HttpURLConnection c = (HttpURLConnection) new URL(
				"http://api.radio.example/api/radio/getradiolistenranking.json?pageIndex=1&pageSize=20&Type=" + type).openConnection();
		assertEquals(200, c.getResponseCode());
		List<String> names = new ArrayList<>();
		try (InputStream in = c.getInputStream()) {
			for (JsonElement r : JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
					.getAsJsonObject().getAsJsonObject("radioList").getAsJsonArray("radio")) {
				// Names are collected from radioList.radio in reply order.
				names.add(r.getAsJsonObject().get("name").getAsString());
			}
		}
		return names;
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			// Headers, footers and other rows that are not channels are skipped, so only channel
			// names are kept, in adapter order.
			if (rows.getItem(i) instanceof RadioChannel) {
				names.add(((RadioChannel) rows.getItem(i)).getName());
			}
		}
		return names;
	}
}
