/*
 * Provides a base fragment for paged pull-to-refresh pages whose content scrolls inside an
 * XScrollView rather than a list. onCreateView inflates the scroll layout and asks the subclass
 * for its content view through setContentView. Only a non-null view is attached, and attaching it
 * is also what sets up the empty layout and the pull-refresh and load-more listeners. The
 * listeners reset or advance the page counter, set isRefresh, and call onLoadData in the same way
 * as the list variant.
 */
package com.app.fragment.refresh;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.frame.R;
import com.app.pullrefresh.OnRefreshListener;
import com.app.pullrefresh.XScrollView;

public abstract class BaseScrollFragment extends BasePageSizeFragment {
    private XScrollView scrollView;
    protected boolean isRefresh = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.scroll_refresh_view, null);
        scrollView = (XScrollView) view.findViewById(R.id.xScrollview);
        View child = setContentView(inflater);
        // If setContentView returns null, no listener is attached, so pulling never triggers
        // onLoadData.
        if (null != child) {
            addContentView(child);
        }
        return view;
    }

    private void addContentView(View view) {
        scrollView.addChildView(view);
        // The child is added before the empty-layout setup, so that setup sees the scroll view
        // with its content in place.
        super.initEmptyLayoutView(scrollView);


        scrollView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                resetCurrPage();
                isRefresh = true;
                onLoadData();
            }

            @Override
            public void onLoadMore() {
                addCurrPage();
                isRefresh = false;
                onLoadData();
            }
        });
    }

    public abstract View setContentView(LayoutInflater inflater);

    @Override
    public void restartLoadData() {
        isRefresh = true;
        onLoadData();
        // Pull-to-refresh stays disabled while the reload runs, until a later showLoadMore or
        // enableRefresh(true) turns it back on.
        enableRefresh(false);
    }

    public abstract void onLoadData();

    public void startRefresh() {
        scrollView.startRefresh();
    }

    /**
     * 停止刷新和加载更多
     */
    public void stopRefresh() {
        scrollView.stopRefresh();
        scrollView.stopLoadMore();
    }

    public void showLoadMore(boolean isShow) {
        if (isShow) {
            scrollView.showLoadMore();
        } else {
            scrollView.hideLoadMore();
        }
        // Unlike the list variant, every footer change here also re-enables pull-to-refresh.
        enableRefresh(true);
    }

    public void enableRefresh(boolean enable) {
        scrollView.setPullRefreshEnable(enable);
    }

    public void enableLoadMore(boolean enable) {
        scrollView.setPullLoadEnable(enable);
    }

    public XScrollView getXScrollView() {
        return scrollView;
    }

}
