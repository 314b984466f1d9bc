/*
 * Follows one path from the start page through the app. The start activity's next started intent
 * builds MainActivity, and the discovery page's choice fragment fills its banner pager. The third
 * banner's click starts WebViewActivity, and after that screen closes the Me page's message list
 * is read. The main screen is paused and stopped while the web screen is in front, then restarted,
 * started and resumed. rows joins the shown text of every row in each MessageActivity fragment
 * that has a view.
 */
package cn.evrerex.transceiver;

import static cn.evrerex.transceiver.ScreenTestSupport.texts;
import static cn.evrerex.transceiver.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.evrerex.transceiver.activity.ChoiceActivity;
import cn.evrerex.transceiver.activity.DiscoveryActivity;
import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.MainFragment;
import cn.evrerex.transceiver.activity.MeFragment;
import cn.evrerex.transceiver.activity.MessageActivity;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.activity.StartpageActivity;
import cn.evrerex.transceiver.activity.WebViewActivity;
import cn.evrerex.transceiver.adapter.CustomPagerAdapter;

/** From the start page, a link banner opening the web page screen, then the Me page's messages. */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobTest {

	@Test
	public void messagesAndWebPage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The phone-state permission and a subscriber id are set before the program starts, so
		// startup code that reads the phone's identity finds them.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
		ScreenTestSupport.startProgram();
		StartpageActivity start = Robolectric.buildActivity(StartpageActivity.class).setup().get();
		// The start page launches the main screen on its own. peekNextStartedActivity leaves the
		// intent queued, so it can be popped below to build MainActivity.
		waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
		ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class,
				shadowOf(start).getNextStartedActivity()).setup();
		MainActivity main = mainScreen.get();
		MainFragment home = (MainFragment) main.getSupportFragmentManager()
				.findFragmentByTag(MainFragment.class.getName());

		// 关于我们: the home screen's link banner opens the web page screen on the banner's address
		DiscoveryActivity discovery = (DiscoveryActivity) home.getCurrentFragment();
		// Both casts assume the discovery tab and then the choice tab are the current fragments
		// when the home screen is first shown.
		ChoiceActivity choice = (ChoiceActivity) discovery.getCurrentFragment();
		ViewPager banners = (ViewPager) choice.getView().findViewById(R.id.guidePages);
		// Four banners are expected from the backend. The wait also covers an adapter that is set
		// only after the view exists.
		waitUntil(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 4);
		// instantiateItem at position 2 builds the third banner page directly in the pager instead
		// of swiping to it, and that page's banner_img takes the click.
		View link = (View) ((CustomPagerAdapter) banners.getAdapter()).instantiateItem(banners, 2);
		link.findViewById(R.id.banner_img).performClick();
		Intent toWeb = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), toWeb.getComponent().getClassName());
		// The main screen is paused and stopped before the web screen is built and restarted after
		// it finishes, which keeps its lifecycle in the order a real switch to another activity
		// gives.
		mainScreen.pause().stop();
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, toWeb).setup().get();
		assertEquals("关于我们", ((TextView) web.findViewById(R.id.main_center)).getText().toString());
		// Robolectric's WebView shadow records the last URL passed to loadUrl, so the address is
		// checked without any network.
		assertEquals("http://api.radio.example/page/about.html",
				shadowOf((WebView) web.findViewById(R.id.mywebview)).getLastLoadedUrl());
		web.findViewById(R.id.main_left_button).performClick();
		// The left title button must finish the web screen before the main screen is resumed.
		assertTrue(web.isFinishing());
		mainScreen.restart().start().resume();

		// 私信 on the Me page: the server's messages
		home.getView().findViewById(R.id.main_me).performClick();
		MeFragment me = (MeFragment) home.getCurrentFragment();
		me.getView().findViewById(R.id.me_user_message).performClick();
		// The message list fills asynchronously, so rows is rebuilt from the fragments on every
		// check.
		waitUntil(() -> rows(main).contains("欢迎使用校园电台"));
	}

	/**
	 * Each row view is created with a null convertView. A MessageActivity fragment without a view
	 * is skipped, so the result is empty until the message page is attached.
	 */
	private static String rows(MainActivity main) {
		StringBuilder shown = new StringBuilder();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MessageActivity && f.getView() != null) {
				ListView list = (ListView) f.getView().findViewById(R.id.recommend_list);
				ListAdapter rows = list.getAdapter();
				for (int i = 0; i < rows.getCount(); i++) {
					shown.append(texts(rows.getView(i, null, list)));
				}
			}
		}
		return shown.toString();
	}
}
