package com.app.pullrefresh;

/**
 * 下拉刷新、加载更多回调
 */
public interface OnRefreshListener {

    /** 下拉刷新 */
    void onRefresh();

    /** 加载更多 */
    void onLoadMore();
}
