/*
 * Adapter that makes one CustomDialog.Builder in its constructor, forwards every setter to it and
 * returns its create result, so the dialog's layout and button handling all come from
 * CustomDialog. Title, message and both buttons only need to be set before create is called.
 */
package cn.evrerex.transceiver.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 旧版界面用的对话框构建，交给 {@link CustomDialog.Builder}
 */
public class AlertDialogBuilder {

	private CustomDialog.Builder builder;

	public AlertDialogBuilder(Context context) {
		builder = new CustomDialog.Builder(context);
	}

	public void setTitle(String title) {
		builder.setTitle(title);
	}

	public void setMessage(String message) {
		builder.setMessage(message);
	}

	public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		builder.setPositiveButton(text, listener);
	}

	public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		builder.setNegativeButton(text, listener);
	}

	public Dialog create() {
		return builder.create();
	}
}
