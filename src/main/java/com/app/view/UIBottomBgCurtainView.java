/*
 * Wraps a UIBottomCurtainView in a full-size frame. A dimming overlay view sits underneath, and a
 * RelativeLayout on top pins the curtain to the bottom edge. The curtain's status callbacks show
 * the overlay when the curtain is shown and hide it on dismiss, so the caller never has to touch
 * the overlay. onRopeClick toggles the curtain. An overlay click, when outside touches are
 * allowed, and back() both route through it to close an open curtain.
 */
package com.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * 带背景层的展示窗口
 */
public class UIBottomBgCurtainView extends FrameLayout {
	private View alphaView;// 遮罩层
	private UIBottomCurtainView curtainView;// 窗口布局
	private boolean hasOutsideTouchable = true;// 外部可触摸
	private int bgColor = Color.parseColor("#55000000");// 背景色

	public UIBottomBgCurtainView(Context context) {
		super(context);
		init();
	}

	public UIBottomBgCurtainView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		init();
	}

	private void init() {
		curtainView = new UIBottomCurtainView(getContext());
		alphaView = new View(getContext());
		// Stays hidden until the curtain reports onShow through the status listener set below.
		alphaView.setVisibility(GONE);
		alphaView.setBackgroundColor(bgColor);
		alphaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Added first so that it is drawn beneath the curtain layer added next.
		addView(alphaView);
		RelativeLayout relativeLayout = new RelativeLayout(getContext());
		@SuppressWarnings("static-access")
		RelativeLayout.LayoutParams curtainLayoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		curtainLayoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);// 底部显示
		relativeLayout.addView(curtainView, curtainLayoutparams);
		@SuppressWarnings("static-access")
		FrameLayout.LayoutParams groupLayoutparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		addView(relativeLayout, groupLayoutparams);

		alphaView.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// This only closes the curtain: clicks while the curtain is hidden, or while
				// outside touch is disabled, do nothing.
				if (hasOutsideTouchable && curtainView.isShow()) {
					onRopeClick();// 如果之前已显示则隐藏
				}
			}
		});

		curtainView.setOnStatusListener(new UIBottomCurtainView.onStatusListener() {
			public void onShow() {
				alphaView.setVisibility(VISIBLE);
			}

			public void onDismiss() {
				alphaView.setVisibility(GONE);
			}
		});
	}

	public void addChildview(final View view) {
		curtainView.addChildview(view);
	}

	public void onRopeClick() {
		if (curtainView.isShow()) {
			curtainView.dismiss();
		} else {
			curtainView.show();
		}
	}

	public void setSlidingEnabled(boolean enabled) {
		curtainView.setSlidingEnabled(enabled);// 是否允许滑动
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
		// Repaints the existing overlay at once; storing the field alone would not change what is
		// shown.
		alphaView.setBackgroundColor(bgColor);// 设置背景色
	}

	public void setHasOutsideTouchable(boolean hasOutsideTouchable) {
		this.hasOutsideTouchable = hasOutsideTouchable;// 是否有外部关闭
	}

	/**
	 * Returns true when it closed the curtain, so the caller's back handling can stop there; false
	 * means nothing was open.
	 */
	public boolean back() {// 返回事件
		if (curtainView.isShow()) {
			onRopeClick();// 如果之前已显示则隐藏
			return true;
		} else {
			return false;
		}
	}
}
