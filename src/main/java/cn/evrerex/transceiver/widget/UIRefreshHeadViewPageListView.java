/*
 * A ListView that lets a child keep a mostly horizontal drag instead of taking it for list
 * scrolling.
 */
package cn.evrerex.transceiver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 头部带横向翻页（ViewPager）的ListView：横向滑动交给头部，纵向滑动由列表处理
 */
public class UIRefreshHeadViewPageListView extends ListView {

	private float mLastMotionX;
	private float mLastMotionY;

	public UIRefreshHeadViewPageListView(Context context) {
		super(context);
	}

	public UIRefreshHeadViewPageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UIRefreshHeadViewPageListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = y;
			break;
		// The start point is set only on ACTION_DOWN, so this compares the whole movement since
		// the finger went down. Example: dx 30 against dy 10 returns false and the child keeps the
		// events; otherwise ListView decides as usual.
		case MotionEvent.ACTION_MOVE:
			// 横向移动大于纵向时不拦截，让头部的ViewPager翻页
			if (Math.abs(x - mLastMotionX) > Math.abs(y - mLastMotionY)) {
				return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
