/*
 * A push-to-talk button that records audio while it is held down, through AudioRecorder2Mp3Util,
 * into a raw file and an MP3 file on external storage. A timer posts a message to the handler once
 * the time limit passes, which ends the recording as if the button had been released. Recordings
 * shorter than two seconds are dropped and their files deleted. Longer ones are stopped and
 * converted on a background thread, which then asks the handler to dismiss the indicator dialog.
 */
package cn.evrerex.transceiver.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.utils.AudioRecorder2Mp3Util;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class RecorderButton extends Button
{
	private Dialog recordIndicator;
	private Context context;

	public RecorderButton(Context context)
	{
		super(context);
		this.context = context;
	}

	public RecorderButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}

	public RecorderButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
	}

	// 音频文件存放地
	public static final String RECORD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/comment_voice.raw";
	public static final String RESULT_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/comment_voice.mp3";
	// 录音工具类
	AudioRecorder2Mp3Util util = null;

	// 接收数据的容器
	private BlockingQueue<short[]> recordQueue = new LinkedBlockingQueue<short[]>();
	// 定义最短录音时间(单位ms)
	private static final int MIN_INTERVAL_TIME = 2000;
	// 录音超时时间(单位ms)
	private long limitTimeMs = 60000L;

	/**
	 * 
	 * @Title: setLimitTime
	 * @Description: 设置录音超时时间
	 * @param time
	 */
	public void setLimitTime(long time) {
		// Zero or negative values are ignored, so the previous limit stays.
		if (time > 0) {
			this.limitTimeMs = time;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getAction();
		// 触碰按钮的时候
		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
			// 显示对话框
			initDialogAndStartRecord();
			break;

		case MotionEvent.ACTION_UP:

			finishRecord();
			break;

		default:
			break;
		}

		// Returning true for every action keeps this view receiving the rest of the gesture,
		// including ACTION_UP; actions such as ACTION_CANCEL fall to default and do nothing.
		return true;
	}

	private long startTime;
	private Timer timer;
	/**
	 * Built without a Looper argument, the handler uses the looper of the thread that creates the
	 * button. Message 1 is the timeout, and message 2 carries the dialog to dismiss after
	 * conversion.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1){
				// If limitTimeMs is set below 2000, a timed-out recording counts as too short and
				// is discarded.
				finishRecord();
				ToastView.showToast(getResources().getString(R.string.limit_recorder_time), context);
			}else if(msg.what == 2){
				Dialog indicator = (Dialog) msg.obj;
				if(indicator!=null && indicator.isShowing()){
					indicator.dismiss();
				}
			}
		}
		
	};
	
	private void initDialogAndStartRecord()
	{
		// finishRecord reads startTime for the minimum-length check.
		startTime = System.currentTimeMillis();
		 // 初始化定时器
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public  void run() {
            	// The timer task runs off the main thread, so it only posts message 1 and lets the
            	// handler finish the recording on the UI thread after limitTimeMs, 60000 ms by
            	// default.
            	handler.sendEmptyMessage(1);
            }
        }, limitTimeMs);// 延时
		// 起始按下时开始录音
		startRecording();
	}

	private void finishRecord(){
		// Cancelling stops a pending timeout from ending a later recording.
		if(timer != null){
			timer.cancel();
		}
		// After a timeout has already finished the recording, the following ACTION_UP finds util
		// null and does nothing more.
		if(util != null){
			// Example: a release after 1500 ms gives 1500 < 2000, so the recording is discarded.
			if (System.currentTimeMillis() - startTime < MIN_INTERVAL_TIME)
			{
				util.isRecording  = false;
				if(recordIndicator!=null && recordIndicator.isShowing()){
					recordIndicator.dismiss();
				}
				ToastView.showToast(R.string.time_too_short, context);
				// 清空所有格式的文件
				util.cleanFile(3);
				util.close();
				util = null;
			}else{
				stopRecording();
			}
		}
	}
	/**
	 * 开始录音
	 */
	private void startRecording()
	{
		if (util == null)
		{
			util = new AudioRecorder2Mp3Util(this.getContext(), RECORD_PATH, RESULT_PATH, recordQueue);
			recordIndicator = util.getDialog();
		}
		// 在开始录音时将采集到的从MP3到RAW的数据都清空
		util.cleanFile(3);

		util.startRecording();

	}

	/**
	 * 停止录音
	 */
	private void stopRecording()
	{
		// The recorder and dialog are captured before util is cleared, so a new press during
		// conversion creates a fresh recorder instead of reusing this one.
		final AudioRecorder2Mp3Util recorder = util;
		final Dialog indicator = recordIndicator;
		util = null;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				recorder.stopRecordingAndConvertFile();
				// 只清空RAW文件
				recorder.cleanFile(1);
				recorder.close();
				// The dismissal is passed to the handler's thread instead of being done on this
				// worker thread.
				handler.obtainMessage(2, indicator).sendToTarget();
			}
		}).start();
	}

	/**
	 * 录音结束回调接口
	 */
	public interface OnFinishedRecordListener
	{
		public void onFinishedRecord(String path);
	}

}
