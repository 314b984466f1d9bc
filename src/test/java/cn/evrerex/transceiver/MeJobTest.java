/*
 * Drives the Me tab of the main screen under Robolectric in two tests. The first saves a login,
 * checks the profile against the server's reply caught on the local broadcast bus, and checks that
 * the feedback entry starts the feedback screen. The second saves no login and hands the
 * change-skin picker a gallery result it cannot resolve to a file. Both tests follow the same
 * path: they start the program through ScreenTestSupport, build MainActivity, look up MainFragment
 * by its class-name tag, click the Me entry and read the current fragment's view. The private text
 * helper turns a TextView into the string that the assertions compare.
 */
package cn.evrerex.transceiver;

import static cn.evrerex.transceiver.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.evrerex.transceiver.activity.FeedbackActivity;
import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.MainFragment;
import cn.evrerex.transceiver.activity.MeFragment;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.UserInfo;
import cn.evrerex.transceiver.utils.SharePreferenceUtils;

import com.brasavel.base.DefaultConst;

/** The Me page of a logged-in user shows the server's profile and counters; its entries open. */
@RunWith(RobolectricTestRunner.class)
public class MeJobTest {

	@Test
	public void mePageShowsTheUsersProfile() throws Exception {
		// The login has to be in preferences before the program starts and the screens are built,
		// so that the Me page has user 1 to load.
		SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication())
				.saveUserInSharePrefrence("anchor1", "secret1", "1", "1");
		ScreenTestSupport.startProgram();
		// Each reply goes into the slot given by its CMD extra, so a command keeps only its latest
		// extras. An intent without that extra lands in slot 0, and a command number of 1000 or
		// more would throw ArrayIndexOutOfBoundsException inside onReceive.
		final Bundle[] replies = new Bundle[1000];
		// The receiver is registered before MainActivity is built, so a reply broadcast on
		// ACTIVITY_ACTION during setup is not missed.
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				replies[intent.getIntExtra(DefaultConst.CMD, 0)] = intent.getExtras();
			}
		}, new IntentFilter(DefaultConst.ACTIVITY_ACTION));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainFragment home = (MainFragment) main.getSupportFragmentManager()
				.findFragmentByTag(MainFragment.class.getName());
		// Clicking main_me changes MainFragment's current fragment, which is then cast to
		// MeFragment.
		home.getView().findViewById(R.id.main_me).performClick();
		MeFragment me = (MeFragment) home.getCurrentFragment();
		View page = me.getView();

		// The test takes the user name on screen as the sign that the profile reply has arrived,
		// so slot 560 is read only after that.
		waitUntil(() -> "小北主播".equals(text(page, R.id.me_user_name)));
		// the counters of the server's profile (other test runs may share the backend, so they are
		// read from the reply rather than fixed here)
		UserInfo user = (UserInfo) replies[560].getParcelable("result");
		// Counters are compared as strings. The album, subscription and collection labels put
		// three spaces before the count, so an album count of "2" shows as "专辑   2".
		assertEquals(user.getFriendCount(), text(page, R.id.me_attention_value));
		assertEquals(user.getFollowerCount(), text(page, R.id.me_fans_value));
		assertEquals("专辑   " + user.getAlbumCount(), text(page, R.id.me_zhuanji_text));
		assertEquals("订阅   " + user.getSubscribeCount(), text(page, R.id.me_dingyue_text));
		assertEquals("收藏   " + user.getCollectionCount(), text(page, R.id.me_shoucang_text));
		// user 1 made two albums
		assertEquals("2", user.getAlbumCount());

		// 意见反馈
		page.findViewById(R.id.me_feedback).performClick();
		// getNextStartedActivity removes the intent that the feedback click started, and only its
		// target class is checked; no feedback activity is built.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
	}

	/** 更换背景: the gallery gives an image the media provider holds no row for, so no file path. */
	@Test
	public void pickedSkinWithoutFilePathShowsNotFound() throws Exception {
		ScreenTestSupport.startProgram();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainFragment home = (MainFragment) main.getSupportFragmentManager()
				.findFragmentByTag(MainFragment.class.getName());
		home.getView().findViewById(R.id.main_me).performClick();
		// The change-skin button opens a dialog, and its image_Layout starts the gallery pick for
		// a result.
		home.getCurrentFragment().getView().findViewById(R.id.imv_changeskin).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.image_Layout).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		// Clearing the queue means the null check at the end sees only activities started after
		// the result is delivered.
		shadowOf(main).clearNextStartedActivities();

		// The result is delivered as RESULT_OK against the pick intent, so the activity's result
		// handling runs for that request.
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals("没有找到文件", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/**
	 * This assumes the id names a TextView inside page. A missing id gives a NullPointerException,
	 * and any other view type gives a ClassCastException.
	 */
	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}
}
