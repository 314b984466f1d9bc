package com.bratenix.core;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The class provide memory cache method.
 * 
 */
public class MemoryCache {
	/**
	 * The maximum size of hard cache.
	 */
	private static final int HARD_CACHE_CAPACITY = 30;
	/**
	 * The hard cache. Entries evicted from it move to the soft cache.
	 */
	private HashMap mHardBitmapCache = new LinkedHashMap(
			HARD_CACHE_CAPACITY / 2, 0.75f, true) {
		private static final long serialVersionUID = 8873184667639123345L;

		// The map is access-ordered, so the eldest entry is the least recently used. Above 30
		// entries it moves to the soft cache instead of being dropped.
		@Override
		protected boolean removeEldestEntry(Map.Entry eldest) {
			if (size() > HARD_CACHE_CAPACITY) {
				mSoftBitmapCache.put(eldest.getKey(), eldest.getValue());
				return true;
			} else
				return false;
		}
	};

	/**
	 * The soft cache
	 */
	ConcurrentHashMap mSoftBitmapCache = new ConcurrentHashMap(
			HARD_CACHE_CAPACITY / 2);

	private static MemoryCache instance = null;

	private MemoryCache() {

	}

	/**
	 * One cache is shared by every ImageLoader.
	 */
	public static MemoryCache getInstance() {
		if (instance == null) {
			instance = new MemoryCache();
		}
		return instance;
	}

	/**
	 * Clear all cache data include hard cache and soft cache.
	 */
	public void clear() {
		synchronized (mHardBitmapCache) {
			mHardBitmapCache.clear();
		}
		mSoftBitmapCache.clear();
	}

	/**
	 * Returns a bitmap whose url is the same as the specified url.
	 * 
	 * @param url
	 *            The bitmap url which will return.
	 * @return The bitmap that found. Null otherwise.
	 */
	public Bitmap get(String url) {
		Bitmap bitmap = null;
		// A null or empty url returns null.
		if (TextUtils.isEmpty(url))
			return bitmap;

		synchronized (mHardBitmapCache) {
			final SoftReference bitmapReference = (SoftReference) mHardBitmapCache
					.get(url);
			if (bitmapReference != null) {
				// Moves the entry to the most recently used end. If the reference has been
				// cleared, this returns null and the entry stays.
				mHardBitmapCache.remove(url);
				mHardBitmapCache.put(url, bitmapReference);
				return (Bitmap) bitmapReference.get();
			}
		}

		final SoftReference bitmapReference = (SoftReference) mSoftBitmapCache
				.get(url);
		if (bitmapReference != null) {
			bitmap = (Bitmap) bitmapReference.get();
			if (bitmap != null) {
				return bitmap;

			} else {
				// Drops soft entries whose bitmap has been collected.
				mSoftBitmapCache.remove(url);
			}
		}
		return null;
	}

	/**
	 * Whether include the specified bitmap url from cache
	 * 
	 * @param url
	 *            The bitmap url to be search.
	 * @return True if exist, false otherwise.
	 */
	public boolean isContains(String url) {
		// True even if the bitmap behind the entry has been collected.
		return mHardBitmapCache.containsKey(url) ? mHardBitmapCache
				.containsKey(url) : mSoftBitmapCache.containsKey(url);

	}

	/**
	 * Puts a bitmap into cache.
	 * 
	 * @param url
	 *            The bitmap url.
	 * @param bitmap
	 *            The bitmap which will be put into cache.
	 */
	public void put(String url, Bitmap bitmap) {

		// Goes into the hard cache only. The soft reference lets the collector reclaim the bitmap
		// before eviction.
		synchronized (mHardBitmapCache) {
			mHardBitmapCache.put(url, new SoftReference(bitmap));
		}
	}

	/**
	 * Removes the bitmap whose url is the same as the specified url.
	 * 
	 * @param url
	 *            The bitmap url.
	 * @return True if removed, false otherwise.
	 */
	public boolean remove(String url) {

		Boolean result = false;
		if (TextUtils.isEmpty(url))
			return false;
		SoftReference soft = null;
		synchronized (mHardBitmapCache) {
			soft = (SoftReference) mHardBitmapCache.remove(url);
			if (soft == null) {
				soft = (SoftReference) mSoftBitmapCache.remove(url);
			}
		}
		if (soft != null) {
			final Bitmap bitmap = (Bitmap) soft.get();
			soft.clear();
			// The bitmap is recycled, so no view may draw it afterwards. Returns true only when a
			// live bitmap was recycled.
			if (bitmap != null && !bitmap.isRecycled()) {
				try {
					bitmap.recycle();
					System.gc();
				} catch (Exception e) {
					e.printStackTrace();
				}
				result = true;

			}

		}

		return result;
	}
}
