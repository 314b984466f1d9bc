/*
 * Static shortcuts for showing a message. Every method forwards to ToastView.showToast, the text
 * overloads with the CharSequence and the rest with the resource id. The differently named methods
 * therefore behave the same for the same argument type.
 */
package cn.evrerex.transceiver.widget;

import android.content.Context;

/**
 * 旧版界面用的提示信息，交给 {@link ToastView}
 */
public class ToastUtil {

	public static void show(CharSequence text, Context context) {
		ToastView.showToast(text, context);
	}

	public static void show(int resId, Context context) {
		ToastView.showToast(resId, context);
	}

	public static void showText(CharSequence text, Context context) {
		ToastView.showToast(text, context);
	}

	public static void showRes(int resId, Context context) {
		ToastView.showToast(resId, context);
	}

	public static void showResource(int resId, Context context) {
		ToastView.showToast(resId, context);
	}

	public static void showTextRes(int resId, Context context) {
		ToastView.showToast(resId, context);
	}
}
