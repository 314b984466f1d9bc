package com.app.view.column;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Scroller;
import android.widget.TextView;

import com.app.frame.R;
import com.app.pullrefresh.OnRefreshListener;
import com.app.pullrefresh.RefreshTime;
import com.app.pullrefresh.XListViewFooter;
import com.app.pullrefresh.XListViewHeader;

/**
 * 支持下拉刷新的瀑布流
 */
public class PullRefreshColumnListView extends MultiColumnListView implements ColumnAbsListView.OnScrollListener{
    private float mLastY = -1;  // save event y
    private float mLastMotionX;
    private float mLastMotionY;
    private Scroller mScroller; // used for scroll back
    private ColumnAbsListView.OnScrollListener mScrollListener; // user's scroll listener

    // -- header view
    private XListViewHeader mHeaderView;
    private TextView mHeaderTimeView; // last refresh time
    private View headView;
    private View mHeaderViewContent; //header view content, for hiding when disable pull refresh

    private int mHeaderViewHeight; // header view's height
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false; // is refreashing.

    // -- footer view
    private XListViewFooter mFooterView;
    private boolean mEnablePullLoad = true, mPullLoading;
    private boolean mIsFooterReady = false;
    // index of the last item (totalItemCount - 1) from the latest onScroll, used to detect the
    // bottom of the list.
    private int mLastItemIndex;
    // last visible position from the latest onScroll.
    private int mLastVisibleItem = -1;

    // for mScroller, scroll back from header or footer.
    private int mScrollBack;
    private final static int SCROLLBACK_HEADER = 0;
    private final static int SCROLLBACK_FOOTER = 1;

    private final static int SCROLL_DURATION = 300; // scroll back duration
    private final static int PULL_LOAD_MORE_DELTA = 50; // pull up threshold, px
    private final static float OFFSET_RATIO = 1.8f; // pull distance divisor

    private LinearLayout headLayout;

    public PullRefreshColumnListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public PullRefreshColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public PullRefreshColumnListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // this view needs the scroll event, and it will dispatch the event to
        // user's listener (as a proxy).
        super.setOnScrollListener(this);

        // init header view
        mHeaderView = new XListViewHeader(context);
        mHeaderViewContent = mHeaderView
                .findViewById(R.id.xlistview_header_content);
        mHeaderTimeView = (TextView) mHeaderView
                .findViewById(R.id.xlistview_header_time);
        mHeaderTimeView.setText(RefreshTime.beforeUpdateDate(context, dateKey));
        mHeaderView.setGravity(Gravity.BOTTOM);

        headLayout = new LinearLayout(context);
        headLayout.setOrientation(LinearLayout.VERTICAL);
        headLayout.addView(mHeaderView,0);

        addHeaderView(headLayout,null,true);

        setCacheColorHint(Color.parseColor("#00000000"));

        // init footer view
        mFooterView = new XListViewFooter(context);

