/*
 * Holds process-wide state. onCreate publishes the instance in a static field, starts
 * GetDataService, installs the uncaught-exception handler and creates the ImageLoader. Other code
 * shares playback state through the getters and setters here: channel, audio and topic lists, the
 * current item and album, and the play indexes. User data is kept in SharePreferenceUtils instead:
 * getUserParameter reloads it on each call, and setUserId and clearUserInfo write to the
 * preferences directly. The static accessors return null until onCreate has run.
 */
package cn.evrerex.transceiver.application;

import android.app.Application;
import android.content.Intent;
import android.os.Parcelable;

import cn.evrerex.transceiver.entity.AlbumEntity;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.entity.Configuration;
import cn.evrerex.transceiver.entity.TopicAlbum;
import cn.evrerex.transceiver.entity.UserParameter;
import cn.evrerex.transceiver.server.GetDataService;
import cn.evrerex.transceiver.utils.LogTools;
import cn.evrerex.transceiver.utils.MyUncaugthExceptionHandler;
import cn.evrerex.transceiver.utils.SharePreferenceUtils;

import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;

/**
 * 自定义的Applicaiton
 * 
 */
public class TransceiverApplication extends Application {
	/**
	 * Assigned in onCreate; getApplication and getInstance both return it, and setApplication can
	 * replace it.
	 */
	public static TransceiverApplication application;
	private int radioIndex = 0;
	private UserParameter userParameter;
	private ArrayList<Parcelable> channelList = null;
	private ArrayList<AudioEntity> audioList = null;
	private AudioEntity audioEntity;
	private AlbumEntity topicAlbum;
	private int playMp3Index = 0;// 主题播放mp3，开始播放的index
	private ImageLoader imageLoader;
	/**
	 * Starts as an empty string, not null, so callers can compare it without a null check.
	 */
	private String albumListPlayAlbumId = "";
	private Configuration configuration;
	private Parcelable currentPlayItem;// 旧版界面：当前播放的电台或节目
	private TopicAlbum currentAlbum;// 旧版界面：当前播放的专辑
	private ArrayList<Parcelable> topicList = null;// 旧版界面：节目列表
	
	

	public String getAlbumListPlayAlbumId() {
		return albumListPlayAlbumId;
	}

	public void setAlbumListPlayAlbumId(String albumListPlayAlbumId) {
		this.albumListPlayAlbumId = albumListPlayAlbumId;
	}

	

	public Configuration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	@Override
	public void onLowMemory() {

		super.onLowMemory();
	}

	public ArrayList<Parcelable> getChannelList() {
		return channelList;
	}

	public void setChannelList(ArrayList<Parcelable> channelList) {
		this.channelList = channelList;
	}

	public ArrayList<AudioEntity> getAudioList() {
		return audioList;
	}

	public static TransceiverApplication getApplication() {
		return application;
	}

	public AudioEntity getAudioEntity() {
		return audioEntity;
	}

	public void setAudioEntity(AudioEntity audioEntity) {
		this.audioEntity = audioEntity;
	}

	public static void setApplication(TransceiverApplication application) {
		TransceiverApplication.application = application;
	}

	public void setAudioList(ArrayList<AudioEntity> audioList) {
		this.audioList = audioList;
	}

	public AlbumEntity getTopicAlbum() {
		return topicAlbum;
	}

	public void setTopicAlbum(AlbumEntity topicAlbum) {
		this.topicAlbum = topicAlbum;
	}

	/**
	 * Saves the current audioEntity through the static instance, so it relies on onCreate having
	 * run; a null audioEntity is passed on as is.
	 */
	public void setRadioPreference() {
		LogTools.log("写入了");
		SharePreferenceUtils.getInstance(application).savePlayInSharePrefrence(
				getAudioEntity());
	}

	public int getRadioIndex() {
		return radioIndex;
	}

	public void setRadioIndex(int radioIndex) {
		this.radioIndex = radioIndex;
	}

	public static TransceiverApplication getInstance() {
		return application;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		// The service is started on every process start, before the exception handler is
		// installed.
		startService(new Intent(this, GetDataService.class));
		// 异常处理
		MyUncaugthExceptionHandler exceptionHandler = MyUncaugthExceptionHandler
				.getInstance();
		// The handler is given the application context, not this activity-independent instance
		// directly.
		exceptionHandler.init(getApplicationContext());
		// Uses the static field assigned above, so this must stay after application = this.
		imageLoader = ImageLoader.getIns(application);
	}

	@Override
	public void onTerminate() {

		super.onTerminate();
	}

	/**
	 * The field is overwritten from preferences on each call, so a value set through
	 * setUserParameter is replaced by the stored one when this runs.
	 */
	public UserParameter getUserParameter() {
		
		userParameter = SharePreferenceUtils.getInstance(this)
				.getUserInSharePrefrence();
		return userParameter;
	}

	public void setUserParameter(UserParameter userParameter) {
		this.userParameter = userParameter;
	}

	public int getPlayMp3Index() {
		return playMp3Index;
	}

	public void setPlayMp3Index(int playMp3Index) {
		this.playMp3Index = playMp3Index;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public Parcelable getCurrentPlayItem() {
		return currentPlayItem;
	}

	public void setCurrentPlayItem(Parcelable currentPlayItem) {
		this.currentPlayItem = currentPlayItem;
	}

	public TopicAlbum getCurrentAlbum() {
		return currentAlbum;
	}

	public void setCurrentAlbum(TopicAlbum currentAlbum) {
		this.currentAlbum = currentAlbum;
	}

	public ArrayList<Parcelable> getTopicList() {
		return topicList;
	}

	public void setTopicList(ArrayList<Parcelable> topicList) {
		this.topicList = topicList;
	}

	/**
	 * 清除播放列表（电台、节目、专辑）
	 */
	public void clearPlayList() {
		// Only the channel list, topic list and album are cleared; audioList, audioEntity and
		// currentPlayItem keep their values.
		channelList = null;
		topicList = null;
		currentAlbum = null;
	}

	/**
	 * 保存用户id，-1为未登录
	 */
	public void setUserId(int userId) {
		// Stores the id as a string with the other three arguments empty; for example,
		// setUserId(-1) saves "-1", the not-logged-in marker.
		SharePreferenceUtils.getInstance(this).saveUserInSharePrefrence("", "", userId + "", "");
	}

	/**
	 * 清除存储的用户名和密码
	 */
	public void clearUserInfo() {
		SharePreferenceUtils.getInstance(this).clearSharePrefrence();
	}

}
