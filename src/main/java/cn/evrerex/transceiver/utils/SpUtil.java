/*
 * Writes one string into the private "sp_util" preferences file. commit is synchronous, so the
 * calling thread waits for the disk write.
 */
package cn.evrerex.transceiver.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 简单存取
 */
public class SpUtil {

	private static final String NAME = "sp_util";

	public static void putString(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}
}
