/*
 * A WebView with JavaScript on and UTF-8 as its default text encoding that reports to one optional
 * listener: cancelProgress once page progress reaches 60, and loadError when the WebViewClient
 * reports an error. The listener can be set at any time, because both callbacks read the field
 * only when they fire and skip a null listener. The remaining methods choose the cache mode, show
 * an HTML string, and wrap history navigation and reload.
 */
package com.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/***
 * 支持js的WebView，可回调加载进度和错误
 * 
 */
public class BaseWebView extends WebView {
	private static final String ENCODING = "utf-8";// 编码
	private WebSettings ws;
	private WebViewLoadProgressLisenter webViewLoadProgressListener;

	@SuppressLint("SetJavaScriptEnabled")
	public BaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ws = getSettings();
		ws.setBuiltInZoomControls(false);// 关闭内置缩放控件
		ws.setJavaScriptEnabled(true);// 支持js
		ws.setDefaultTextEncodingName(ENCODING);// 设置默认文本编码
		setWebChromeClient(new WebChromeClient() {
			// Runs on every progress update, so cancelProgress is called again for each update at
			// or above 60, not just the first one.
			public void onProgressChanged(WebView view, int pro) {
				// 隐藏进度条
				if (pro >= 60) {
					if (webViewLoadProgressListener != null) {
						webViewLoadProgressListener.cancelProgress();
					}
				}
			}
		});
		setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (webViewLoadProgressListener != null) {
					webViewLoadProgressListener.loadError();
				}
			}
		});
	}

	/**
	 * true serves cached resources whenever a copy exists, even an expired one, before going to
	 * the network; false skips the cache entirely.
	 */
	public void loadCache(boolean hasCache) {
		if (hasCache) {
			ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		} else {
			ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		}
	}

	/**
	 * webview加载Html字符串展示
	 */
	public void loadHtml(String content) {
		try {
			// The base URL is null, so relative links inside content have nothing to resolve
			// against.
			loadDataWithBaseURL(null, content, "text/html", ENCODING, null);
		} catch (Exception e) {
		}
	}

	public void setWebViewLoadProgressLisenter(WebViewLoadProgressLisenter webViewLoadProgressListener) {
		this.webViewLoadProgressListener = webViewLoadProgressListener;
	}

	public void nextPage() {
		if (canGoForward()) {
			goForward();
		}
	}

	public void beforePage() {
		if (canGoBack()) {
			goBack();
		}
	}
	
	public void refresh(){
		reload();
	}

	public interface WebViewLoadProgressLisenter {
		public void cancelProgress();

		public void loadError();
	}
}
