/*
 * Drives the settings page end to end. It grants the phone-state permission, sets a subscriber id,
 * stores a login and starts the program. It then follows the start page's intent into MainActivity
 * and opens the more page from the home fragment. A receiver on the local ACTIVITY_ACTION
 * broadcast keeps each reply's extras in an array indexed by its command number, so a step can
 * wait for one particular reply. The test sends feedback, checks the URLs loaded by help and
 * about, and logs out, checking the stored name and the Me page.
 */
package cn.evrerex.transceiver;

import static cn.evrerex.transceiver.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.evrerex.transceiver.activity.AboutActivity;
import cn.evrerex.transceiver.activity.FeedbackActivity;
import cn.evrerex.transceiver.activity.HelpActivity;
import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.MainFragment;
import cn.evrerex.transceiver.activity.MeFragment;
import cn.evrerex.transceiver.activity.MoreActivity;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.activity.StartpageActivity;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.utils.SharePreferenceUtils;

import com.brasavel.base.DefaultConst;

/** The settings page with the server's configuration: feedback, help, about, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

	@Test
	public void feedbackHelpAboutAndLogout() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
		SharePreferenceUtils.getInstance(app).saveUserInSharePrefrence("anchor1", "secret1", "1", "1");
		ScreenTestSupport.startProgram();
		// Command numbers must stay below 1000 to fit this array. A reply without a CMD extra
		// lands in slot 0, and a later reply to the same command overwrites the earlier one.
		final Bundle[] replies = new Bundle[1000];
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				replies[intent.getIntExtra(DefaultConst.CMD, 0)] = intent.getExtras();
			}
		}, new IntentFilter(DefaultConst.ACTIVITY_ACTION));

		StartpageActivity start = Robolectric.buildActivity(StartpageActivity.class).setup().get();
		// The start page opens MainActivity only after its work completes. peekNextStartedActivity
		// leaves the intent in place for getNextStartedActivity below.
		waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity())
				.setup().get();
		MainFragment home = (MainFragment) main.getSupportFragmentManager()
				.findFragmentByTag(MainFragment.class.getName());
		home.getView().findViewById(R.id.main_more).performClick();
		MoreActivity more = (MoreActivity) home.getCurrentFragment();
		View page = more.getView();
		// These labels come from the configuration the program loaded at start.
		assertEquals("校园电台", text(page, R.id.more_user_feedback_directions));
		assertEquals("退出登录", text(page, R.id.exit_btn));

		// 意见反馈: the configured brief, then a message the server takes
		page.findViewById(R.id.more_user_feedback).performClick();
		// The feedback click starts an activity through main, and that recorded intent is used to
		// build FeedbackActivity.
		Intent toFeedback = shadowOf(main).getNextStartedActivity();
		assertEquals(FeedbackActivity.class.getName(), toFeedback.getComponent().getClassName());
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, toFeedback).setup().get();
		assertEquals("收听校园电台与广播，订阅专辑，在校园圈子里分享声音。", text(feedback.getWindow().getDecorView(), R.id.feedback_directions));
		((EditText) feedback.findViewById(R.id.feedback_content)).setText("希望多一些英语节目");
		((EditText) feedback.findViewById(R.id.feedback_contact)).setText("13800138000");
		feedback.findViewById(R.id.main_right_button).performClick();
		// The toast and finishing happen at the click itself, before any server reply arrives.
		assertEquals("谢谢您的宝贵意见", ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
		// The reply under command 556 arrives from a task thread, and its status code is expected
		// to be "0".
		waitUntil(() -> replies[556] != null);
		assertEquals("0", ((Status) replies[556].getParcelable("status")).getCode());

		// 使用帮助 and 关于: the configured pages
		page.findViewById(R.id.more_help).performClick();
		// getNextStartedActivity removes the help intent from main's record, so the about click's
		// intent is the next one taken.
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		assertEquals("http://api.radio.example/page/help.html",
				shadowOf((WebView) help.findViewById(R.id.mywebview)).getLastLoadedUrl());
		page.findViewById(R.id.more_about).performClick();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		assertEquals("http://api.radio.example/page/about.html",
				shadowOf((WebView) about.findViewById(R.id.mywebview)).getLastLoadedUrl());

		// 退出登录: the stored login goes, and the Me page shows the logged-out state
		page.findViewById(R.id.exit_btn).performClick();
		// Logging out leaves an empty stored user name.
		assertEquals("", SharePreferenceUtils.getInstance(app).getUserName());
		// The same page view now labels the exit button 登录.
		assertEquals("登录", text(page, R.id.exit_btn));
		home.getView().findViewById(R.id.main_me).performClick();
		MeFragment me = (MeFragment) home.getCurrentFragment();
		// The Me page fills in its user name asynchronously, hence the wait.
		waitUntil(() -> "点击登录".equals(text(me.getView(), R.id.me_user_name)));
	}

	private static String text(View page, int id) {
		// Reads the text of the TextView with this id under page.
		return ((TextView) page.findViewById(id)).getText().toString();
	}
}