        // init header height
        mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mHeaderViewHeight = mHeaderView.getHeaderHeight();
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });

        // Read immediately, but before the first layout this may not be final. The layout listener
        // rereads it once and removes itself.
        mHeaderViewHeight = mHeaderView.getHeaderHeight();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * enable or disable pull down refresh feature.
     * @param enable
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!mEnablePullRefresh) { // disable, hide the content
            mHeaderViewContent.setVisibility(View.INVISIBLE);
        } else {
            mHeaderViewContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * enable or disable pull up load more feature.
     * @param enable 是否允许加载更多
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!mEnablePullLoad) {
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
        } else {
            // Re-enabling clears a pending load so the next trigger can fire.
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
     * stop loading more, reset the state.
     */
    public void stopLoadMore() {
        // Only resets when a load is running; otherwise the footer state is left as is.
        if (mPullLoading == true) {
            mPullLoading = false;
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    private void startLoadMore() {
        mPullLoading = true;
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        if (onRefreshListener != null) {
            onRefreshListener.onLoadMore();
        }
    }

    /**
     * first, call startRefresh() notify state; than, refreshData, than call stopRefresh.
     */
    public void startRefresh() {
        mPullRefreshing = true;
        mHeaderTimeView.setText(RefreshTime.beforeUpdateDate(getContext(),dateKey));
        // A refresh started from code opens the header to full height without a pull.
        mHeaderView.setVisiableHeight(mHeaderViewHeight);
        mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
        mHeaderViewContent.setVisibility(View.VISIBLE);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    /**
     * don't call stop refresh, if want to refresh data;
     * you should call startRefresh(), than call refreshData(), and when your refresh data is complete, call stopRefresh();
     */
    public void stopRefresh() {
        if (mPullRefreshing == true) {
            mPullRefreshing = false;
            resetHeaderHeight();
        }
        // The update time is recorded on every call, even when no refresh was running.
        RefreshTime.currentUpdateData(getContext(), dateKey);
    }

    /**
     * 加入头布局 在head上
     * @param headView
     */
    public void addXHeadView(View headView,boolean hasShow){
        this.headView = headView;
        if (headView!=null){
            // Index 1 places it below the pull header at index 0.
            headLayout.addView(headView,1);
            if (!hasShow){
                hideHeadView();
            }
        }
    }

    /**
     * 隐藏头布局
     */
    public void hideHeadView(){
        if (headView!=null){
           // Params are LinearLayout.LayoutParams because headView was added to headLayout. Height
           // 0 collapses it while keeping it in the layout.
           LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headView.getLayoutParams();
            lp.height = 0;
            headView.setLayoutParams(lp);
        }
    }

    /**
     * 显示头布局
     */
    public void showHeadView(){
        if (headView!=null){
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headView.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            headView.setLayoutParams(lp);
        }
    }

    /**
     * 显示下载loading
     */
    public void showLoadMore(){
        mEnablePullLoad = true;
        // The footer is added at most once, on the first call where the adapter has at least one
        // item. It is hidden right after adding.
        if (!mIsFooterReady){
            if (getAdapter()!=null && getAdapter().getCount()>0){
                mIsFooterReady = true;
                addFooterView(mFooterView);
                mFooterView.hide();
            }
        }
        mFooterView.show();
    }

    /**
     * 隐藏下载loading
     */
    public void hideLoadMore(){
        mEnablePullLoad = false;
        mFooterView.hide();
    }

    private void invokeOnScrolling() {
        if (mScrollListener instanceof OnXScrollListener) {
            OnXScrollListener l = (OnXScrollListener) mScrollListener;
            l.onXScrolling(this);
        }
    }

    private void updateHeaderHeight(float delta) {
        // Keeps the first item in view while the header height changes.
        setSelection(0); // scroll to top each time
        mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
        // update the arrow
        if (mEnablePullRefresh && !mPullRefreshing) {
            if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
                mHeaderView.setState(XListViewHeader.STATE_READY);
            } else {
                mHeaderView.setState(XListViewHeader.STATE_NORMAL);
            }
        }
    }

    private void resetHeaderHeight() {
        int height = mHeaderView.getVisiableHeight();
        // When not refreshing, or when shorter than full height, the header collapses to 0. When
        // refreshing and taller, it settles back to full height: 180 with header 120 animates by
        // -60 to 120. Refreshing at exactly full height starts no animation.
        if (height < mHeaderViewHeight || mPullRefreshing == false) {
            mScrollBack = SCROLLBACK_HEADER;
            mScroller.startScroll(0, height, 0, -height, SCROLL_DURATION);
        } else if (height > mHeaderViewHeight && mPullRefreshing == true) {
            mScrollBack = SCROLLBACK_HEADER;
            mScroller.startScroll(0, height, 0, -(height - mHeaderViewHeight), SCROLL_DURATION);
        }
        invalidate();
    }



    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // -1 marks no anchor. A move arriving without a down starts from its own position, giving
        // a zero first delta.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        final float x = ev.getX();
        final float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();

            mLastMotionX = x;
            mLastMotionY = y;
            break;
        case MotionEvent.ACTION_MOVE:
            // Raw screen Y is used for deltas, so they do not depend on this view's own offset.
            final float deltaY = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            // The header grows only at the top of the list, or shrinks while already visible.
            // Pulling is ignored during a refresh.
            if (getFirstVisiblePosition() == 0
                    && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)
                    && !mPullRefreshing) {
                // Finger travel is divided by 1.8, so a 90 px drag grows the header by 50 px.
                updateHeaderHeight(deltaY / OFFSET_RATIO);
                invokeOnScrolling();
            }
                break;
            default:
                // Any action other than down and move, including up and cancel, ends the pull.
                // Past full height with refresh enabled, it starts a refresh, then the header
                // animates back.
                mLastY = -1; // reset
                if (getFirstVisiblePosition() == 0 && !mPullRefreshing) {
                    if (mEnablePullRefresh && mHeaderView.getVisiableHeight() > mHeaderViewHeight) {

                        mPullRefreshing = true;
                        mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh();
                        }
                    }
                }
                if (mEnablePullRefresh) {
                    resetHeaderHeight();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Each frame copies the scroller's current Y into the header height. postInvalidate keeps
        // computeScroll running until the scroller finishes.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                mHeaderView.setVisiableHeight(mScroller.getCurrY());
            } else {
                mFooterView.setBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
            invokeOnScrolling();
        }
        super.computeScroll();
    }

    /**
     * Only stores the listener. This view stays registered with the superclass and forwards every
     * scroll callback to it.
     */
    @Override
    public void setOnScrollListener(ColumnAbsListView.OnScrollListener listener) {
        mScrollListener = listener;
    }


    private OnRefreshListener onRefreshListener;

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * you can listen ColumnAbsListView.OnScrollListener or this one. it will invoke
     * onXScrolling when header/footer scroll back.
     */
    public interface OnXScrollListener extends ColumnAbsListView.OnScrollListener {
        void onXScrolling(View view);
    }

    /**
     * implements this interface to get refresh/load more event.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    //加上此监听为了方便判断是否滑到了底部
    @Override
    public void onScrollStateChanged(ColumnAbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
        // Load more fires when the total from the last onScroll, minus one, equals the last
        // visible position from that onScroll. For example, onScroll total 21 gives 20, and a
        // last visible position of 20 means the bottom is shown. It is skipped while loading or
        // when load more is disabled.
        if (mLastItemIndex == mLastVisibleItem && !mPullLoading && mEnablePullLoad) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(ColumnAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stored minus one so it can be compared with a last index in onScrollStateChanged.
        mLastItemIndex = totalItemCount-1;
        mLastVisibleItem = firstVisibleItem + visibleItemCount - 1;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,totalItemCount);
        }
    }

    private String dateKey;

    public void setDateKey(String dateKey) {
        this.dateKey = dateKey;
    }
}
