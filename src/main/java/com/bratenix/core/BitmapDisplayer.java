/*
 * Runs on the UI thread to show one finished load. It stops if the view has since been bound to
 * another url; otherwise it sets the bitmap and fires the callback.
 */
package com.bratenix.core;

class BitmapDisplayer implements Runnable {

	final ImageLoader imageLoader;

	ImageLoader.ImageLoadCallback imageLoadCallback;

	PhotoToLoad photoToLoad;

	public BitmapDisplayer(ImageLoader loader, PhotoToLoad photoToLoadobj) {

		imageLoader = loader;
		photoToLoad = photoToLoadobj;

	}

	@Override
	public void run() {
		if (imageLoader.imageViewReused(photoToLoad)) {
			return;
		}

		if (photoToLoad.bitmap != null) {
			photoToLoad.imageView.setImageBitmap(photoToLoad.bitmap);
			if (photoToLoad.imageLoadCallback != null)
				photoToLoad.imageLoadCallback.imageLoadFinish(
						photoToLoad.imageView, photoToLoad.bitmap,
						photoToLoad.url);
		} else {
			// A null bitmap means the load failed, so the default resource stays shown.
			photoToLoad.imageView.setImageResource(photoToLoad.defaultResId);
		}
	}

}
