package cn.evrerex.transceiver.activity.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * @Title: WXEntryActivity.java
 * @Description: 微信分享页面
 */
public class WXEntryActivity extends WXCallbackActivity {
}
