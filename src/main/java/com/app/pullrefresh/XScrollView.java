/*
 * Adds pull-to-refresh and load-more to a ScrollView. Its only direct child is a vertical
 * LinearLayout holding the header first, then the views added through addChildView, then a footer
 * created on first use. Dragging down at the top grows the header by a damped amount, and
 * releasing once it reaches full height calls onRefresh. A Scroller, stepped in computeScroll,
 * then shrinks the header back. After a touch release a Handler runs scrollStop, which rechecks
 * every 5 ms until the content nears the bottom and then calls onLoadMore; callers end each phase
 * with stopRefresh or stopLoadMore.
 */
package com.app.pullrefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.app.frame.R;

public class XScrollView extends ScrollView {
    private final static int SCROLL_DURATION = 400;

    /**
     * Damping for drags: the header grows by the finger distance divided by 1.8, so a 90 px drag
     * adds 50 px.
     */
    private final static float OFFSET_RATIO = 1.8f;

    /**
     * -1 means there is no previous touch point, so the first event of a gesture supplies the
     * starting y.
     */
    private float mLastY = -1; // save event y

    private Scroller mScroller; // used for scroll back

    private OnRefreshListener onRefreshListener;

    private boolean mEnablePullRefresh = true;

    private boolean mPullRefreshing = false;

    private boolean mEnablePullLoad = true;

    private boolean mPullLoading = false;

    private XListViewHeader mHeaderView;

    private View mHeaderViewContent;

    private TextView mHeaderTimeView;

    private int mHeaderViewHeight; // header view content, use it to calculate

    /**
     * Tells computeScroll what the running Scroller animates. SCROLLBACK_HEADER is the only value
     * assigned here.
     */
    private int mScrollBack;

    private final static int SCROLLBACK_HEADER = 0;

    private LinearLayout mScrollLayout;

    private XListViewFooter mFooterView;

    private int scrollLastY = 0;

    private String dateKey;


    /**
     * Created with no Looper argument, so it runs on the thread that builds the view. Each message
     * triggers one scrollStop check.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            scrollStop();
        }
    };

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public XScrollView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());

        LinearLayout.LayoutParams layoutParamsFW =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        // ScrollView takes only one direct child, so every other view goes into this layout.
        mScrollLayout = new LinearLayout(context);
        mScrollLayout.setLayoutParams(layoutParamsFW);
        mScrollLayout.setOrientation(LinearLayout.VERTICAL);

        // init header view
        mHeaderView = new XListViewHeader(context);
        mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
        // dateKey is still null during construction, so this label uses the fallback key chosen in
        // RefreshTime.
        mHeaderTimeView.setText(RefreshTime.beforeUpdateDate(context, dateKey));
        mHeaderViewContent = mHeaderView.findViewById(R.id.xlistview_header_content);
        mHeaderViewHeight = mHeaderView.getHeaderHeight();
        mHeaderView.setGravity(Gravity.BOTTOM);
        mScrollLayout.addView(mHeaderView, layoutParamsFW);
        addView(mScrollLayout);

        // re-read the header height once it has been laid out
        ViewTreeObserver observer = mHeaderView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // The height read in initView can be taken before layout. This re-reads it after
                // the first layout pass and removes the listener so it runs only once.
                mHeaderViewHeight = mHeaderView.getHeaderHeight();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // Pull refresh starts disabled, with the header hidden. It is turned on by
        // setPullRefreshEnable(true) or by startRefresh.
        setPullRefreshEnable(false);
    }

    public void stopRefresh() {
        if (mPullRefreshing == true) {
            mPullRefreshing = false;
            resetHeaderHeight();
        }
        // The refresh time is saved on every call, even when no refresh was running.
        RefreshTime.currentUpdateData(getContext(), dateKey);
    }

    /**
     * delta is negative on an upward drag, which shrinks the header. State is STATE_READY once the
     * header is fully exposed and STATE_NORMAL below that.
     */
    private void updateHeaderHeight(float delta) {
        // The cast truncates toward zero, so a damped move under 1 px adds nothing; for example
        // 0.9 becomes 0.
        int newHeight = (int) delta + mHeaderView.getVisiableHeight();
        mHeaderView.setVisiableHeight(newHeight);
        if (mEnablePullRefresh && !mPullRefreshing) { // 未处于刷新状态，更新箭头
            if (mHeaderView.getVisiableHeight() >= mHeaderViewHeight) {
                mHeaderView.setState(XListViewHeader.STATE_READY);
            } else {
                mHeaderView.setState(XListViewHeader.STATE_NORMAL);
            }
        }
    }

