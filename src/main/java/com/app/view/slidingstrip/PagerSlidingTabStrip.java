/*
 * A horizontally scrolling tab bar bound to a ViewPager. setViewPager installs an internal page
 * listener and builds one equal-width TextView tab per page, titled from getPageTitle. The page
 * listener keeps currentPosition and currentPositionOffset in step with the pager, scrolls the
 * strip to keep the current tab in view, recolours the selected tab and forwards each call to an
 * optional delegate. onDraw reads the same two fields to draw an indicator that slides toward the
 * next tab during a drag. notifyDataSetChanged reads the pager's adapter, so setViewPager must be
 * called first.
 */
package com.app.view.slidingstrip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的滑动标签栏: 每页一个标签 (PagerAdapter.getPageTitle), 当前页下方画指示线
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * Child i of this container is the tab for page i; onDraw and scrollToChild rely on that
	 * order.
	 */
	private LinearLayout tabsContainer;
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegatePageListener;
	/**
	 * The pager's listener slot holds this object, so the caller's own listener goes through
	 * setOnPageChangeListener and receives forwarded calls.
	 */
	private final PageListener pageListener = new PageListener();

	private int tabCount;
	private int currentPosition = 0;
	/**
	 * The fraction, from 0 to 1, of the way from currentPosition to the next page; it is 0 when a
	 * page is settled.
	 */
	private float currentPositionOffset = 0f;

	private Paint rectPaint;

	private int indicatorColor = 0xFF2076C5;
	private int underlineColor = 0x1A000000;
	/**
	 * The constructor replaces this with 3 dp in pixels, and underlineHeight with 1 dp.
	 */
	private int indicatorHeight = 8;
	private int underlineHeight = 2;
	private boolean showBigLine = false;// 是否显示底部整条线
	/**
	 * Given in dp; the constructor converts tabPadding and scrollOffset to pixels in place, so at
	 * density 2.0 these become 24 px and 104 px.
	 */
	private int tabPadding = 12;
	private int textSize = 14;
	private int textColor = 0xFF666666;
	private int selectedTextColor = 0xFF2076C5;
	private int scrollOffset = 52;
	/**
	 * The last target passed to scrollTo, so repeated calls with the same target do nothing.
	 */
	private int lastScrollX = 0;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Fill-viewport stretches the container to the strip's width, so tabs narrower than the
		// screen share it equally. setWillNotDraw(false) is needed because a ViewGroup otherwise
		// skips onDraw and no indicator would appear.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm);
		underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
		tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPadding, dm);
		scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scrollOffset, dm);

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * 绑定 ViewPager (ViewPager 需要已经设置了 adapter)
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		// This replaces any listener already set on the pager.
		pager.setOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	/**
	 * 按 adapter 重新生成标签
	 */
	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		tabCount = pager.getAdapter().getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = pager.getAdapter().getPageTitle(i);
			addTextTab(i, title == null ? "" : title.toString());
		}
		currentPosition = pager.getCurrentItem();
		updateTabStyles();
		// Tab left edges are 0 until the new tabs are laid out, so the scroll waits for the next
		// global layout; the listener removes itself so it runs once per rebuild.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				scrollToChild(currentPosition, 0);
			}
		});
	}

	private void addTextTab(final int position, String title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});
		// 平均分配宽度
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
		tabsContainer.addView(tab, position, lp);
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabCount; i++) {
			View v = tabsContainer.getChildAt(i);
			if (v instanceof TextView) {
				TextView tab = (TextView) v;
				tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
				tab.setTextColor(i == currentPosition ? selectedTextColor : textColor);
			}
		}
	}

	private void scrollToChild(int position, int offset) {
		// Skips an empty strip and positions beyond the tabs, for example after the adapter
		// shrank.
		if (tabCount == 0 || position >= tabCount) {
			return;
		}
		// The target is the tab's left edge plus the drag offset in pixels. Except for the first
		// tab at rest, scrollOffset is subtracted to keep the previous tab partly visible; for
		// example, a tab at left 400 with a 104 px offset gives 296, and tab 0 at rest gives 0.
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn in the layout editor or when there are no tabs.
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		final int height = getHeight();

		// 底部整条线
		if (showBigLine) {
			rectPaint.setColor(underlineColor);
			// The line spans the whole container, which can be wider than the visible area.
			canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
		}

		// 当前标签下的指示线, 滑动时在两个标签之间移动
		rectPaint.setColor(indicatorColor);
		View currentTab = tabsContainer.getChildAt(currentPosition);
		// currentPosition can point past the tabs after a rebuild, and getChildAt then returns
		// null.
		if (currentTab == null) {
			return;
		}
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// Each edge is interpolated between the current and next tab: with the current tab
		// spanning 0 to 200, the next 200 to 400 and an offset of 0.25, the line runs from 50 to
		// 250.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// During a drag, ViewPager reports the left page of the visible pair and the fraction
			// of the next page shown, which is all onDraw needs to place the indicator.
			currentPosition = position;
			currentPositionOffset = positionOffset;
			View child = tabsContainer.getChildAt(position);
			if (child != null) {
				// The fraction is turned into pixels using this tab's width, so the strip scrolls
				// in step with the pages.
				scrollToChild(position, (int) (positionOffset * child.getWidth()));
			}
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Once the pager settles, the strip snaps to the selected page with no drag offset.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				scrollToChild(pager.getCurrentItem(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Text colours change here and in the setters, not during a drag, so a tab shows as
			// selected only once the pager selects its page.
			currentPosition = position;
			currentPositionOffset = 0f;
			updateTabStyles();
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		// This also sets the selected text colour; call setSelectedTextColor afterwards to make
		// them differ.
		this.selectedTextColor = indicatorColor;
		updateTabStyles();
		invalidate();
	}

	public void setIndicatorColorResource(int resId) {
		setIndicatorColor(getResources().getColor(resId));
	}

	public int getIndicatorColor() {
		return indicatorColor;
	}

	/**
	 * 指示线高度 (px)
	 */
	public void setIndicatorHeight(int indicatorLineHeightPx) {
		// Used as pixels with no conversion, unlike the dp default set in the constructor.
		this.indicatorHeight = indicatorLineHeightPx;
		invalidate();
	}

	public void setUnderlineColor(int underlineColor) {
		this.underlineColor = underlineColor;
		invalidate();
	}

	/**
	 * 是否显示底部整条线
	 */
	public void setShowBigLine(boolean showBigLine) {
		this.showBigLine = showBigLine;
		invalidate();
	}

	/**
	 * 标签文字大小 (sp)
	 */
	public void setTextSize(int textSizeSp) {
		// Applied in sp by updateTabStyles; each TextView redraws itself, so no invalidate is
		// needed.
		this.textSize = textSizeSp;
		updateTabStyles();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		updateTabStyles();
	}

	public void setSelectedTextColor(int selectedTextColor) {
		this.selectedTextColor = selectedTextColor;
		updateTabStyles();
	}

	public int getCurrentPosition() {
		return currentPosition;
	}
}
