/*
 * Walks from the circle page into a dynamic's detail, opens the comment screen, writes text and
 * records a voice, posts it and sends the result back to MainActivity. Robolectric does not launch
 * started activities, so the test builds SubtopicCommentActivity itself from the captured intent
 * and later delivers RESULT_OK with receiveResult. It then waits for the new comment's row in the
 * detail's list and checks through CircleScreens.isMp3 that the voice URL the backend serves
 * begins as an MP3 does.
 */
package cn.evrerex.transceiver;

import static cn.evrerex.transceiver.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.evrerex.transceiver.activity.CircleFragment;
import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.activity.SubtopicCommentActivity;
import cn.evrerex.transceiver.activity.SubtopicDetailFragment;
import cn.evrerex.transceiver.entity.Comment;

/** A comment with a recorded voice, written from a subtopic's detail, is posted (voice as MP3) and shows in its comment list. */
@RunWith(RobolectricTestRunner.class)
public class CommentSubtopicJobTest {

	@Test
	public void aCommentFromTheDetailShowsInItsList() throws Exception {
		MainActivity main = CircleScreens.openHomeLoggedIn();
		CircleFragment circle = CircleScreens.circlePage(main);
		final ListView list = (ListView) circle.getView().findViewById(R.id.circle_topic_list);
		waitUntil(() -> CircleScreens.row(list, "今晚图书馆的灯光真好看") != null);
		// Tapping this part of the row opens the dynamic's detail fragment.
		CircleScreens.row(list, "今晚图书馆的灯光真好看").findViewById(R.id.ll_layout2).performClick();
		waitUntil(() -> detail(main) != null && detail(main).getView() != null);
		// The comment list is looked up once; the later wait reads its adapter again on each try.
		final ListView comments = (ListView) detail(main).getView().findViewById(R.id.album_audio_list);

		// 评论 opens the comment screen for this subtopic
		detail(main).getView().findViewById(R.id.btn_comment).performClick();
		// The started intent is captured together with its request code, which receiveResult later
		// uses to route the result.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(SubtopicCommentActivity.class.getName(), started.intent.getComponent().getClassName());
		// Built from the captured intent so the comment screen gets the extras naming this
		// subtopic.
		SubtopicCommentActivity write = Robolectric.buildActivity(SubtopicCommentActivity.class, started.intent).setup().get();
		((EditText) write.findViewById(R.id.comment_edit)).setText("灯光下读书最舒服");
		// The voice is recorded before posting, so the comment is sent with both text and voice.
		CircleScreens.recordVoice(write.findViewById(R.id.comment_btn_voice));
		// The right title-bar button posts the comment; the screen finishes only after the post is
		// answered.
		write.findViewById(R.id.main_right_button).performClick();
		waitUntil(write::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());

		// back on the detail, the list is reloaded (628) with the new comment
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
		waitUntil(() -> CircleScreens.row(comments, "灯光下读书最舒服") != null);
		assertTrue(CircleScreens.row(comments, "灯光下读书最舒服") != null);
		// its voice (623) reached the backend as MP3
		assertTrue(CircleScreens.isMp3(comment(comments, "灯光下读书最舒服").getVoiceurl()));
	}

	/**
	 * Returns the first Comment item whose content equals the given text, skipping items of other
	 * types, or null when none matches.
	 */
	private static Comment comment(ListView list, String content) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Comment && content.equals(((Comment) item).getContent())) {
				return (Comment) item;
			}
		}
		return null;
	}

	/**
	 * The detail fragment is looked up by its class name as tag; null until it has been added.
	 */
	private static Fragment detail(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentByTag(SubtopicDetailFragment.class.getName());
	}
}
