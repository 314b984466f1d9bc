/*
 * Thin wrappers that forward to Utils: both dp conversions use its round-half-up rule, formatTime
 * gives relative time text, and isLoggedIn checks whether a user name is saved.
 */
package cn.evrerex.transceiver.utils;

import android.content.Context;

/**
 * 旧版界面用的显示工具，逻辑在 {@link Utils}
 */
public class DisplayUtils {

	public static int dp2px(int dp, Context context) {
		return Utils.dip2px(dp, context);
	}

	public static int dpToPx(float dp, Context context) {
		return Utils.dip2px(dp, context);
	}

	public static CharSequence formatTime(Context context, String time) {
		return Utils.calculateTime(context, time);
	}

	public static boolean isLoggedIn(Context context) {
		return Utils.isLogin(context);
	}
}
