/*
 * Registers a fresh account straight over HTTP, stores it as the logged-in user, then walks the Me
 * page into EditorActivity to change the avatar, nickname and region and save them. A
 * LocalBroadcastManager receiver stores each app broadcast's extras in replies, indexed by its
 * command number, so the test can wait on one command's reply and read its status or result. The
 * avatar steps must run in order: the editor is paused and stopped while the picture file is
 * written, receives the camera result, starts the crop screen, receives the cropped path and is
 * resumed. The head URL read before editing is compared with the one returned after saving.
 */
package cn.evrerex.transceiver;

import static cn.evrerex.transceiver.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import cn.evrerex.transceiver.activity.CropImageActivity;
import cn.evrerex.transceiver.activity.EditorActivity;
import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.MainFragment;
import cn.evrerex.transceiver.activity.MeFragment;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.db.ProvinceDistrictDB;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.entity.UserInfo;
import cn.evrerex.transceiver.utils.SharePreferenceUtils;

import com.brasavel.base.DefaultConst;

/** From the Me page to the profile editor: a new avatar (camera, crop, upload), a new nickname and a region. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileJobTest {

	@Test
	public void avatarAndNicknameReachTheServer() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// External storage is marked mounted so the editor's picture file can be written below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ScreenTestSupport.startProgram();
		// a user of its own: the seed users keep their profiles for other tests (the backend may serve
		// several test runs at once)
		String account = "editor" + System.nanoTime() + "@example.com";
		// The backend's user id is stored with the account, so the app starts logged in as this
		// user.
		String uid = register(account, "pw");
		SharePreferenceUtils.getInstance(app).saveUserInSharePrefrence(account, "pw", uid, "");
		// There is one slot per command number. A CMD extra of 1000 or more would throw
		// ArrayIndexOutOfBoundsException inside the receiver, and a missing CMD lands in slot 0. A
		// later reply for the same command overwrites the earlier one.
		final Bundle[] replies = new Bundle[1000];
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				replies[intent.getIntExtra(DefaultConst.CMD, 0)] = intent.getExtras();
			}
		}, new IntentFilter(DefaultConst.ACTIVITY_ACTION));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the province table, as the start page fills it while it is empty
		main.sendCMD(618);
		MainFragment home = (MainFragment) main.getSupportFragmentManager()
				.findFragmentByTag(MainFragment.class.getName());
		home.getView().findViewById(R.id.main_me).performClick();
		MeFragment me = (MeFragment) home.getCurrentFragment();
		TextView name = (TextView) me.getView().findViewById(R.id.me_user_name);
		// replies[560] is read only after the Me page shows the account name, relying on that
		// reply having been stored by then.
		waitUntil(() -> account.equals(name.getText().toString()));
		String oldHead = ((UserInfo) replies[560].getParcelable("result")).getHeadUrl();

		// logged in, the head opens the profile editor
		me.getView().findViewById(R.id.user_head_portrait).performClick();
		Intent toEditor = shadowOf(main).getNextStartedActivity();
		assertEquals(EditorActivity.class.getName(), toEditor.getComponent().getClassName());
		// The controller is kept, not just the activity, so the editor can later be paused,
		// stopped, restarted and resumed around the camera hand-off.
		ActivityController<EditorActivity> editorScreen = Robolectric.buildActivity(EditorActivity.class, toEditor).setup();
		EditorActivity editor = editorScreen.get();
		assertEquals(account, ((TextView) editor.findViewById(R.id.edittext_name)).getText().toString());

		// 头像编辑 → 拍照: the camera writes its picture, the crop screen cuts it, the editor uploads it
		editor.findViewById(R.id.editor_top_view).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.camera_Layout).performClick();
		Intent toCamera = shadowOf(editor).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, toCamera.getAction());
		// The editor is paused and stopped, as it would be behind the camera screen, before the
		// picture file exists.
		editorScreen.pause().stop();
		// The picture goes to the editor's fixed path: a 400 by 300 ARGB_8888 bitmap compressed as
		// JPEG at quality 90.
		File photo = new File(EditorActivity.SCHOOL_PICTURE_PATH + EditorActivity.SCHOOL_PICTURE_FILENAME);
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// RESULT_OK arrives with no data Intent, and the editor then starts CropImageActivity, as
		// checked next.
		shadowOf(editor).receiveResult(toCamera, Activity.RESULT_OK, null);
		Intent toCrop = shadowOf(editor).getNextStartedActivity();
		assertEquals(CropImageActivity.class.getName(), toCrop.getComponent().getClassName());
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop).setup().get();
		crop.findViewById(R.id.main_right_button).performClick();
		// The crop screen's right button must finish with RESULT_OK and a PATH extra naming a file
		// that exists.
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		Intent cropped = shadowOf(crop).getResultIntent();
		assertTrue(new File(cropped.getStringExtra("PATH")).exists());
		shadowOf(editor).receiveResult(toCrop, Activity.RESULT_OK, cropped);
		// After the crop result, the editor completes its lifecycle; the test then waits for the
		// reply under command 621 and expects its status code "0".
		editorScreen.restart().start().resume();
		waitUntil(() -> replies[621] != null);
		assertEquals("0", ((Status) replies[621].getParcelable("status")).getCode());

		// 昵称, then 保存: the editor closes and the Me page shows the server's new profile
		editor.findViewById(R.id.edittext_name).performClick();
		Dialog nickname = ShadowDialog.getLatestDialog();
		((EditText) nickname.findViewById(R.id.edt_nickname)).setText("北方来客");
		nickname.findViewById(R.id.view_btn_ok).performClick();
		// 地区: the picker opens on the third province and its first city
		waitUntil(() -> ProvinceDistrictDB.getInstance(app).queryRecordlist() != null);
		// The picker needs the province table filled by command 618 above, hence the wait for
		// queryRecordlist before opening it.
		editor.findViewById(R.id.editor_view_local).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.view_btn_ok).performClick();
		// Confirming without moving the picker gives its default province and city joined with no
		// separator.
		assertEquals("广东省广州市", ((TextView) editor.findViewById(R.id.text_province)).getText().toString());
		// Clearing slot 560 makes the wait below see only a reply sent after the save, not the one
		// from the first page load.
		replies[560] = null;
		editor.findViewById(R.id.main_right_button).performClick();
		waitUntil(() -> editor.isFinishing());
		// the Me page asks the server again (560)
		waitUntil(() -> replies[560] != null);
		assertEquals("北方来客", ((UserInfo) replies[560].getParcelable("result")).getNickName());
		assertEquals("北方来客", name.getText().toString());
		// The returned head URL must differ from oldHead, so the new avatar reached the profile.
		assertNotEquals(oldHead, ((UserInfo) replies[560].getParcelable("result")).getHeadUrl());
	}

	/** Makes an account on the backend, as the register screen does; answers its user id. */
	private static String register(String account, String password) throws Exception {
		// Posts a form-encoded body and reads the whole reply. Only the account is URL-encoded, so
		// the password passed in must not contain characters such as & or =.
		HttpURLConnection post = (HttpURLConnection) new URL("http://api.radio.example/api/user/register.json")
				.openConnection();
		post.setDoOutput(true);
		post.getOutputStream().write(("Account=" + URLEncoder.encode(account, "UTF-8") + "&Password=" + password).getBytes("UTF-8"));
		String reply = new String(post.getInputStream().readAllBytes(), "UTF-8");
		// The id is taken from a "userId" field whose value is a quoted string of digits; when
		// there is no match, the full reply text becomes the failure message.
		Matcher id = Pattern.compile("\"userId\"\\s*:\\s*\"(\\d+)\"").matcher(reply);
		assertTrue(reply, id.find());
		return id.group(1);
	}
}
