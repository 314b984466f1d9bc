/*
 * Checks the version query MainActivity makes at start. startMainAndWaitForCheck clears the
 * UpdateApkVersionUtil singleton's result, starts the activity, waits until a result is set, and
 * then allows extra rounds so the reply's UI work can finish. The first test expects "0" and no
 * dialog. The second raises the backend's latest version, expects "1" and a dialog listing the
 * change notes, and restores the version in finally.
 */
package cn.evrerex.transceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.widget.TextView;

import backend.Backend;
import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.versionupdate.UpdateApkVersionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 版本更新检查：MainActivity 启动时向 update.example 查询；没有新版本时不打扰，有新版本时弹出更新对话框。
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {

	@Test
	public void updateCheckReportsNoUpdate() throws Exception {
		ScreenTestSupport.startProgram();
		// 后台替代服务的最新版本与本机相同(4.0.2)：没有对话框
		ActivityController<MainActivity> main = startMainAndWaitForCheck();
		assertEquals("0", UpdateApkVersionUtil.getInstace().getUpdateCanOrMust());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		main.pause().stop().destroy();
	}

	@Test
	public void updateCheckOffersNewerVersion() throws Exception {
		ScreenTestSupport.startProgram();
		// 后台替代服务发布新版本 4.0.3
		Backend.setLatestVersion("4.0.3");
		try {
			// 可选更新的对话框，列出更新内容
			ActivityController<MainActivity> main = startMainAndWaitForCheck();
			assertEquals("1", UpdateApkVersionUtil.getInstace().getUpdateCanOrMust());
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertNotNull(dialog);
			assertTrue(dialog.isShowing());
			String prompts = ((TextView) dialog.findViewById(R.id.tvUpdateTitle)).getText().toString();
			assertTrue(prompts, prompts.contains("修复已知问题"));
			main.pause().stop().destroy();
		} finally {
			// The backend keeps its state across tests in the JVM, so later tests must see the
			// version the installed app has again.
			Backend.setLatestVersion("4.0.2");
		}
	}

	/** 打开主界面，等它的版本查询回来并在主线程上处理完 */
	private static ActivityController<MainActivity> startMainAndWaitForCheck() throws InterruptedException {
		// Cleared so the wait below cannot pass on a value left by an earlier test.
		UpdateApkVersionUtil.getInstace().setUpdateCanOrMust("");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ScreenTestSupport.waitUntil(() -> !TextUtils.isEmpty(UpdateApkVersionUtil.getInstace().getUpdateCanOrMust()));
		int[] rounds = new int[1];
		// The condition is false for its first five checks, so waitUntil returns only after at
		// least six, giving queued main-thread work (such as showing the dialog) time to run.
		ScreenTestSupport.waitUntil(() -> ++rounds[0] > 5);
		return main;
	}
}
