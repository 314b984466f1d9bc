/*
 * Exercises the program's launch and exit paths under Robolectric. Three tests start the backend
 * and GetDataService through ScreenTestSupport and follow StartpageActivity to the activity intent
 * it records. The no-network test instead resets the LocalBroadcastManager singleton itself and
 * clears the active network, so nothing answers the start page. Start-page results show up as a
 * recorded started-activity intent and in TData's static fields, which the first test clears so
 * its checks see only this run's data. The exit test calls MainActivity.onKeyDown with the back
 * key and picks each of the dialog's three buttons in turn, watching GetDataService.isPLay for
 * playback.
 */
package cn.evrerex.transceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.ChoiceActivity;
import cn.evrerex.transceiver.activity.DiscoveryActivity;
import cn.evrerex.transceiver.activity.LocalDownLoadActivity;
import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.MainFragment;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.activity.RadioPlayActivity;
import cn.evrerex.transceiver.activity.StartpageActivity;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.push.PushService;
import cn.evrerex.transceiver.server.GetDataService;
import cn.evrerex.transceiver.utils.TData;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 启动：启动器打开启动页，启动页发出启动命令、收齐回复后打开主界面及其页签；没有网络时提示并进入本地下载。
 * 离开：主界面上按返回键询问是否退出；取消留在主界面，后台收听回到桌面、电台照播，确定退出关闭主界面并停止电台。
 * 也是 README 里运行程序的命令：mvn test -Dtest=StartJobTest#launcherReachesHomeScreen
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

	@Test
	public void launcherReachesHomeScreen() throws Exception {
		ScreenTestSupport.startProgram();
		Application app = RuntimeEnvironment.getApplication();
		// Static fields survive between tests in one JVM, so they are cleared for the size checks
		// below to prove that this start filled them.
		TData.bannerList = null;
		TData.mainPushAlbum = null;

		// 像启动器那样：按清单里的 MAIN/LAUNCHER 打开启动页
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(StartpageActivity.class.getName(), launch.getComponent().getClassName());
		final StartpageActivity start = Robolectric.buildActivity(StartpageActivity.class, launch).setup().get();
		// Peeking leaves the intent recorded so getNextStartedActivity can take it below.
		ScreenTestSupport.waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
		Intent home = shadowOf(start).getNextStartedActivity();

		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// 六个回复之后迟到的回复会再次打开主界面：singleTask 让它们都交给同一个主界面（onNewIntent）
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
				app.getPackageManager().getActivityInfo(home.getComponent(), 0).launchMode);
		// The start page finishes itself once it has opened the main screen.
		assertTrue(start.isFinishing());
		// 673 取得的用户 id 已保存，推送服务已启动，启动数据来自后台替代服务
		assertFalse(TextUtils.isEmpty(TransceiverApplication.getInstance().getUserParameter().getUserId()));
		// startProgram consumed started services up to GetDataService, so the next one recorded is
		// expected to be PushService.
		assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(TData.bannerList.size() > 0);
		assertTrue(TData.mainPushAlbum.size() > 0);

		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, home).setup();
		MainFragment mainFragment = (MainFragment) main.get().getSupportFragmentManager()
				.findFragmentByTag(MainFragment.class.getName());
		assertTrue(mainFragment.isResumed());
		// The home fragment opens on page 0, the discovery page.
		assertEquals(0, mainFragment.getCurrentPage());
		DiscoveryActivity discovery = (DiscoveryActivity) mainFragment.getCurrentFragment();
		assertTrue(discovery.isResumed());
		Fragment choice = discovery.getCurrentFragment();
		assertTrue(choice instanceof ChoiceActivity);
		// 精选页的专辑列表装着启动页取来的推荐专辑（704）
		ListAdapter rows = ((ListView) choice.getView().findViewById(R.id.program_list)).getAdapter();
		boolean listed = false;
		for (int i = 0; i < rows.getCount(); i++) {
			// The comparison is by identity, so the list must hold the very album object stored in
			// TData, not an equal copy.
			listed |= rows.getItem(i) == TData.mainPushAlbum.get(0);
		}
		assertTrue(listed);
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.main_play_layout).getVisibility());
		// The main activity is taken through the rest of its lifecycle to destruction.
		main.pause().stop().destroy();
	}

	@Test
	public void withPushSwitchedOffTheStartPageStillCloses() throws Exception {
		ScreenTestSupport.startProgram();
		Application app = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the start page reads push as switched off.
		app.getSharedPreferences("more_set", Context.MODE_PRIVATE).edit()
				.putBoolean("more_push_set", false).commit();
		final StartpageActivity start = Robolectric.buildActivity(StartpageActivity.class).setup().get();
		ScreenTestSupport.waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);

		assertEquals(MainActivity.class.getName(),
				shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		// With push off, the start page still opens the main screen and finishes.
		assertTrue(start.isFinishing());
	}

	@Test
	public void noNetworkOpensLocalDownloads() throws Exception {
		// 没有网络：启动命令没有谁回答（数据服务不启动），此前测试的接收者也不再收到命令
		Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		// This is the same singleton reset startProgram does, but neither the backend nor
		// GetDataService is started here.
		instance.set(null, null);
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<StartpageActivity> controller = Robolectric.buildActivity(StartpageActivity.class);
		// 启动页先用自己的、再用 application 的 context 查网络
		for (Context context : new Context[] { controller.get(), app }) {
			shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
					.setActiveNetworkInfo(null);
		}
		final StartpageActivity start = controller.setup().get();
		// The toast is raised during setup, when the start page finds no active network.
		assertEquals("无网络，您将自动进入离线收听模式", ShadowToast.getTextOfLatestToast());
		// 1.5 秒后等待线程打开本地下载并关闭启动页
		ScreenTestSupport.waitUntil(() -> start.isFinishing());
		// The activity the start page opened before finishing is taken from its record.
		Intent next = shadowOf(start).getNextStartedActivity();

		assertEquals(LocalDownLoadActivity.class.getName(), next.getComponent().getClassName());
		LocalDownLoadActivity local = Robolectric.buildActivity(LocalDownLoadActivity.class, next).setup().get();
		// 还没有下载记录：显示无记录视图
		assertEquals(View.VISIBLE, local.findViewById(R.id.layout_not_data).getVisibility());
		// The description shows the download label from the program's own string resources.
		assertEquals(app.getString(R.string.me_download),
				((TextView) local.findViewById(R.id.tv_description)).getText().toString());
	}

	@Test
	public void backOnTheHomeScreenAsksAndTheConfirmingExitStopsTheRadio() throws Exception {
		ScreenTestSupport.startProgram();
		// 电台榜的第一个频道在播放
		Intent open = ScreenTestSupport.openFirstRankedChannel();
		// Playing the first ranked channel sets the service's play flag, which the test waits for
		// before the back key is tried.
		Robolectric.buildActivity(RadioPlayActivity.class, open).setup();
		ScreenTestSupport.waitUntil(() -> GetDataService.isPLay());

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// One ACTION_DOWN back event is reused for all three dialog choices.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// 取消：对话框关闭，主界面还在
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button is the cancel choice.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ScreenTestSupport.waitUntil(() -> !dialog.isShowing());
		assertFalse(main.isFinishing());
		// 后台收听：回到桌面，电台照播；用户回来时主界面重新开始
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// The positive button is the background choice: it records an intent with the HOME
		// category and playback continues.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ScreenTestSupport.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(GetDataService.isPLay());
		// Stopping and restarting the controller models the user coming back to the app.
		controller.pause().stop().restart().start().resume();
		// 确定：主界面关闭，电台也停下
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// The neutral button is the confirming exit. It must both finish the main screen and clear
		// the play flag, which happens off the main thread, hence the wait.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		ScreenTestSupport.waitUntil(() -> main.isFinishing() && !GetDataService.isPLay());
	}
}
