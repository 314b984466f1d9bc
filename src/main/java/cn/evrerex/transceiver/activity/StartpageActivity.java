/*
 * Startup screen that resets timers and alarms, then either falls back to offline listening or
 * preloads several data sets before opening MainActivity. If neither context reports a network,
 * WaitingThread opens the local download screen. onResume first obtains a user id when none is
 * stored, via command 673 after a one-second delay, and then jump() sends a batch of sendCMD
 * requests from a background thread. Each reply arrives in updateUI, which stores the list in a
 * TData static field, sometimes forwards it with another command, and sets one of six completion
 * flags. Once all six are true, startIntent decides whether to warn about a non-Wi-Fi network
 * before dealJump opens the main screen.
 */
package cn.evrerex.transceiver.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;

import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.db.AlarmOrder;
import cn.evrerex.transceiver.db.ProvinceDistrictDB;
import cn.evrerex.transceiver.db.TimeOffDB;
import cn.evrerex.transceiver.entity.GetUserIdEntity;
import cn.evrerex.transceiver.entity.UserParameter;
import cn.evrerex.transceiver.push.PushService;
import cn.evrerex.transceiver.utils.AnimationDialog;
import cn.evrerex.transceiver.utils.IconManager;
import cn.evrerex.transceiver.utils.NetWorkUnits;
import cn.evrerex.transceiver.utils.SharePreferenceUtils;
import cn.evrerex.transceiver.utils.TData;
import cn.evrerex.transceiver.widget.ToastView;

import com.brasavel.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 启动页
 */
public class StartpageActivity extends BaseActivity {

	/**
	 * Preferences file and key for the first-launch marker, which dealJump sets to 1.
	 */
	private String firstStartApp = "FIRST_START_APP";
	private String firstKey = "FIRST_KEY";

	private AnimationDialog animationDialog;

	int alllength = 0;
	/**
	 * Reused by jump(); keys accumulate between requests until it is cleared.
	 */
	private Bundle b = new Bundle();
	/**
	 * One completion flag per preloaded data set. updateUI checks all six after every reply. A
	 * flag is set back to false when a cached reply is empty and a network request is sent in its
	 * place.
	 */
	private boolean isOneSendFinish = false;
	private boolean isFaveSendFinish = false;
	private boolean isClassSendFinish = false;
	private boolean isTwosendFinish = false;
	private boolean isThree = false;
	private boolean isForeSendFinish = false;
	/**
	 * Kept separate from b so that doLogin can clear it without touching the batch parameters.
	 */
	Bundle bundle = new Bundle();
	/**
	 * Held so that a repeated startIntent call does not stack a second Wi-Fi prompt while one is
	 * still showing.
	 */
	private AlertDialog dialog;
	private ImageView imageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Turns off automatic activity duration tracking; onResume and onPause record this page by
		// name instead.
		MobclickAgent.openActivityDurationTrack(false);
		setContentView(R.layout.activity_start_page);
		animationDialog = new AnimationDialog(this,
				R.style.transceiver_dialog);
		imageView = (ImageView) findViewById(R.id.ivimgage);
		setBg();
		TimeOffDB.getIns().closeAllTimer();
		AlarmOrder.getIns().resetSysAlarm();
		// Checked with the activity context, then again with the application context; the offline
		// path starts only if both report no network.
		NetWorkUnits.getinNetWorkUnits(this);
		if (!NetWorkUnits.getmetworkStatus()) {
			NetWorkUnits.getinNetWorkUnits(getApplicationContext());
			if (!NetWorkUnits.getmetworkStatus()) {
				ToastView.showToast("无网络，您将自动进入离线收听模式",
						StartpageActivity.this);
				new WaitingThread().start();
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("StartpageActivity");
		MobclickAgent.onPause(this); // 统计时长
	}

	/**
	 * Replaces the layout's default image only when preferences name a loading icon and
	 * IconManager returns a bitmap for it; otherwise the layout image stays.
	 */
	private void setBg() {
		String loadingIconName = SharePreferenceUtils.getInstance(
				getApplicationContext()).getLoandingName();
		if (!TextUtils.isEmpty(loadingIconName)) {
			Bitmap bmp = IconManager.getInstance().getIcon(loadingIconName);
			if (bmp != null) {
				imageView.setImageBitmap(bmp);
				return;
			}
		}

	}

	/**
	 * A stored pass of "1" or "2" is sent as the "from" value with command 572, not as a password.
	 * Otherwise a non-empty name and pass go out as Account/Password with 571. A null user or an
	 * empty field sends nothing.
	 */
	private void doLogin() {
		UserParameter userParameter = SharePreferenceUtils.getInstance(
				getApplicationContext()).getUserInSharePrefrence();
		if (userParameter != null) {
			if (!TextUtils.isEmpty(userParameter.getUserPass())
					&& (userParameter.getUserPass().equals("1") || userParameter
							.getUserPass().equals("2"))) {
				bundle.clear();
				bundle.putString("Account", userParameter.getUserName());
				bundle.putString("from", userParameter.getUserPass());
				sendCMD(572, bundle);
			} else if (!TextUtils.isEmpty(userParameter.getUserName())
					&& !TextUtils.isEmpty(userParameter.getUserPass())) {

				bundle.clear();
				bundle.putString("Account", userParameter.getUserName());
				bundle.putString("Password", userParameter.getUserPass());
				sendCMD(571, bundle);
			}
		}
	}

	/**
	 * 判断SD卡是否能用
	 * 
	 * @return
	 */
	public boolean IsCanUseSdCard() {
		try {
			// Any exception while reading the storage state yields false.
			return Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("StartpageActivity");
		MobclickAgent.onResume(this); // 统计时长
		// An empty id or "-1" means no id has been assigned yet. GetUserId requests one, and the
		// 673 case in updateUI saves it and then starts sendThread.
		if (TextUtils.isEmpty(TransceiverApplication.application
				.getUserParameter().getUserId())

				|| TransceiverApplication.application.getUserParameter()
						.getUserId().equals("-1")) {
			new GetUserId().start();
		} else {
			new sendThread().start();
		}

	}

	class GetUserId extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				// Waits one second off the main thread before requesting the id.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			sendCMD(673);
		}
	}

