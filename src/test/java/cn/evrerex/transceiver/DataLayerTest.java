/*
 * Tests the data layer by talking to GetDataService as the screens do: a command is a
 * LocalBroadcastManager broadcast with GETDATA_SERVICE_ACTION and a CMD code, and answers come
 * back on ACTIVITY_ACTION. setUp resets the shared broadcast manager, creates the service from the
 * intent the application started, and registers a receiver that collects every answer into
 * replies. send then pumps the main looper and polls replies until one with a wanted code appears
 * or 20 seconds pass. The tests cover the status envelope of login replies, the no-network answer,
 * paging of a class's albums, and search records kept in SearchRecordDB.
 */
package cn.evrerex.transceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.db.SearchRecordDB;
import cn.evrerex.transceiver.entity.AlbumEntity;
import cn.evrerex.transceiver.entity.GetUserIdEntity;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.server.GetDataService;
import cn.evrerex.transceiver.utils.Utils;

import com.brasavel.base.DefaultConst;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Rules of the data layer, driven as the screens drive it: the started GetDataService gets
 * commands over LocalBroadcastManager and answers by broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
	private Application app;
	/**
	 * Kept so tearDown can destroy the service this test created.
	 */
	private ServiceController<GetDataService> service;
	/**
	 * Cleared at the start of each send and read by its polling loop.
	 */
	private final List<Bundle> replies = new CopyOnWriteArrayList<Bundle>();

	@Before
	public void setUp() throws Exception {
		TestBackend.start();
		// LocalBroadcastManager keeps one static instance: drop it so services of earlier tests
		// do not answer this test's commands too.
		Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
		// mInstance is a private static field, so it has to be made accessible before it can be
		// set.
		instance.setAccessible(true);
		// Null for a static field; the next getInstance call builds a fresh manager.
		instance.set(null, null);
		app = RuntimeEnvironment.getApplication();
		// The test relies on TransceiverApplication, whose onCreate starts the service.
		assertTrue(app instanceof TransceiverApplication);
		// TransceiverApplication.onCreate started the service; create it from that intent.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GetDataService.class.getName(), started.getComponent().getClassName());
		// Only onCreate is run; commands reach the service as broadcasts, not through
		// onStartCommand.
		service = Robolectric.buildService(GetDataService.class, started).create();
		// Registered on the fresh manager, so only answers sent during this test arrive.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				replies.add(intent.getExtras());
			}
		}, new IntentFilter(DefaultConst.ACTIVITY_ACTION));
	}

	@After
	public void tearDown() {
		// Ends the service created in setUp before the next test builds another.
		service.destroy();
	}

	/** Sends cmd the way BaseActivity.sendCMD does and returns the first reply with one of the codes. */
	private Bundle send(int cmd, Bundle b, Integer... codes) throws InterruptedException {
		// Cleared first so an answer to an earlier command cannot end this wait.
		replies.clear();
		// The command code travels in the caller's bundle, which is changed in place.
		b.putInt(DefaultConst.CMD, cmd);
		Intent intent = new Intent(DefaultConst.GETDATA_SERVICE_ACTION);
		intent.putExtras(b);
		LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
		List<Integer> wanted = Arrays.asList(codes);
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			// Idling the main looper delivers queued broadcasts and posted work; the sleep gives
			// work on other threads time to answer.
			shadowOf(Looper.getMainLooper()).idle();
			for (Bundle r : replies) {
				if (wanted.contains(r.getInt(DefaultConst.CMD))) {
					return r;
				}
			}
			Thread.sleep(20);
		}
		// The message counts the answers that came with unwanted codes, to tell a silent service
		// from one answering otherwise.
		throw new AssertionError("no reply " + wanted + " to " + cmd + ", got " + replies.size() + " other");
	}

	private Bundle login(String account, String password) throws InterruptedException {
		Bundle b = new Bundle();
		b.putString("Account", account);
		b.putString("Password", password);
		// Any of these codes ends the wait, so a failure answer is returned for the test to
		// inspect rather than timing out.
		return send(571, b, 571, 528, 527, 529, 530);
	}

	@Test
	public void envelopeWithCodeZeroCarriesTheData() throws Exception {
		// the password as the login screen sends it (Utils.encryMd5)
		Bundle r = login("anchor1", Utils.encryMd5("secret1"));
		// A matching account and hashed password give code "0" and a result holding the user id.
		assertEquals("0", ((Status) r.getParcelable("status")).getCode());
		assertEquals("1", ((GetUserIdEntity) r.getParcelable("result")).getUserId());
	}

	@Test
	public void nonZeroCodeKeepsTheStatusAndLeavesTheResultEmpty() throws Exception {
		Bundle r = login("anchor1", "wrong");
		assertEquals("1018", ((Status) r.getParcelable("status")).getCode());
		// On failure the result is still present, but its user id is empty.
		assertEquals("", ((GetUserIdEntity) r.getParcelable("result")).getUserId());
		r = login("nobody", "x");
		// An unknown account answers 1017, apart from the wrong-password 1018.
		assertEquals("1017", ((Status) r.getParcelable("status")).getCode());
	}

	@Test
	public void noNetworkAnswers531AndRunsNoTask() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network: the service answers 531 without running the login, which is why an
		// empty bundle is enough.
		shadowOf(cm).setActiveNetworkInfo(null);
		Bundle r = send(571, new Bundle(), 571, 531);
		assertEquals(531, r.getInt(DefaultConst.CMD));
	}

	@Test
	public void albumsOfAClassComePageByPage() throws Exception {
		List<String> ids = new ArrayList<String>();
		// Page size 1 over three pages: pages 1 and 2 each hold one album and page 3 is empty, so
		// class 1 has exactly two albums.
		for (int page = 1; page <= 3; page++) {
			Bundle b = new Bundle();
			b.putString("classId", "1");
			b.putString("pageIndex", page + "");
			b.putString("pageSize", "1");
			b.putString("sort", "1");
			Bundle r = send(591, b, 591, 528);
			assertEquals("0", ((Status) r.getParcelable("status")).getCode());
			ArrayList<AlbumEntity> list = r.getParcelableArrayList("result");
			if (page == 3) {
				assertEquals(0, list.size());
			} else {
				assertEquals(1, list.size());
				ids.add(list.get(0).getId() + "");
			}
		}
		assertNotEquals(ids.get(0), ids.get(1));
		// The two pages hold different albums, and together they are albums 1 and 4.
		assertTrue(ids.containsAll(Arrays.asList("1", "4")));
	}

	@Test
	public void searchRecordsRoundTripThroughTheDatabase() throws Exception {
		SearchRecordDB.destory();// reopened in this test's app
		// "news" is sent twice, with "music" between.
		for (String word : new String[] { "news", "music", "news" }) {
			Bundle b = new Bundle();
			b.putString("record", word);
			send(567, b, 567);
		}
		Bundle page = new Bundle();
		page.putString("searchRecordCurrentPage", "1");
		// A repeated word moves to the top instead of being stored twice.
		assertEquals(Arrays.asList("news", "music"), send(566, page, 566).getStringArrayList("result"));
		Bundle del = new Bundle();
		del.putString("record", "news");
		// The delete answers 1 for the single stored "news".
		assertEquals(1L, send(568, del, 568).getLong("result"));
		assertEquals(Arrays.asList("music"), send(566, page, 566).getStringArrayList("result"));
		page.putString("searchRecordCurrentPage", "2");
		// With only "music" left, page 2 holds nothing.
		assertEquals(0, send(566, page, 566).getStringArrayList("result").size());
	}
}
