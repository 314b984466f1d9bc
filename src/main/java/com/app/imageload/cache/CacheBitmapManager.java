/*
 * Two-stage disk cache for images keyed by URL. loadBitmap downloads an http or https URL into a
 * temp file in the cache directory, records it in the downloaded map and decodes it.
 * cacheFileToDisk later renames that temp file to the MD5-named cache file, and getBitmap reads
 * cache files back. Other paths are decoded directly and never enter the cache.
 */
package com.app.imageload.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 图片磁盘缓存管理：网络图片先下载到临时文件，显示后再存为缓存文件
 */
public class CacheBitmapManager {

	/** 未指定目录时使用的缓存目录名 */
	private static final String DEFAULT_CACHE_DIR = "imagecache";
	/** 连接和读取超时 */
	private static final int TIME_OUT = 15 * 1000;

	private CacheStore cacheStore;
	/** 已下载、尚未存入缓存的临时文件 */
	private Map<String, File> downloaded = new ConcurrentHashMap<String, File>();

	/**
	 * @param cachePath 缓存目录，空则用应用缓存目录下的 imagecache，相对路径也放在应用缓存目录下
	 */
	public CacheBitmapManager(Context context, String cachePath) {
		File dir;
		// A null or empty path gives <cacheDir>/imagecache, "/sdcard/img" is used as is, and
		// "thumbs" gives <cacheDir>/thumbs.
		if (TextUtils.isEmpty(cachePath)) {
			dir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
		} else if (cachePath.startsWith("/")) {
			dir = new File(cachePath);
		} else {
			dir = new File(context.getCacheDir(), cachePath);
		}
		cacheStore = new CacheStore(dir);
	}

	/**
	 * 从磁盘缓存读取图片，没有缓存返回null
	 */
	public Bitmap getBitmap(String imgUrl) {
		File file = cacheStore.getFile(imgUrl);
		// Only finished cache files are read here, so a download not yet passed to cacheFileToDisk
		// is not found.
		if (file.exists()) {
			return DecodeBitmap.decodeFile(file, null);
		}
		return null;
	}

	/**
	 * 加载图片：本地路径直接解析，网络图片下载到临时文件后按控件大小解析
	 */
	public Bitmap loadBitmap(String imgUrl, ImageView imageView) {
		if (!imgUrl.startsWith("http://") && !imgUrl.startsWith("https://")) {
			String path = imgUrl.startsWith("file://") ? imgUrl.substring(7) : imgUrl;
			return DecodeBitmap.decodeFile(new File(path), imageView);
		}
		File tempFile = null;
		try {
			// The temp file sits in the cache directory, so the later rename moves it within the
			// same directory.
			cacheStore.dir.mkdirs();
			tempFile = File.createTempFile("img", ".tmp", cacheStore.dir);
			download(imgUrl, tempFile);
		} catch (IOException e) {
			e.printStackTrace();
			// A failed download deletes its partial temp file and returns null without touching
			// the map.
			if (tempFile != null) {
				tempFile.delete();
			}
			return null;
		}
		// A second load of the same URL before caching replaces the earlier temp file, which is
		// deleted.
		File old = downloaded.put(imgUrl, tempFile);
		if (old != null) {
			old.delete();
		}
		return DecodeBitmap.decodeFile(tempFile, imageView);
	}

	private void download(String imgUrl, File file) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(imgUrl).openConnection();
		conn.setConnectTimeout(TIME_OUT);
		conn.setReadTimeout(TIME_OUT);
		conn.setInstanceFollowRedirects(true);
		InputStream is = null;
		OutputStream os = null;
		try {
			// Any status other than 200 counts as a failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + imgUrl);
			}
			is = conn.getInputStream();
			os = new FileOutputStream(file);
			byte[] buffer = new byte[8 * 1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
		} finally {
			if (is != null) {
				is.close();
			}
			if (os != null) {
				os.close();
			}
			conn.disconnect();
		}
	}

	/**
	 * 把已下载的图片存为缓存文件
	 */
	public void cacheFileToDisk(String imgUrl) {
		File tempFile = downloaded.remove(imgUrl);
		// A URL with no pending download is ignored. If the rename fails, the temp file is deleted
		// and no cache entry is left.
		if (tempFile != null && !tempFile.renameTo(cacheStore.getFile(imgUrl))) {
			tempFile.delete();
		}
	}

	/**
	 * 图片在本地缓存的路径
	 */
	public String getLocalPath(String imgUrl) {
		// The path is computed even when nothing is cached there yet.
		return cacheStore.getFile(imgUrl).getAbsolutePath();
	}

	/**
	 * 缓存大小（字节）
	 */
	public long getCacheSize() {
		return cacheStore.getSize();
	}

	public CacheStore getCacheStore() {
		return cacheStore;
	}

	/**
	 * 缓存目录，文件名为url的MD5
	 */
	public static class CacheStore {

		private final File dir;

		CacheStore(File dir) {
			this.dir = dir;
		}

		public File getFile(String imgUrl) {
			return new File(dir, md5(imgUrl));
		}

		public long getSize() {
			long size = 0;
			// listFiles returns null when the directory is missing, which gives a size of 0.
			File[] files = dir.listFiles();
			if (files != null) {
				for (File file : files) {
					size += file.length();
				}
			}
			return size;
		}

		/** 清空缓存目录 */
		public void clear() {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File file : files) {
					file.delete();
				}
			}
		}

		/**
		 * Hex-encodes the 16-byte digest into 32 lowercase characters. If hashing fails, the
		 * string's hashCode is used as the file name instead.
		 */
		private static String md5(String str) {
			try {
				byte[] digest = MessageDigest.getInstance("MD5").digest(
						str.getBytes("UTF-8"));
				StringBuilder sb = new StringBuilder();
				for (byte b : digest) {
					sb.append(String.format("%02x", b & 0xff));
				}
				return sb.toString();
			} catch (Exception e) {
				return String.valueOf(str.hashCode());
			}
		}
	}
}
