/*
 * Walks the account path in one test. The Me page's head opens LoginActivity, whose right button
 * opens RegisterActivity. Registering starts ConfirmUserInfoActivity and then
 * SearchAllSchoolActivity. The test then logs out, fails a login with a wrong password, logs in
 * again and tries the Sina button. Each next screen is built from the Intent the previous one
 * recorded. A LocalBroadcastManager receiver counts command 571 replies in loginReplies: one after
 * registering and three after the second login, so the refused attempt is counted too.
 */
package cn.evrerex.transceiver;

import static cn.evrerex.transceiver.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.evrerex.transceiver.activity.ConfirmUserInfoActivity;
import cn.evrerex.transceiver.activity.LoginActivity;
import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.MainFragment;
import cn.evrerex.transceiver.activity.MeFragment;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.activity.RegisterActivity;
import cn.evrerex.transceiver.activity.SearchAllSchoolActivity;
import cn.evrerex.transceiver.utils.SharePreferenceUtils;

import com.app.pullrefresh.XListView;
import com.brasavel.base.DefaultConst;

/** From the Me page to the login screen, register a new account (nickname, school), then log in with it. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

	@Test
	public void registerThenLogIn() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ScreenTestSupport.startProgram();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainFragment home = (MainFragment) main.getSupportFragmentManager()
				.findFragmentByTag(MainFragment.class.getName());
		home.getView().findViewById(R.id.main_me).performClick();
		MeFragment me = (MeFragment) home.getCurrentFragment();

		// nobody is logged in: the head opens the login screen
		me.getView().findViewById(R.id.user_head_portrait).performClick();
		Intent toLogin = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();

		// 注册
		login.findViewById(R.id.main_right_button).performClick();
		Intent toRegister = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), toRegister.getComponent().getClassName());
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
		// the backend may serve several test runs at once: an account of this run
		String account = "newbie" + System.nanoTime() + "@example.com";
		((EditText) register.findViewById(R.id.register_username)).setText(account);
		((EditText) register.findViewById(R.id.register_password)).setText("pw123");
		// the register screen logs in (571) as it closes; its reply goes to every screen
		final int[] loginReplies = {0};
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getIntExtra(DefaultConst.CMD, 0) == 571) {
					loginReplies[0]++;
				}
			}
		}, new IntentFilter(DefaultConst.ACTIVITY_ACTION));
		register.findViewById(R.id.main_right_button).performClick();
		// Both conditions are polled together: the register screen finishes and exactly one 571
		// reply has been counted.
		waitUntil(() -> register.isFinishing() && loginReplies[0] == 1);
		SharePreferenceUtils prefs = SharePreferenceUtils.getInstance(app);
		assertEquals(account, prefs.getUserName());
		String userId = prefs.getUserInSharePrefrence().getUserId();
		// A non-numeric stored id throws NumberFormatException here instead of failing the
		// assertion.
		assertTrue(userId, Integer.parseInt(userId) > 0);
		Intent toConfirm = shadowOf(register).getNextStartedActivity();
		assertEquals(ConfirmUserInfoActivity.class.getName(), toConfirm.getComponent().getClassName());
		// registering closes the login screen; the Me page shows the new user
		assertTrue(login.isFinishing());
		// The name view comes from the Me fragment captured before login, so it shows that
		// fragment's later updates.
		final TextView name = (TextView) me.getView().findViewById(R.id.me_user_name);
		waitUntil(() -> account.equals(name.getText().toString()));

		// 完善资料: a nickname, then a school (which sends the other fields empty); pulled down, the
		// Me page shows the nickname
		ConfirmUserInfoActivity confirm = Robolectric.buildActivity(ConfirmUserInfoActivity.class, toConfirm).setup().get();
		((EditText) confirm.findViewById(R.id.edt_nickname)).setText("新同学");
		confirm.findViewById(R.id.tv_next).performClick();
		// The school screen starts only after a reply, so the recorded Intent is awaited.
		waitUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		SearchAllSchoolActivity schools = Robolectric.buildActivity(SearchAllSchoolActivity.class,
				shadowOf(confirm).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) schools.findViewById(R.id.country_lvcountry);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// The first school row is chosen once the list has an adapter with at least one row.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		schools.findViewById(R.id.tv_choose).performClick();
		waitUntil(() -> schools.isFinishing());
		((XListView) me.getView().findViewById(R.id.circle_topic_list)).startRefresh();
		// After the pull-down refresh above, the name view changes from the account to the
		// nickname.
		waitUntil(() -> "新同学".equals(name.getText().toString()));

		// logged out, the account logs in again; a wrong password is refused
		prefs.clearSharePrefrence();
		// After the preferences are cleared, a fresh LoginActivity built with no Intent acts as a
		// logged-out start.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) again.findViewById(R.id.login_username)).setText(account);
		((EditText) again.findViewById(R.id.login_password)).setText("wrong");
		again.findViewById(R.id.login_btn).performClick();
		waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused login must leave the stored user name empty.
		assertEquals("", prefs.getUserName());

		((EditText) again.findViewById(R.id.login_password)).setText("pw123");
		again.findViewById(R.id.login_btn).performClick();
		// The count of 3 covers the registration's login, the refused attempt and this login.
		waitUntil(() -> again.isFinishing() && loginReplies[0] == 3);
		assertEquals(account, prefs.getUserName());
		// Logging in again must store the same user id that registration stored.
		assertEquals(userId, prefs.getUserInSharePrefrence().getUserId());

		// third-party sign-in: the stand-in gives no uid, so nobody is logged in
		prefs.clearSharePrefrence();
		LoginActivity third = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// 授权失败 is checked right after the click with no wait, and no user name is stored.
		third.findViewById(R.id.index_login_sina).performClick();
		assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
		assertEquals("", prefs.getUserName());
	}
}
