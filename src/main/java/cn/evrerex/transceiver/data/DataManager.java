package cn.evrerex.transceiver.data;

import android.app.Activity;
import android.content.Context;

/**
 * 数据管理：整个应用共用一个实例，持有应用的Context
 */
public class DataManager {
	private static DataManager instance;
	private Context context;

	private DataManager(Context context) {
		this.context = context;
	}

	/**
	 * The first call creates the instance with the application context of the activity; later
	 * calls return the same instance.
	 */
	public static synchronized DataManager getInstance(Activity activity) {
		if (instance == null) {
			instance = new DataManager(activity.getApplicationContext());
		}
		return instance;
	}

	public Context getContext() {
		return context;
	}
}
