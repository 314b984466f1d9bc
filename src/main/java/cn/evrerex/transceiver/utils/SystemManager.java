/*
 * Lazy singleton that reads the display density once, from the application context when there is
 * one, and converts dp to px with round-half-up: 10 dp at density 1.5 gives (int)(15.0 + 0.5) =
 * 15. Later changes to density are not picked up.
 */
package cn.evrerex.transceiver.utils;

import android.content.Context;

/**
 * 系统相关：屏幕密度换算
 */
public class SystemManager {

	private static SystemManager instance;

	private float density;

	private SystemManager(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	public static synchronized SystemManager getInstance(Context context) {
		if (instance == null) {
			instance = new SystemManager(context.getApplicationContext() != null
					? context.getApplicationContext() : context);
		}
		return instance;
	}

	/**
	 * dp转px
	 */
	public int dp2xp(int dp) {
		return (int) (dp * density + 0.5f);
	}
}