    /**
     * Animates the header back. While refreshing and taller than full height it settles at full
     * height; otherwise it collapses to 0. At 150 px with full height 100 and a refresh running,
     * it scrolls by -50; with no refresh running, by -150. At exactly full height during a
     * refresh, no animation starts.
     */
    private void resetHeaderHeight() {
        int height = mHeaderView.getVisiableHeight();
        if (height >= mHeaderViewHeight && mPullRefreshing) { // 不够隐藏
            if (height > mHeaderViewHeight || !mPullRefreshing) { // 拉的超出正常高度但不正在刷新状态
                mScrollBack = SCROLLBACK_HEADER;
                mScroller.startScroll(0, height, 0, -(height - mHeaderViewHeight), SCROLL_DURATION);
            }
        } else {
            mScrollBack = SCROLLBACK_HEADER;
            mScroller.startScroll(0, height, 0, -height, SCROLL_DURATION);
        }
        // invalidate leads to computeScroll, which drives the animation frame by frame.
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        int rawX = (int) ev.getRawX();
        scrollLastY = 0;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();

                // The gesture is taken over only at the very top, while the header is showing or
                // the finger moves down, and never during a refresh. Returning true keeps
                // ScrollView from scrolling the content, even when pull refresh is disabled.
                if (getScrollY() == 0 && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)
                        && !mPullRefreshing) {
                    if (mEnablePullRefresh && !mPullRefreshing) {
                        updateHeaderHeight(deltaY / OFFSET_RATIO);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                mLastY = -1;
                // Releasing with the header at or above full height starts a refresh.
                // mPullRefreshing then blocks further refreshes until stopRefresh.
                if (!mPullRefreshing
                        && mEnablePullRefresh
                        && mHeaderView.getVisiableHeight() >= mHeaderViewHeight) {
                    mPullRefreshing = true;
                    mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                    if (mEnablePullRefresh) {
                        resetHeaderHeight();
                    }
                }

                // scrollLastY was set to 0 above, so the load-more check is posted unless the raw
                // x is exactly 0.
                if (scrollLastY != rawX) {
                    handler.sendEmptyMessage(0);
                }

                break;
            default:
                break;
        }

        return super.onTouchEvent(ev);
    }

    /**
     * Load more starts only when the visible bottom is within 50 px of the content's measured
     * bottom, the header is hidden and no load is running. While the view is away from the bottom,
     * it checks again after 5 ms.
     */
    private void scrollStop() {
        View childs = getChildAt(0);
        int scrollViewMeasuredHeight = childs.getMeasuredHeight();
        if ((getScrollY() + getHeight()) >= scrollViewMeasuredHeight - 50) {
            if (mEnablePullLoad && !mPullLoading && mHeaderView.getVisiableHeight() <= 0) {
                startLoadMore();
            }
        } else {
            handler.sendMessageDelayed(handler.obtainMessage(), 5);
        }
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame copies its current y into the header's visible
        // height and requests another frame.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                mHeaderView.setVisiableHeight(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshScrollListener) {
        this.onRefreshListener = onRefreshScrollListener;

    }

    /**
     * The index counts from the layout's first child, which is the header, so index 0 places a
     * view above the header.
     */
    public void addChildView(View childView, int index) {
        mScrollLayout.addView(childView, index);
    }

    public void addChildView(View childView) {
        mScrollLayout.addView(childView);
    }

    /**
     * Disabling also collapses the header to 0 at once, without animation.
     */
    public void setPullRefreshEnable(boolean isEnable) {
        mEnablePullRefresh = isEnable;
        if (!mEnablePullRefresh) {
            mHeaderViewContent.setVisibility(INVISIBLE);
            mHeaderView.setVisiableHeight(0);
        } else {
            mHeaderViewContent.setVisibility(VISIBLE);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        // Creates the footer on first use. Enabling clears mPullLoading, so a load left running is
        // treated as finished.
        addLoadMore();

        mEnablePullLoad = enable;
        if (!mEnablePullLoad) {
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
        } else {
            mPullLoading = false;
            mFooterView.show();
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
            // both "pull up" and "click" will invoke load more.
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * Runs without checking mPullLoading. The scroll path checks that flag in scrollStop, but a
     * footer click calls this method directly.
     */
    private void startLoadMore() {
        addLoadMore();
        mPullLoading = true;
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        if (onRefreshListener != null) {
            onRefreshListener.onLoadMore();
        }
    }

    /**
     * Hiding and showing change only the enable flag and the footer's visibility; mPullLoading is
     * left as it is.
     */
    public void hideLoadMore() {
        addLoadMore();
        mEnablePullLoad = false;
        mFooterView.hide();
    }

    public void showLoadMore() {
        addLoadMore();
        mEnablePullLoad = true;
        mFooterView.show();
    }

    private void addLoadMore() {
        if (mFooterView == null) {
            mFooterView = new XListViewFooter(getContext());
            mScrollLayout.addView(mFooterView);
        }

    }

    /**
     * Does nothing before the footer exists or when no load is running.
     */
    public void stopLoadMore() {
        if (mFooterView != null && mPullLoading == true) {
            mPullLoading = false;
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    /**
     * 开始刷新
     */
    public void startRefresh() {
        setPullRefreshEnable(true);
        mPullRefreshing = true;
        mHeaderTimeView.setText(RefreshTime.beforeUpdateDate(getContext(), dateKey));
        // Shows the header at full height at once instead of animating it; stopRefresh later
        // collapses it.
        mHeaderView.setVisiableHeight(mHeaderViewHeight);
        mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }

    }

    /**
     * 设置保存刷新时间所用的key
     *
     * @param key
     */
    public void setDateKey(String key) {
        // Applies only to later reads and writes of the refresh time. The label set during
        // construction already used the fallback key.
        dateKey = key;
    }
}
