/*
 * Shows remote images in ImageViews. An empty URL clears the view to a default resource or a
 * transparent color. A memory-cache hit is drawn at once, and a miss queues a RunnerWork on the
 * thread pool. That worker asks CacheBitmapManager for a cached bitmap and falls back to
 * loadBitmap, waits while pauseWork(true) is in force, and posts a BitmapDisplayer to the view's
 * Activity UI thread, then stores the bitmap. The synchronized weak map imageViews holds the
 * latest URL asked for each view, and both worker and displayer check it so results for a rebound
 * view are dropped.
 */
package com.app.imageload.display;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.app.imageload.cache.CacheBitmapManager;
import com.app.imageload.cache.DecodeBitmap;
import com.bratenix.core.MemoryCache;
import com.bratenix.core.queue.LIFOThreadPool;
import com.bratenix.core.queue.QueueProcessingType;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

/**
 * 图片加载者，统一管理图片加载，支持缓存，多任务管理
 */
public class ImageLoader {

  /**
   * Created by the first getIns call; later calls return it and ignore the Context they pass.
   */
  static private ImageLoader instance = null;

  /**
   * Taken from MemoryCache.getInstance, so it is shared with any other code using that instance.
   */
  private MemoryCache memoryCache = null;
  /** 渲染图片的UI控件 */
  private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
  /** 默认回调接口 */
  private ImageLoadCallback defaultCallBack = new LoadImageCallBack();
  /** 默认显示图 */
  private int defaultLoadingImg = 0;
  /** 缓存管理 */
  private CacheBitmapManager cacheManager;
  /** 线程池 */
  private LIFOThreadPool threadPool = new LIFOThreadPool();
  /** 绘图锁，list滑动的时候，暂停绘图，提高效率 */
  private static final Object mPauseWorkLock = new Object();
  /** 是否暂停绘图，在滑动的时候，为true */
  private boolean mPauseWork;

  private ImageLoader(Context context, String cachePath) {

    // The processing type is set to FIFO here, before any task is submitted.
    threadPool.setTaskProcessType(QueueProcessingType.FIFO);

    cacheManager = new CacheBitmapManager(context, cachePath);
    memoryCache = MemoryCache.getInstance();
  }

  private ImageLoader(Context context) {
    // getIns only uses this constructor, so the cache path handed to CacheBitmapManager is always
    // empty.
    this(context, "");
  }

  public static ImageLoader getIns(Context context) {

    if (instance == null) {
      instance = new ImageLoader(context);
    }
    return instance;
  }

  /**
   * 设置默认图片Id
   * @param defaultResId
   */
  public void setDefaultResId(int defaultResId) {
    // Zero means no placeholder: an empty URL then gets a transparent drawable, and a cache miss
    // leaves the view showing whatever it had.
    defaultLoadingImg = defaultResId;
  }

  /**
   * 设置最大显示图片width和height，防止oom
   * @param width
   * @param height
   */
  public void setImageMaxSize(int width, int height) {

    // A zero in either dimension ignores the call; the limits are static fields on DecodeBitmap,
    // so they are process-wide rather than per loader.
    if (width != 0 && height != 0) {
      DecodeBitmap.imgMaxWidth = width;
      DecodeBitmap.imgMaxHeight = height;
    }
  }

  /**
   * 展示图片
   * @param imageUrl
   * @param imageView
   */
  public void display(String imageUrl, ImageView imageView) {
    // Reads defaultLoadingImg at call time, so a later setDefaultResId affects only later calls.
    display(imageView, imageUrl, defaultLoadingImg);
  }

  /**
   * 展示图片
   * @param imageView
   * @param imageUrl
   * @param defaultResId
   */
  public void display(ImageView imageView, String imageUrl, int defaultResId) {
    // A null callback here is replaced in loadImage by the default fade-in callback.
    loadImage(imageUrl, imageView, defaultResId, null);
  }

  /**
   * 展示图片
   * @param imageView
   * @param imageUrl
   * @param defaultResId
   * @param loadImageCallBack 加载网络图片回调接口
   */
  public void display(ImageView imageView, String imageUrl, int defaultResId,
      ImageLoadCallback loadImageCallBack) {
    loadImage(imageUrl, imageView, defaultResId, loadImageCallBack);
  }

