/*
 * A dialog pinned to the bottom of the screen whose content the caller supplies. setContent and
 * setCustomView both go through setDialogView, which hands the view to setContextView and then
 * sets the window width to MATCH_PARENT.
 */
package cn.evrerex.transceiver.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * 旧版界面用的底部弹出对话框，内容由调用方给出
 */
public class TipDialog extends AlertDialog {

	public TipDialog(Context context) {
		super(context);
		getWindow().setGravity(Gravity.BOTTOM);
	}

	public void setContent(View view) {
		setDialogView(view);
	}

	public void setCustomView(View view) {
		setDialogView(view);
	}

	public void setDialogView(View view) {
		setContextView(view);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);
	}
}
