/*
 * 录音工具。用平台的 AudioRecord 录 16 位单声道 PCM 到原始文件，
 * 停止时用 jump3r（纯 Java 的 LAME）把 PCM 编码成 MP3 写到调用方给的 .mp3 结果路径。
 */
package cn.evrerex.transceiver.utils;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;

import de.sciss.jump3r.lowlevel.LameEncoder;

/**
 * One instance handles one recording at a time: startRecording, then stopRecordingAndConvertFile,
 * then cleanFile or close. The caller's queue connects the reader thread to the writer thread.
 */
public class AudioRecorder2Mp3Util {

	/** 采样率 */
	private static final int SAMPLE_RATE = 16000;
	private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
	private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	/** MP3 码率(kbps)，语音用 */
	private static final int BITRATE = 32;
	/** 录音结束标记 */
	private static final short[] END = new short[0];

	private Context mContext;
	/** PCM 原始数据文件 */
	private String rawPath;
	/** 结果文件 */
	private String mp3Path;
	/** 录音线程放入、写文件线程取出的数据 */
	private BlockingQueue<short[]> queue;

	private AudioRecord audioRecord;
	private int bufferSize;
	private Thread recordThread;
	private Thread writeThread;
	private Dialog dialog;
	private ImageView volumeView;
	private Handler handler = new Handler(Looper.getMainLooper());

	/** 是否在录音，置为false即停止录音 */
	public volatile boolean isRecording = false;

	public AudioRecorder2Mp3Util(Context context, String rawPath, String mp3Path,
			BlockingQueue<short[]> queue) {
		this.mContext = context;
		this.rawPath = rawPath;
		this.mp3Path = mp3Path;
		this.queue = queue;
	}

