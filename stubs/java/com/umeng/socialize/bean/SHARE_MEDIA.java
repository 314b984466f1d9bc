/*
 * Stand-in for the Umeng social SDK type com.umeng.socialize.bean.SHARE_MEDIA
 * (the third-party platforms the code signs in with). Written from the project's callers only.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, TENCENT
}
