/*
 * Resolves media Uris to file paths or bitmaps and finds the newest video in the media store. Each
 * lookup closes its cursor or stream in a finally block and turns a caught exception into a null
 * result.
 */
package com.app.media;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.InputStream;

/**
 * uri 与文件路径
 */
public class GetMediaUrlHelper {

	/**
	 * 根据 uri 获取文件路径 (file:// 直接取路径, content:// 查询媒体库)
	 * 
	 * @return 文件路径, 获取失败返回 null
	 */
	public static String getPathByUri(Activity activity, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		String path = null;
		// Other schemes, such as http, fall through and return null.
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = null;
			try {
				cursor = activity.getContentResolver().query(uri,
						new String[] { MediaStore.MediaColumns.DATA }, null,
						null, null);
				if (cursor != null && cursor.moveToFirst()) {
					int index = cursor
							.getColumnIndex(MediaStore.MediaColumns.DATA);
					// If the DATA column is absent, getColumnIndex returns -1 and the path stays
					// null.
					if (index >= 0) {
						path = cursor.getString(index);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return path;
	}

	/**
	 * 读取 uri 的图片
	 * 
	 * @return 图片, 读取失败返回 null
	 */
	public static Bitmap decodeUriAsBitmap(Uri uri, Activity activity) {
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = activity.getContentResolver().openInputStream(uri);
			// decodeStream returns null for data it cannot decode, and that null is passed through
			// as the result.
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
		return bitmap;
	}

	/**
	 * 媒体库中最新的视频路径 (系统相机录像之后)
	 * 
	 * @return 视频路径, 没有时返回 null
	 */
	public static String getLastVedioUrl(Activity activity) {
		String path = null;
		Cursor cursor = null;
		try {
			// Sorting by DATE_ADDED in descending order puts the most recently added video first,
			// so only the first row is read.
			cursor = activity.getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Video.Media.DATA }, null, null,
					MediaStore.Video.Media.DATE_ADDED + " DESC");
			if (cursor != null && cursor.moveToFirst()) {
				path = cursor.getString(cursor
						.getColumnIndex(MediaStore.Video.Media.DATA));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}
}
