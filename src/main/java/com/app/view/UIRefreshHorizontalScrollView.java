/*
 * Stops this pull-to-refresh scroll view from taking gestures that move more sideways than up or
 * down, so children that scroll horizontally receive them.
 */
package com.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.app.view.pullscrollview.PullRefreshScrollView;

/**
 * 水平 refresh scrollview
 *
 */
public class UIRefreshHorizontalScrollView extends PullRefreshScrollView {
    
    /**
     * These hold the point of the last ACTION_DOWN. They are only set on down, so each move is
     * measured from where the gesture started.
     */
    private float mLastMotionX;
    private float mLastMotionY;
    
    public UIRefreshHorizontalScrollView(Context context) {
        super(context);
    }

    public UIRefreshHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        
        final int action = ev.getAction();
        final float x = ev.getX();
        final float y = ev.getY();
        
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                final float dx_move = x - mLastMotionX;
                final float xDiff_move = Math.abs(dx_move);
                // A move from (100,200) to (130,210) gives 30 against 10, so the event is left to
                // the children. Equal distances go to the superclass.
                final float yDiff_move = Math.abs(y - mLastMotionY);
                // let horizontal moves pass to children
                if (xDiff_move > yDiff_move) {
                    return false;
                }
                break;
            default:
                break;
        }
        // Down events, mostly vertical moves and all other actions fall through to the
        // superclass's own interception.
        return super.onInterceptTouchEvent(ev);
    }
 
}
