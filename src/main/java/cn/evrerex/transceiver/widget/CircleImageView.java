/*
 * ImageView that passes images set by resource, drawable or bitmap through
 * BitmapUtil.toRoundCorner, with a corner value of 720, before display. All three constructors
 * call init, which prepares an anti-aliasing draw filter and a white anti-aliased paint held in
 * fields. The setImage overrides convert drawables with BitmapUtil.drawableToBitmap and hand the
 * processed bitmap to the ImageView superclass methods.
 */
package cn.evrerex.transceiver.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.evrerex.transceiver.utils.BitmapUtil;

/**
 * Customer widgets, image that round the corners
 */

public class CircleImageView extends ImageView {

	public PaintFlagsDrawFilter mPaintFlagsDrawFilter;

	Paint paint;
	Path path;

	public CircleImageView(Context context) {
		super(context);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void init() {

		mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setColor(Color.WHITE);

	}

	@Override
	public void setImageResource(int resId) {
		Drawable dra = getResources().getDrawable(resId);
		// Only drawables with a positive intrinsic size are converted. Ones reporting -1 or 0,
		// such as color drawables, are shown as they are because there is no size to build a
		// bitmap from.
		if (dra.getIntrinsicWidth() > 0 && dra.getIntrinsicHeight() > 0) {
			super.setImageDrawable(new BitmapDrawable(BitmapUtil.toRoundCorner(
					BitmapUtil.drawableToBitmap(dra), 720)));
		} else {
			super.setImageResource(resId);
		}

	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// The null check lets callers clear the image, since null goes straight to the superclass.
		if (drawable != null && drawable.getIntrinsicWidth() > 0
				&& drawable.getIntrinsicHeight() > 0) {
			super.setImageDrawable(new BitmapDrawable(BitmapUtil.toRoundCorner(
					BitmapUtil.drawableToBitmap(drawable), 720)));
		} else {
			super.setImageDrawable(drawable);
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {

		// Bitmaps skip any size check and are always passed to toRoundCorner.
		super.setImageBitmap(BitmapUtil.toRoundCorner(bm, 720));
	}

}
