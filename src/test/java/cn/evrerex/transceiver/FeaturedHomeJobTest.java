/*
 * Three tests share ScreenTestSupport.startProgram and the static lists in TData. The first
 * follows the launch path: StartpageActivity runs until it starts MainActivity, and ChoiceActivity
 * is reached through two getCurrentFragment calls. It then checks the banner pager and album list,
 * the purchase dialogs behind the first banner, and EvensActivity behind the fourth banner. The
 * second nulls TData's loaded lists before MainActivity is built and taps the featured cards,
 * expecting no album detail and no finishing activity. The third switches EvensActivity tabs
 * before the first tab's list arrives and waits for both lists to fill.
 */
package cn.evrerex.transceiver;

import static cn.evrerex.transceiver.ScreenTestSupport.texts;
import static cn.evrerex.transceiver.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.evrerex.transceiver.activity.AlbumDatelFragment;
import cn.evrerex.transceiver.activity.ChoiceActivity;
import cn.evrerex.transceiver.activity.DiscoveryActivity;
import cn.evrerex.transceiver.activity.EvensActivity;
import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.MainFragment;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.activity.StartpageActivity;
import cn.evrerex.transceiver.adapter.CustomPagerAdapter;
import cn.evrerex.transceiver.utils.SharePreferenceUtils;
import cn.evrerex.transceiver.utils.TData;

