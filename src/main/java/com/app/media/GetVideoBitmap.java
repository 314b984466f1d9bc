/*
 * Produces a thumbnail bitmap for a video file path through ThumbnailUtils.
 */
package com.app.media;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

/**
 * 视频缩略图
 */
public class GetVideoBitmap {

	/**
	 * 获取视频的缩略图
	 * 
	 * @param filePath 视频路径
	 * @return 缩略图, 获取失败返回 null
	 */
	public static Bitmap getVideoBitmap(String filePath) {
		Bitmap bitmap = null;
		try {
			// MINI_KIND selects the thumbnail size; a thrown exception is only logged, so null
			// comes back.
			bitmap = ThumbnailUtils.createVideoThumbnail(filePath,
					MediaStore.Images.Thumbnails.MINI_KIND);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
