package cn.evrerex.transceiver;

import static cn.evrerex.transceiver.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.evrerex.transceiver.activity.ChoosePicturesActivity;
import cn.evrerex.transceiver.activity.CircleFragment;
import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.activity.SubtopicReleaseActivity;
import cn.evrerex.transceiver.activity.SubtopicSetCoverActivity;
import cn.evrerex.transceiver.entity.CircleSubtopic;

/**
 * A subtopic with text and a picture, written on the release screen, is uploaded and posted
 * through the circle page; a recorded voice is uploaded as MP3, and is not sent again with the next post.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishSubtopicJobTest {

	@Test
	public void aReleasedSubtopicWithAPictureShowsInTheCircle() throws Exception {
		MainActivity main = CircleScreens.openHomeLoggedIn();
		CircleFragment circle = CircleScreens.circlePage(main);
		final ListView list = (ListView) circle.getView().findViewById(R.id.circle_topic_list);
		waitUntil(() -> CircleScreens.row(list, "今晚图书馆的灯光真好看") != null);

		// 发图片: the home screen opens the release screen with PIC_FLAG, which goes straight to the picture chooser
		Intent intent = new Intent(main, SubtopicReleaseActivity.class);
		intent.putExtra("flag", MainActivity.PIC_FLAG);
		SubtopicReleaseActivity release = Robolectric.buildActivity(SubtopicReleaseActivity.class, intent).setup().get();
		ShadowActivity.IntentForResult chooser = shadowOf(release).getNextStartedActivityForResult();
		assertEquals(ChoosePicturesActivity.class.getName(), chooser.intent.getComponent().getClassName());
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(picture(release));
		shadowOf(release).receiveResult(chooser.intent, 4, new Intent().putExtra("choosed", chosen));

		// tapping the chosen picture opens the cover screen, which shows that picture
		((ViewGroup) release.findViewById(R.id.ll_pictures)).getChildAt(0).performClick();
		Intent toCover = shadowOf(release).getNextStartedActivityForResult().intent;
		assertEquals(SubtopicSetCoverActivity.class.getName(), toCover.getComponent().getClassName());
		SubtopicSetCoverActivity cover = Robolectric.buildActivity(SubtopicSetCoverActivity.class, toCover).setup().get();
		Bitmap photo = BitmapFactory.decodeFile(chosen.get(0));
		waitUntil(() -> shown(cover) != null && shown(cover).sameAs(photo));

		((EditText) release.findViewById(R.id.edt_content)).setText("期末周大家加油");
		release.findViewById(R.id.main_right_button).performClick();
		assertTrue(release.isFinishing());

		// the home screen takes the release (705); the circle page uploads cover and picture (663), posts (626) and reloads
		waitUntil(() -> released(list, "期末周大家加油") != null);
		assertEquals(1, released(list, "期末周大家加油").getPictureList().size());
	}

	@Test
	public void aVoicePostUploadsMp3AndTheNextVoicePostWithoutRecordingHasNoVoice() throws Exception {
		MainActivity main = CircleScreens.openHomeLoggedIn();
		final ListView list = (ListView) CircleScreens.circlePage(main).getView().findViewById(R.id.circle_topic_list);
		waitUntil(() -> CircleScreens.row(list, "今晚图书馆的灯光真好看") != null);

		// 发声音: recorded on the release screen, the voice reaches the backend as MP3
		Intent intent = new Intent(main, SubtopicReleaseActivity.class).putExtra("flag", MainActivity.VOICE_FLAG);
		SubtopicReleaseActivity release = Robolectric.buildActivity(SubtopicReleaseActivity.class, intent).setup().get();
		CircleScreens.recordVoice(release.findViewById(R.id.btn_startendrecorder));
		((EditText) release.findViewById(R.id.edt_content)).setText("听听操场的风声");
		release.findViewById(R.id.main_right_button).performClick();
		waitUntil(() -> released(list, "听听操场的风声") != null);
		assertTrue(CircleScreens.isMp3(released(list, "听听操场的风声").getVoice()));

		// the next voice post, with nothing recorded, carries no voice
		release = Robolectric.buildActivity(SubtopicReleaseActivity.class, intent).setup().get();
		((EditText) release.findViewById(R.id.edt_content)).setText("今天没录上声音");
		release.findViewById(R.id.main_right_button).performClick();
		waitUntil(() -> released(list, "今天没录上声音") != null);
		assertEquals("", released(list, "今天没录上声音").getVoice());
	}

	private static CircleSubtopic released(ListView list, String content) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof CircleSubtopic && content.equals(((CircleSubtopic) item).getContent())) {
				return (CircleSubtopic) item;
			}
		}
		return null;
	}

	/** The bitmap the cover screen's picture shows, or null. */
	private static Bitmap shown(SubtopicSetCoverActivity cover) {
		Drawable drawable = ((ImageView) cover.findViewById(R.id.imv_item)).getDrawable();
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}

	/** A picture on the phone, as the chooser would return it. */
	private static String picture(SubtopicReleaseActivity release) throws Exception {
		File file = new File(release.getCacheDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file.getAbsolutePath();
	}
}
