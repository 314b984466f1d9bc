/*
 * Builds request URLs by appending a fixed query string of credential, user id, version and
 * channel parameters, followed by any extra pairs the caller supplies. Each public parameter
 * method calls one of the two addParameter builders. Those builders read the channel from the
 * application's meta-data and the version from getVerName, then concatenate everything. Extra map
 * entries are then appended as "&key=value". No value is URL-encoded, so each one appears in the
 * URL exactly as given.
 */
package cn.evrerex.transceiver.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.UserParameter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PathParameterUtils {

	/**
	 * Created on the first getInstanse call and reused afterwards.
	 */
	private static PathParameterUtils parameterUtils;
	private static Context mContext;

	public static PathParameterUtils getInstanse(Context context) {
		mContext = context;
		if (parameterUtils == null) {
			parameterUtils = new PathParameterUtils();
		}
		return parameterUtils;
	}

	/**
	 * Takes the id from the application's current UserParameter. When there is no user, the id is
	 * empty and the query contains "Uid=&userid=".
	 */
	private static String addParameter(String url) {

		ApplicationInfo appInfo = null;
		try {
			appInfo = TransceiverApplication.getInstance()
					.getPackageManager()
					.getApplicationInfo(
							TransceiverApplication.getInstance()
									.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		String channel = appInfo.metaData.getString("UMENG_CHANNEL");

		// A missing or empty UMENG_CHANNEL meta-data entry falls back to "portal" as the PNO
		// value.
		if (TextUtils.isEmpty(channel)) {
			channel = "portal";
		}

		String uid = "";

		UserParameter user = TransceiverApplication.getInstance()
				.getUserParameter();
		if (user != null) {
			uid = user.getUserId();
		}

		// Uid and userid carry the same id. Ver is "XCFM_A" followed by the version name, for
		// example "XCFM_A4.0.2" when getVerName falls back.
		return url + "?" + "ckname=YOUR_CKNAME"+ "&ckpwd=YOUR_CKPWD"
				+ "&" + "Uid"
				+ "=" + uid
				+ "&" + "userid"
				+ "=" + uid
				+ "&"
				+ "Ver"
				+ "="
				+ "XCFM_A" + getVerName()
				+ "&"
				+ "PNO"
				+ "=" + channel;
	}

	/**
	 * Unlike the builder above, this one takes the id from the caller and maps null, empty or "-1"
	 * to "0". "-1" is the id that SharePreferenceUtils.getUserInSharePrefrence returns when none
	 * was saved.
	 */
	private static String addParameter(String url, String uid) {
		ApplicationInfo appInfo = null;
		try {
			appInfo = TransceiverApplication.getInstance()
					.getPackageManager()
					.getApplicationInfo(
							TransceiverApplication.getInstance()
									.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		String channel = appInfo.metaData.getString("UMENG_CHANNEL");

		if (TextUtils.isEmpty(channel)) {
			channel = "portal";
		}
		if (TextUtils.isEmpty(uid) || uid.equals("-1")) {
			uid = "0";
		}
		return url + "?" +"ckname=YOUR_CKNAME"+ "&ckpwd=YOUR_CKPWD"
				+ "&"
				+ "Uid"
				+ "="
				+ uid
				+ "&"
				+ "userid"
				+ "="
				+ uid
				+ "&"
				+ "Ver"
				+ "="
				+ "XCFM_A" + getVerName()
				+ "&"
				+ "PNO"
				+ "=" + channel;
	}

	/**
	 * 获得当前版本
	 * 
	 * @return
	 */
	private static String getVerName() {

		try {
			PackageManager pm = TransceiverApplication.getInstance()
					.getPackageManager();
			return pm.getPackageInfo(TransceiverApplication
					.getInstance().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Returned only when looking up this package's info throws NameNotFoundException.
		return "4.0.2";
	}

	public static String parameter(String url,
			Map<String, String> map) {
		String path = addParameter(url);
		if (map != null) {
			// Pairs are appended in the map's iteration order, and a null map leaves only the base
			// parameters. For example, {"page" -> "2"} adds "&page=2" after "PNO=<channel>".
			Iterator iterator = map.entrySet().iterator();
			Map.Entry entry;
			while (iterator.hasNext()) {
				entry = (Map.Entry) iterator.next();
				Object key = entry.getKey();
				Object value = entry.getValue();
				path += "&" + key
						+ "=" + value;
			}
			return path;
		} else {
			return path;
		}
	}

	public static String parameter(String url,
			Map<String, String> map, String uid) {
		// Same appending as the overload above, except that the uid passes through the rule
		// mapping empty or "-1" to "0".
		String path = addParameter(url, uid);
		if (map != null) {
			Iterator iterator = map.entrySet().iterator();
			Map.Entry entry;
			while (iterator.hasNext()) {
				entry = (Map.Entry) iterator.next();
				Object key = entry.getKey();
				Object value = entry.getValue();
				path += "&" + key
						+ "=" + value;
			}
			return path;
		} else {
			return path;
		}
	}

}