  /**
   * 加载图片
   * @param imgUrl
   * @param imageView
   * @param defaultResId
   * @param loadImageCallBack
   */
  private void loadImage(String imgUrl, ImageView imageView, int defaultResId,
      ImageLoadCallback loadImageCallBack) {

    if (TextUtils.isEmpty(imgUrl)) {
      // The bitmap is cleared before the resource or drawable is set.
      imageView.setImageBitmap(null);
      if (defaultResId != 0) {
        imageView.setImageResource(defaultResId);
      } else {
        // Fully transparent color, so the view shows nothing rather than a stale image.
        imageView.setImageDrawable(new ColorDrawable(Color.parseColor("#00000000")));
      }
    } else {

      // After this the callback is never null, so the null checks further on always pass for this
      // path.
      if (loadImageCallBack == null) {
        loadImageCallBack = defaultCallBack;
      }
      // Records the newest URL before any lookup, so an older queued task for the same view finds
      // a mismatch and drops its result.
      imageViews.put(imageView, imgUrl);

      Bitmap bitmap = memoryCache.get(imgUrl);
      if (bitmap != null) {

        if (loadImageCallBack != null) {
          // On a memory hit the callback runs before setImageBitmap; in BitmapDisplayer the order
          // is reversed.
          loadImageCallBack.imageLoadFinish(imageView, bitmap, imgUrl);
        }
        imageView.setImageBitmap(bitmap);
      } else {

        // The placeholder is set on the caller's thread right after queuing, so it shows before
        // the worker can finish.
        queuePhoto(imgUrl, imageView, defaultResId, loadImageCallBack);
        if (defaultResId != 0) {
          imageView.setImageResource(defaultResId);
        }
      }
    }
  }

  /**
   * 同步到线程后再执行以下次序的操作：<br/>
   * 防止ui卡顿和其他意想不到的问题<br/>
   * 1.内存缓存或者文件缓存中查找浏览的图片<br/>
   * 2.呈现数据到显示的View上<br/>
   * 3.创建新的线程从互联网下载图片<br/>
   */
  private void queuePhoto(String imgUrl, ImageView imageView, int defaultResId,
      ImageLoadCallback imageLoadCallback) {

    // The bitmap starts null; the worker fills it before handing the object to the UI thread.
    PhotoToLoad p = new PhotoToLoad(imgUrl, imageView, null, defaultResId,
        imageLoadCallback);
    RunnerWork runnerWork = new RunnerWork(p, defaultResId);

    threadPool.getExecutor().submit(runnerWork);
  }

  /**
   * 对于那些在ListView或GridView里，当用户滚动冲刷(flinging)时就重用View的人来说，这个是必须的
   * @param p
   * @return
   */
  boolean imageViewReused(PhotoToLoad p) {
    // True when no URL is recorded for the view or it differs; e.g. a list row asked for A and
    // then B makes the A task see B and stop.
    String tag = imageViews.get(p.imageView);
    if (tag == null || !tag.equals(p.url)) {
      return true;
    }
    return false;
  }

  /** 加载网络图片回调接口 */
  public interface ImageLoadCallback {
    /**
     * Called on the caller's thread for memory hits and on the UI thread for loaded images.
     */
    void imageLoadFinish(ImageView imageView, Bitmap bitmap, String imagePath);
  }

  /**
   * 在UI线程中显示加载好的图片
   */
  private class BitmapDisplayer implements Runnable {

    PhotoToLoad photoToLoad;

    public BitmapDisplayer(PhotoToLoad p) {
      photoToLoad = p;
    }

    public void run() {
      // 检测view是否被重用
      if (imageViewReused(photoToLoad)) {
        return;
      }
      if (photoToLoad.bitmap != null) {
        photoToLoad.imageView.setImageBitmap(photoToLoad.bitmap);

        if (photoToLoad.imageLoadCallback != null) {
          photoToLoad.imageLoadCallback.imageLoadFinish(photoToLoad.imageView, photoToLoad.bitmap,
              photoToLoad.url);
        }
      } else {
        // A null bitmap from a failed load shows the placeholder only when one was given.
        if (photoToLoad.defaultResId != 0) {
          photoToLoad.imageView.setImageResource(photoToLoad.defaultResId);
        }
      }
    }
  }

  /**
   * Carries one request from loadImage through the worker to the displayer; bitmap is written on
   * the worker thread and read on the UI thread.
   */
  private class PhotoToLoad {

    public String url;
    public ImageView imageView;
    public int defaultResId;
    public ImageLoadCallback imageLoadCallback;
    public Bitmap bitmap;

