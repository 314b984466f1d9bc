/*
 * Forwards to ThirdPartyShare with an empty nickname, so a topic share (type 647) gets no name
 * prefix.
 */
package cn.evrerex.transceiver.utils;

import android.app.Activity;

import cn.evrerex.transceiver.entity.ShareData;

/**
 * 旧版界面用的分享，交给 {@link ThirdPartyShare}
 */
public class ShareHelper {

	public void share(ShareData data, Activity activity, int type) {
		new ThirdPartyShare().share("", data, activity, type);
	}
}
