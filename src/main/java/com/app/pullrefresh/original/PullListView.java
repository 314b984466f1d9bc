/*
 * ListView with a pull-down header and a load-more footer. Each touch move changes the header's
 * visible height by the drag distance divided by offsetRatio. On release, a header taller than its
 * full content height starts a refresh, and resetHeaderHeight animates the header back through
 * mScroller and computeScroll. Load-more starts from a footer tap, or when scrolling stops with
 * the last row visible. mPullRefreshing and mPullLoading block repeats until stopRefresh and
 * stopLoadMore. The view listens to its own scrolling and forwards the events to the caller's
 * listener.
 */
package com.app.pullrefresh.original;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.app.frame.R;
import com.app.pullrefresh.OnRefreshListener;
import com.app.pullrefresh.RefreshTime;
import com.app.pullrefresh.XListViewFooter;
import com.app.pullrefresh.XListViewHeader;

/**
 * 下拉刷新、加载更多的ListView。
 * 下拉头部是第0个headerView，数据项从 position 1 开始；加载更多的底部默认隐藏，showLoadMore() 后显示，
 * 点击底部或停止滑动时已到底部则加载更多。
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {

    private final static int SCROLL_DURATION = 400;

    /**
     * -1 means no gesture is in progress; onTouchEvent fills it from whatever event comes first.
     */
    private float mLastY = -1; // save event y

    private Scroller mScroller; // used for scroll back

    private OnScrollListener mScrollListener; // user's scroll listener

    private OnRefreshListener onRefreshListener;

    protected XListViewHeader mHeaderView;

    protected View mHeaderViewContent;

    private TextView mHeaderTimeView;

    /**
     * Pulling past this height arms a refresh, and a running refresh holds the header at this
     * height.
     */
    private int mHeaderViewHeight; // header view content height

    private boolean mEnablePullRefresh = true;

    private boolean mPullRefreshing = false;

    private XListViewFooter mFooterView;

    private boolean mEnablePullLoad = false;

    private boolean mPullLoading = false;

    /**
     * Ensures the footer is added only once, however many times setAdapter runs.
     */
    private boolean mIsFooterReady = false;

    /**
     * 手指移动距离除以该值为头部增加的高度
     */
    protected float offsetRatio = 1.8f;

    public PullListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public PullListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // 自己监听滚动，再转给使用者的监听
        super.setOnScrollListener(this);

        mHeaderView = new XListViewHeader(context);
        mHeaderViewContent = mHeaderView.findViewById(R.id.xlistview_header_content);
        mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
        addHeaderView(mHeaderView);

        mFooterView = new XListViewFooter(context);
        mFooterView.hide();

        // First read from layout params, then read again after the first layout, when a measured
        // height exists. The listener removes itself so later layouts don't change the threshold.
        mHeaderViewHeight = mHeaderView.getHeaderHeight();
        mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        mHeaderViewHeight = mHeaderView.getHeaderHeight();
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
    }

    /**
     * 第一次设置Adapter时加上底部，保证底部在最后
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stores the caller's listener without replacing this view's own registration; both scroll
        // callbacks forward to it.
        mScrollListener = l;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * 是否允许下拉刷新，不允许时隐藏头部内容
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // INVISIBLE keeps the header's space; drags are also ignored while refresh is disabled.
        mHeaderViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 是否允许加载更多
     */
    public void setPullLoadEnable(boolean enable) {
        if (enable) {
            showLoadMore();
        } else {
            hideLoadMore();
        }
    }

    /**
     * 显示加载更多
     */
    public void showLoadMore() {
        mEnablePullLoad = true;
        // Clears any load in progress, so the footer starts out clickable and in its normal state.
        mPullLoading = false;
        mFooterView.show();
        mFooterView.setState(XListViewFooter.STATE_NORMAL);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    /**
     * 隐藏加载更多
     */
    public void hideLoadMore() {
        mEnablePullLoad = false;
        mFooterView.hide();
        mFooterView.setOnClickListener(null);
    }

    /**
     * 开始刷新：头部完整显示并回调 onRefresh
     */
    public void startRefresh() {
        // The flag is set before the callback, so touch handling doesn't start a second refresh or
        // resize the header.
        mPullRefreshing = true;
        mHeaderTimeView.setText(RefreshTime.beforeUpdateDate(getContext(), null));
        mHeaderView.setVisiableHeight(mHeaderViewHeight);
        mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    /**
     * 停止刷新，收起头部并记录刷新时间
     */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            // Runs after the flag is cleared, so resetHeaderHeight animates the header down to 0.
            resetHeaderHeight();
            mHeaderView.setState(XListViewHeader.STATE_NORMAL);
        }
        RefreshTime.currentUpdateData(getContext(), null);
    }

    /**
     * 停止加载更多
     */
    public void stopLoadMore() {
        // Only a running load is ended, so a repeated stop call does nothing.
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    private void startLoadMore() {
        // Footer taps and scroll-idle checks can both arrive; this flag lets only the first one
        // start a load.
        if (mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        if (onRefreshListener != null) {
            onRefreshListener.onLoadMore();
        }
    }

    private void updateHeaderHeight(float delta) {
        // Adds the scaled delta to the current height; a negative delta shrinks it, and
        // setVisiableHeight clamps the result at 0.
        mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
        // With a 60 px header, a height of 61 switches to ready and 60 switches back to normal;
        // during a refresh the state is left alone.
        if (mEnablePullRefresh && !mPullRefreshing) {
            if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
                mHeaderView.setState(XListViewHeader.STATE_READY);
            } else {
                mHeaderView.setState(XListViewHeader.STATE_NORMAL);
            }
        }
        setSelection(0); // scroll to top each time
    }

    /**
     * 刷新中且拉过完整高度时回到完整高度，否则收起
     */
    private void resetHeaderHeight() {
        int height = mHeaderView.getVisiableHeight();
        // Returns early for a collapsed header, or a refreshing header that is not taller than
        // full size. With a 60 px header at 90, a refresh animates down to 60; otherwise the
        // header animates down to 0.
        if (height == 0 || (mPullRefreshing && height <= mHeaderViewHeight)) {
            return;
        }
        int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
        // The Scroller only interpolates from height to finalHeight; computeScroll applies each
        // value as the header height.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers a gesture whose first event here is not ACTION_DOWN.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                if (!mPullRefreshing) {
                    mHeaderTimeView.setText(RefreshTime.beforeUpdateDate(getContext(), null));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Resizes the header only at the top of the list; once it is open, upward moves
                // shrink it too.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
                    // With offsetRatio 1.8, a 90 px move adds 50 px of header.
                    updateHeaderHeight(deltaY / offsetRatio);
                }
                break;
            default:
                // 松开时拉过完整高度则开始刷新
                mLastY = -1;
                // Every action other than DOWN and MOVE, including UP and CANCEL, ends the
                // gesture.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
                    mPullRefreshing = true;
                    mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                }
                // Runs after the refresh flag is set, so a refresh that just started settles at
                // full height instead of collapsing.
                resetHeaderHeight();
                break;
        }
        // Always passed on, so the list still scrolls and handles clicks.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset turns false when the animation ends; postInvalidate requests the
        // next frame until then.
        if (mScroller.computeScrollOffset()) {
            mHeaderView.setVisiableHeight(mScroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
        // 停止滑动时已到底部则加载更多
        if (scrollState == SCROLL_STATE_IDLE && mEnablePullLoad
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