    public PhotoToLoad(String url, ImageView imageView, Bitmap bitmap, int resId,
        ImageLoadCallback imageLoadCallback) {
      this.url = url;
      this.imageView = imageView;
      defaultResId = resId;
      this.imageLoadCallback = imageLoadCallback;
      this.bitmap = bitmap;
    }
  }

  private class RunnerWork implements Callable<PhotoToLoad> {

    PhotoToLoad photoToLoad;
    /**
     * Set when the cache lookup missed, so call also writes the loaded image to disk.
     */
    boolean isNetWorkLoad = false;

    RunnerWork(PhotoToLoad photoToLoad, int defaultResId) {
      this.photoToLoad = photoToLoad;
    }

    public PhotoToLoad call() throws Exception {
      try {

        // Skips all loading when the view was rebound while the task sat in the queue.
        if (imageViewReused(photoToLoad)) return null;
        Bitmap bmp = cacheManager.getBitmap(photoToLoad.url);

        if (bmp == null) {
          bmp = cacheManager.loadBitmap(photoToLoad.url, photoToLoad.imageView);
          isNetWorkLoad = true;
        }

        // Checked again after the possibly slow load; a rebound view's result is neither displayed
        // nor cached.
        if (!imageViewReused(photoToLoad)) {

          photoToLoad.bitmap = bmp;
          synchronized (mPauseWorkLock) {
            // The worker thread blocks here until pauseWork(false) calls notifyAll; an interrupt
            // is ignored and the flag is checked again.
            while (mPauseWork) {
              try {
                mPauseWorkLock.wait();
              } catch (InterruptedException e) {
              }
            }
          }
          BitmapDisplayer bd = new BitmapDisplayer(photoToLoad);
          // The view's Context must be an Activity, or this cast throws ClassCastException.
          Activity a = (Activity) photoToLoad.imageView.getContext();
          a.runOnUiThread(bd);
          // The disk write happens after the display is posted, so it does not delay showing the
          // image.
          if (isNetWorkLoad) {
            cacheManager.cacheFileToDisk(photoToLoad.url);
          }

          memoryCache.put(photoToLoad.url, bmp);
        }
      } catch (OutOfMemoryError e) {
        // Out of memory empties the whole memory cache; nothing is posted, so the view keeps its
        // placeholder.
        memoryCache.clear();
        e.printStackTrace();
      }
      return null;
    }
  }

  /**
   * 默认回调接口，图片载入淡入动画
   */
  private static class LoadImageCallBack implements ImageLoadCallback {
    /**
     * Static and shared by every instance; URLs are never removed, so each distinct displayed URL
     * stays in the list for the life of the process.
     */
    static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

    public void imageLoadFinish(ImageView iv, Bitmap bitmap, String imageUrl) {

      boolean firstDisplay = !displayedImages.contains(imageUrl);
      if (bitmap != null && firstDisplay) {
        // Only the first display of a URL animates; later displays of the same URL, including
        // memory hits, appear without the fade.
        FadeInBitmapDisplayer.animate(iv, 2000);
        displayedImages.add(imageUrl);
      }
    }
  }

  /** 清理内存缓存 */
  public void clearMemoryCache() {
    memoryCache.clear();
  }

  /** 清理磁盘缓存 */
  public void clearDiskCache() {
    // Clears the store CacheBitmapManager exposes, not the memory cache.
    cacheManager.getCacheStore().clear();
  }

  /** 根据图片url清理内存 */
  public void removeMemoryByUrl(String imageUrl) {
    memoryCache.remove(imageUrl);
  }

  /** 回收图片 */
  public void recycle(Bitmap bitmap) {

    // Already-recycled or null bitmaps are skipped, but System.gc is requested in every case.
    if (bitmap != null && !bitmap.isRecycled()) {
      bitmap.recycle();
    }
    System.gc();
  }

  /** 暂停或恢复绘图，恢复时唤醒等待中的加载任务 */
  public void pauseWork(boolean pauseWork) {

    synchronized (mPauseWorkLock) {
      mPauseWork = pauseWork;
      if (!mPauseWork) {
        // Resuming wakes all workers blocked in call; pausing only sets the flag, so tasks already
        // past the wait still post their images.
        mPauseWorkLock.notifyAll();
      }
    }
  }

  /** 获取对应url在本地的路径 */
  public String getLocalPath(String imgUrl) {
    return cacheManager.getLocalPath(imgUrl);
  }

  /** 获取图片缓存尺寸 */
  public long getCacheSize() {
    return cacheManager.getCacheSize();
  }
}
