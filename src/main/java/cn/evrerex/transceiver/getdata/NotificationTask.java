/*
 * Handles a tap on the notification. If the top activity of the most recent task is this package's
 * PlayActivity, it reposts the bundle's result list with index 0 under code 534. The notification
 * with id 0 is cancelled on every run. Both checks read ActivityManager.getRunningTasks(1), which
 * returns only the most recent task.
 */
package cn.evrerex.transceiver.getdata;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import cn.evrerex.transceiver.utils.LogTools;

import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击通知栏数据获取
 * 
 * 
 */
public class NotificationTask extends AbsTask<BaseService> {

	public NotificationTask(BaseService t, Bundle b) {
		super(t, b);

	}

	@Override
	public void run() {
		// The list is read before the bundle is cleared so it can be put back in.
		ArrayList<Parcelable> list = b.getParcelableArrayList("result");
		String name = currentActivity(t);

		if (name.equals(t.getPackageName() + ".PlayActivity")) {
			// Clearing drops any other keys the caller sent, so the reply carries only result and
			// index.
			b.clear();
			b.putParcelableArrayList("result", list);
			b.putInt("index", 0);
			t.updateClient(534, b);
			// Its boolean result is not used here.
			isRunBackGround(t);
		}
		clearNotification(t);
	}

	private void clearNotification(Context context) {
		NotificationManager mgr = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels id 0, so it removes only a notification that was posted with that id.
		mgr.cancel(0);

	}

	@Override
	public void onCreate() {

	}

	// 判断程序是否在后台运行
	public static boolean isRunBackGround(Context mContext) {

		// Compares the base activity of the most recent task, not the top one, with this package's
		// PlayActivity. It returns true only on an exact class-name match.
		ActivityManager mActivityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningTaskInfo> mRunningTaskInfoList = mActivityManager
				.getRunningTasks(1);
		Log.i("当前运行的程序= ",
				mRunningTaskInfoList.get(0).baseActivity.getPackageName()
						+ "当前Activity="
						+ mRunningTaskInfoList.get(0).baseActivity
								.getClassName());
		if (mRunningTaskInfoList != null && !mRunningTaskInfoList.isEmpty()) {
			if ((mContext.getPackageName() + ".PlayActivity")
					.equals(mRunningTaskInfoList.get(0).baseActivity
							.getClassName())) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * 获取当前Activity名字的方法
	 * 
	 * @param context
	 * @return
	 */
	public static String currentActivity(Context context) {
		// Starts empty so a null or empty task list yields "", which matches no activity name in
		// run.
		String cmpNameTemp = "";
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
		if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
			// topActivity is the activity on top of that task, unlike the baseActivity that
			// isRunBackGround compares.
			cmpNameTemp = (runningTaskInfos.get(0).topActivity).getClassName();
		}
		LogTools.log(cmpNameTemp);
		return cmpNameTemp;

	}

}
