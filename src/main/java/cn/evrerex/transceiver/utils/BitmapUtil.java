/*
 * Two bitmap helpers that share no state, and each returns null for null input. drawableToBitmap
 * hands back a BitmapDrawable's own bitmap or draws any other drawable onto a new ARGB_8888
 * canvas. toRoundCorner masks a bitmap to a rounded rectangle.
 */
package cn.evrerex.transceiver.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap 工具
 */
public class BitmapUtil {

	/**
	 * Drawable 转 Bitmap
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		// This returns the drawable's own bitmap instance, not a copy, so changes to the result
		// show in the drawable too.
		if (drawable instanceof BitmapDrawable
				&& ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size (a colour drawable reports -1) are drawn at 1x1,
		// because createBitmap rejects sizes of zero or less.
		int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1;
		int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 圆角图片，圆角半径大于边长一半时为圆形
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		// The rounded rectangle is drawn first as a mask. With SRC_IN the bitmap drawn next keeps
		// only the pixels over that opaque mask, so the corners stay transparent from the cleared
		// canvas.
		canvas.drawRoundRect(rectF, pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