	class sendThread extends Thread {

		@Override
		public void run() {
			super.run();

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			jump();
		}
	}

	private void jump() {

		// 595 and 599 go out without parameters. 687 and 688 carry pageIndex 1 and pageSize 1. 553
		// carries those plus type 3. After b is cleared, 704 gets only pageSize 6 and type 2.
		sendCMD(575);

		b.clear();
		b.putString("pageIndex", "1");
		sendCMD(595);
		sendCMD(599);
		b.putString("pageSize", "1");
		sendCMD(687, b);
		sendCMD(688, b);
		b.putString("type", "3");
		sendCMD(553, b);// 猜你喜欢
		b.clear();
		b.putString("pageSize", "6");
		b.putString("type", "2");
		sendCMD(704, b);
		doLogin();
		getCitys();
	}

	private void startIntent() {

		// With no active network, the app goes straight to dealJump. The prompt appears only when
		// the Wi-Fi reminder preference is on and the network is connected but not Wi-Fi. For
		// example, with the preference true on a connected mobile network, "继续收听" continues to
		// dealJump and "设置" opens Wi-Fi settings while this screen stays open.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo == null) {
			dealJump();
			return;
		}
		int netWorkType = activeNetInfo.getType();

		SharedPreferences sharedPreferences = getSharedPreferences("more_set",
				MODE_PRIVATE);
		boolean isWifi = sharedPreferences.getBoolean(
				"more_listenenvironment_set", false);// 非wifi网络下收听提醒

