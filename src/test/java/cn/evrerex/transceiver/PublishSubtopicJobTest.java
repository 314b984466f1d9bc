package cn.evrerex.transceiver;

import static cn.evrerex.transceiver.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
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
import cn.evrerex.transceiver.entity.CircleSubtopic;

/** J22: a subtopic with text and a picture, written on the release screen, is uploaded and posted through the circle page. */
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
		((EditText) release.findViewById(R.id.edt_content)).setText("期末周大家加油");
		release.findViewById(R.id.main_right_button).performClick();
		assertTrue(release.isFinishing());

		// the home screen takes the release (705); the circle page uploads cover and picture (663), posts (626) and reloads
		waitUntil(() -> released(list) != null);
		assertEquals(1, released(list).getPictureList().size());
	}

	private static CircleSubtopic released(ListView list) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof CircleSubtopic && "期末周大家加油".equals(((CircleSubtopic) item).getContent())) {
				return (CircleSubtopic) item;
			}
		}
		return null;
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
