package cn.evrerex.transceiver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import cn.evrerex.transceiver.activity.AlbumDatelFragment;
import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.activity.RadioTopActivity;
import cn.evrerex.transceiver.entity.RadioChannel;
import cn.evrerex.transceiver.server.GetDataService;

import com.brasavel.base.DefaultConst;

/**
 * What the screen job tests share: the backend stand-in and the program's own GetDataService,
 * started as the application starts it, and a wait for the service's task threads.
 */
final class ScreenTestSupport {

	private ScreenTestSupport() {
	}

	/**
	 * Starts the backend, then the GetDataService that the application asked for, on a device
	 * connected by Wi-Fi (on other networks the service asks before it plays). The support
	 * library's LocalBroadcastManager is a JVM-wide singleton: it is dropped first, so screens and
	 * services of an earlier test in this JVM no longer receive this test's commands and replies.
	 */
	static void startProgram() throws ReflectiveOperationException {
		Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		TestBackend.start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED));
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (GetDataService.class.getName().equals(intent.getComponent().getClassName())) {
				Robolectric.buildService(GetDataService.class, intent).create();
				return;
			}
		}
		throw new AssertionError("the application started no GetDataService");
	}

	/**
	 * Opens the first channel of 电台榜 (RadioTopActivity) and returns the player intent it starts,
	 * its channels' streams known to the media player.
	 */
	static Intent openFirstRankedChannel() throws InterruptedException {
		RadioTopActivity top = Robolectric.buildActivity(RadioTopActivity.class).setup().get();
		ListView list = (ListView) top.findViewById(R.id.recommend_list);
		waitUntil(() -> list.getAdapter().getCount() > 2);
		int first = list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
		Intent open = shadowOf(top).getNextStartedActivity();
		ArrayList<RadioChannel> channels = open.getParcelableArrayListExtra("result");
		for (RadioChannel c : channels) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(c.getUrl()), new ShadowMediaPlayer.MediaInfo(600000, 0));
		}
		return open;
	}

	/** Opens MainActivity on the detail page of album id, as a pushed album opens it. */
	static MainActivity openAlbumDetail(String id) {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		open.putExtra("type", "albumdatel");
		open.putExtra("id", id);
		return Robolectric.buildActivity(MainActivity.class, open).setup().get();
	}

	/** The audio list of the album detail page that main shows. */
	static ExpandableListView albumAudios(MainActivity main) {
		return (ExpandableListView) main.getSupportFragmentManager()
				.findFragmentByTag(AlbumDatelFragment.class.getName()).getView().findViewById(R.id.expand_list);
	}

	/**
	 * Lets task threads run and their replies reach the screens, moving the main looper's clock on
	 * 50 ms a round, until cond holds (30 s at most).
	 */
	static void waitUntil(BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (cond.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for the screen");
	}

	/**
	 * From now on, counts the commands cmd that screens send [0] and the replies to them [1]: when
	 * the two are equal, every such request sent so far has been answered.
	 */
	static int[] countRequestsAndReplies(int cmd) {
		int[] sentAndAnswered = new int[2];
		IntentFilter both = new IntentFilter(DefaultConst.GETDATA_SERVICE_ACTION);
		both.addAction(DefaultConst.ACTIVITY_ACTION);
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getIntExtra(DefaultConst.CMD, 0) == cmd) {
					sentAndAnswered[DefaultConst.GETDATA_SERVICE_ACTION.equals(intent.getAction()) ? 0 : 1]++;
				}
			}
		}, both);
		return sentAndAnswered;
	}

	/** The text of every TextView under view, joined with "|". */
	static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
