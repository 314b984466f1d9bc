/*
 * Draws an on/off switch: a background (a drawable or a plain colored rectangle) and a knob that
 * rests left when off, right when on, and follows the finger while dragged. A tap toggles through
 * performClick. A drag past 3dp sets the state from which half of the view the finger lifts in.
 * Both paths go through changeStatus, which redraws and reports to the listener, with the id given
 * to SetOnChangedListener, only when the state actually changes. setChooseStatus sets the state
 * without reporting.
 */
package cn.evrerex.transceiver.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动开关：点击或滑动切换开/关，切换时回调 OnChanged(状态, 设置监听时给的id)。
 * setChooseStatus 只改状态不回调。
 */
public class SlipButton extends View {

	/** 当前状态，true为开 */
	private boolean nowChoose = false;
	/**
	 * True from a move of more than 3dp until the finger lifts or the gesture is cancelled; while
	 * it is set, the knob tracks nowX and the background stays fully opaque.
	 */
	private boolean onSlip = false;
	private float downX, nowX;
	private Drawable bgDrawable;
	private Drawable btnDrawable;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private OnChangedListener changedListener;
	private int listenerId;

	public SlipButton(Context context) {
		super(context);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlipButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置背景图和滑块图
	 */
	public void setSlipImage(int bgResId, int btnResId) {
		bgDrawable = getResources().getDrawable(bgResId);
		btnDrawable = getResources().getDrawable(btnResId);
		requestLayout();
		invalidate();
	}

	public void setChooseStatus(boolean isChecked) {
		nowChoose = isChecked;
		invalidate();
	}

	public boolean getChooseStatus() {
		return nowChoose;
	}

	public void SetOnChangedListener(OnChangedListener listener, int id) {
		changedListener = listener;
		listenerId = id;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without a background drawable, or when it has no intrinsic size, the switch asks for
		// 50dp by 28dp.
		int w = bgDrawable != null && bgDrawable.getIntrinsicWidth() > 0
				? bgDrawable.getIntrinsicWidth() : dp(50);
		int h = bgDrawable != null && bgDrawable.getIntrinsicHeight() > 0
				? bgDrawable.getIntrinsicHeight() : dp(28);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec),
				resolveSize(h, heightMeasureSpec));
	}

	private int dp(int dp) {
		// Adds 0.5 to round to the nearest pixel: 3dp at density 1.5 is 4.5, which gives 5.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// The knob width comes from its drawable, capped at the view width; without a drawable the
		// knob is a square as wide as the view is tall.
		int btnWidth = btnDrawable != null && btnDrawable.getIntrinsicWidth() > 0
				? Math.min(btnDrawable.getIntrinsicWidth(), width) : height;

		if (bgDrawable != null) {
			bgDrawable.setBounds(0, 0, width, height);
			// 关闭时背景变淡
			bgDrawable.setAlpha(nowChoose || onSlip ? 255 : 120);
			bgDrawable.draw(canvas);
		} else {
			paint.setColor(nowChoose ? Color.rgb(76, 196, 90) : Color.LTGRAY);
			canvas.drawRect(0, 0, width, height, paint);
		}

		float left;
		if (onSlip) {
			// Centers the knob on the finger, clamped to the track. Example: with width 100, knob
			// 40 and the finger at 90, the centered left edge of 70 is clamped to 60.
			left = Math.max(0, Math.min(width - btnWidth, nowX - btnWidth / 2));
		} else {
			left = nowChoose ? width - btnWidth : 0;
		}
		if (btnDrawable != null) {
			btnDrawable.setBounds((int) left, 0, (int) left + btnWidth, height);
			btnDrawable.draw(canvas);
		} else {
			paint.setColor(Color.WHITE);
			canvas.drawRect(left, 0, left + btnWidth, height, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning false on a down outside the view means the rest of that gesture is not
			// delivered here.
			if (event.getX() > getWidth() || event.getY() > getHeight()) {
				return false;
			}
			downX = event.getX();
			nowX = downX;
			break;
		case MotionEvent.ACTION_MOVE:
			nowX = event.getX();
			if (Math.abs(nowX - downX) > dp(3)) {
				onSlip = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Lifting at or past the middle turns the switch on: on a 100 px switch, lifting at x
			// 50 means on.
			if (onSlip) {
				onSlip = false;
				// 滑过中线为开
				changeStatus(event.getX() >= getWidth() / 2);
			} else {
				// A touch that never moved 3dp counts as a click and toggles.
				performClick();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// Cancel ends the drag without changing state, and the redraw below puts the knob
			// back.
			onSlip = false;
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	/**
	 * 点击切换开关
	 */
	@Override
	public boolean performClick() {
		// super.performClick runs any View OnClickListener before the state toggles.
		super.performClick();
		changeStatus(!nowChoose);
		return true;
	}

	private void changeStatus(boolean choose) {
		boolean lastChoose = nowChoose;
		nowChoose = choose;
		invalidate();
		if (changedListener != null && lastChoose != nowChoose) {
			changedListener.OnChanged(nowChoose, listenerId);
		}
	}

	public interface OnChangedListener {
		public void OnChanged(boolean CheckState, int position);
	}
}
