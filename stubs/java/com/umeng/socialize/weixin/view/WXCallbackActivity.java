/*
 * Stand-in for the Umeng social SDK class com.umeng.socialize.weixin.view.WXCallbackActivity
 * (the WeChat callback screen that activity/wxapi/WXEntryActivity extends).
 * Written from the project's callers only: a plain Activity base.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
