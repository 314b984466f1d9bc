/*
 * Stand-in for the Umeng social SDK class com.umeng.socialize.sso.UMSsoHandler
 * (a platform's single-sign-on handler that finishes an authorization from
 * onActivityResult). Written from the project's callers only. No sign-in service is
 * reachable, so there is nothing to finish.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
