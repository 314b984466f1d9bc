/*
 * Plain holder for one picked or captured media item: file path, bitmap (a thumbnail for videos),
 * uri string and type flag. A fresh entity has null fields and mediaFlag 0, which matches none of
 * the documented types.
 */
package com.app.media;

import android.graphics.Bitmap;

/**
 * 获取到的图片/视频
 */
public class MediaEntity {
	/**
	 * 文件路径
	 */
	private String mediaPath;
	/**
	 * 图片 (视频为缩略图)
	 */
	private Bitmap bitmap;
	/**
	 * uri
	 */
	private String uri;
	/**
	 * 类型 1:视频 2:图片 3:裁剪后的图片
	 */
	private int mediaFlag;

	public String getMediaPath() {
		return mediaPath;
	}

	public void setMediaPath(String mediaPath) {
		this.mediaPath = mediaPath;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public int getMediaFlag() {
		return mediaFlag;
	}

	public void setMediaFlag(int mediaFlag) {
		this.mediaFlag = mediaFlag;
	}
}