/**
 * From the start page to the featured home (banners, recommended albums), the monthly
 * package purchase that the billing stand-in leaves unpaid, and an event banner's EvensActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class FeaturedHomeJobTest {

	@Test
	public void featuredHomeShowsBannersAlbumsKeepsPurchaseUnpaidAndOpensEvent() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// READ_PHONE_STATE is granted and the TelephonyManager shadow is given a subscriber id
		// before the program starts, so reads of the subscriber id during startup find a value.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
		ScreenTestSupport.startProgram();

		StartpageActivity start = Robolectric.buildActivity(StartpageActivity.class).setup().get();
		// The start page launches MainActivity only after some work, so the test waits for the
		// recorded Intent before taking it.
		waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
		Intent toMain = shadowOf(start).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
		MainFragment home = (MainFragment) main.getSupportFragmentManager()
				.findFragmentByTag(MainFragment.class.getName());
		DiscoveryActivity discovery = (DiscoveryActivity) home.getCurrentFragment();
		ChoiceActivity choice = (ChoiceActivity) discovery.getCurrentFragment();

		// the four banners of the backend, and its recommended albums below them
		View root = choice.getView();
		ViewPager banners = (ViewPager) root.findViewById(R.id.guidePages);
		CustomPagerAdapter pages = (CustomPagerAdapter) banners.getAdapter();
		assertEquals(4, pages.getCount());
		ListView albums = (ListView) root.findViewById(R.id.program_list);
		ListAdapter rows = albums.getAdapter();
		StringBuilder shown = new StringBuilder();
		// Rows whose item is null are skipped, so only rows backed by data add text; the joined
		// text becomes the assertion message.
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) != null) {
				shown.append(texts(rows.getView(i, null, albums)));
			}
		}
		// a row shows the album's first audio and its class
		assertTrue(shown.toString(), shown.indexOf("第一夜：图书馆|") >= 0 && shown.indexOf("校园故事") >= 0);

		// 全站包: phone number, agreement, two confirmations; the order stays unpaid
		View first = (View) pages.instantiateItem(banners, 0);
		// instantiateItem(banners, 0) returns the first banner's page view, so its image can be
		// clicked without scrolling the pager.
		first.findViewById(R.id.banner_img).performClick();
		Dialog one = ShadowDialog.getLatestDialog();
		((EditText) one.findViewById(R.id.et_phone)).setText("13800138000");
		((CheckBox) one.findViewById(R.id.cb_protocol)).setChecked(true);
		one.findViewById(R.id.btn_ok).performClick();
		// Each OK shows the next dialog as the latest one; both confirmations must happen before
		// the toast is awaited.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// The toast appears only after a reply, so it is polled for.
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("订单未支付10000", ShadowToast.getTextOfLatestToast());
		// getIsBuy stays false for "quanzhan", so the unpaid order grants nothing.
		assertFalse(SharePreferenceUtils.getIsBuy(main, "quanzhan"));

		// the event banner opens EvensActivity on that event's audio
		View event = (View) pages.instantiateItem(banners, 3);
		event.findViewById(R.id.banner_img).performClick();
		// The banner at index 3 starts EvensActivity through the main activity, and the test
		// builds it from that Intent.
		Intent toEvent = shadowOf(main).getNextStartedActivity();
		assertEquals(EvensActivity.class.getName(), toEvent.getComponent().getClassName());
		EvensActivity evens = Robolectric.buildActivity(EvensActivity.class, toEvent).setup().get();
		ViewPager eventPages = (ViewPager) evens.findViewById(R.id.view_pager);
		ListView eventList = (ListView) ((View) eventPages.getAdapter().instantiateItem(eventPages, 0))
				.findViewById(R.id.program_list);
		// More than two rows is taken to mean the event's audio has arrived.
		waitUntil(() -> eventList.getAdapter().getCount() > 2);
		StringBuilder lessons = new StringBuilder();
		ListAdapter eventRows = eventList.getAdapter();
		for (int i = 0; i < eventRows.getCount(); i++) {
			lessons.append(texts(eventRows.getView(i, null, eventList)));
		}
		// The joined row text is the failure message if the lesson title is missing.
		assertTrue(lessons.toString(), lessons.indexOf("Lesson 1 Greetings") >= 0);
	}

	@Test
	public void featuredCardsWithNothingLoadedIgnoreATap() throws Exception {
		ScreenTestSupport.startProgram();
		// opened without the start page, as a notification opens it: no featured album or topic
		// was loaded
		TData.topicNewestList = null;
		// Both static lists are nulled before MainActivity is built, so ChoiceActivity finds
		// nothing loaded.
		TData.subTopicList = null;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainFragment home = (MainFragment) main.getSupportFragmentManager()
				.findFragmentByTag(MainFragment.class.getName());
		ChoiceActivity choice = (ChoiceActivity) ((DiscoveryActivity) home.getCurrentFragment()).getCurrentFragment();
		View root = choice.getView();

		// the album card, the topic's praise and its share
		root.findViewById(R.id.choice_album_layout).performClick();
		root.findViewById(R.id.choise_topic_support).performClick();
		root.findViewById(R.id.choise_topic_share).performClick();
		// Idling the main looper runs any work posted by the three clicks before the checks.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// No AlbumDatelFragment was added and the activity is still running, so each tap was
		// ignored rather than navigating or crashing.
		assertNull(main.getSupportFragmentManager().findFragmentByTag(AlbumDatelFragment.class.getName()));
		assertFalse(main.isFinishing());
	}

	@Test
	public void anEventTabLeftBeforeItsAudioArrivesStillGetsIt() throws Exception {
		ScreenTestSupport.startProgram();
		// not shown yet, so the first tab's request has not reached the service
		EvensActivity evens = Robolectric.buildActivity(EvensActivity.class).create().start().postCreate(null).resume().get();
		// the second tab is chosen while the first tab's audio is still on its way
		evens.findViewById(R.id.evens_two).performClick();
		ViewPager pages = (ViewPager) evens.findViewById(R.id.view_pager);
		// Both pages are taken from the adapter, so each tab's list can be read without scrolling
		// the pager.
		ListView first = (ListView) ((View) pages.getAdapter().instantiateItem(pages, 0)).findViewById(R.id.program_list);
		ListView second = (ListView) ((View) pages.getAdapter().instantiateItem(pages, 1)).findViewById(R.id.program_list);
		// each tab's list fills with its own reply
		waitUntil(() -> first.getAdapter().getCount() > 2 && second.getAdapter().getCount() > 2);
	}
}
