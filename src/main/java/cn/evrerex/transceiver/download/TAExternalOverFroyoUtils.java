/*
 * Resolves a path under the app's cache directory, using the external cache when storage is
 * mounted and the internal cache otherwise.
 */
package cn.evrerex.transceiver.download;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 外部存储目录工具
 */
public class TAExternalOverFroyoUtils {

	/**
	 * 取得缓存目录下的文件：有SD卡时用外部缓存目录，否则用内部缓存目录
	 * @param context
	 * @param uniqueName 相对路径
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		File cacheDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			cacheDir = context.getExternalCacheDir();
		}
		// getExternalCacheDir can return null even when storage is mounted, so the internal cache
		// covers that case as well.
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}
		return new File(cacheDir, uniqueName);
	}
}
