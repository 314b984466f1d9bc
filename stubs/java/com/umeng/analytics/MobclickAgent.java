/*
 * Stand-in for the Umeng analytics SDK class com.umeng.analytics.MobclickAgent
 * (page and session statistics). Written from the project's callers only.
 * It records nothing and sends nothing anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void openActivityDurationTrack(boolean track) {
	}
}
