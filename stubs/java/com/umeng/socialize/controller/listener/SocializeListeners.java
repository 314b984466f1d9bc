/*
 * Stand-in for the Umeng social SDK class
 * com.umeng.socialize.controller.listener.SocializeListeners: only its nested
 * UMAuthListener, the callbacks of a third-party sign-in. Written from the project's callers only.
 */
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.exception.SocializeException;

public class SocializeListeners {

	public interface UMAuthListener {

		void onStart(SHARE_MEDIA platform);

		void onComplete(Bundle value, SHARE_MEDIA platform);

		void onError(SocializeException e, SHARE_MEDIA platform);

		void onCancel(SHARE_MEDIA platform);
	}
}
