/*
 * A vertical LinearLayout that works as a bottom sheet: show() makes it visible and animates
 * translationY up to 0, and dismiss() animates it down by its own height, then hides it. The
 * isShow flag stops repeated show or dismiss calls and gates the touch handling. While the sheet
 * is shown and sliding is enabled, onInterceptTouchEvent takes a downward drag away from the
 * children. onTouchEvent then moves the sheet with the finger and, on release, either dismisses it
 * or springs it back. The listener is told of each change when the animation starts, not when it
 * ends.
 */
package com.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 底部弹出的窗口布局: show 从底部滑出, dismiss 滑回底部隐藏; 允许滑动时可向下拖动关闭
 */
public class UIBottomCurtainView extends LinearLayout {
	private static final int ANIM_DURATION = 300;

	private boolean isShow = false;// 是否显示
	private boolean slidingEnabled = true;// 是否允许滑动
	private onStatusListener statusListener;

	private float downY;// 按下的位置
	private boolean isDragging = false;
	private int touchSlop;

	public UIBottomCurtainView(Context context) {
		super(context);
		init();
	}

	public UIBottomCurtainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		// A clickable view returns true from onTouchEvent, so taps on empty parts of the sheet are
		// consumed instead of reaching the views behind it.
		setClickable(true);
		setVisibility(GONE);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	/**
	 * 加入窗口内容
	 */
	public void addChildview(View view) {
		if (view == null) {
			return;
		}
		addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public boolean isShow() {
		return isShow;
	}

	/**
	 * 显示
	 */
	public void show() {
		if (isShow) {
			return;
		}
		isShow = true;
		setVisibility(VISIBLE);
		// Cancelling also fires the end callback of a running dismiss animation; that callback
		// hides the view only when isShow is false, and isShow was already set to true above.
		animate().cancel();
		// Before the first layout the height is 0, so the offset is skipped and the first show
		// appears without sliding in.
		if (getHeight() > 0) {
			setTranslationY(getHeight());
		}
		animate().translationY(0).setDuration(ANIM_DURATION).setListener(null).start();
		if (statusListener != null) {
			statusListener.onShow();
		}
	}

	/**
	 * 隐藏
	 */
	public void dismiss() {
		if (!isShow) {
			return;
		}
		isShow = false;
		animate().cancel();
		animate().translationY(getHeight()).setDuration(ANIM_DURATION)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						if (!isShow) {
							setVisibility(GONE);
							// Resetting the offset leaves the hidden view at its resting position;
							// show() sets the start offset again once a height is known.
							setTranslationY(0);
						}
					}
				}).start();
		if (statusListener != null) {
			statusListener.onDismiss();
		}
	}

	/**
	 * 是否允许向下滑动关闭
	 */
	public void setSlidingEnabled(boolean enabled) {
		this.slidingEnabled = enabled;
	}

	public void setOnStatusListener(onStatusListener statusListener) {
		this.statusListener = statusListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!slidingEnabled || !isShow) {
			return super.onInterceptTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			isDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// 向下拖动超过 touchSlop 时由窗口处理
			if (ev.getRawY() - downY > touchSlop) {
				isDragging = true;
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!slidingEnabled || !isShow) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			isDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			// downY comes from the ACTION_DOWN seen here or from the one recorded in
			// onInterceptTouchEvent before it took over the gesture.
			float dy = ev.getRawY() - downY;
			if (isDragging || dy > touchSlop) {
				isDragging = true;
				// Clamped at 0, so dragging back above the start point cannot lift the sheet above
				// its resting position.
				setTranslationY(Math.max(0, dy));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isDragging) {
				isDragging = false;
				// 拖动超过三分之一高度时关闭, 否则回到显示位置
				if (getTranslationY() > getHeight() / 3) {
					dismiss();
				} else {
					animate().translationY(0).setDuration(ANIM_DURATION).setListener(null).start();
				}
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 显示、隐藏状态监听
	 */
	public interface onStatusListener {
		public void onShow();

		public void onDismiss();
	}
}
