/*
 * Fetches one image off the UI thread. It tries the disk cache, then falls back to loadBitmap. It
 * checks again that the view still wants this url and waits while loading is paused. Then it posts
 * a BitmapDisplayer and keeps the bitmap in memory.
 */
package com.bratenix.core;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.concurrent.Callable;

class RunnerWork implements Callable {
	final ImageLoader imageLoader;
	PhotoToLoad photoToLoad;
	boolean isNetWorkLoad;

	RunnerWork(ImageLoader loader, PhotoToLoad photoToLoadobj, int defaultResId) {

		imageLoader = loader;
		isNetWorkLoad = false;
		photoToLoad = photoToLoadobj;

	}

	@Override
	public PhotoToLoad call() {

		try {

			if (imageLoader.imageViewReused(photoToLoad))
				return null;

			Bitmap bmp = imageLoader.cacheManager.getBitmap(photoToLoad.url);

			if (bmp == null) {

				bmp = imageLoader.cacheManager.loadBitmap(photoToLoad.url,
						photoToLoad.imageView);
				isNetWorkLoad = true;
			}

			// Checked again because the load may be slow and the view may be rebound meanwhile.
			if (imageLoader.imageViewReused(photoToLoad))
				return null;

			photoToLoad.bitmap = bmp;

			synchronized (ImageLoader.mPauseWorkLock) {
				if (imageLoader.mPauseWork) {
					try {
						ImageLoader.mPauseWorkLock.wait();
					} catch (InterruptedException e) {

					}
				}
			}

			BitmapDisplayer bd = new BitmapDisplayer(imageLoader, photoToLoad);

			Activity activity = (Activity) photoToLoad.imageView.getContext();
			activity.runOnUiThread(bd);

			// Only network loads are written to disk, since disk hits are already stored.
			if (isNetWorkLoad)
				imageLoader.cacheManager.cacheFileToDisk(photoToLoad.url);

			imageLoader.memoryCache.put(photoToLoad.url, bmp);

		} catch (OutOfMemoryError e) {
			// On running out of memory, both memory caches are emptied and nothing is displayed.
			imageLoader.memoryCache.clear();
			e.printStackTrace();

		}

		return null;
	}

}
