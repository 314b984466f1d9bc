/*
 * Supplies a base fragment for paged pull-to-refresh lists, turning the list's pull gestures into
 * page-counter changes and calls to the subclass's onLoadData. A pull-down resets the page counter
 * and sets isRefresh to true, and a pull-up advances the counter and sets it to false, so
 * onLoadData can read isRefresh to decide whether to replace or append rows. The other methods are
 * thin wrappers over the list view's refresh, footer and divider controls.
 */
package com.app.fragment.refresh;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.app.frame.R;
import com.app.pullrefresh.OnRefreshListener;
import com.app.pullrefresh.original.PullListView;
import com.app.view.UIOriginalRefreshScrollView;

/**
 * 列表抽象类
 */
public abstract class BaseListFragment extends BasePageSizeFragment implements AdapterView.OnItemClickListener {

    protected UIOriginalRefreshScrollView listView;
    protected boolean isRefresh = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.list_refresh_view, null);
        listView = (UIOriginalRefreshScrollView) view.findViewById(R.id.lvRefreshList);
        // The empty-layout setup receives the list, so listView must already be assigned at this
        // point.
        super.initEmptyLayoutView(listView);

        initRefreshView();
        createView(inflater);
        return view;
    }

    @Override
    public void restartLoadData() {
        // Pull-to-refresh is switched off while this reload runs. It comes back on only when a
        // subclass calls enableRefresh(true) after the data arrives.
        isRefresh = true;
        onLoadData();
        enableRefresh(false);
    }


    public void setDivider(int resid) {
        listView.setDivider(this.getResources().getDrawable(resid));
        // The divider height is forced to one pixel, whatever the drawable's own height.
        listView.setDividerHeight(1);
    }

    private void initRefreshView() {
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The page counter is reset before loading, so onLoadData fetches the first page.
                resetCurrPage();
                isRefresh = true;
                onLoadData();
            }

            @Override
            public void onLoadMore() {
                // The counter is advanced first, so onLoadData fetches the page after the last one
                // loaded.
                addCurrPage();
                isRefresh = false;
                onLoadData();
            }
        });
    }

    public void startRefresh() {
        listView.startRefresh();
    }

    /**
     * 停止刷新和加载更多
     */
    public void stopRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    public void showLoadMore(boolean isShow) {
        if (isShow) {
            listView.showLoadMore();
        } else {
            listView.hideLoadMore();
        }
    }

    public void enableRefresh(boolean enable) {
        listView.setPullRefreshEnable(enable);
    }

    public void enableLoadMore(boolean enable) {
        listView.setPullLoadEnable(enable);
    }


    public void setAdater(BaseAdapter baseAdapter) {
        listView.setAdapter(baseAdapter);

    }

    public void createView(LayoutInflater inflater) {

    }

    public abstract void onLoadData();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's position is shifted down by one, and row 0 never reaches the subclass. For
        // example, a click at position 3 arrives as 2.
        int pos = position - 1;
        if (pos >= 0) {
            onItemClick(parent, view, pos);
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position) {

    }

    public PullListView getListView() {
        return listView;
    }

}
