/*
 * Stand-in for the Umeng social SDK class com.umeng.socialize.sso.QZoneSsoHandler
 * (the QQ/QZone sign-in handler, registered before a QQ sign-in). Written from the
 * project's callers only. It registers nothing: no sign-in service is reachable.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
	}

	public void addToSocialSDK() {
	}
}
