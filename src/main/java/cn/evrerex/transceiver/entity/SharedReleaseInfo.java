/*
 * Holds the data gathered for one shared release as a plain mutable bean: text content, recorded
 * voice path, background voice and music, cover image path, two int flags, labels, image paths and
 * recording length. It implements Java serialization, so the whole object, including its lists and
 * maps, can be written and restored as a unit. Each field is read and written only through its own
 * getter and setter.
 */
package cn.evrerex.transceiver.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SharedReleaseInfo implements Serializable{
	/**
	 * Fixed version id for Java serialization; changing it makes previously serialized instances
	 * fail to load with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String content;//声音内容
	private String voice;//声音路径
	private String bgVoice;
	private String releaseMusic;
	private String bgCoverPath;//背景图片路径
	/**
	 * Uninitialized int flags default to 0, so a new instance reads as no background music and
	 * phone source until a setter changes them.
	 */
	private int isBgMusic;//1为有，0为无
	private int isSystem;//1为系统，0为手机
	private String labels;//标签
	/**
	 * Each map holds the string keys and values for one entry; the concrete ArrayList and HashMap
	 * types are themselves serializable.
	 */
	private ArrayList<HashMap<String,String>> uploadPaths;//图片路径
	private ArrayList<String> paths;//图片路径
	private String time;//声音长度
	
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getVoice() {
		return voice;
	}
	public void setVoice(String voice) {
		this.voice = voice;
	}
	public String getBgVoice() {
		return bgVoice;
	}
	public void setBgVoice(String bgVoice) {
		this.bgVoice = bgVoice;
	}
	
	public String getReleaseMusic() {
		return releaseMusic;
	}
	public void setReleaseMusic(String releaseMusic) {
		this.releaseMusic = releaseMusic;
	}
	public String getBgCoverPath() {
		return bgCoverPath;
	}
	public void setBgCoverPath(String bgCoverPath) {
		this.bgCoverPath = bgCoverPath;
	}
	public int getIsBgMusic() {
		return isBgMusic;
	}
	public void setIsBgMusic(int isBgMusic) {
		this.isBgMusic = isBgMusic;
	}
	public int getIsSystem() {
		return isSystem;
	}
	public void setIsSystem(int isSystem) {
		this.isSystem = isSystem;
	}
	public String getLabels() {
		return labels;
	}
	public void setLabels(String labels) {
		this.labels = labels;
	}
	public ArrayList<HashMap<String,String>> getUploadPaths() {
		return uploadPaths;
	}
	public void setUploadPaths(ArrayList<HashMap<String,String>> uploadPaths) {
		this.uploadPaths = uploadPaths;
	}
	
	public ArrayList<String> getPaths() {
		return paths;
	}
	public void setPaths(ArrayList<String> paths) {
		this.paths = paths;
	}
	
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	@Override
	public String toString() {
		return "SharedReleaseInfo [content=" + content + ", voice=" + voice
				+ ", bgVoice=" + bgVoice + ", releaseMusic=" + releaseMusic
				+ ", bgCoverPath=" + bgCoverPath + ", isBgMusic=" + isBgMusic
				+ ", isSystem=" + isSystem + ", labels=" + labels
				+ ", uploadPaths=" + uploadPaths + ", paths=" + paths
				+ ", time=" + time + "]";
	}
	
	
}
