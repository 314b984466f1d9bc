/*
 * A vertical picker that draws items from a WheelAdapter around a center band and selects the item
 * in the middle. Touches go to a GestureDetector: dragging moves the content by the drag distance,
 * and flinging starts the Scroller. Both feed doScroll, which shifts scrollingOffset and changes
 * currentItem for each full row passed. When the finger lifts without a fling, or the Scroller
 * stops, justify animates the leftover offset away so an item lands centered, and finishScrolling
 * clears the scroll state. Each change made through setCurrentItem is reported to every added
 * OnWheelChangedListener.
 */
package cn.evrerex.transceiver.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动或快速滑动选择，停下时对齐到一项；
 * 当前项改变时通知 {@link OnWheelChangedListener}。
 */
public class WheelView extends View {

	/** 显示的行数 */
	private static final int VISIBLE_ITEMS = 5;
	/** 行与文字的高度差 */
	private static final int ADDITIONAL_ITEM_HEIGHT = 24;

	/** 文字大小（像素） */
	public int TEXT_SIZE = 24;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;

	/** 拖动中当前项相对中线的偏移 */
	private int scrollingOffset;
	private boolean isScrollingPerformed;
	private boolean isTouching;
	/**
	 * The last Scroller y read by computeScroll. It is reset to 0 before each new Scroller run,
	 * because every run starts at 0.
	 */
	private int lastScrollY;

