/*
 * Shows a web page whose URL and title come from the launching intent. Every link followed stays
 * inside this WebView, and an animated dialog covers each page load. The title-bar back button
 * ends in back(). The hardware back key first walks the page history and calls back() only when no
 * history is left. Analytics page timing starts in onResume and ends in onPause.
 */
package cn.evrerex.transceiver.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.evrerex.transceiver.utils.AnimationDialog;

import com.brasavel.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 网页（活动、消息、推送）
 */
public class WebViewActivity extends BaseActivity {
	private TextView titleLeft;

	private TextView titleRight;

	private TextView titleCenter;

	private WebView myweb;

	private WebSettings ws = null;

	private AnimationDialog dialog;

	// 从通知启动
	private boolean pushLaunch;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		// Any nonzero "push" value counts as a notification launch. A missing extra defaults to 0,
		// so ordinary launches close without opening the main screen.
		pushLaunch = getIntent().getIntExtra("push", 0) != 0;

		titleLeft = (TextView) findViewById(R.id.main_left_button);
		titleLeft.setBackgroundResource(R.xml.main_back_click);
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
		titleRight = (TextView) findViewById(R.id.main_right_button);
		titleRight.setVisibility(View.INVISIBLE);
		titleCenter = (TextView) findViewById(R.id.main_center);
		titleCenter.setText(getIntent().getStringExtra("title"));

		myweb = (WebView) findViewById(R.id.mywebview);
		// 使webview可以获得焦点
		myweb.requestFocus();
		ws = myweb.getSettings();
		// 不显示内置缩放控件
		ws.setBuiltInZoomControls(false);
		// 设置webview支持JavaScript
		ws.setJavaScriptEnabled(true);
		dialog = new AnimationDialog(this, R.style.transceiver_dialog);
		// Returning true after loading the URL in the same view keeps followed links inside this
		// activity. Each new page then fires onPageStarted and shows the dialog again.
		myweb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				dialog.showAnimationDialog();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				dialog.closeAnimationDialog();
			}
		});
		String url = getIntent().getStringExtra("url");
		// An empty or missing URL leaves the view blank, with only the title set.
		if (!TextUtils.isEmpty(url)) {
			myweb.loadUrl(url);
		}
	}

	private void back() {
		// 从通知启动时没有主界面可返回，打开主界面
		if (pushLaunch) {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the page history and leaves the activity only when none is
		// left, the same way the title button does. Returning true consumes the key, so the
		// default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (myweb.canGoBack()) {
				myweb.goBack();
			} else {
				back();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("WebViewActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WebViewActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Stopping the load and closing the dialog here keeps the loading dialog from staying
		// shown once the activity is destroyed.
		myweb.stopLoading();
		dialog.closeAnimationDialog();
		super.onDestroy();
	}

	@Override
	public boolean updateUI(int cmd, Bundle b) {
		return false;
	}
}
