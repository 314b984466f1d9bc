/*
 * Shows a web page inside a WebView, with a title bar whose left button closes the screen. The
 * intent's "code" extra picks the page: 1 loads the about link from the application configuration,
 * and 2 loads the "url" extra. A WebViewClient keeps every link inside the view and shows a
 * loading dialog from each page start until that page finishes. onDestroy stops loading and closes
 * the dialog, and the screen reports page start and end to MobclickAgent on resume and pause.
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

/**
 * 介绍
 */
public class AboutActivity extends BaseActivity {
    private TextView titleLeft;

    private TextView titleRight;

    private TextView titleCenter;

    private WebView myweb;

    private WebSettings ws = null;

    private AnimationDialog dialog;

    /** Called when the activity is first created. */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        // CookieSyncManager.getInstance throws unless createInstance has already run, so these two
        // calls must stay in this order.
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
        // INVISIBLE rather than GONE keeps the button's layout space while hiding it.
        titleRight.setVisibility(View.INVISIBLE);
        titleCenter = (TextView) findViewById(R.id.main_center);
        titleCenter.setText(getResources().getString(R.string.more_about));

        myweb = (WebView) findViewById(R.id.mywebview);
        // 使webview可以获得焦点
        myweb.requestFocus();
        ws = myweb.getSettings();
        // 不显示内置缩放控件
        ws.setBuiltInZoomControls(false);
        // 设置webview支持JavaScript
        ws.setJavaScriptEnabled(true);
        // 设置垂直滚动条不可见
        myweb.setVerticalScrollBarEnabled(false);
        // The dialog is built before the client because onPageStarted, onPageFinished and
        // onDestroy all use this one instance.
        dialog = new AnimationDialog(this, R.style.transceiver_dialog);
        myweb.setWebViewClient(new WebViewClient() {
            // Loading the URL here and returning true keeps each clicked link in this WebView
            // instead of handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("fmz", "url=" + url);
                view.loadUrl(url);
                return true;
            }

            // Every page start, including each redirect, shows the dialog again; onPageFinished is
            // what closes it.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                dialog.showAnimationDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                dialog.closeAnimationDialog();
            }
        });
        myweb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int pro) {

            }
        });
        // The default of 0 matches neither case, so a missing or unknown code leaves the WebView
        // blank.
        int code = getIntent().getIntExtra("code", 0);
        switch (code) {
        case 1:
            myweb.loadUrl(TransceiverApplication.getInstance()
                    .getConfiguration().getAboutlink());
            Log.i("fmz",
                    TransceiverApplication.getInstance().getConfiguration()
                            .getAboutlink());
            break;
        case 2:
            String url = getIntent().getStringExtra("url");
            Log.i("fmz", "dddddddd=" + url);
            // A null or empty "url" extra loads nothing, and the page stays blank.
            if (!TextUtils.isEmpty(url)) {
                myweb.loadUrl(url);
            }
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AboutActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AboutActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Stopping the load and closing the dialog before super.onDestroy keeps the dialog from
        // staying up on a finished activity.
        myweb.stopLoading();
        dialog.closeAnimationDialog();
        super.onDestroy();
    }

    @Override
    public boolean updateUI(int cmd, Bundle b) {
        // No command is handled here, so false is always returned.
        return false;
    }
}
