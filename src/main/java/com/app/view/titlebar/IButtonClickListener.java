package com.app.view.titlebar;

import android.view.View;

/**
 * 标题栏左右按钮点击监听
 */
public interface IButtonClickListener {
	/**
	 * 左边按钮点击
	 * 
	 * @return true 已处理(不关闭当前activity), false 关闭当前activity
	 */
	public boolean left(View view);

	/**
	 * 右边按钮点击
	 */
	public void right(View view);
}
