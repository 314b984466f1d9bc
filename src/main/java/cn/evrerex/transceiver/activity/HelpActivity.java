/*
 * Shows a web page inside this screen, chosen by the "code" extra: 1 loads the configured help
 * link, 2 loads a caller-supplied "url", and any other value leaves the page blank. Links followed
 * in the page load in the same WebView. A loading dialog covers each page from its start to its
 * finish. Page views and time on screen are reported to the analytics agent between onResume and
 * onPause.
 */
package cn.evrerex.transceiver.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.utils.AnimationDialog;

import com.brasavel.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class HelpActivity extends BaseActivity {
	private TextView titleLeft;
	private TextView titleRight;
	private TextView titleCenter;
	private WebView myweb;
	private AnimationDialog dialog;
	private WebSettings ws = null;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		// createInstance must run before getInstance, which Android rejects until an instance
		// exists. Sync starts here so cookies set by the page are kept.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		titleLeft = (TextView) findViewById(R.id.main_left_button);
		titleLeft.setBackgroundResource(R.xml.main_back_click);
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight = (TextView) findViewById(R.id.main_right_button);
		titleRight.setVisibility(View.INVISIBLE);
		titleCenter = (TextView) findViewById(R.id.main_center);
		titleCenter.setText(getResources()
				.getString(R.string.main_left_help));
		myweb = (WebView) findViewById(R.id.mywebview);
		myweb.requestFocus();
		ws = myweb.getSettings();
		ws.setBuiltInZoomControls(false); // 关闭缩放功能
		ws.setJavaScriptEnabled(true); // 支持js
		myweb.setVerticalScrollBarEnabled(false);
		
		dialog = new AnimationDialog(HelpActivity.this,
				R.style.transceiver_dialog);
		// Returning true after loadUrl keeps every followed link inside this WebView instead of
		// handing it to another app.
		myweb.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("sssssss", "url="+url);
				view.loadUrl(url);
				
				return true;
			}
			// Each page start, redirects included, shows the dialog, and the matching finish hides
			// it.
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				dialog.showAnimationDialog();
			}
			public void onPageFinished(WebView view, String url) {
				dialog.closeAnimationDialog();
			}
		});
		myweb.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {

			}

		});
		// With no "code" extra the value is 0, which falls to default and loads nothing.
		int code = getIntent().getIntExtra("code", 0);
		switch (code) {
		case 1:
			myweb.loadUrl(TransceiverApplication.getInstance().getConfiguration()
					.getHelplink());
			Log.i("sssssss", TransceiverApplication.getInstance().getConfiguration()
					.getHelplink());
			break;
		case 2:
			String url = getIntent().getStringExtra("url");
			// A null or empty url is skipped, leaving the page blank.
			if (!TextUtils.isEmpty(url)) {
				Log.i("sssssss", "url="+url);
				myweb.loadUrl(url);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean updateUI(int cmd, Bundle b) {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart and onPageEnd must stay paired, so onPause ends what onResume starts.
		MobclickAgent.onPageStart("HelpActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HelpActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Loading stops before the dialog closes so no later page start reopens it while the
		// activity is being destroyed.
		myweb.stopLoading();
		dialog.closeAnimationDialog();
		super.onDestroy();
	}
}
