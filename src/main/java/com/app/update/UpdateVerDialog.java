/*
 * Shows version update prompts in one dialog inflated from update_ver_dialog, plus a separate
 * spinner for checks in progress. Each show method rewrites the title, content, button text,
 * update-button listener and cancelability, then calls dialogShow. The update button calls
 * DownLoadApk.downloadApk when an APK URL is given, shows a toast otherwise, and then dismisses
 * the dialog. The context must be an Activity, because dialogShow casts it to reach the window
 * manager.
 */
package com.app.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.dialog.ToastView;
import com.app.frame.R;

/**
 * A single Dialog is reused by all three show methods. rlCancelBtnLayout is hidden by the other
 * two and made visible again by showChoiceUpdateDialog.
 */
public class UpdateVerDialog {

    private Context context;

    private Dialog dialog;

    private View titleLine;

    private TextView tvUpdateTitle;

    private TextView tvUpdateContent;

    private RelativeLayout rlCancelBtnLayout;

    private TextView btnUpdate;

    private TextView btnCancel;

    private ProgressDialog progressDialog;

    /**
     * Inflates and builds the dialog at once, so the show methods can be called right after
     * construction.
     */
    public UpdateVerDialog(Context context) {
        this.context = context;
        initUpdateDialogView();
    }

    @SuppressLint("InflateParams")
    private void initUpdateDialogView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.update_ver_dialog, null);
        // titles
        titleLine = layout.findViewById(R.id.titleLine);
        tvUpdateTitle = (TextView) layout.findViewById(R.id.tvUpdateTitle);
        tvUpdateContent = (TextView) layout.findViewById(R.id.tvUpdateContent);
        rlCancelBtnLayout = (RelativeLayout) layout.findViewById(R.id.rlCancelBtnLayout);
        // btn
        btnUpdate = (Button) layout.findViewById(R.id.btnUpdate);
        btnCancel = (Button) layout.findViewById(R.id.btnCancel);

        // translucent_dialog_style is applied here; the width is set later in dialogShow.
        dialog = new Dialog(context, R.style.translucent_dialog_style);
        dialog.setContentView(layout);
    }

    /**
     * Does nothing if the context or dialog is null. The width is applied after show and set to
     * 87% of the display width, truncated, so a 1080 px display gives 939 px.
     */
    private void dialogShow() {
        if (context != null && dialog != null) {
            dialog.show();
            WindowManager windowManager = ((Activity) context).getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = (int) (display.getWidth() * 0.87);
            dialog.getWindow().setAttributes(lp);
        }
    }

    /**
     * 选择版本更新
     *
     * @param title
     * @param content
     * @param apkUrl
     */
    public void showChoiceUpdateDialog(final String title, String content, final String apkUrl) {
        // Exceptions from any step, including the Activity cast in dialogShow, are caught and
        // discarded, and the prompt then does not appear.
        try {
            tvUpdateContent.setText(content);

            // An empty title falls back to the default update heading, the same fallback all three
            // prompts use.
            if (TextUtils.isEmpty(title)) {
                tvUpdateTitle.setText("版本更新");
            } else {
                tvUpdateTitle.setText(title);
            }

            btnUpdate.setText("升  级");
            btnUpdate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(apkUrl)) {
                        DownLoadApk.downloadApk(apkUrl, context);
                    } else {
                        ToastView.showToast("下载应用出错了", context);
                    }
                    dialog.dismiss();
                }
            });

            // Cancelable, like the no-new-version prompt, but this is the only prompt that shows
            // the cancel button.
            dialog.setCancelable(true);
            rlCancelBtnLayout.setVisibility(View.VISIBLE);
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialogShow();
        } catch (Exception e) {
        }
    }

    /**
     * 最新版本提示
     */
    public void showNoNewVerDialog(String title, String verCode, final String apkUrl) {
        dialog.setCancelable(true);

        if (TextUtils.isEmpty(title)) {
            tvUpdateTitle.setText("版本更新");
        } else {
            tvUpdateTitle.setText(title);
        }

        // When no version code is given, the installed versionName from AppVercode.getPackageInfo
        // is shown instead.
        if (TextUtils.isEmpty(verCode)) {
            verCode = AppVercode.getPackageInfo(context).versionName;
        }
        tvUpdateContent.setText("当前已是最新版本,版本号：" + verCode);
        btnUpdate.setText("知道了");
        rlCancelBtnLayout.setVisibility(View.GONE);

        // This later setText replaces the text set above, so the button reads "确  定" and only
        // closes the dialog.
        btnUpdate.setText("确  定");
        btnUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogShow();
    }

    /**
     * 必须更新
     */
    public void showMustUpdateDialog(String title, String content, final String apkUrl) {
        // The prompt is not cancelable and its cancel button is hidden, so the upgrade button is
        // the only way to close it.
        dialog.setCancelable(false);

        if (TextUtils.isEmpty(title)) {
            tvUpdateTitle.setText("版本更新");
        } else {
            tvUpdateTitle.setText(title);
        }

        tvUpdateContent.setText(content);
        btnUpdate.setText("知道了");
        rlCancelBtnLayout.setVisibility(View.GONE);

        btnUpdate.setText("升  级");
        btnUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(apkUrl)) {
                    DownLoadApk.downloadApk(apkUrl, context);
                } else {
                    ToastView.showToast("下载应用地址出错了", context);
                }
                dialog.dismiss();
            }
        });
        dialogShow();
    }

    /**
     * 检查更新dialog
     */
    public void showUpdateDialog() {
        // A new ProgressDialog is made on each call and the field is overwritten, so
        // dimissProgressDialog reaches only the most recent one.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("版本检查");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在版本检查，请稍候...");
        progressDialog.show();
    }

    /**
     * 关闭检查更新提示框
     */
    public void dimissProgressDialog() {
        // Does nothing when no spinner has been created or when it is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Takes a color value, as setBackgroundColor and setTextColor expect, not a color resource id.
     * It tints the title line and the update button's text.
     */
    public void setResColor(int resColor) {
        titleLine.setBackgroundColor(resColor);
        btnUpdate.setTextColor(resColor);
    }
}
