package cn.evrerex.transceiver;

import static cn.evrerex.transceiver.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
		waitUntil(() -> groups.getExpandableListAdapter().getChildrenCount(3) == 3);
		int news = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(3, 1));
		groups.performItemClick(null, news, 0);
		Intent open = shadowOf(live).getNextStartedActivity();
		assertEquals(ClassificationActivity.class.getName(), open.getComponent().getClassName());
		ClassificationActivity newsClass = Robolectric.buildActivity(ClassificationActivity.class, open).setup().get();
		ListView list = (ListView) newsClass.findViewById(R.id.recommend_list);
		waitUntil(() -> names(list).size() == 3);
		assertEquals(List.of("北京新闻广播", "上海新闻广播", "环球英语"), names(list));

		// 国际 lists its channels as soon as it opens
		groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(5)), 0);
		InternationalActivity abroad = Robolectric.buildActivity(InternationalActivity.class,
				shadowOf(live).getNextStartedActivity()).setup().get();
		ListView abroadList = (ListView) abroad.findViewById(R.id.recommend_list);
		waitUntil(() -> names(abroadList).equals(List.of("环球英语")));
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) instanceof RadioChannel) {
				names.add(((RadioChannel) rows.getItem(i)).getName());
			}
		}
		return names;
	}
}
