/*
 * Measures and empties three cache locations: the internal cache dir, the external cache dir when
 * storage is mounted, and the folder at Config.EXT_FILE_CACHE_PATH. getCacheSize and
 * cleanApplicationData both walk the same array from cacheDirs, which may hold null. Both walks
 * skip null or missing entries.
 */
package cn.evrerex.transceiver.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 缓存大小计算与清理：内部缓存、外部缓存、图片缓存目录
 */
public class DataCleanManager {

	public static long getCacheSize(Context context) {
		long size = 0;
		for (File dir : cacheDirs(context)) {
			size += getFolderSize(dir);
		}
		return size;
	}

	public static void cleanApplicationData(Context context) {
		for (File dir : cacheDirs(context)) {
			deleteFilesByDirectory(dir);
		}
	}

	private static File[] cacheDirs(Context context) {
		File external = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			external = context.getExternalCacheDir();
		}
		// The external slot stays null when storage is not mounted, and the callers' checks absorb
		// that.
		return new File[] { context.getCacheDir(), external,
				new File(Config.EXT_FILE_CACHE_PATH) };
	}

	/**
	 * Sums file lengths recursively; a directory whose listFiles returns null counts as 0.
	 */
	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	/**
	 * 删除目录下的内容，目录本身保留
	 */
	private static void deleteFilesByDirectory(File directory) {
		if (directory == null || !directory.exists() || !directory.isDirectory()) {
			return;
		}
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		for (File item : files) {
			// Subdirectories are emptied before delete is called on them, because File.delete
			// removes only empty directories; the top directory itself always remains.
			if (item.isDirectory()) {
				deleteFilesByDirectory(item);
			}
			item.delete();
		}
	}
}
