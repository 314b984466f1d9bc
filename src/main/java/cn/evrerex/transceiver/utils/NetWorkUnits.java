/*
 * Reports connectivity through ConnectivityManager, using a context kept in a static field.
 * getinNetWorkUnits stores that context and returns a new instance each time. getmetworkStatus
 * returns false until a context has been stored, whereas getAPNType reads the field directly, so
 * getinNetWorkUnits must be called before it.
 */
package cn.evrerex.transceiver.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 
 * @ClassName: NetWorkUnits
 * @Description: 查看网络状态
 * 
 */
public class NetWorkUnits {
	public NetWorkUnits netWorkUnits = null;
	public static final int WIFI = 1;
	public static final int MOBILE = 2;
	static Context mcontext = null;

	public static NetWorkUnits getinNetWorkUnits(Context context) {
		mcontext = context;
		return new NetWorkUnits();
	}

	public static boolean getmetworkStatus() {
		boolean b = false;
		if (mcontext != null) {
			ConnectivityManager connManager = (ConnectivityManager) mcontext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 获取代表联网状态的NetWorkInfo对象
			NetworkInfo info = connManager.getActiveNetworkInfo();
			/* 判断当前网络是否已经连接 */
			if (info != null && info.isAvailable()) {
				b = true;
			}
		}
		return b;
	}

	public int getAPNType() {
		// Stays -1 when there is no active network or its type is neither mobile nor wifi;
		// otherwise it becomes MOBILE or WIFI.
		int netType = -1;

		ConnectivityManager connMgr = (ConnectivityManager) mcontext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

		if (networkInfo != null) {
			int nType = networkInfo.getType();
			if (nType == ConnectivityManager.TYPE_MOBILE) {
				netType = MOBILE;
			} else if (nType == ConnectivityManager.TYPE_WIFI) {
				netType = WIFI;
			}
		}

		return netType;
	}

}