	/**
	 * 录音提示对话框，开始录音时显示
	 */
	public Dialog getDialog() {
		if (dialog == null) {
			dialog = new Dialog(mContext);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LinearLayout layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER);
			int padding = (int) (20 * mContext.getResources().getDisplayMetrics().density);
			layout.setPadding(padding, padding, padding, padding);
			volumeView = new ImageView(mContext);
			if (VoiceIconConfig.icons != null && VoiceIconConfig.icons.length > 0) {
				volumeView.setImageResource(VoiceIconConfig.icons[0]);
			}
			layout.addView(volumeView);
			TextView textView = new TextView(mContext);
			textView.setText("正在录音，松开结束");
			textView.setGravity(Gravity.CENTER);
			layout.addView(textView);
			dialog.setContentView(layout);
			dialog.setCanceledOnTouchOutside(false);
		}
		return dialog;
	}

	/**
	 * 开始录音：显示对话框，录音线程把数据放入队列，写文件线程写入原始文件
	 */
	public void startRecording() {
		// A second start while recording is ignored, so only one pair of threads runs.
		if (isRecording) {
			return;
		}
		bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING);
		if (bufferSize <= 0) {
			// Fallback when getMinBufferSize reports an error: 16000 / 5 * 2 = 6400 bytes, which
			// is 3200 samples or 0.2 s of 16-bit mono.
			bufferSize = SAMPLE_RATE / 5 * 2;
		}
		releaseRecord();
		try {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
					SAMPLE_RATE, CHANNEL, ENCODING, bufferSize);
			if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				LogTools.e("AudioRecorder2Mp3Util", "AudioRecord not initialized");
				releaseRecord();
				return;
			}
			audioRecord.startRecording();
		} catch (Exception e) {
			// 没有录音权限或设备不可用
			e.printStackTrace();
			releaseRecord();
			return;
		}
		// Set only after the recorder has started, so a failed start leaves isRecording false and
		// creates no threads.
		isRecording = true;
		queue.clear();
		Dialog d = getDialog();
		try {
			d.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

		final AudioRecord record = audioRecord;
		recordThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// bufferSize counts bytes and each sample takes two of them, hence the halving.
				short[] buffer = new short[bufferSize / 2];
				long startTime = System.currentTimeMillis();
				long samples = 0;
				while (isRecording) {
					int read = record.read(buffer, 0, buffer.length);
					if (read > 0) {
						short[] data = new short[read];
						System.arraycopy(buffer, 0, data, 0, read);
						queue.offer(data);
						showVolume(data);
						samples += read;
						// 读取不阻塞时（如无真实录音设备）按实际时间节流，不超过采样率
						long ahead = samples * 1000 / SAMPLE_RATE
								- (System.currentTimeMillis() - startTime);
						// Example: after 3200 samples (200 ms of audio) with 50 ms elapsed, ahead
						// is 150 and the thread sleeps 150 ms.
						if (ahead > 0) {
							try {
								Thread.sleep(ahead);
							} catch (InterruptedException e) {
								break;
							}
						}
					} else if (read < 0) {
						// A negative read is an error code from AudioRecord, and it ends the loop.
						break;
					}
				}
				try {
					record.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// END is queued however the loop ended, so the writer's take returns and the raw
				// file gets closed.
				queue.offer(END);
			}
		});
		writeThread = new Thread(new Runnable() {
			@Override
			public void run() {
				writeRawFile();
			}
		});
		writeThread.start();
		recordThread.start();
	}

	/**
	 * 从队列取数据写入原始PCM文件（小端序），遇到结束标记为止
	 */
	private void writeRawFile() {
		DataOutputStream out = null;
		try {
			out = new DataOutputStream(new BufferedOutputStream(
					new FileOutputStream(rawPath)));
			while (true) {
				short[] data = queue.take();
				if (data == END) {
					break;
				}
				for (short s : data) {
					// Low byte first gives little-endian samples, matching the bigEndian false
					// that convertFile declares.
					out.writeByte(s & 0xff);
					out.writeByte((s >> 8) & 0xff);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 按音量显示对话框中的图片
	 */
	private void showVolume(short[] data) {
		final int[] icons = VoiceIconConfig.icons;
		if (icons == null || icons.length == 0 || volumeView == null) {
			return;
		}
		long sum = 0;
		for (short s : data) {
			// s * s fits in an int (at most 32768² = 1073741824), and the sum is kept in a long.
			sum += s * s;
		}
		double rms = Math.sqrt(sum / (double) data.length);
		// Example with 5 icons: an RMS of 1638 gives 1638 / 32768 * 20 ≈ 1.0, which is index 1;
		// from about 6554 (a fifth of full scale) upward, the last icon shows.
		int level = (int) (rms / 32768 * icons.length * 4);
		final int index = Math.min(icons.length - 1, Math.max(0, level));
		// The view is only touched on the main looper, because this runs on the record thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				volumeView.setImageResource(icons[index]);
			}
		});
	}

	/**
	 * 停止录音，等数据写完后生成结果文件
	 */
	public void stopRecordingAndConvertFile() {
		// Clearing the flag lets the record loop exit, and the joins ensure all PCM is on disk
		// before encoding starts.
		isRecording = false;
		waitThreads();
		convertFile();
	}

	/**
	 * 等录音线程和写文件线程结束（isRecording 已为 false）
	 */
	private void waitThreads() {
		try {
			if (recordThread != null) {
				recordThread.join();
			}
			if (writeThread != null) {
				writeThread.join();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		recordThread = null;
		writeThread = null;
	}

	/**
	 * PCM 用 LAME 编码成 MP3 写到结果文件，最后写出编码器里剩下的帧
	 */
	private void convertFile() {
		File raw = new File(rawPath);
		if (!raw.exists()) {
			return;
		}
		// The input format (16000 Hz, 16-bit, mono, signed, little-endian) must match what
		// writeRawFile produced.
		LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(
				SAMPLE_RATE, 16, 1, true, false), BITRATE,
				LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new BufferedInputStream(new FileInputStream(raw));
			out = new BufferedOutputStream(new FileOutputStream(mp3Path));
			byte[] buffer = new byte[encoder.getPCMBufferSize()];
			byte[] mp3Buffer = new byte[encoder.getMP3BufferSize()];
			int len;
			while ((len = in.read(buffer)) != -1) {
				// encodeBuffer may return 0 while frames are held internally; encodeFinish below
				// flushes what remains.
				out.write(mp3Buffer, 0, encoder.encodeBuffer(buffer, 0, len, mp3Buffer));
			}
			out.write(mp3Buffer, 0, encoder.encodeFinish(mp3Buffer));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			encoder.close();
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除文件：1 原始文件，2 结果文件，3 全部
	 */
	public void cleanFile(int type) {
		// When not recording, threads that are still finishing are joined first, so the writer has
		// closed the raw file before it is deleted.
		if (!isRecording) {
			waitThreads();
		}
		if (type == 1 || type == 3) {
			new File(rawPath).delete();
		}
		if (type == 2 || type == 3) {
			new File(mp3Path).delete();
		}
	}

	/**
	 * 释放录音资源
	 */
	public void close() {
		// Stops and joins like stopRecordingAndConvertFile but skips encoding, then releases the
		// recorder.
		isRecording = false;
		waitThreads();
		releaseRecord();
	}

	private void releaseRecord() {
		if (audioRecord != null) {
			try {
				audioRecord.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Nulled so that a later call does not release the same recorder twice.
			audioRecord = null;
		}
	}
}
