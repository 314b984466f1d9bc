package cn.evrerex.transceiver;

import static cn.evrerex.transceiver.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import cn.evrerex.transceiver.activity.CircleFragment;
import cn.evrerex.transceiver.activity.LabelFragment;
import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.activity.SchoolSubTopicsActivity;
import cn.evrerex.transceiver.activity.SubtopicDetailFragment;
import cn.evrerex.transceiver.entity.CircleSubtopic;
import cn.evrerex.transceiver.entity.CircleTopic;
import cn.evrerex.transceiver.http.RequestXMLResource;

/** A dynamic of the circle opens its detail; a praise there raises the count the backend keeps. */
@RunWith(RobolectricTestRunner.class)
public class SubtopicsJobTest {

	@Test
	public void aDynamicOpensItsDetailAndCanBePraised() throws Exception {
		MainActivity main = CircleScreens.openHomeLoggedIn();
		CircleFragment circle = CircleScreens.circlePage(main);
		final ListView list = (ListView) circle.getView().findViewById(R.id.circle_topic_list);
		waitUntil(() -> CircleScreens.row(list, "分享一首海边的歌") != null);

		// 海风's dynamic (东海大学): tapping its body opens the detail over the home screen
		CircleScreens.row(list, "分享一首海边的歌").findViewById(R.id.ll_layout2).performClick();
		waitUntil(() -> detail(main) != null && detail(main).getView() != null);
		View page = detail(main).getView();
		ListView comments = (ListView) page.findViewById(R.id.album_audio_list);
		assertEquals("海风", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("分享一首海边的歌", ((TextView) comments.findViewById(R.id.tv_content)).getText().toString());

		// the praise is counted at once and sent; the backend's praisers list (650) then shows user 1
		final TextView praiseCount = (TextView) comments.findViewById(R.id.tv_subtopic_item_praise);
		final String before = praiseCount.getText().toString();
		comments.findViewById(R.id.rl_subtopic_item_praise).performClick();
		assertEquals(String.valueOf(parse(before) + 1), praiseCount.getText().toString());
		final ViewGroup praisers = (ViewGroup) comments.findViewById(R.id.ll_praise_person);
		waitUntil(() -> praisers.getChildCount() == 1);
		assertEquals(String.valueOf(parse(before) + 1), praiseCount.getText().toString());
	}

	@Test
	public void aCommentVoiceThatCannotLoadClosesTheLoadingDialog() throws Exception {
		MainActivity main = CircleScreens.openHomeLoggedIn();
		// a voice comment on 海风's dynamic (id 2) whose address does not answer
		String voice = "http://api.example/files/gone.mp3";
		ShadowMediaPlayer.addException(DataSource.toDataSource(voice), new IOException("unreachable"));
		Bundle b = new Bundle();
		b.putString("subtopicId", "2");
		b.putString("voice", voice);
		b.putString("content", "听听这段海浪");
		RequestXMLResource.getInstance(RuntimeEnvironment.getApplication()).submitSubtopicComments(b);

		CircleFragment circle = CircleScreens.circlePage(main);
		final ListView list = (ListView) circle.getView().findViewById(R.id.circle_topic_list);
		waitUntil(() -> CircleScreens.row(list, "分享一首海边的歌") != null);
		CircleScreens.row(list, "分享一首海边的歌").findViewById(R.id.ll_layout2).performClick();
		waitUntil(() -> detail(main) != null && detail(main).getView() != null);
		final ListView comments = (ListView) detail(main).getView().findViewById(R.id.album_audio_list);
		waitUntil(() -> CircleScreens.row(comments, "听听这段海浪") != null);

		// tapping its voice shows the loading dialog, which closes once the voice fails to load
		CircleScreens.row(comments, "听听这段海浪").findViewById(R.id.rl_comment_voice).performClick();
		final Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		waitUntil(() -> !loading.isShowing());
	}

	@Test
	public void afterLoadingMoreCommentsTheDetailCountsAllLoadedComments() throws Exception {
		MainActivity main = CircleScreens.openHomeLoggedIn();
		RequestXMLResource api = RequestXMLResource.getInstance(RuntimeEnvironment.getApplication());
		Bundle b = new Bundle();
		b.putString("content", "运动会的留言墙");
		api.submitSubtopicInfos(b);
		final ListView list = (ListView) CircleScreens.circlePage(main).getView().findViewById(R.id.circle_topic_list);
		waitUntil(() -> dynamic(list, "运动会的留言墙") != null);
		// 23 comments on it: a first page of 20, then 3
		b.clear();
		b.putString("subtopicId", dynamic(list, "运动会的留言墙").getObjectId());
		for (int i = 1; i <= 23; i++) {
			b.putString("content", "加油" + i);
			api.submitSubtopicComments(b);
		}

		CircleScreens.row(list, "运动会的留言墙").findViewById(R.id.ll_layout2).performClick();
		waitUntil(() -> detail(main) != null && detail(main).getView() != null);
		final ListView comments = (ListView) detail(main).getView().findViewById(R.id.album_audio_list);
		waitUntil(() -> wrapped(comments).getCount() == 20);
		// the load-more footer (the list's last row) fetches page 2 (628)
		comments.getAdapter().getView(comments.getAdapter().getCount() - 1, null, comments).performClick();
		waitUntil(() -> wrapped(comments).getCount() == 23);
		assertEquals("23", ((TextView) comments.findViewById(R.id.tv_subtopic_item_comment)).getText().toString());
	}

	@Test
	public void loadingMoreOfATagsSubtopicsAddsTheNextPageWithoutRepeats() throws Exception {
		MainActivity main = CircleScreens.openHomeLoggedIn();
		RequestXMLResource api = RequestXMLResource.getInstance(RuntimeEnvironment.getApplication());
		// 21 subtopics under a new tag: a first page of 20, then 1
		Set<String> posted = new TreeSet<String>();
		Bundle b = new Bundle();
		b.putString("tagsName", "晨跑打卡");
		for (int i = 1; i <= 21; i++) {
			b.putString("content", "晨跑第" + i + "天");
			api.submitSubtopicInfos(b);
			posted.add("晨跑第" + i + "天");
		}
		final ListView list = (ListView) CircleScreens.circlePage(main).getView().findViewById(R.id.circle_topic_list);
		waitUntil(() -> CircleScreens.row(list, "晨跑第") != null);

		// the tag's label on a dynamic opens the tag's list (1524)
		((ViewGroup) CircleScreens.row(list, "晨跑第").findViewById(R.id.ll_label)).getChildAt(0).performClick();
		waitUntil(() -> label(main) != null && label(main).getView() != null);
		final ListView tagged = (ListView) label(main).getView().findViewById(R.id.circle_topic_list);
		waitUntil(() -> wrapped(tagged).getCount() == 20);
		// the load-more footer (the list's last row) fetches page 2 (675)
		tagged.getAdapter().getView(tagged.getAdapter().getCount() - 1, null, tagged).performClick();
		waitUntil(() -> wrapped(tagged).getCount() > 20);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < wrapped(tagged).getCount(); i++) {
			CircleSubtopic row = (CircleSubtopic) wrapped(tagged).getItem(i);
			rows.add(row.getContent());
			// removed again, so the circle's first page keeps the seed's dynamics for later tests
			api.deleteSubtopic(row.getObjectId());
		}
		assertEquals(21, rows.size());
		assertEquals(posted, new TreeSet<String>(rows));
	}

