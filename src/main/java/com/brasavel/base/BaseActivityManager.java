package com.brasavel.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * activity 管理（栈）
 * <li> BaseActivity 在 onCreate 中加入, 在 onDestroy 中移除</li>
 * <li> exit() 关闭所有仍在管理中的 activity</li>
 */
public class BaseActivityManager {
	private static BaseActivityManager instance;

	private List<Activity> activityList = new ArrayList<Activity>();

	private BaseActivityManager() {
	}

	public static synchronized BaseActivityManager getInstance() {
		if (instance == null) {
			instance = new BaseActivityManager();
		}
		return instance;
	}

	/**
	 * 加入 activity
	 */
	public synchronized void addActivity(Activity activity) {
		if (activity != null && !activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/**
	 * 移除 activity
	 */
	public synchronized void remove(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * 退出: 关闭所有 activity
	 */
	public synchronized void exit() {
		// 复制一份再关闭, finish 可能引起 remove
		List<Activity> list = new ArrayList<Activity>(activityList);
		activityList.clear();
		for (Activity activity : list) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
