/*
 * Gallery that switches items without animation, ignores flings, and measures its height without a
 * limit from the parent.
 */
package cn.evrerex.transceiver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

/**
 * @ClassName: CustomGallery
 */
public class CustomGallery extends Gallery {

    public CustomGallery(Context context, AttributeSet attrs) {
	super(context, attrs);
	// A zero duration makes selection changes jump immediately; each constructor repeats this
	// setting.
	this.setAnimationDuration(0);
    }

    public CustomGallery(Context context) {
	super(context);
	this.setAnimationDuration(0);
    }

    public CustomGallery(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	this.setAnimationDuration(0);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Let the height grow as far as the children need
        final int expandSpec = View.MeasureSpec.makeMeasureSpec(0x1FFFFFFF, View.MeasureSpec.AT_MOST);
        // The caller's height spec is discarded, so a parent's UNSPECIFIED or EXACTLY height has
        // no effect on the measured height.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
    @Override
    public boolean onFling (MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	// Returning true without calling super consumes the fling, so a fast swipe never starts the
	// Gallery's fling movement.
	return true;
    }
    @SuppressWarnings("unused")
    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
	return e2.getX() > e1.getX();
    }
}