	@Test
	public void onTheOldSubtopicsScreenTheNewListsReplyEndsItsRefreshAfterSwitchingToHot() throws Exception {
		ScreenTestSupport.startProgram();
		CircleTopic topic = new CircleTopic();
		topic.setId("1");
		topic.setTitle("我的大学第一天");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), SchoolSubTopicsActivity.class)
				.putExtra("circleTopic", topic).putExtra("schoolId", "1");
		ActivityController<SchoolSubTopicsActivity> screen = Robolectric.buildActivity(SchoolSubTopicsActivity.class, open)
				.create().start().resume();
		// 热门 is tapped before any reply: the new list's requests (616, sort 0), then the hot list's (sort 1), all unanswered
		screen.get().findViewById(R.id.btn_hot).performClick();
		screen.visible();
		ViewPager pager = (ViewPager) screen.get().findViewById(R.id.view_pager);
		final ListView newList = page(pager, SchoolSubTopicsActivity.newAdapter);
		final ListView hotList = page(pager, SchoolSubTopicsActivity.hotAdapter);
		// each reply ends the refresh of the list that asked for it, the new list's too
		waitUntil(() -> !refreshing(hotList));
		waitUntil(() -> !refreshing(newList));
	}

	private static int parse(String count) {
		return count.isEmpty() ? 0 : Integer.parseInt(count);
	}

	/** The dynamic in list whose content is content, or null. */
	private static CircleSubtopic dynamic(ListView list, String content) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof CircleSubtopic && content.equals(((CircleSubtopic) item).getContent())) {
				return (CircleSubtopic) item;
			}
		}
		return null;
	}

	/** The adapter of list's own rows, under its header and footer wrapper. */
	private static ListAdapter wrapped(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The list of the old subtopics screen's pager whose own rows are adapter's. */
	private static ListView page(ViewPager pager, ListAdapter adapter) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.program_list);
			if (wrapped(list) == adapter) {
				return list;
			}
		}
		return null;
	}

	/** Whether the pull header of an old-style list (its first row) shows it refreshing. */
	private static boolean refreshing(ListView list) {
		return ScreenTestSupport.texts(list.getAdapter().getView(0, null, list)).contains("正在加载");
	}

	private static Fragment label(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentByTag(LabelFragment.class.getName());
	}

	private static Fragment detail(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentByTag(SubtopicDetailFragment.class.getName());
	}
}
