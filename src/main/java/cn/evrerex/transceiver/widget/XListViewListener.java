/*
 * Declares the two callbacks a list view fires for pull-to-refresh and load-more.
 */
package cn.evrerex.transceiver.widget;

/**
 * {@link XListView} 的下拉刷新、加载更多回调
 */
public interface XListViewListener {

	public void onRefresh();

	public void onLoadMore();
}
