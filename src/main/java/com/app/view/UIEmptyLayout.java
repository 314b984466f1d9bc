/*
 * A thin wrapper that builds a UIEmptyLayoutView around a content view and forwards every call to
 * it. setContentView must run first, because it creates the object that every other method uses.
 * Calling it again starts a fresh object and drops earlier settings.
 */
package com.app.view;

import android.view.View;

/**
 * 空视图封装
 */
public class UIEmptyLayout {
	private UIEmptyLayoutView emptyLayoutView;

	public void setContentView(View contentView, View.OnClickListener emptyClickListener, View.OnClickListener errorClickListener) {
		// Views and drawable ids set after this must come before the first show call, because the
		// wrapped object reads them only when it first builds its overlay.
		emptyLayoutView = new UIEmptyLayoutView(contentView.getContext());
		emptyLayoutView.setContentView(contentView);// 设置真实视图
		emptyLayoutView.setEmptyButtonClickListener(emptyClickListener); // 设置空视图监听
		emptyLayoutView.setErrorButtonClickListener(errorClickListener); // 设置错误监听
	}

	public void setEmptyDrawableId(int emptyDrawableId) {
		emptyLayoutView.setEmptyDrawableId(emptyDrawableId);
	}

	public void setErrorDrawableId(int errorDrawableId) {
		emptyLayoutView.setErrorDrawableId(errorDrawableId);
	}

	public void showEmptyView() {
		emptyLayoutView.showEmpty();// 显示空视图
	}

	public void showContentView() {
		emptyLayoutView.showContent();// 显示真实视图
	}

	public void showErrorView() {
		emptyLayoutView.showError();// 显示错误视图
	}

	public void showLoading() {
		emptyLayoutView.showLoading();// 显示正在加载
	}

	public void setEmptyView(View emptyView) {
		emptyLayoutView.setEmptyView(emptyView);
	}

	public void setErrorView(View errorView) {
		emptyLayoutView.setErrorView(errorView);
	}

	public void setLoadingView(View loadingView) {
		emptyLayoutView.setLoadingView(loadingView);
	}

	public void setEmptyView(final int emptyViewId) {
		emptyLayoutView.setEmptyView(emptyViewId);
	}

	public void setErrorView(final int errorViewId) {
		emptyLayoutView.setErrorView(errorViewId);
	}

	public void setLoadingView(final int loadingViewId) {
		emptyLayoutView.setLoadingView(loadingViewId);
	}
}
