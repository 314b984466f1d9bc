/*
 * Produces a blurred background image. blur shrinks the source bitmap by SCALE and copies it into
 * a mutable ARGB_8888 bitmap. boxBlur then blurs that copy in place, and blur shows it in the
 * ImageView with CENTER_CROP, so the view scales it back up. boxBlur loads the pixels into an int
 * array and runs blurLine horizontally and then vertically between two buffers, twice.
 */
package cn.evrerex.transceiver.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片模糊处理：先缩小再做盒式模糊，结果设置到ImageView
 */
public class BitmapBlurTools {

	/** 模糊前缩小的倍数 */
	private static final int SCALE = 8;

	public void blur(Bitmap bkg, ImageView view, int radius, Activity activity) {
		if (bkg == null || view == null || bkg.isRecycled()) {
			return;
		}
		if (activity != null && activity.isFinishing()) {
			return;
		}
		// Each side is divided by 8 but kept at least 1, so a 5x20 source becomes 1x2 rather than
		// a zero size that createScaledBitmap would reject.
		int width = Math.max(1, bkg.getWidth() / SCALE);
		int height = Math.max(1, bkg.getHeight() / SCALE);
		Bitmap small = Bitmap.createScaledBitmap(bkg, width, height, true);
		// The copy is mutable, which boxBlur needs so that setPixels can write the result back
		// into it.
		Bitmap overlay = small.copy(Bitmap.Config.ARGB_8888, true);
		if (overlay == null) {
			return;
		}
		// The radius is halved for the shrunk image, with a floor of 1: radius 5 gives 2, and
		// radius 0 or 1 gives 1.
		boxBlur(overlay, Math.max(1, radius / 2));
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		view.setImageBitmap(overlay);
	}

	/**
	 * 横竖各做两遍盒式模糊
	 */
	private void boxBlur(Bitmap bitmap, int radius) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		// Each pass writes pix into tmp horizontally and then tmp back into pix vertically, so
		// after both passes the result is in pix, which setPixels reads.
		for (int pass = 0; pass < 2; pass++) {
			blurLine(pix, tmp, w, h, radius, true);
			blurLine(tmp, pix, w, h, radius, false);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
	}

	private void blurLine(int[] in, int[] out, int w, int h, int radius,
			boolean horizontal) {
		// In horizontal mode each row is a line of w pixels; in vertical mode each column is a
		// line of h pixels, and the index maps back to row-major order.
		int lines = horizontal ? h : w;
		int length = horizontal ? w : h;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, count = 0;
				for (int k = -radius; k <= radius; k++) {
					// Samples past either end are clamped to the edge pixel, so every output
					// averages exactly 2*radius+1 samples; with radius 2 at i = 0 the window reads
					// positions 0, 0, 0, 1, 2.
					int p = Math.min(length - 1, Math.max(0, i + k));
					int index = horizontal ? line * w + p : p * w + line;
					int c = in[index];
					// The unsigned shift keeps alpha in 0..255, and each channel is averaged with
					// integer division, which truncates.
					a += (c >>> 24) & 0xff;
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					count++;
				}
				int index = horizontal ? line * w + i : i * w + line;
				out[index] = ((a / count) << 24) | ((r / count) << 16)
						| ((g / count) << 8) | (b / count);
			}
		}
	}
}
