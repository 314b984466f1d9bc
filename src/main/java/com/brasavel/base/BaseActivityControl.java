/*
 * Stores the given activity as a protected Context for subclasses to use; it has no other
 * behavior.
 */
package com.brasavel.base;

import android.app.Activity;
import android.content.Context;

/**
 * 处理已经在manifest配置好的activity
 */
public class BaseActivityControl {
	protected Context _conContext;

	public BaseActivityControl(Activity activity) {
		this._conContext = activity;
	}

}
