/*
 * Reads a video's duration from its metadata through MediaMetadataRetriever and decides if it is
 * short enough to upload. isCanUpload treats the -1 that getVideoTime returns on any failure as
 * "not uploadable".
 */
package com.app.media;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 视频时长检查
 */
public class VideoTimeCompute {

	/**
	 * 可上传视频的最大时长 (毫秒)
	 */
	public static final long MAX_VIDEO_TIME = 5 * 60 * 1000;

	/**
	 * 视频时长 (毫秒), 读取失败返回 -1
	 */
	public static long getVideoTime(Uri uri, Activity activity) {
		long time = -1;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(activity, uri);
			String duration = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			if (!TextUtils.isEmpty(duration)) {
				time = Long.parseLong(duration);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Released in finally so the retriever is freed on every path; a failing release
				// is ignored so it can't replace the result.
				retriever.release();
			} catch (Exception e) {
			}
		}
		return time;
	}

	/**
	 * 视频是否可以上传: 能读到时长且不超过 MAX_VIDEO_TIME
	 */
	public static boolean isCanUpload(Uri uri, Activity activity) {
		long time = getVideoTime(uri, activity);
		// With MAX_VIDEO_TIME at 300000 ms, exactly five minutes passes and 300001 fails; -1 fails
		// the first test.
		return time >= 0 && time <= MAX_VIDEO_TIME;
	}
}
