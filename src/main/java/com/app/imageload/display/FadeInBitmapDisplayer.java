/*
 * Fades an ImageView from fully transparent to opaque over the given time, slowing toward the end.
 * A null view is ignored.
 */
package com.app.imageload.display;

import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

/**
 * 图片载入后的淡入动画
 */
public class FadeInBitmapDisplayer {

	/**
	 * @param imageView 显示图片的控件
	 * @param durationMillis 动画时长（毫秒）
	 */
	public static void animate(ImageView imageView, int durationMillis) {
		if (imageView != null) {
			AlphaAnimation fadeImage = new AlphaAnimation(0, 1);
			fadeImage.setDuration(durationMillis);
			fadeImage.setInterpolator(new DecelerateInterpolator());
			imageView.startAnimation(fadeImage);
		}
	}
}
