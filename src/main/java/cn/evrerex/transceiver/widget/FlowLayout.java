/*
 * Places visible children left to right and starts a new row when the next child would pass the
 * right padding edge. onMeasure and onLayout repeat the same wrapping walk, so the rows counted
 * for the height are the rows laid out. setDivide changes the spacing used by both passes and
 * requests a new layout. GONE children are skipped in both passes.
 */
package cn.evrerex.transceiver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 子View按行排列，一行放不下时换行
 */
public class FlowLayout extends ViewGroup {

	/** 横向间距 */
	private int horizontalSpacing;
	/** 纵向间距 */
	private int verticalSpacing;

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置子View之间的横向、纵向间距
	 */
	public void setDivide(int horizontalSpacing, int verticalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
		this.verticalSpacing = verticalSpacing;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an UNSPECIFIED width there is no limit, so all children stay in one row.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0;
		int lineHeight = 0;
		int totalHeight = 0;
		int usedWidth = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			// A row wraps only if it already holds a child, so a child wider than maxWidth still
			// gets a row of its own. Example: with maxWidth 100, spacing 10 and children 40 wide,
			// the row reaches 40 and then 90; the third child would need 140, so it starts a new
			// row.
			if (lineWidth > 0 && lineWidth + horizontalSpacing + cw > maxWidth) {
				totalHeight += lineHeight + verticalSpacing;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += (lineWidth > 0 ? horizontalSpacing : 0) + cw;
			lineHeight = Math.max(lineHeight, ch);
			usedWidth = Math.max(usedWidth, lineWidth);
		}
		totalHeight += lineHeight;
		// EXACTLY keeps the given width. Otherwise the width is the widest row plus padding,
		// capped by the limit under AT_MOST.
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize
				: usedWidth + getPaddingLeft() + getPaddingRight();
		if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(width, widthSize);
		}
		int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			// x already includes the spacing after the previous child, so this is the onMeasure
			// test when the view is laid out at its measured width.
			if (x > getPaddingLeft() && x + cw > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + verticalSpacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + cw, y + ch);
			x += cw + horizontalSpacing;
			lineHeight = Math.max(lineHeight, ch);
		}
	}
}
