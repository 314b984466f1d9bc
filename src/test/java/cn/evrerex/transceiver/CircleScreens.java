package cn.evrerex.transceiver;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.evrerex.transceiver.activity.CircleFragment;
import cn.evrerex.transceiver.activity.DiscoveryActivity;
import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.MainFragment;
import cn.evrerex.transceiver.utils.SharePreferenceUtils;
import cn.evrerex.transceiver.widget.RecorderButton;

/** What the circle job tests share: the seed's user 1 logged in, the home screen, its circle page. */
final class CircleScreens {

	private CircleScreens() {
	}

	/** The seed's user 1 (小北主播, 北方理工学院) logged in, then the program started on the home screen. */
	static MainActivity openHomeLoggedIn() throws ReflectiveOperationException {
		Application app = RuntimeEnvironment.getApplication();
		SharePreferenceUtils.getInstance(app).saveUserInSharePrefrence("anchor1", "secret1", "1", "1");
		ScreenTestSupport.startProgram();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static MainFragment home(MainActivity main) {
		return (MainFragment) main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
	}

	/** The 同校圈 page of the discovery tab. */
	static CircleFragment circlePage(MainActivity main) {
		DiscoveryActivity discovery = (DiscoveryActivity) home(main).getCurrentFragment();
		discovery.setCurrentPage(3);
		return (CircleFragment) discovery.getCurrentFragment();
	}

	/** The row (header rows included) whose texts contain text, or null. */
	static View row(ListView list, String text) {
		ListAdapter adapter = list == null ? null : list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (ScreenTestSupport.texts(row).contains(text)) {
				return row;
			}
		}
		return null;
	}

	/** The first ListView under view whose adapter (under its header wrapper) is of the given class. */
	static ListView listOf(View view, Class<?> adapterClass) {
		if (view instanceof ListView) {
			ListAdapter adapter = ((ListView) view).getAdapter();
			if (adapter instanceof HeaderViewListAdapter) {
				adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			}
			if (adapterClass.isInstance(adapter)) {
				return (ListView) view;
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ListView found = listOf(group.getChildAt(i), adapterClass);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Holds a record button down for 2.5 s (it drops takes under 2 s) on the shadowed microphone,
	 * then waits until the recording is converted into RESULT_PATH and its raw file removed.
	 */
	static void recordVoice(View button) throws InterruptedException {
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Thread.sleep(2500);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 2500, MotionEvent.ACTION_UP, 0, 0, 0));
		ScreenTestSupport.waitUntil(() -> new File(RecorderButton.RESULT_PATH).exists()
				&& !new File(RecorderButton.RECORD_PATH).exists());
	}

	/** Whether the file the backend serves at url begins as MP3 does: an ID3 tag or a frame's sync bits. */
	static boolean isMp3(String url) throws IOException {
		byte[] head = new byte[3];
		try (InputStream in = new URL(url).openStream()) {
			new DataInputStream(in).readFully(head);
		}
		return (head[0] == 'I' && head[1] == 'D' && head[2] == '3')
				|| ((head[0] & 0xff) == 0xff && (head[1] & 0xe0) == 0xe0);
	}
}
