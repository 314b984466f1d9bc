/*
 * Loads bitmaps into ImageViews from a resource id, a file path or an HTTP URL, and keeps the
 * decoded results in a per-instance map of soft references keyed by the id as text or by the path.
 * Each load method checks the map first: on a hit it lays out the view at once; on a miss it shows
 * a placeholder and starts an AsyncTask on the thread pool. The task decodes or downloads the
 * image in the background, stores it in the map, and lays out the view on the UI thread. Resource
 * and file decoding sample the image down through calculateInSampleSize, and setBitmap sizes the
 * view to fit the requested box while keeping the aspect ratio.
 */
package cn.evrerex.transceiver.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class LoadImageUtils {
	/**
	 * Soft references let the collector reclaim bitmaps under memory pressure; a cleared entry
	 * stays in the map but reads as null, so the next load decodes again and the new result
	 * replaces it.
	 */
	public HashMap<String, SoftReference<Bitmap>> mMemoryCache;
	private Context context;

	public LoadImageUtils(Context context) {
		this.context = context;
		mMemoryCache = new HashMap<String, SoftReference<Bitmap>>();
	}

	/**
	 * The first non-null bitmap for a live key wins and later puts are ignored, while null bitmaps
	 * are never stored; methods are synchronized because background tasks call in from pool
	 * threads.
	 */
	public synchronized void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (getBitmapFromMemCache(key) == null && bitmap != null) {
			mMemoryCache.put(key, new SoftReference<Bitmap>(bitmap));
		}
	}

	public synchronized Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.containsKey(key) ? mMemoryCache.get(key).get()
				: null;

	}

	/**
	 * Removes the key even when its reference was already cleared.
	 */
	public synchronized void recyleBitmap(String key) {
		Bitmap bitmap = getBitmapFromMemCache(key);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			System.gc();
		}
		mMemoryCache.remove(key);
	}

	/**
	 * 
	 * resId 加载位图的资源ID imageView 加载位图的ImageView loadingDrawable
	 * 加载中的图片 newWidth 位图的宽度 newHeight 位图的高度
	 */
	public void loadBitmap(int resId, ImageView imageView, Drawable loadingDrawable,
			int newWidth, int newHeight) {
		String imageKey = String.valueOf(resId);
		Bitmap bitmap = getBitmapFromMemCache(imageKey);
		if (bitmap != null) {
			setBitmap(imageView, bitmap, newWidth, newHeight);
		} else {
			imageView.setImageDrawable(loadingDrawable);
			BitmapWorkerTask task = new BitmapWorkerTask(imageView, newWidth,
					newHeight);
			// The resource id travels as the task parameter, and path stays empty, which makes
			// doInBackground take the resource branch.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resId);
		}
	}

	/**
	 * 
	 * path 加载位图的资源地址 imageView 加载位图的ImageView loadingDrawable 加载中的图片 newWidth 位图的宽度
	 * newHeight 位图的高度
	 */
	public void loadBitmap(String path, ImageView imageView,
			Drawable loadingDrawable, int newWidth, int newHeight) {
		String imageKey = path;
		Bitmap bitmap = getBitmapFromMemCache(imageKey);
		if (bitmap != null) {
			setBitmap(imageView, bitmap, newWidth, newHeight);
		} else {
			imageView.setImageDrawable(loadingDrawable);
			BitmapWorkerTask task = new BitmapWorkerTask(imageView, newWidth,
					newHeight, path);
			// No parameters are passed; the non-empty path selects the file branch.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * 
	 * path 加载位图的资源地址 imageView 加载位图的ImageView defaultId 加载中的图片 newWidth
	 * 位图的宽度 newHeight 位图的高度
	 */
	public void loadHttpBitmap(String path, ImageView imageView,
			int defaultId, int newWidth, int newHeight) {
		String imageKey = path;
		Bitmap bitmap = getBitmapFromMemCache(imageKey);
		if (bitmap != null) {
			setBitmap(imageView, bitmap, newWidth, newHeight);
		} else {
			imageView.setImageResource(defaultId);
			HttpBitmapWorkerTask task = new HttpBitmapWorkerTask(imageView,
					newWidth, newHeight, path);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Decodes a sampled bitmap from a resource or a file, depending on whether path was set.
	 */
	class BitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap> {
		private ImageView imageView;
		private int newWidth;
		private int newHeight;
		private String path = "";

		public BitmapWorkerTask(ImageView imageView, int newWidth, int newHeight) {
			this.imageView = imageView;
			this.newWidth = newWidth;
			this.newHeight = newHeight;

		}

		public BitmapWorkerTask(ImageView imageView, int newWidth,
				int newHeight, String path) {
			this.imageView = imageView;
			this.newWidth = newWidth;
			this.newHeight = newHeight;
			this.path = path;

		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			Bitmap bitmap;
			if (TextUtils.isEmpty(path)) {
				bitmap = decodeSampledBitmapFromResource(
						context.getResources(), params[0], newWidth, newHeight);
				addBitmapToMemoryCache(String.valueOf(params[0]), bitmap);
			} else {
				bitmap = decodeSampledBitmapFromPath(path, newWidth, newHeight);
				addBitmapToMemoryCache(path, bitmap);
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// A null result, for example after a failed decode or a caught OutOfMemoryError,
			// leaves the placeholder in place.
			if (result != null) {
				setBitmap(imageView, result, newWidth, newHeight);
			}
		}
	}

	/**
	 * Downloads an image from path and ignores the task parameters; an empty path yields null,
	 * which is never cached.
	 */
	class HttpBitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap> {
		private ImageView imageView;
		private int newWidth;
		private int newHeight;
		private String path = "";

		public HttpBitmapWorkerTask(ImageView imageView, int newWidth,
				int newHeight) {
			this.imageView = imageView;
			this.newWidth = newWidth;
			this.newHeight = newHeight;

		}

		public HttpBitmapWorkerTask(ImageView imageView, int newWidth,
				int newHeight, String path) {
			this.imageView = imageView;
			this.newWidth = newWidth;
			this.newHeight = newHeight;
			this.path = path;

		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			Bitmap bitmap = null;
			if (!TextUtils.isEmpty(path)) {
				// The downloaded image is cached and shown at full size, without the sampling
				// applied to resources and files.
				bitmap = Utils.downloadPicture(path);
				addBitmapToMemoryCache(path, bitmap);
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			if (result != null) {
				setBitmap(imageView, result, newWidth, newHeight);
			}
		}
	}

	/**
	 * 
	 * @Title: getScaleBitmap
	 * @Description: 按比例缩放图片
	 * @param bitmap
	 * @param newWidth
	 * @param newHeight
	 * @return
	 */
	public static Bitmap getScaleBitmap(Bitmap bitmap, int newWidth,
			int newHeight) {
		// Uses the smaller of the two scale factors so that both sides fit inside the box; a
		// 400x200 bitmap in a 100x100 box scales by 0.25 to 100x50.
		Matrix matrix = new Matrix();
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		float scaleWidth = (float) newWidth / bitmapWidth;
		float scaleHeight = (float) newHeight / bitmapHeight;
		if (scaleWidth < scaleHeight) {
			matrix.postScale(scaleWidth, scaleWidth);
		} else {
			matrix.postScale(scaleHeight, scaleHeight);
		}
		return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth,
				bitmapHeight, matrix, true);
	}

	/**
	 * 
	 * @Title: setBitmap
	 * @Description: 图片处理
	 * @param imageView
	 * @param bitmap
	 * @param newWidth
	 * @param newHeight
	 */
	public static void setBitmap(ImageView imageView, Bitmap bitmap,
			int newWidth, int newHeight) {
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		// These ratios are bitmap size divided by target size; for a 400x200 bitmap in a 100x100
		// box they are 4 and 2, so the width wins and the view becomes 100 by 100*200/400 = 50.
		float scaleWidth = (float) bitmapWidth / newWidth;
		float scaleHeight = (float) bitmapHeight / newHeight;

		RelativeLayout.LayoutParams params;
		if (scaleWidth > scaleHeight) {
			// Integer arithmetic truncates the derived side.
			params = new RelativeLayout.LayoutParams(newWidth, newWidth * bitmapHeight
					/ bitmapWidth);
		} else {
			params = new RelativeLayout.LayoutParams(newHeight * bitmapWidth / bitmapHeight,
					newHeight);
		}
		// The params are RelativeLayout params, so the view is expected to sit in a
		// RelativeLayout, centered there.
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageView.setLayoutParams(params);
		// Because the view already has the bitmap's aspect ratio, CENTER_CROP crops at most the
		// rounding remainder.
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * 
	 * @Title: decodeSampledBitmapFromResource
	 * @Description: 根据图片的资源ID压缩
	 * @param res
	 * @param resId
	 *            带压缩的图片的资源ID
	 * @param reqWidth
	 *            压缩到的宽度
	 * @param reqHeight
	 *            压缩到的高度
	 * @return
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res,
			int resId, int reqWidth, int reqHeight) {
		// 第一次解析将inJustDecodeBounds设置为true,来获取图片大小
		Bitmap bitmap = null;
		// The first pass only fills outWidth and outHeight without allocating pixels, and the
		// second pass decodes with the computed sample size; an OutOfMemoryError is caught and the
		// method returns null.
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		// 调用上面定义的方法计算inSampleSize值
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);
		// 使用获取到的inSampleSize值再次解析图片
		options.inJustDecodeBounds = false;

		try {
			bitmap = BitmapFactory.decodeResource(res, resId, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 
	 * @Title: decodeSampledBitmapFromPath
	 * @Description: 根据图片的文件路径压缩
	 * @param path
	 *            带压缩的图片的文件路径
	 * @param reqWidth
	 *            压缩到的宽度
	 * @param reqHeight
	 *            压缩到的高度
	 * @return
	 */
	public static Bitmap decodeSampledBitmapFromPath(String path, int reqWidth,
			int reqHeight) {
		// 第一次解析将inJustDecodeBounds设置为true,来获取图片大小
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(path)) {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			// 调用上面定义的方法计算inSampleSize值
			options.inSampleSize = calculateInSampleSize(options, reqWidth,
					reqHeight);
			// 使用获取到的inSampleSize值再次解析图片
			options.inJustDecodeBounds = false;
			try {
				bitmap = BitmapFactory.decodeFile(path, options);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * 
	 * @Title: calculateInSampleSize
	 * @Description: 压缩比
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {

		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// For a 1000 wide by 2000 high image with a 200x200 request, the ratios are 10 and 5, and
		// the smaller, 5, keeps both sides at least near the request; the decoder rounds 5 down to
		// the power of two 4. An unreadable file leaves both sizes at 0, so the result stays 1.
		if (height > reqHeight || width > reqWidth) {
			int heightRatio = Math.round((float) height / reqHeight);
			int widthRatio = Math.round((float) width / reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}
}
