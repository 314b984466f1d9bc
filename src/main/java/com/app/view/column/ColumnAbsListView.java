/*
 * A ListView that reports scrolling through its own listener interface, whose callbacks receive
 * this class instead of AbsListView. setOnScrollListener wraps the given listener in a platform
 * AbsListView.OnScrollListener that forwards each call, and the interface's constants mirror the
 * platform scroll states. As a result, the scrollState values pass through unchanged and can be
 * compared with either set of constants.
 */
package com.app.view.column;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 多列列表的基类: 滚动监听回调的是 ColumnAbsListView
 */
public class ColumnAbsListView extends ListView {

    public ColumnAbsListView(Context context) {
        super(context);
    }

    public ColumnAbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColumnAbsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置滚动监听
     */
    public void setOnScrollListener(final OnScrollListener listener) {
        // A null listener removes any forwarding wrapper installed earlier instead of wrapping
        // null.
        if (listener == null) {
            super.setOnScrollListener((AbsListView.OnScrollListener) null);
            return;
        }
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The platform's view argument is replaced by this instance, so the callback gets
                // the ColumnAbsListView type without a cast.
                listener.onScrollStateChanged(ColumnAbsListView.this, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                listener.onScroll(ColumnAbsListView.this, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    /**
     * 滚动监听
     */
    public interface OnScrollListener {

        /**
         * 没有滚动
         */
        public static final int SCROLL_STATE_IDLE = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

        /**
         * 手指拖动滚动
         */
        public static final int SCROLL_STATE_TOUCH_SCROLL = AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;

        /**
         * 惯性滚动
         */
        public static final int SCROLL_STATE_FLING = AbsListView.OnScrollListener.SCROLL_STATE_FLING;

        public void onScrollStateChanged(ColumnAbsListView view, int scrollState);

        public void onScroll(ColumnAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }
}
