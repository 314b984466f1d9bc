/*
 * Forwards text or a resource id, together with the context, to
 * com.app.dialog.ToastView.showToast.
 */
package cn.evrerex.transceiver.widget;

import android.content.Context;

/**
 * 提示信息，显示交给 {@link com.app.dialog.ToastView}
 */
public class ToastView {

	public static void showToast(CharSequence text, Context context) {
		com.app.dialog.ToastView.showToast(text, context);
	}

	public static void showToast(int resId, Context context) {
		com.app.dialog.ToastView.showToast(resId, context);
	}
}
