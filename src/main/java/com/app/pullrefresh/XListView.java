/*
 * Exposes PullListView's protected header fields and drag ratio. Callers can reset the header to
 * its collapsed pull state, hide only the header's hint content, or change offsetRatio.
 */
package com.app.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.pullrefresh.original.PullListView;

/**
 * 下拉刷新、加载更多的ListView（见 PullListView），可调整头部的显示和下拉阻尼
 */
public class XListView extends PullListView {

    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 头部恢复为普通的下拉状态（收起，显示提示内容）
     */
    public void normalHeadView() {
        mHeaderView.setState(XListViewHeader.STATE_NORMAL);
        // Height 0 collapses the header at once, without the scroll animation that PullListView
        // uses.
        mHeaderView.setVisiableHeight(0);
        mHeaderViewContent.setVisibility(View.VISIBLE);
    }

    /**
     * 是否显示下拉头部的提示内容（箭头、文字），不显示时仍可下拉刷新
     */
    public void setHeadViewVisible(boolean visible) {
        mHeaderViewContent.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 设置下拉阻尼：手指移动距离除以该值为头部增加的高度
     */
    public void setOffsetRadio(float offsetRatio) {
        // Larger values make the header grow more slowly; with 3.0, a 90 px drag adds 30 px.
        this.offsetRatio = offsetRatio;
    }
}
