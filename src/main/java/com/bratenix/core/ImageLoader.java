/*
 * Binds images to ImageViews through a shared memory cache, a disk cache manager and a worker
 * pool. loadImage records which url each view should show and serves a memory hit at once.
 * Otherwise it shows the default resource while a RunnerWork loads in the background. Workers and
 * BitmapDisplayer call imageViewReused before touching a view, so results for a rebound view are
 * dropped. pauseWork holds workers on a shared lock until it is cleared.
 */
package com.bratenix.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.app.imageload.cache.CacheBitmapManager;
import com.app.imageload.cache.DecodeBitmap;
import com.bratenix.core.queue.LIFOThreadPool;
import com.bratenix.core.queue.QueueProcessingType;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class ImageLoader {

	/**
	 * Weak keys let views that are no longer referenced drop out; each value is the url its view
	 * was last bound to.
	 */
	private Map imageViews = Collections.synchronizedMap(new WeakHashMap());
	CacheBitmapManager cacheManager;
	MemoryCache memoryCache = null;

	static final Object mPauseWorkLock = new Object();

	boolean mPauseWork;

	LIFOThreadPool threadPool;

	LIFOThreadPool UIThreadPool;

	public ImageLoader(Context context, String CacheDir) {
		threadPool = new LIFOThreadPool();
		// Must be set before the first getExecutor call, which builds the executor only once.
		threadPool.setTaskProcessType(QueueProcessingType.FIFO);
		cacheManager = new CacheBitmapManager(context, CacheDir);
		memoryCache = MemoryCache.getInstance();
	}

	private void queuePhoto(String url, ImageView imageView, int defaultResId,
			ImageLoadCallback imageLoadCallback) {

		PhotoToLoad photoToLoad = new PhotoToLoad(this, url, imageView, null,
				defaultResId, imageLoadCallback);
		RunnerWork runnerWork = new RunnerWork(this, photoToLoad, defaultResId);
		threadPool.getExecutor().submit(runnerWork);
	}

	public void clearDiskCache() {

		cacheManager.getCacheStore().clear();
	}

	public void clearMemoryCache() {

		memoryCache.clear();
	}

	public void display(String url, ImageView imageView, int defaultResId) {
		loadImage(url, imageView, defaultResId, null);
	}

	public void display(String url, ImageView imageView, int defaultResId,
			ImageLoadCallback imageLoadCallback) {
		loadImage(url, imageView, defaultResId, imageLoadCallback);
	}

	public long getCacheSize() {

		return cacheManager.getCacheSize();
	}

	public String getLocalPath(String url) {

		return cacheManager.getLocalPath(url);
	}

	/**
	 * Returns true if the image view has since been bound to another url.
	 */
	boolean imageViewReused(PhotoToLoad photoToLoad) {
		String tag = (String) imageViews.get(photoToLoad.imageView);
		// A view never bound, or rebound later, counts as reused: bind a view to a and then b, and
		// the task for a sees b and stops.
		if (tag == null || !tag.equals(photoToLoad.url)) {
			return true;
		} else {
			return false;
		}

	}

	public void loadImage(String url, ImageView imageView, int defaultResId,
			ImageLoadCallback imageLoadCallback) {

		// Recorded before the cache check so that older queued tasks for this view see the new url
		// and give up.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			if (imageLoadCallback != null)
				imageLoadCallback.imageLoadFinish(imageView, bitmap, url);
			imageView.setImageBitmap(bitmap);
		} else {

			queuePhoto(url, imageView, defaultResId, imageLoadCallback);
			imageView.setImageResource(defaultResId);
		}

	}

	public void pauseWork(boolean pauseWork) {

		synchronized (mPauseWorkLock) {
			mPauseWork = pauseWork;
			if (!mPauseWork) {
				// Wakes every worker waiting in RunnerWork; setting true only makes workers that
				// reach the check afterwards wait.
				mPauseWorkLock.notifyAll();
			}
		}

	}

	public void recycle(Bitmap bitmap) {

		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		System.gc();

	}

	public void removeMemoryByUrl(String url) {

		memoryCache.remove(url);
	}

	public void setImageMaxSize(int w, int h) {
		if (w != 0 && h != 0) {
			DecodeBitmap.imgMaxWidth = w;
			DecodeBitmap.imgMaxHeight = h;
		}

	}

	public interface ImageLoadCallback {

		public void imageLoadFinish(ImageView imageView, Bitmap bitmap, String url);
	}
	
}
