/*
 * A two-child container in which child 0 is the content and child 1 is a menu laid out at the same
 * origin and drawn over it. The menu slides by changing its scrollY, from touchContentHeight minus
 * allowDistance (closed, only a strip of allowDistance pixels showing) down to 0 (open). A press
 * near the top edge when closed, or on the lower part of the menu when open, starts a drag that
 * follows the finger. On release, the drag distance and fling speed choose open() or close().
 * These start a Scroller animation that computeScroll applies to the menu frame by frame, while
 * dispatchDraw darkens the menu the further it is open.
 */
package com.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 下拉菜单
 * 
 */
public class UIDropDownView extends ViewGroup {
	private VelocityTracker velocityTracker;
	private Scroller scroller;
	/**
	 * downY is advanced on every move so scrolling is incremental; firstDownY keeps the press
	 * position so the whole drag can be measured on release.
	 */
	private float downY, firstDownY;
	private View menuView, contentView;// 菜单和内容
	private int minimumVelocity;// x,y轴的最小速度
	private boolean isAllowDrop = true;// 允许拖拽

	public enum DropViewState {
		STATE_OPEN, STATE_CLOSE;
	}

	/**
	 * Pixel height of the menu strip left visible when closed, set in dp through setAllowDistance;
	 * 0 hides the menu completely.
	 */
	private int allowDistance = 0;
	/**
	 * Natural menu height measured when the menu is added; it is both the scroll range and the
	 * divisor for the fade alpha.
	 */
	private int touchContentHeight = 0;
	private DropViewState dropState = DropViewState.STATE_CLOSE;// 状态
	private static int SCROLL_DURATION = 1000;// 滚动的时长
	private static int DEFAULT_DISTANCE_CLOSE = 50;// 默认的距离
	private int minScaleDistance = 0;
	/**
	 * Set when a press below the open menu is intercepted, so the ACTION_DOWN that onTouchEvent
	 * then receives closes the menu.
	 */
	private boolean isOpenClick = false;

	public UIDropDownView(Context context) {
		super(context);
		init();
	}