		if (isWifi) {
			if (activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
				if (netWorkType != ConnectivityManager.TYPE_WIFI) {
					if (dialog == null || !dialog.isShowing()) {
						dialog = new AlertDialog.Builder(this)
								.setTitle("温馨提醒")
								.setMessage("当前网络类型不是wifi模式，是否继续？")
								.setPositiveButton(
										"继续收听",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												dealJump();
											}
										})
								.setNegativeButton(
										"设置",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												// A failure to open settings is only logged, so the
												// prompt's dismissal does not crash the screen.
												try {
													Intent intent = new Intent(
															Settings.ACTION_WIFI_SETTINGS);
													startActivity(intent); // 载入进入设置网络的画面
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}).create();

						dialog.show();
					}

				} else {
					dealJump();
				}
			} else {
				dealJump();
			}
		} else {
			dealJump();
		}
	}

	/**
	 * Opens MainActivity, records the first launch, and starts PushService unless the push
	 * preference is false. It then finishes so the start page is not left on the back stack.
	 */
	private void dealJump() {
		SharedPreferences sharedPreferenceRate = getSharedPreferences(
				firstStartApp, MODE_PRIVATE);
		int start_flag = sharedPreferenceRate.getInt(
				firstKey, 0);

		Intent intent = new Intent(StartpageActivity.this,
				MainActivity.class);
		StartpageActivity.this.startActivity(intent);
		SharedPreferences sharedataRate = getSharedPreferences(
				firstStartApp, MODE_PRIVATE);

		SharedPreferences.Editor sharedata = sharedataRate.edit();

		// Marks the first launch as done. This happens after MainActivity has been started.
		sharedata.putInt(firstKey,
				1);
		sharedata.commit();
		
		SharedPreferences sharedPreferencePush = getSharedPreferences("more_set",
				MODE_PRIVATE);
		boolean isPush = sharedPreferencePush.getBoolean(
				"more_push_set", true);
		// The preference defaults to true. The push service starts only while it is true.
		if (isPush) {
			startService(new Intent(this, PushService.class));
		}
		StartpageActivity.this.finish();
	}

	// 城市列表与直播关联
	private void getCitys() {
		ArrayList<Parcelable> list = ProvinceDistrictDB
				.getInstance(this).queryRecordlist();
		// The city list is requested with 618 only when the local database returns null or an
		// empty list.
		if (list == null || list.size() <= 0) {
			sendCMD(618);
		}
	}

	public boolean isAirMode() {
		// A missing setting defaults to 0 and is treated as off.
		return Settings.System.getInt(getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}

	public void show_msg(String msg) {
		new AlertDialog.Builder(this)
				.setTitle("提示:")
				.setMessage(msg)
				.setMessage(msg)
				.setIcon(R.drawable.logo)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Confirming the message closes this screen.
								StartpageActivity.this.finish();
							}
						}).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key ends the whole process rather than just this activity.
			Process.killProcess(Process.myPid());

		}
		return super.onKeyDown(keyCode, event);
	}

	class WaitingThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				// Gives the offline toast 1.5 s on screen before switching to the local download
				// screen.
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(StartpageActivity.this,
					LocalDownLoadActivity.class);
			StartpageActivity.this.startActivity(intent);
			StartpageActivity.this.finish();
		}
	}

	@Override
	public boolean updateUI(int cmdId, Bundle data) {
		// Returns false in every case; completion is tracked through the flags checked after the
		// switch.
		switch (cmdId) {
		case 503:
			TData.topicAlbumClass = data.getParcelableArrayList("result");
			data.clear();
			data.putParcelableArrayList("result", TData.topicAlbumClass);
			// The list is forwarded with 600 first. After that, the first entry is removed from
			// TData.topicAlbumClass when the list is non-empty.
			sendCMD(600, data);
			if (TData.topicAlbumClass !=null && TData.topicAlbumClass.size() >0) {//删除第一项
				TData.topicAlbumClass.remove(0);
				
				
			}
			isClassSendFinish = true;
			break;
		case 548:
			TData.bannerList = data.getParcelableArrayList("result");
			data.clear();
			data.putParcelableArrayList("result", TData.bannerList);
			sendCMD(596, data);
			isOneSendFinish = true;
			break;
		case 595:
			ArrayList<Parcelable> dbBannerList = data
					.getParcelableArrayList("result");
			// A non-empty cached banner list is used directly. Otherwise the flag drops to false
			// and 548 is sent; its reply stores the list, forwards it with 596 and sets the flag
			// again.
			if (dbBannerList != null && dbBannerList.size() > 0) {
				TData.bannerList = data.getParcelableArrayList("result");
				isOneSendFinish = true;
			} else {
				isOneSendFinish = false;
				 sendCMD(548);
			}

			break;
		case 599:
			ArrayList<Parcelable> dbClassList = data
					.getParcelableArrayList("result");
			// Same fallback as the banners: an empty class list triggers 503, whose case sets the
			// flag.
			if (dbClassList != null && dbClassList.size() > 0) {
				TData.topicAlbumClass = data.getParcelableArrayList("result");
				if(TData.topicAlbumClass !=null){
					int size = TData.topicAlbumClass.size();
				}
				isClassSendFinish = true;
			} else {
				isClassSendFinish = false;
				sendCMD(503);
			}

			break;
		case 687:
			TData.subTopicList = data.getParcelableArrayList("result");
			isTwosendFinish = true;

			break;

		case 688:
			TData.tagList = data.getParcelableArrayList("result");
			isThree = true;
			break;
		case 553:// 猜你喜欢
			TData.topicNewestList = data.getParcelableArrayList("result");
			data.clear();
			data.putParcelableArrayList("result", TData.topicNewestList);
			sendCMD(606, data);
			isFaveSendFinish = true;
			break;
		case 605:
			ArrayList<Parcelable> dbNewestList = data
					.getParcelableArrayList("result");
			// An empty list leads to a 604 request with pageSize 6, sort 1 and isPropose 1. The
			// flag stays false until another reply sets it.
			if (dbNewestList != null && dbNewestList.size() > 0) {
				TData.topicNewestList = dbNewestList;
				isFaveSendFinish = true;
			} else {
				isFaveSendFinish = false;
				data.clear();
				data.putString("pageSize", "6");
				data.putString("sort", "1");
				data.putString("isPropose", "1");
				sendCMD(604, data);
			}

			break;

		case 704:
			TData.mainPushAlbum = data.getParcelableArrayList("result");
			isForeSendFinish = true;
			break;

		case 673:
			GetUserIdEntity userEntity = (GetUserIdEntity) data.getParcelable("result");
			// Stores the new id with null name and pass and an empty fourth value, then starts the
			// preload batch.
			SharePreferenceUtils.getInstance(StartpageActivity.this)
					.saveUserInSharePrefrence(null, null,
							userEntity.getUserId(), "");
			new sendThread().start();
			break;
		default:
			break;
		}

		// For example, after only the 687 reply, just isTwosendFinish is true and nothing happens;
		// the last of the six replies triggers startIntent.
		if (isOneSendFinish && isForeSendFinish && isClassSendFinish
				&& isFaveSendFinish && isTwosendFinish && isThree) {
			startIntent();

		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
