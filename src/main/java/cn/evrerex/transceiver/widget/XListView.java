/*
 * A ListView with a pull-to-refresh header and a load-more footer, both built in code. Dragging
 * down at the top grows the header's height by the drag distance divided by offsetRatio. Releasing
 * past the full header height calls XListViewListener.onRefresh, and mPullRefreshing stays true
 * until stopRefresh. The footer stays hidden until showLoadMore; after that it calls onLoadMore
 * when tapped or when scrolling stops on the last row, and keeps its loading state until
 * stopLoadMore. The list is its own OnScrollListener and forwards events to the one given to
 * setOnScrollListener.
 */
package cn.evrerex.transceiver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import cn.evrerex.transceiver.utils.RefreshTime;

/**
 * 旧版界面用的下拉刷新、上拉加载更多列表。
 * 顶部下拉到头部全部露出后松开即刷新（onRefresh），滑到底部或点击底部即加载更多（onLoadMore）。
 * 头部、底部在代码中创建。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private static final int SCROLL_DURATION = 400;

	/**
	 * Display states for the header and footer; READY is used only by the header.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/** 手指移动距离除以此值为头部高度变化 */
	private float offsetRatio = 1.8f;

	/**
	 * -1 means no previous position. onTouchEvent stores raw screen y here, which does not move
	 * when the list moves.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private AbsListView.OnScrollListener mScrollListener;
	private XListViewListener mListViewListener;

	/** 头部：外层高度可变，内容贴底显示 */
	private LinearLayout mHeaderView;
	private View mHeaderViewContent;
	private TextView mHeaderHintView;
	private TextView mHeaderTimeView;
	private ProgressBar mHeaderProgress;
	/**
	 * The full header height (60dp). Pulling the header taller than this arms a refresh on
	 * release.
	 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	/** 底部 */
	private LinearLayout mFooterView;
	private TextView mFooterHintView;
	private ProgressBar mFooterProgress;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	/**
	 * Set once the footer has been added, so initFooter adds it only once.
	 */
	private boolean mIsFooterReady = false;

	/**
	 * The latest totalItemCount from onScroll, which includes the header and footer rows.
	 */
	private int mTotalItemCount;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// Registers itself through super, because the override below only stores the caller's
		// listener.
		super.setOnScrollListener(this);

		float density = context.getResources().getDisplayMetrics().density;
		mHeaderViewHeight = (int) (60 * density);

		// 头部
		mHeaderView = new LinearLayout(context);
		// The outer header starts at height 0. Bottom gravity keeps the fixed-height content
		// against its bottom edge, so pulling reveals the content from below.
		mHeaderView.setGravity(Gravity.BOTTOM);
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setVisibility(View.GONE);
		content.addView(mHeaderProgress);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER);
		mHeaderHintView = new TextView(context);
		mHeaderHintView.setText("下拉刷新");
		texts.addView(mHeaderHintView);
		mHeaderTimeView = new TextView(context);
		mHeaderTimeView.setTextSize(12);
		texts.addView(mHeaderTimeView);
		content.addView(texts);
		mHeaderViewContent = content;
		mHeaderView.addView(content, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mHeaderViewHeight));
		// The header is added as a non-selectable row.
		addHeaderView(mHeaderView, null, false);

		// 底部
		mFooterView = new LinearLayout(context);
		mFooterView.setGravity(Gravity.CENTER);
		int padding = (int) (10 * density);
		mFooterView.setPadding(padding, padding, padding, padding);
		mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooterProgress.setVisibility(View.GONE);
		mFooterView.addView(mFooterProgress);
		mFooterHintView = new TextView(context);
		mFooterHintView.setText("查看更多");
		mFooterView.addView(mFooterHintView);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEnablePullLoad) {
					startLoadMore();
				}
			}
		});
		setFooterVisible(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部在设置adapter前加入，只加一次
		initFooter();
		// Older platform versions accept footers only when they are added before setAdapter, so
		// initFooter runs first.
		super.setAdapter(adapter);
	}

	/**
	 * 加入底部（隐藏状态）
	 */
	public void initFooter() {
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
	}

	/**
	 * 恢复初始状态：不在刷新、不在加载，隐藏底部
	 */
	public void initState() {
		mPullRefreshing = false;
		mPullLoading = false;
		setHeaderVisibleHeight(0);
		setHeaderState(STATE_NORMAL);
		hideLoadMore();
	}

	public void setXListViewListener(XListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		mScrollListener = l;
	}

	public void setOffsetRatio(float offsetRatio) {
		// Non-positive ratios are ignored, since the drag distance is divided by this value.
		if (offsetRatio > 0) {
			this.offsetRatio = offsetRatio;
		}
	}

	/**
	 * 是否显示头部（可下拉刷新）
	 */
	public void setHeadViewVisible(boolean visible) {
		setPullRefreshEnable(visible);
	}

	public void enableRefresh() {
		setPullRefreshEnable(true);
	}

	private void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE hides the header content but keeps its space; disabling also collapses the
		// pulled area to 0.
		mHeaderViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
		if (!enable) {
			setHeaderVisibleHeight(0);
		}
	}

	public void enableLoadMore() {
		showLoadMore();
	}

	public void enablePullLoad() {
		showLoadMore();
	}

	public void disableLoadMore() {
		hideLoadMore();
	}

	/**
	 * 显示底部，可加载更多
	 */
	public void showLoadMore() {
		initFooter();
		mEnablePullLoad = true;
		mPullLoading = false;
		setFooterState(STATE_NORMAL);
		setFooterVisible(true);
	}

	/**
	 * 隐藏底部，不再加载更多
	 */
	public void hideLoadMore() {
		mEnablePullLoad = false;
		mPullLoading = false;
		setFooterVisible(false);
	}

	public void showLoadMoreFooter() {
		showLoadMore();
	}

	public void hideLoadMoreFooter() {
		hideLoadMore();
	}

	/**
	 * 显示刷新中的头部，不回调 onRefresh
	 */
	public void showRefreshing() {
		// Turns the header on if it was disabled, opens it to full height at once, and shows the
		// loading state.
		if (!mEnablePullRefresh) {
			setPullRefreshEnable(true);
		}
		mPullRefreshing = true;
		mHeaderTimeView.setText(RefreshTime.beforeUpdateDate(getContext()));
		setHeaderVisibleHeight(mHeaderViewHeight);
		setHeaderState(STATE_LOADING);
	}

	/**
	 * 显示刷新中的头部并回调 onRefresh
	 */
	public void startRefresh() {
		showRefreshing();
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	/**
	 * 刷新结束，收起头部并记下刷新时间
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
		// The refresh time is recorded even when no refresh was in progress.
		updateRefreshTime();
	}

	/**
	 * 加载更多结束
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/**
	 * 记下本次刷新时间
	 */
	public void updateRefreshTime() {
		// RefreshTime records the time first, then the header shows the text from
		// RefreshTime.beforeUpdateDate.
		RefreshTime.currentUpdateData(getContext());
		mHeaderTimeView.setText(RefreshTime.beforeUpdateDate(getContext()));
	}

	private void startLoadMore() {
		// Stops a second onLoadMore while one is running, for example when a tap and a scroll stop
		// happen together.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void setFooterVisible(boolean visible) {
		mFooterHintView.setVisibility(visible ? View.VISIBLE : View.GONE);
		mFooterProgress.setVisibility(View.GONE);
		mFooterView.setVisibility(visible ? View.VISIBLE : View.GONE);
		// Zero padding when hidden, so the footer adds no padding space.
		int padding = visible ? (int) (10 * getResources().getDisplayMetrics().density) : 0;
		mFooterView.setPadding(padding, padding, padding, padding);
	}

	private void setFooterState(int state) {
		if (state == STATE_LOADING) {
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterHintView.setText("正在加载...");
		} else {
			mFooterProgress.setVisibility(View.GONE);
			mFooterHintView.setText("查看更多");
		}
	}

	private void setHeaderState(int state) {
		switch (state) {
		case STATE_READY:
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderHintView.setText("松开刷新数据");
			break;
		case STATE_LOADING:
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHintView.setText("正在加载...");
			break;
		default:
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderHintView.setText("下拉刷新");
			break;
		}
	}

	private int getHeaderVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		// Dragging up past zero leaves the header at 0.
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		lp.height = height;
		mHeaderView.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		// During a refresh, the header keeps its loading text while it is being dragged.
		if (mEnablePullRefresh && !mPullRefreshing) {
			setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? STATE_READY
					: STATE_NORMAL);
		}
		// Keeps the list at the first row while the header height changes.
		setSelection(0);
	}

	/**
	 * 刷新中收回到头部高度，否则收起
	 */
	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		if (height == 0) {
			return;
		}
		// While refreshing, a header at or below full height stays as it is.
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		int finalHeight = 0;
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		// Animates from the current height to the target, and computeScroll applies each value.
		// Example with a 120 px header: when refreshing, a 200 px header scrolls by -80 to 120;
		// when not refreshing, it goes to 0.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// No down has been seen yet (the sentinel is set after an up or cancel), so the current
		// position becomes the start.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header resizes only at the top of the list, and a closed header only opens on a
			// downward pull. Example: with offsetRatio 1.8, a 90 px drag adds 50 px.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / offsetRatio);
			}
			break;
		default:
			// Any other action, such as up or cancel, ends the drag.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// Releasing past full height starts a refresh; then the header animates to full
				// height or to closed.
				if (mEnablePullRefresh && !mPullRefreshing
						&& getHeaderVisibleHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			break;
		}
		// ListView still handles every event for normal scrolling.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Each animation frame sets the header height.
			setHeaderVisibleHeight(mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	/**
	 * totalItemCount counts the header and footer, so the last position is the footer row;
	 * stopping there starts a load when loading is enabled and not already running.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在最后一项时加载更多
		if (scrollState == SCROLL_STATE_IDLE && mEnablePullLoad && !mPullLoading
				&& getLastVisiblePosition() >= mTotalItemCount - 1) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
