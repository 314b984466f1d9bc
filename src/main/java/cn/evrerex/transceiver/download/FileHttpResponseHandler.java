/*
 * Writes an HTTP response body to dir/fileName on the download thread. Progress, success and
 * failure are posted to the main thread through a Handler, where subclasses override onProgress,
 * onSuccess and onFailure to receive them. AsyncHttpClient calls sendResponseMessage or
 * sendFailureMessage. setInterrupt, called from another thread, stops the copy loop and suppresses
 * the remaining callbacks.
 */
package cn.evrerex.transceiver.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * 下载文件的回调：把响应写入 dir/fileName，进度、成功、失败回调在主线程
 */
public class FileHttpResponseHandler {
	private static final int BUFFER_SIZE = 4096;
	/** 两次进度回调的最短间隔(ms) */
	private static final long PROGRESS_INTERVAL = 500;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File file;
	/**
	 * Volatile so the download thread sees a flag set from the main thread.
	 */
	private volatile boolean interrupt = false;

	public FileHttpResponseHandler(String dir, String fileName) {
		file = new File(dir, fileName);
	}

	public void setInterrupt(boolean interrupt) {
		this.interrupt = interrupt;
	}

	/**
	 * @param totalSize 文件大小
	 * @param currentSize 已下载
	 * @param speed 速度(字节/秒)
	 */
	public void onProgress(long totalSize, long currentSize, long speed) {
	}

	public void onSuccess(byte[] binaryData) {
	}

	public void onFailure(Throwable error) {
	}

	/**
	 * 在下载线程里执行：写文件，被中断时不再回调
	 */
	void sendResponseMessage(HttpResponse response) {
		int code = response.getStatusLine().getStatusCode();
		// A non-200 body is consumed so its connection is released, and the status code is then
		// reported as an IOException.
		if (code != HttpStatus.SC_OK) {
			HttpEntity errorEntity = response.getEntity();
			if (errorEntity != null) {
				try {
					errorEntity.consumeContent();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			sendFailureMessage(new IOException("HTTP " + code));
			return;
		}
		HttpEntity entity = response.getEntity();
		File parent = file.getParentFile();
		// If the folders cannot be made, opening the stream below throws and the error goes to
		// onFailure.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		InputStream is = null;
		FileOutputStream os = null;
		try {
			// getContentLength is negative when the length is unknown, and that turns off every
			// progress callback.
			final long total = entity.getContentLength();
			is = entity.getContent();
			os = new FileOutputStream(file);
			byte[] buffer = new byte[BUFFER_SIZE];
			long current = 0;
			long start = System.currentTimeMillis();
			long last = 0;
			int len;
			while (!interrupt && (len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
				current += len;
				long now = System.currentTimeMillis();
				// last starts at 0, so the first chunk always reports, and later reports come at
				// least 500 ms apart. Example: 1,000,000 bytes after 2000 ms gives a speed of
				// 500,000 bytes per second.
				if (total > 0 && now - last >= PROGRESS_INTERVAL) {
					last = now;
					long time = now - start;
					sendProgressMessage(total, current, time > 0 ? current * 1000 / time : 0);
				}
			}
			os.flush();
			// An interrupted download leaves the partial file on disk and posts nothing. onSuccess
			// gets null because the bytes went to the file.
			if (!interrupt) {
				final long size = current;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A last progress report with speed 0 delivers the final byte count before
						// onSuccess.
						if (total > 0) {
							onProgress(total, size, 0);
						}
						onSuccess(null);
					}
				});
			}
		} catch (IOException e) {
			sendFailureMessage(e);
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	void sendFailureMessage(final Throwable error) {
		// Failures are dropped after interrupt too; runnables already posted still run.
		if (interrupt) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				onFailure(error);
			}
		});
	}

	private void sendProgressMessage(final long total, final long current, final long speed) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				onProgress(total, current, speed);
			}
		});
	}
}
