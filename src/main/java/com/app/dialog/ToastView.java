package com.app.dialog;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class ToastView {

	/**
	 * @param text 提示内容
	 * @param context 上下文
	 */
	public static void showToast(CharSequence text, Context context) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * @param resId 提示内容的字符串资源
	 * @param context 上下文
	 */
	public static void showToast(int resId, Context context) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
