/*
 * Plays audio entries from a URL with one shared MediaPlayer and reports progress and state to
 * GetDataService through updateClient. start hands the entry to a PlayThread, which tears down any
 * previous player, builds a new one, prepares it asynchronously and starts a SeekbarThread.
 * onPrepared then starts playback and seeks to a saved position. SeekbarThread polls every 500 ms
 * while isPlay holds and it is still the current seekbarThread, storing the position in timeNow.
 * stop, release and completion save the entry with its play length on a background thread, and
 * completion advances the application's playlist index.
 */
package cn.evrerex.transceiver.getdata;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.dao.ListenAudioImpl;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.http.RequestXMLResource;
import cn.evrerex.transceiver.server.GetDataService;
import cn.evrerex.transceiver.utils.DateFormatUtils;
import cn.evrerex.transceiver.utils.LogTools;

import java.net.MalformedURLException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.conn.ConnectTimeoutException;
import org.xml.sax.SAXException;

public class Mp3MediaPlayer implements MediaPlayer.OnPreparedListener {
	// 声明定义变量使用Volatile 关键字
	private volatile static MediaPlayer mp3Mp;  
	private volatile boolean isPlay = false;
	private volatile Thread seekbarThread;
	/**
	 * Replaced on every getinMp3MediaPlayer call, so all threads and listeners report through
	 * whichever service was passed last.
	 */
	static GetDataService getDataService;
	private AudioEntity topic;
	private static Mp3MediaPlayer instance;
	private static boolean isPause = false;

	/**
	 * Creates the single instance lazily, without synchronization; the service argument is stored
	 * even when the instance already exists.
	 */
	public static Mp3MediaPlayer getinMp3MediaPlayer(GetDataService service) {
		getDataService = service;
		if (instance == null) {
			instance = new Mp3MediaPlayer();
		}
		return instance;
	}

	public static boolean isMP3Playing() {
		return mp3Mp != null ? mp3Mp.isPlaying() : false;

	}

	public static boolean isMP3Pause() {
		return isPause;

	}

	/**
	 * A null entry is still stored, but nothing is started for it.
	 */
	public void start(AudioEntity topic) {
		this.topic = topic;
		if (topic != null) {
			Thread play = new PlayThread();
			play.start();
		}
	}

	public void pause() {
		if (mp3Mp != null) {
			mp3Mp.pause();
			isPlay = false;
			isPause = true;
		}
	}

	/**
	 * Resumes a paused player and starts a fresh SeekbarThread; assigning it to seekbarThread
	 * makes any older progress thread leave its loop.
	 */
	public void pauseToPlay() {
		if (mp3Mp != null) {
			isPlay = true;
			isPause = false;
			Thread seekbar = new SeekbarThread();
			seekbarThread = seekbar;
			seekbar.start();
			mp3Mp.start();
			LogTools.log("播放了   MP3");
		}

	}

	/**
	 * The saved play length is timeNow, the last position the progress thread read from
	 * getCurrentPosition, in milliseconds.
	 */
	public void stop() {
		if (mp3Mp != null) {
			if (topic != null) {
				topic.setPlaylength(timeNow + "");
				Thread t = new SetUserTopicListen(topic);
				t.start();
			}
			mp3Mp.stop();
			isPlay = false;
			isPause = false;
		}

	}

	public void release() {
		if (mp3Mp != null) {
			if (topic != null) {
				topic.setPlaylength(timeNow + "");
				Thread t = new SetUserTopicListen(topic);
				t.start();
			}
			isPlay = false;
			// After release the field is nulled, so pause, stop and seekto do nothing until the
			// next start builds a player.
			mp3Mp.reset();
			mp3Mp.release();
			mp3Mp = null;
			System.gc();
		}

	}

	/**
	 * 拖动进度条的方法
	 * 
	 * @param progress
	 */
	public void seekto(long progress) {
		// progress is in thousandths of the duration: with a 200000 ms track, progress 250 seeks
		// to 200000*250/1000 = 50000 ms.
		if (mp3Mp != null) {
			int timeAll = mp3Mp.getDuration();
			int timeNow = (int) ((timeAll * progress) / 1000);
			mp3Mp.seekTo(timeNow);
		}

	}

