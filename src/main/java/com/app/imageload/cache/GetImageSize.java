/*
 * Picks the decode target size for an ImageView, trying the measured size first, then the layout
 * params, then the caller's maximum.
 */
package com.app.imageload.cache;

import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 计算图片解析的目标尺寸
 */
public class GetImageSize {

	/**
	 * 取控件的宽高（未布局时取布局参数），超过最大值或未知时取最大值；0表示不限制
	 */
	public static ImageSize defineTargetSizeForView(ImageView imageView,
			int maxImageWidth, int maxImageHeight) {
		int width = imageView.getWidth();
		int height = imageView.getHeight();
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		if (width <= 0 && params != null) {
			width = params.width;
		}
		if (height <= 0 && params != null) {
			height = params.height;
		}
		// MATCH_PARENT (-1) and WRAP_CONTENT (-2) are non-positive, so they also fall back to the
		// maximum. For example, a measured 800 with max 480 gives 480, and an unknown width with
		// max 0 gives 0, meaning no limit.
		if (width <= 0 || (maxImageWidth > 0 && width > maxImageWidth)) {
			width = maxImageWidth;
		}
		if (height <= 0 || (maxImageHeight > 0 && height > maxImageHeight)) {
			height = maxImageHeight;
		}
		return new ImageSize(width, height);
	}

	public static class ImageSize {

		private final int width;
		private final int height;

		public ImageSize(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}
	}
}
