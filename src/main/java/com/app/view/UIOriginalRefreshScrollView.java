/*
 * A PullListView subclass with no behaviour of its own: each of its three constructors passes its
 * arguments to the matching PullListView constructor, so layouts can name it as a separate type.
 */
package com.app.view;

import android.content.Context;
import android.util.AttributeSet;

import com.app.pullrefresh.original.PullListView;

/**
 * 下拉刷新、加载更多的列表 (列表类Fragment使用)
 */
public class UIOriginalRefreshScrollView extends PullListView {

	public UIOriginalRefreshScrollView(Context context) {
		super(context);
	}

	public UIOriginalRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UIOriginalRefreshScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
