/*
 * ScrollView that declines to intercept a gesture once it has moved farther horizontally than
 * vertically, leaving such touches to its children. In every other case ScrollView's own
 * interception decides.
 */
package cn.evrerex.transceiver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollHeadViewListView extends ScrollView {
	private float mLastMotionX;
	private float mLastMotionY;
	private boolean isScroll = false;

	public ScrollHeadViewListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		boolean result = false;
		int action = ev.getAction();
		float x = ev.getX();
		float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// The down position is kept for the whole gesture, so later moves are compared against
			// total displacement, not against the previous event.
			this.mLastMotionX = x;
			this.mLastMotionY = y;
			isScroll = false;

			break;

		case MotionEvent.ACTION_MOVE:

			final float dx_move = x - this.mLastMotionX;
			final float xDiff_move = Math.abs(dx_move);

			final float yDiff_move = Math.abs(y - this.mLastMotionY);

			// A move of 30 px across and 10 px down returns false, keeping the gesture with the
			// child; 10 across and 30 down falls through to ScrollView.
			if (xDiff_move > yDiff_move) {

				isScroll = false;

				return result;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 判断是否是点击事件
	 * 
	 * @param xDiff
	 * @param yDiff
	 * @return
	 */
	public boolean click(float xDiff, float yDiff) {
		// True only when both differences are under one pixel: 0.5 and 0.2 give true, but 1.0 and
		// 0 give false.
		return xDiff < 1f && yDiff < 1f;
	}
}
