package com.app.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

/**
 * activity 基类
 */
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * 关闭 context 所在的 activity (context 不是 activity 时不处理)
	 */
	public static void finishActivity(Context context) {
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
