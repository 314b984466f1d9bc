/*
 * Decides what a refreshable list shows after each load, choosing from the content, empty, error
 * or loading view. It bases the choice on network state, the isRefresh flag, the size of the
 * returned page and whether the adapter already holds rows. It also decides whether pull-refresh
 * and the load-more footer stay enabled.
 */
package com.app.fragment.refresh;

import android.widget.ListAdapter;

import java.util.List;

/**
 * 刷新列表的Fragment抽象类
 */
public abstract class BaseListRefreshFragment extends BaseListFragment {

    /**
     * Returns true when the adapter holds 0 or 1 items. A null adapter returns false.
     */
    protected boolean isNotData() {
        ListAdapter listAdapter = getListView().getAdapter();
        if (listAdapter != null && listAdapter.getCount() <= 1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean hasNetWork() {
        // Always returns true here, so the offline branches below run only if a subclass overrides
        // this.
        return true;
    }

    public void startRefresh() {
        //判断当前网络是否断开
        if (hasNetWork()) {
            // The refresh animation starts only when the list has no data; a populated list is
            // left as it is.
            if (isNotData()) {
                super.startRefresh();

            }
        } else {
            stopRefresh();
            if (isNotData()) {
                showErrorView();
            }
        }
    }

    public void startLoadData() {
        if (hasNetWork()) {
            showLoading();
        } else {
            showErrorView();
        }
    }

    public void showDataView(List<?> list) {
        // A null list counts as a failed load. Only a first-page load into an empty list shows the
        // error view, and a failed load-more changes no view.
        if (list == null) {
            if (isRefresh) {
                if (isNotData()) {
                    showErrorView();
                    enableRefresh(false);
                }
            }
        } else if (list != null) {
            int size = list.size();
            if (size > 0) {
                enableRefresh(true);
                showContentView();
                // hasNextPage(size) decides from this page's size whether to offer the load-more
                // footer.
                if (hasNextPage(size)) {
                    showLoadMore(true);
                } else {
                    showLoadMore(false);
                }
            } else {
                if (isRefresh) {
                    if (isNotData()) {
                        showEmptyView();
                        enableRefresh(false);
                    }
                } else {
                    // An empty page from a load-more means there are no further pages, so the
                    // footer is hidden and pull-refresh stays available.
                    enableRefresh(true);
                    showLoadMore(false);
                }

            }
        }
        // Runs on every branch, so both the refresh and load-more indicators always end once a
        // result is handled.
        stopRefresh();

    }
}
