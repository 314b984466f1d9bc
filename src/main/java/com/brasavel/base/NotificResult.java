/*
 * Implemented by UI classes; returning true from updateUI stops RvceHandler from passing the
 * command further.
 */
package com.brasavel.base;

import android.os.Bundle;

public interface NotificResult {
	/**
	 * 更新界面
	 * 
	 * @return 是否已处理
	 */
	public boolean updateUI(int cmd, Bundle b);
}
