/*
 * Checks the 我的话题 page in three steps. A draft is first kept through SubtopicReleaseActivity
 * opened with TEXT_FLAG. The home fragment then moves to position 1, where the me_yuyue entry
 * opens MyTopicFragment. Its released list must hold user 1's subtopic and not another user's, and
 * its draft tab must list the kept draft. CircleScreens supplies the logged-in main screen and
 * finds lists by adapter class and rows by text.
 */
package cn.evrerex.transceiver;

import static cn.evrerex.transceiver.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.MyTopicFragment;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.activity.SubtopicReleaseActivity;
import cn.evrerex.transceiver.adapter.MySubtopicAdapter;
import cn.evrerex.transceiver.adapter.ReleaseDraftAdapter;

/** 我的话题 lists the user's own subtopics and, on its second tab, the drafts kept on the phone. */
@RunWith(RobolectricTestRunner.class)
public class MySubtopicsJobTest {

	@Test
	public void myTopicsShowTheReleasedOnesAndTheDrafts() throws Exception {
		MainActivity main = CircleScreens.openHomeLoggedIn();

		// a draft kept from the release screen
		Intent intent = new Intent(main, SubtopicReleaseActivity.class);
		intent.putExtra("flag", MainActivity.TEXT_FLAG);
		SubtopicReleaseActivity release = Robolectric.buildActivity(SubtopicReleaseActivity.class, intent).setup().get();
		((EditText) release.findViewById(R.id.edt_content)).setText("还没写完的草稿");
		// The draft has to be kept before the topics page opens, so the draft tab has it to read.
		release.findViewById(R.id.tv_draft).performClick();

		// 我 → 我的话题
		CircleScreens.home(main).setCurrent(1);
		CircleScreens.home(main).getCurrentFragment().getView().findViewById(R.id.me_yuyue).performClick();
		// myTopics is looked up again on each check, because the fragment and its view appear only
		// after the click has been handled.
		waitUntil(() -> myTopics(main) != null && myTopics(main).getView() != null
				&& CircleScreens.row(CircleScreens.listOf(myTopics(main).getView(), MySubtopicAdapter.class),
						"今晚图书馆的灯光真好看") != null);
		View page = myTopics(main).getView();
		// only user 1's subtopics: 海风's is not there
		assertNull(CircleScreens.row(CircleScreens.listOf(page, MySubtopicAdapter.class), "分享一首海边的歌"));

		page.findViewById(R.id.btn_draft).performClick();
		// The draft list is found by its adapter class once btn_draft has switched tabs.
		final ListView drafts = CircleScreens.listOf(page, ReleaseDraftAdapter.class);
		waitUntil(() -> CircleScreens.row(drafts, "还没写完的草稿") != null);
		assertNotNull(CircleScreens.row(drafts, "还没写完的草稿"));
	}

	/**
	 * This returns null until a fragment has been added under MyTopicFragment's class-name tag.
	 */
	private static Fragment myTopics(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentByTag(MyTopicFragment.class.getName());
	}
}
