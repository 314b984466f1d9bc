/*
 * Ties a list's scroll state to an ImageLoader, calling pauseWork(true) during a fling and
 * pauseWork(false) for idle or touch scrolling.
 */
package com.app.imageload.display;

import android.widget.AbsListView;

/**
 * 列表快速滑动时暂停图片显示，停下后恢复
 */
public class ScrollListViewListener implements AbsListView.OnScrollListener {

	private ImageLoader imageLoader;

	public ScrollListViewListener(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		imageLoader.pauseWork(scrollState == SCROLL_STATE_FLING);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
