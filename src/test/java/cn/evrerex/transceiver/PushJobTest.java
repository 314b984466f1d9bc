/*
 * Drives the push path end to end against the test backend. A user is activated, saved as the
 * signed-in user and followed by user 1, so the backend holds a follower push for them. The
 * connectivity broadcast must come first, because the service intent it records is what the
 * PushService under test is built from. Each poll then must raise a new notification opening
 * MainActivity, until one has type "fans". A locally broadcast page push must open WebViewActivity
 * while the service still exists, and MainActivity built from the fans intent must show
 * FansFragment for that uid.
 */
package cn.evrerex.transceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import cn.evrerex.transceiver.activity.FansFragment;
import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.activity.WebViewActivity;
import cn.evrerex.transceiver.entity.PushInfos;
import cn.evrerex.transceiver.push.PushService;
import cn.evrerex.transceiver.utils.SharePreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 推送：PushService 轮询推送地址，每条推送成为一个通知，点通知打开 MainActivity 上对应的页面。
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

	@Test
	public void pushedItemBecomesNotificationOpeningMainActivity() throws Exception {
		ScreenTestSupport.startProgram();
		Application app = RuntimeEnvironment.getApplication();
		// 本机是后台替代服务里新激活的用户；用户 1 关注了他，后台为此留下一条“新粉丝”推送
		Matcher m = Pattern.compile("\"userId\":\"?(\\d+)").matcher(
				get("http://api.radio.example/api/user/activateuser.json?imsi=&imei=push" + System.nanoTime()));
		// The pattern takes the id quoted or bare, so both "userId":"42" and "userId":42 give 42.
		// The nanoTime suffix makes the imei differ on every run.
		assertTrue(m.find());
		String uid = m.group(1);
		SharePreferenceUtils.getInstance(app).saveUserInSharePrefrence(null, null, uid, "");
		get("http://api.radio.example/api/user/addattention.json?Uid=1&userid=1&friendId=" + uid);

		// 网络连通的广播让 ConnectionChangeReceiver 启动推送服务
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// Started services were cleared just before the broadcast, so the next one recorded is the
		// intent the receiver sent.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PushService.class.getName(), started.getComponent().getClassName());
		ServiceController<PushService> push = Robolectric.buildService(PushService.class, started).create();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// 每次轮询送来一条还没推送过的消息：先是发给所有人的(类型 7，只打开程序)，再是新粉丝(类型 9)
		Intent open = null;
		Notification last = null;
		// At most three polls, stopping as soon as a fans push arrives; if the third still is not
		// fans, the assertion after the loop fails. Each poll uses its own start id.
		for (int poll = 1; poll <= 3 && (open == null || !"fans".equals(open.getStringExtra("type"))); poll++) {
			push.startCommand(0, poll);
			// Passing the last notification keeps the same one from being counted twice across
			// polls.
			last = waitForNewNotification(nm, last);
			open = shadowOf(last.contentIntent).getSavedIntent();
			assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
			assertEquals(1, open.getIntExtra("push", 0));
		}
		assertEquals("fans", open.getStringExtra("type"));
		// 类型 2（网页）的推送不出通知，由推送服务直接打开 WebViewActivity
		PushInfos page = new PushInfos();
		page.setType("2");
		page.setUrl("http://api.radio.example/page/radio.html?id=101");
		ArrayList<Parcelable> reply = new ArrayList<Parcelable>();
		reply.add(page);
		// This is sent before push.destroy(), because the running service is what turns the push
		// into an activity start.
		LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.evrerex.broadcastreceiver.pushReceiver").putParcelableArrayListExtra("result", reply));
		shadowOf(Looper.getMainLooper()).idle();
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(page.getUrl(), web.getStringExtra("url"));
		push.destroy();

		// Built from the last notification's intent, which the loop left as the fans one.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, open).setup();
		Fragment top = main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		assertTrue(top instanceof FansFragment);
		assertEquals(uid, top.getArguments().getString("uid"));
		main.pause().stop().destroy();
	}

	/** 等推送任务的回复变成一个新的通知 */
	private static Notification waitForNewNotification(NotificationManager nm, Notification previous)
			throws InterruptedException {
		// A one-element array lets the lambda hand the match back, since a captured local cannot
		// be reassigned.
		Notification[] found = new Notification[1];
		ScreenTestSupport.waitUntil(() -> {
			for (Notification n : shadowOf(nm).getAllNotifications()) {
				// The comparison is by identity, and notifications without a content intent are
				// skipped, because the caller reads contentIntent right away.
				if (n != previous && n.contentIntent != null) {
					found[0] = n;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	private static String get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// A reply other than 200 fails the test before the body is read; the body is decoded as
		// UTF-8.
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