	/**
	 * 播放线程
	 * 
	 */
	class PlayThread extends Thread {
		@SuppressWarnings("static-access")
		@Override
		public void run() {
			super.run();
			if (topic != null && !TextUtils.isEmpty(topic.getUrl())) {

				try {
					
					// Any previous player is stopped, reset and released before a new one is
					// built, so only one MediaPlayer exists at a time.
					if (mp3Mp != null) {
						isPlay = false;
						if (mp3Mp.isPlaying() || mp3Mp.isLooping()) {
							mp3Mp.stop();
						}

						mp3Mp.reset();
						mp3Mp.release();
						mp3Mp = null;
						System.gc();
					}

					
					// Reset so that a stop before the first progress tick saves 0 instead of the
					// previous track's position.
					timeNow = 0;
					topic.setPlaytime(DateFormatUtils.getTime());

					// setIdLoad(true) brackets the setup and is set back to false both on success
					// and in the catch block.
					GetDataService.setIdLoad(true);

					mp3Mp = new MediaPlayer();
					getDataService.updateClient(537, null);
					Uri uri = Uri.parse(topic.getUrl());
					mp3Mp.setDataSource(getDataService, uri);
					mp3Mp.setOnErrorListener(new ErrorListen());
					mp3Mp.setOnCompletionListener(new Completion());
					mp3Mp.setOnPreparedListener(Mp3MediaPlayer.this);
					// prepareAsync returns at once; playback begins in onPrepared, not here.
					mp3Mp.prepareAsync();
					isPlay = true;
					isPause = false;

					// Replacing seekbarThread makes any progress thread from the previous track
					// leave its loop at its next check.
					Thread seekbar = new SeekbarThread();
					seekbarThread = seekbar;
					seekbar.start();

					GetDataService.setIdLoad(false);

					// The listen log is sent on its own thread, and its exceptions are only
					// printed.
					Thread t = new SetUserTopicListenLog(topic.getId() + "");
					t.start();
				} catch (Exception e) {
					e.printStackTrace();
					GetDataService.setIdLoad(false);
					getDataService.updateClient(532, null);
				}
			}
		}
	}

	class SetUserTopicListen extends Thread {

		AudioEntity audioEntity;

		public SetUserTopicListen(AudioEntity audio) {
			audioEntity = audio;
		}

		@Override
		public void run() {
			ListenAudioImpl listenAudioImpl = new ListenAudioImpl(getDataService);
			listenAudioImpl.addListenAudio(audioEntity);
		}

	}

	class SetUserTopicListenLog extends Thread {

		String topicId = "";

		public SetUserTopicListenLog(String topicId) {
			this.topicId = topicId;
		}

		@Override
		public void run() {
			try {
				RequestXMLResource.getInstance(getDataService).setUserListen(topicId, false);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}

		}

	}

	long timeNow = 0;

	/**
	 * 更新UI,进度条线程
	 * 
	 */
	class SeekbarThread extends Thread {
		int seconds;

		@Override
		public void run() {
			// The loop ends when isPlay turns false or a newer SeekbarThread takes the field. The
			// check is repeated after the sleep because either can change meanwhile.
			while (isPlay && seekbarThread == this) {

				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				try {
					if (mp3Mp != null && isPlay && seekbarThread == this && !mp3Mp.isLooping()
							&& mp3Mp.isPlaying()) {

						// The position is kept in the shared timeNow field so stop and release can
						// save it as the play length.
						timeNow = mp3Mp.getCurrentPosition();
						long timeAll = mp3Mp.getDuration();

						Bundle b = new Bundle();
						b.putLong("timeNow", timeNow);
						b.putLong("timeAll", timeAll);
						getDataService.updateClient(
								526, b);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

	}

	class ErrorListen implements MediaPlayer.OnErrorListener {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {

			getDataService.updateClient(532, null);
			// Returning false lets MediaPlayer go on to call the completion listener as well.
			return false;
		}
	}

	class Completion implements MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			
			// A finished entry is saved with play length "0", so onPrepared seeks it to the start
			// when it is played again.
			topic.setPlaylength("0");
			Thread t = new SetUserTopicListen(topic);
			t.start();
			// 播放结束了继续播放一首
			int index = TransceiverApplication.getInstance()
					.getPlayMp3Index();
			// Example: index 2 of a 3-entry list becomes 3, which is not less than the size, so
			// 558 is posted and no next entry plays.
			index = index + 1;
			TransceiverApplication.getInstance().setPlayMp3Index(index);
			ArrayList<AudioEntity> list = TransceiverApplication
					.getInstance().getAudioList();

			if (list != null && list.size() > index) {

				AudioEntity topic = TransceiverApplication.getInstance()
						.getAudioList().get(index);
				if (topic != null) {

					getDataService.updateClient(537, null);
					TransceiverApplication.getInstance().setAudioEntity(topic);
					Mp3MediaPlayer.this.topic = topic;

					Thread play = new PlayThread();
					play.start();
				}
			} else {
				getDataService.updateClient(558, null);
			}

		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		// A saved play length is parsed as milliseconds and sought to, so an entry stopped at
		// 50000 resumes there.
		if (!TextUtils.isEmpty(topic.getPlaylength())) {
			mp3Mp.seekTo(Integer.parseInt(topic.getPlaylength()));

		}
		getDataService.updateClient(516, null);
	}
}
