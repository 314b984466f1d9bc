/*
 * ViewPager whose interception of child touches can be switched off with setTouch.
 */
package cn.evrerex.transceiver.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager
 */
public class UITabViewPager extends ViewPager {

	private boolean isTouch;

	public UITabViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While isTouch is true, touches are never intercepted, so children keep them; the default
		// of false keeps normal ViewPager behavior.
		return isTouch ? false : super.onInterceptTouchEvent(event);
	}

	public void setTouch(boolean isTouch) {
		this.isTouch = isTouch;
	}
}