	private GestureDetector gestureDetector;
	private Scroller scroller;
	private Paint itemPaint;
	private Paint valuePaint;
	private Paint linePaint;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context, new DecelerateInterpolator());
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setColor(Color.GRAY);
		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setColor(Color.BLACK);
		valuePaint.setFakeBoldText(true);
		linePaint = new Paint();
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(2);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Keeps the current index if it still fits, otherwise falls back to 0 without notifying
		// listeners; any partial drag is dropped.
		int count = getItemsCount();
		if (currentItem >= count) {
			currentItem = 0;
		}
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// Out-of-range indexes wrap in cyclic mode (-1 with 10 items becomes 9) and are clamped
		// otherwise (-1 becomes 0, 12 becomes 9). An empty adapter returns above without any
		// change.
		if (index < 0 || index >= count) {
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else {
				index = Math.max(0, Math.min(count - 1, index));
			}
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		// Row height in pixels: 24 + 24 = 48 with the default text size.
		return TEXT_SIZE + ADDITIONAL_ITEM_HEIGHT;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		itemPaint.setTextSize(TEXT_SIZE);
		int maxWidth = 0;
		int count = getItemsCount();
		for (int i = 0; i < count; i++) {
			String item = adapter.getItem(i);
			if (item != null) {
				maxWidth = Math.max(maxWidth, (int) itemPaint.measureText(item));
			}
		}
		// The extra TEXT_SIZE leaves some room beside the widest item.
		int width = maxWidth + getPaddingLeft() + getPaddingRight() + TEXT_SIZE;
		// Five rows, which is 240 px plus padding at the default size.
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		int itemHeight = getItemHeight();
		int centerY = getHeight() / 2;
		itemPaint.setTextSize(TEXT_SIZE);
		valuePaint.setTextSize(TEXT_SIZE);

		// 中间选中区域的上下两条线
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
		if (count == 0) {
			return;
		}
		// Draws three rows on each side of the center, one more than the five visible, so a row
		// moving in from the edge is already drawn.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			// The bold paint is used only for the center item, and only when the wheel is at rest.
			Paint paint = (i == 0 && scrollingOffset == 0) ? valuePaint : itemPaint;
			float x = (getWidth() - paint.measureText(text)) / 2;
			// Subtracting half of ascent plus descent centers the text vertically on its row.
			float y = centerY + i * itemHeight + scrollingOffset - (paint.ascent() + paint.descent()) / 2;
			canvas.drawText(text, x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no items, touches are consumed and ignored.
		if (getItemsCount() == 0) {
			return true;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			isTouching = true;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			isTouching = false;
		}
		// GestureDetector reports a handled up only for a fling, so a plain release or a cancel
		// calls justify to snap to the nearest item.
		if (!gestureDetector.onTouchEvent(event)
				&& (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	/**
	 * 按拖动距离移动，满一行就换当前项
	 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		int itemHeight = getItemHeight();
		// Counts whole rows passed, truncated toward zero. A positive offset means the content
		// moved down, so the current index goes back. Example with 48 px rows: an offset of 100
		// gives count 2 and pos currentItem - 2, and 4 px stays in scrollingOffset.
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		int itemsCount = getItemsCount();
		if (isCyclic && itemsCount > 0) {
			pos = ((pos % itemsCount) + itemsCount) % itemsCount;
		} else if (isScrollingPerformed) {
			if (pos < 0) {
				count = currentItem;
				pos = 0;
			} else if (pos >= itemsCount) {
				count = currentItem - itemsCount + 1;
				pos = itemsCount - 1;
			}
		} else {
			pos = Math.max(pos, 0);
			pos = Math.min(pos, itemsCount - 1);
		}
		// The offset from before setCurrentItem is kept, and the rows passed are subtracted from
		// it below.
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos);
		} else {
			invalidate();
		}
		scrollingOffset = offset - count * itemHeight;
		// Keeps a large downward offset between one and two view heights: with a height of 240, an
		// offset of 500 becomes 260.
		if (scrollingOffset > getHeight()) {
			scrollingOffset = scrollingOffset % getHeight() + getHeight();
		}
	}

	/**
	 * 停下时对齐到最近的一项
	 */
	private void justify() {
		if (adapter == null) {
			return;
		}
		lastScrollY = 0;
		int offset = scrollingOffset;
		int itemHeight = getItemHeight();
		// Checks whether a neighbor exists in the drag direction: above when the offset is
		// positive, below otherwise.
		boolean needToIncrease = offset > 0 ? currentItem > 0 : currentItem < getItemsCount() - 1;
		// Past half a row, the target becomes that neighbor. Example with 48 px rows: offset 30
		// becomes 30 - 49 = -19, and the Scroller runs from 0 to -19. computeScroll turns that
		// into +19 for doScroll, the offset reaches 49, one row is passed and 1 px is left, which
		// computeScroll then clears. An offset of 10 just scrolls back to 0.
		if ((isCyclic || needToIncrease) && Math.abs((float) offset) > (float) itemHeight / 2) {
			if (offset < 0) {
				offset += itemHeight + 1;
			} else {
				offset -= itemHeight + 1;
			}
		}
		if (Math.abs(offset) > 1) {
			// The Scroller runs from 0 to offset over 400 ms; computeScroll feeds its negated
			// steps to doScroll, which cancels the offset.
			scroller.startScroll(0, 0, 0, offset, 400);
			isScrollingPerformed = true;
			invalidate();
		} else {
			finishScrolling();
		}
	}

	private void finishScrolling() {
		isScrollingPerformed = false;
		scrollingOffset = 0;
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int currY = scroller.getCurrY();
			// The step since the previous frame, negated so that Scroller progress toward the
			// target moves scrollingOffset back toward 0.
			int delta = lastScrollY - currY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			postInvalidate();
			return;
		}
		// 滑动结束且手指已离开：对齐，已对齐则结束
		if (isScrollingPerformed && !isTouching) {
			// Once the fling or snap has stopped and the finger is up, another justify runs if
			// more than 1 px remains; otherwise the state is cleared.
			if (Math.abs(scrollingOffset) > 1) {
				justify();
			} else {
				finishScrolling();
			}
		}
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A touch during an animation stops it where it is, and the drag continues from there.
			if (isScrollingPerformed) {
				scroller.forceFinished(true);
				return true;
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			isScrollingPerformed = true;
			// distanceY is positive when the finger moves up, so it is negated to move the content
			// with the finger.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// 手指抬起后由滑动惯性继续，结束后在 computeScroll 中对齐
			isTouching = false;
			lastScrollY = 0;
			// Non-cyclic flings are bounded by the total height of all items; cyclic ones get a
			// very large range in both directions.
			int range = isCyclic ? 0x3FFFFFFF : getItemsCount() * getItemHeight();
			// Uses half the velocity, negated as in onScroll; computeScroll applies the motion and
			// snaps once it stops.
			scroller.fling(0, 0, 0, (int) -velocityY / 2, 0, 0, -range, range);
			isScrollingPerformed = true;
			invalidate();
			return true;
		}
	};
}
