/*
 * Reads a photo's EXIF orientation and rotates the bitmap to match. readPictureDegree maps the tag
 * to degrees, and checkBitmapAngleToAdjust applies that rotation.
 */
package com.app.media;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 图片角度处理
 */
public class BitmapRotateUtil {

	/**
	 * 读取图片的旋转角度
	 * 
	 * @param path 图片路径
	 * @return 0, 90, 180, 270
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotations are mapped, so mirrored orientations and unreadable
			// files give 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 检查图片角度, 有旋转时把图片转正
	 * 
	 * @param path 图片路径 (读取 exif)
	 * @param bitmap 图片
	 * @return 转正后的图片 (没有旋转时返回原图)
	 */
	public static Bitmap checkBitmapAngleToAdjust(String path, Bitmap bitmap) {
		if (bitmap == null || path == null) {
			return bitmap;
		}
		int degree = readPictureDegree(path);
		if (degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		try {
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			// The source is recycled only when a new bitmap was created, so callers must stop
			// using the bitmap they passed in.
			if (rotated != bitmap && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			return rotated;
		} catch (OutOfMemoryError e) {
			return bitmap;
		}
	}
}
