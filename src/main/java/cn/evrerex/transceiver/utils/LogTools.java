/*
 * Logging front end that writes to android.util.Log only while isDebug is set. Every message goes
 * through String.valueOf, so a null message is logged as the text "null", and log uses the fixed
 * tag.
 */
package cn.evrerex.transceiver.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogTools {

	private static final String TAG = "transceiver";

	private static final boolean isDebug = true;

	public static void i(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void log(String msg) {
		if (isDebug) {
			Log.i(TAG, String.valueOf(msg));
		}
	}
}
