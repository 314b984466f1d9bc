/*
 * An XScrollView subclass with no added behaviour; both constructors pass their arguments to the
 * matching XScrollView constructors.
 */
package com.app.view.pullscrollview;

import android.content.Context;
import android.util.AttributeSet;

import com.app.pullrefresh.XScrollView;

/**
 * 下拉刷新、上拉加载的 ScrollView (com.app.pullrefresh.XScrollView)
 */
public class PullRefreshScrollView extends XScrollView {

    public PullRefreshScrollView(Context context) {
        super(context);
    }

    public PullRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
