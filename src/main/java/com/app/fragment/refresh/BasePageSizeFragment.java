/*
 * Keeps page-numbered loading state for a fragment. currPage starts at FIRST_PAGE, addCurrPage
 * advances it and resetCurrPage returns it to page one. hasNextPage compares a page's row count
 * with pageSize. initEmptyLayoutView wraps the content view in a UIEmptyLayoutView whose empty and
 * error buttons restart loading from page one. The show methods switch that view's state and do
 * nothing until initEmptyLayoutView has run.
 */
package com.app.fragment.refresh;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.app.view.UIEmptyLayoutView;
import com.brasavel.base.BaseFragment;

/**
 * 分页加载的Fragment抽象类: 页码、每页条数, 以及内容/空白/加载/错误视图的切换
 */
public abstract class BasePageSizeFragment extends BaseFragment {

    /**
     * 第一页的页码
     */
    public static final int FIRST_PAGE = 1;

    /**
     * 当前页码
     */
    protected int currPage = FIRST_PAGE;

    /**
     * 每页条数
     */
    protected int pageSize = 10;

    private UIEmptyLayoutView emptyLayoutView;

    /**
     * 绑定空白/加载/错误视图, contentView 需要已经在父布局中
     */
    public void initEmptyLayoutView(View contentView) {
        emptyLayoutView = new UIEmptyLayoutView(contentView.getContext(), contentView);
        // One listener serves both buttons. Without a connection the tap is ignored and the empty
        // or error view stays up.
        View.OnClickListener reloadListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击空白或错误视图重新加载
                if (hasNetWork()) {
                    // The loading view shows and the page resets before restartLoadData, so
                    // restartLoadData sees currPage back at 1.
                    showLoading();
                    resetCurrPage();
                    restartLoadData();
                }
            }
        };
        emptyLayoutView.setEmptyButtonClickListener(reloadListener);
        emptyLayoutView.setErrorButtonClickListener(reloadListener);
    }

    /**
     * 重新加载数据
     */
    public abstract void restartLoadData();

    /**
     * 当前网络是否可用
     */
    public boolean hasNetWork() {
        // Returns false while detached, because there is no activity to get the connectivity
        // service from.
        if (getActivity() == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 页码回到第一页
     */
    public void resetCurrPage() {
        currPage = FIRST_PAGE;
    }

    /**
     * 页码加一
     */
    public void addCurrPage() {
        currPage++;
    }

    public int getCurrPage() {
        return currPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * 本次取到 size 条时是否还有下一页 (取满一页即认为还有)
     */
    public boolean hasNextPage(int size) {
        // With pageSize 10, a page of 10 rows means more may follow and 9 means none. When the
        // total is an exact multiple of pageSize, the following request returns 0 rows and ends
        // paging.
        return size >= pageSize;
    }

    public void showLoading() {
        if (emptyLayoutView != null) {
            emptyLayoutView.showLoading();
        }
    }

    public void showContentView() {
        if (emptyLayoutView != null) {
            emptyLayoutView.showContent();
        }
    }

    public void showEmptyView() {
        if (emptyLayoutView != null) {
            emptyLayoutView.showEmpty();
        }
    }

    public void showErrorView() {
        if (emptyLayoutView != null) {
            emptyLayoutView.showError();
        }
    }

    public UIEmptyLayoutView getEmptyLayoutView() {
        return emptyLayoutView;
    }
}
