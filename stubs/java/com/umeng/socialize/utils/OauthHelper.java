/*
 * Stand-in for the Umeng social SDK class com.umeng.socialize.utils.OauthHelper
 * (whether a platform is already authorized). Written from the project's callers only.
 * No sign-in service is reachable, so no platform is ever authorized.
 */
package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class OauthHelper {

	public static boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
		return false;
	}
}