	public UIDropDownView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		init();
	}

	public void init() {
		scroller = new Scroller(getContext());
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		minimumVelocity = configuration.getScaledMinimumFlingVelocity();// x,y轴的最小速度
		minScaleDistance = configuration.getScaledTouchSlop();
	}

	private void addMenuView(final View view) {
		if (menuView != null) {
			removeView(menuView);// 如果之前有弹窗视图则移除
		}
		menuView = view;
		addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));// 菜单菜单，左右充满，高度自定义
		// A measure spec of 0 means UNSPECIFIED, so the menu reports its natural height regardless
		// of this container's size.
		view.measure(0, 0);
		touchContentHeight = view.getMeasuredHeight();// 获取可拖拽高度
		view.setBackgroundColor(Color.parseColor("#00000000"));
	}

	private void addContentView(final View view) {
		if (contentView != null) {
			removeView(contentView);// 如果之前有内容视图则移除
		}
		addView(view);// 内容视图
		contentView = view;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		drawFade(canvas);
	}

	public void drawFade(Canvas canvas) {
		int currScrlValue = touchContentHeight - Math.abs(getChildAt(1).getScrollY());// 防止出现负数
		// Alpha goes from 60 when fully open down to 0 when scrollY equals touchContentHeight; for
		// example, height 300 and scrollY 150 give (300 - 150) * 60 / 300 = 30.
		int alpha = currScrlValue * 60 / touchContentHeight;// 计算当前透明度
		menuView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
	}

	/**
	 * 添加内容和菜单的View
	 */
	public void addContentView(final View viewContent, final View viewMenu) {
		addContentView(viewContent);// 内容
		// Added after the content so the menu becomes child 1, the index the drawing, touch and
		// scroll code use for it.
		addMenuView(viewMenu);// 弹出层
	}

	protected void onLayout(boolean isChange, int l, int t, int r, int b) {
		final int childCount = getChildCount();
		if (childCount > 1) {// 至少两个
			for (int i = 0; i < childCount; i++) {
				final View child = getChildAt(i);
				if (child.getVisibility() != View.GONE) {
					int measuredHeight = child.getMeasuredHeight();// 有效高度
					if (i == 1) {// 确定弹窗位置
						// Every layout pass puts the menu back at the closed offset, leaving only
						// its bottom allowDistance pixels in view.
						child.scrollTo(getScrollX(), touchContentHeight - allowDistance);// 显示出能拖动的部分
					}
					child.layout(0, 0, child.getMeasuredWidth(), measuredHeight);// 放置为首位不同透明度显示效果
				}
			}
		}
	}

	protected void onMeasure(int wSpec, int hSpec) {
		super.onMeasure(wSpec, hSpec);
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			getChildAt(i).measure(wSpec, hSpec);// 测量子视图
		}
	}

	public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
		boolean isIntercept;
		float moveY = motionEvent.getY();
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:// 按下
			isAllowDrop = false;
			downY = motionEvent.getY();
			// While open, a press below the menu is claimed immediately so it closes the menu
			// instead of reaching the content.
			if (dropState == DropViewState.STATE_OPEN && touchContentHeight < downY) {
				isOpenClick = true;// 如果是打开状态，点击下半部分
				return true;
			} else {
				isIntercept = super.onInterceptTouchEvent(motionEvent);
			}
			break;
		case MotionEvent.ACTION_MOVE:// 滑动
			if (dropState == DropViewState.STATE_OPEN) {
				// While open, every move is intercepted except small ones (8 px or less) that
				// began inside the menu; those are left to the menu's own children.
				isIntercept = !(touchContentHeight > downY && Math.abs(downY - moveY) <= 8) ? true : false;
			} else {
				isIntercept = super.onInterceptTouchEvent(motionEvent);
			}
			break;
		default:
			isIntercept = super.onInterceptTouchEvent(motionEvent);// 其他情况继续调用系统
			break;
		}
		return isIntercept;
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();// 速度跟踪器
		}
		velocityTracker.addMovement(event);
		float moveY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			firstDownY = event.getY();// 按下
			// With no strip set, the top 50 pixels act as the drag handle.
			int allowDis = allowDistance == 0 ? DEFAULT_DISTANCE_CLOSE : allowDistance;
			// A drag may start from the top strip when closed, or from the lower two thirds of the
			// menu when open; a 300 px menu accepts y in [100, 300).
			boolean isClick = (downY <= allowDis && dropState == DropViewState.STATE_CLOSE)
					|| (touchContentHeight / 3 <= downY && touchContentHeight > downY && dropState == DropViewState.STATE_OPEN);
			if (isClick) {// 未设置允许距离时默认50为触碰区域，在此区域之外不允许触发滑动
				isAllowDrop = true;
				// Returning true keeps the following MOVE and UP events coming to this view.
				return true;
			} else {
				if (isOpenClick && dropState == DropViewState.STATE_OPEN && touchContentHeight < downY) {
					isOpenClick = false;
					close();// 如果是打开状态，点击下半部分即关闭
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isAllowDrop) {
				// A finger moving down gives a negative delta, which lowers scrollY and pulls the
				// menu down; for example, height 300, allowDistance 40, scrollY 260 and a 100 px
				// downward move give 160.
				float mDelY = downY - moveY;
				float currScrollY = getChildAt(1).getScrollY() + mDelY;// 菜单的滚动
				downY = moveY;
				if (currScrollY < 0) {
					currScrollY = 0;
				} else if (currScrollY > (touchContentHeight - allowDistance)) {
					currScrollY = touchContentHeight - allowDistance;
				}
				getChildAt(1).scrollTo(getScrollX(), (int) currScrollY);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:// 抬起
			if (isAllowDrop) {
				VelocityTracker velocityTracker = this.velocityTracker;
				velocityTracker.computeCurrentVelocity(1000, ViewConfiguration.getMaximumFlingVelocity());// 初始化速度
				int currVelocityValue = Math.abs((int) velocityTracker.getYVelocity());
				float mDelY = moveY - firstDownY;
				// 当滑动超过一半的时候，或者倾斜
				if (Math.abs(mDelY) < 8) {
					return false;
				}
				// Upward drag: close if it passed half the menu height, or if it was a fling
				// beyond half the touch slop; otherwise spring back open. For example, a slow 100
				// px upward drag on a 300 px menu reopens it.
				if (mDelY < 0) {
					if (Math.abs(mDelY) > (touchContentHeight / 2) || (currVelocityValue >= minimumVelocity && Math.abs(mDelY) > (minScaleDistance / 2))) {
						close();
					} else {
						open();
					}
				} else {
					// Downward drag: open if it passed half the height or reached fling speed;
					// otherwise fall back to closed.
					if (Math.abs(mDelY) > (touchContentHeight / 2) || currVelocityValue >= minimumVelocity) {
						open();
					} else {
						close();
					}
				}
			}
			releaseVelocityTracker();
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);// 其他情况继续调用系统
	}

	public void close() {
		int currentScrollY = getChildAt(1).getScrollY();// 菜单当前滚动位置
		// The delta is the target minus the current position, so the animation ends exactly at the
		// closed offset wherever the drag stopped.
		int toScrollY = touchContentHeight - getChildAt(1).getScrollY() - allowDistance;
		scroller.startScroll(0, currentScrollY, 0, toScrollY, SCROLL_DURATION);
		// The state changes right away rather than when the animation ends, so isOpen and back()
		// already report the target.
		dropState = DropViewState.STATE_CLOSE;
		invalidate();
	}

	public void open() {
		int currentScrollY = getChildAt(1).getScrollY();// 菜单当前滚动位置
		int toScrollY = -getChildAt(1).getScrollY();
		scroller.startScroll(0, currentScrollY, 0, toScrollY, SCROLL_DURATION);
		dropState = DropViewState.STATE_OPEN;
		invalidate();
	}

	private void releaseVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	public void computeScroll() {
		super.computeScroll();
		// Each frame moves the menu to the Scroller's current position and invalidates to request
		// the next frame, until the Scroller is finished.
		if (!(scroller.isFinished() || !scroller.computeScrollOffset())) {
			getChildAt(1).scrollTo(scroller.getCurrX(), scroller.getCurrY());
			invalidate();
		}
	}

	public void setAllowDistance(int allowDistance) {
		// Converted to pixels here; for example, 20 dp on a density-2 screen is 40 px. The new
		// value takes effect at the next layout.
		this.allowDistance = getDipValue(allowDistance);
	}

	public int getDipValue(final int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public boolean back() {
		if (dropState == DropViewState.STATE_OPEN) {
			close();
			return true;
		} else {
			return false;
		}
	}

	public boolean isOpen() {
		return dropState == DropViewState.STATE_OPEN;
	}
}
