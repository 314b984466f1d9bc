/*
 * Carries one request from ImageLoader to a worker and then to the UI thread. The worker fills
 * bitmap after decoding, and defaultResId is shown when bitmap stays null.
 */
package com.bratenix.core;

import android.graphics.Bitmap;
import android.widget.ImageView;

class PhotoToLoad {

	final ImageLoader imageLoader;
	public String url;
	public ImageView imageView;
	public ImageLoader.ImageLoadCallback imageLoadCallback;
	public Bitmap bitmap;
	public int defaultResId;

	public PhotoToLoad(ImageLoader loader, String url, ImageView imageView, Bitmap bitmap,
			int defaultResId, ImageLoader.ImageLoadCallback imageLoadCallback) {

		imageLoader = loader;
		this.url = url;
		this.imageView = imageView;
		this.defaultResId = defaultResId;
		this.imageLoadCallback = imageLoadCallback;
		this.bitmap = bitmap;
	}

}
