/*
 * Stand-in for the Umeng social SDK type com.umeng.socialize.controller.UMSocialService
 * (third-party sign-in). Written from the project's callers only.
 * No sign-in service is reachable: doOauthVerify calls the listener's onStart, then
 * onComplete with a Bundle that holds no "uid", so the screens take their own failure
 * branch. No account is made up. getConfig().getSsoHandler(int) answers null for every
 * request code, as no handler is ever registered.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMSocialService {

	private final Config config = new Config();

	UMSocialService() {
	}

	public Config getConfig() {
		return config;
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform,
			SocializeListeners.UMAuthListener listener) {
		if (listener == null) {
			return;
		}
		listener.onStart(platform);
		listener.onComplete(new Bundle(), platform);
	}

	/** What getConfig() returns: only getSsoHandler(int) is called. */
	public static class Config {

		public UMSsoHandler getSsoHandler(int requestCode) {
			return null;
		}
	}
}
