/*
 * Holds one audio item's id, name, file and image addresses, text, times, counts, flags and play
 * position, all as strings. It can cross Android components as a Parcel and can also pass through
 * Java serialization, and equality and hashing rest on id alone. writeToParcel writes the eighteen
 * fields in one order, and CREATOR reads them in that same order through the setters. TopicAlbum
 * carries one of these as a nested Parcelable.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 主题列表
 * 
 */
public class TopicList implements Parcelable, Serializable {

	/**
	 * A fixed version stamp for Java serialization; changing it makes previously serialized data
	 * fail to load with InvalidClassException. The Parcel path does not use it.
	 */
	private static final long serialVersionUID = 1L;

	private String id = "";// 内容ID
	private String name = "";// 内容名称
	private String fileurl = "";// 语音URL
	private String thumb = "";// 缩略图URL
	private String description = "";// 简介
	private String publishtime = "";// 更新时间
	private String broadcaster = "";// 播音员
	private String length = "";// 时长
	private String listencount = "";// 听众数
	private String albumid = "";// 专辑ID
	private String backgroundimage = "";// 专辑头图
	private String iscollected = "";// 是否已收藏
	private String commentcount = "";// 评论数
	private String supportcount = "";// 支持数
	private String playtime = "";// 当前播放时间
	private String playlength = "";// 播放总时长
	private String bigpic = "";// 大图
	private String smallpic = "";// 小图

	@Override
	public boolean equals(Object o) {
		// The identity shortcut returns early, before any cast or string comparison.
		if (this == o) {
			return true;
		}
		if (!(o instanceof TopicList)) {
			return false;
		}
		TopicList topicList = (TopicList) o;
		// The id comparison is null-safe: two items with id "7" are equal even if their names or
		// play positions differ, and two null ids are also equal.
		return this.id == null ? topicList.id == null : this.id.equals(topicList.id);
	}

	@Override
	public int hashCode() {
		// Hashes id the same way equals compares it, giving 0 for null, so equal items land in the
		// same hash bucket.
		return id == null ? 0 : id.hashCode();
	}

	public String getAlbumid() {
		return albumid;
	}

	public String getBackgroundimage() {
		return backgroundimage;
	}

	public String getBigpic() {
		return bigpic;
	}

	public String getBroadcaster() {
		return broadcaster;
	}

	public String getCommentcount() {
		return commentcount;
	}

	public String getDescription() {
		return description;
	}

	public String getFileurl() {
		return fileurl;
	}

	public String getId() {
		return id;
	}

	public String getIscollected() {
		return iscollected;
	}

	public String getLength() {
		return length;
	}

	public String getListencount() {
		return listencount;
	}

	public String getName() {
		return name;
	}

	public String getPlaylength() {
		return playlength;
	}

	public String getPlaytime() {
		return playtime;
	}

	public String getPublishtime() {
		return publishtime;
	}

	public String getSmallpic() {
		return smallpic;
	}

	public String getSupportcount() {
		return supportcount;
	}

	public String getThumb() {
		return thumb;
	}

	public void setAlbumid(String albumid) {
		this.albumid = albumid;
	}

	public void setBackgroundimage(String backgroundimage) {
		this.backgroundimage = backgroundimage;
	}

	public void setBigpic(String bigpic) {
		this.bigpic = bigpic;
	}

	public void setBroadcaster(String broadcaster) {
		this.broadcaster = broadcaster;
	}

	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIscollected(String iscollected) {
		this.iscollected = iscollected;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public void setListencount(String listencount) {
		this.listencount = listencount;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPlaylength(String playlength) {
		this.playlength = playlength;
	}

	public void setPlaytime(String playtime) {
		this.playtime = playtime;
	}

	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}

	public void setSmallpic(String smallpic) {
		this.smallpic = smallpic;
	}

	public void setSupportcount(String supportcount) {
		this.supportcount = supportcount;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes eighteen strings in the order that createFromParcel reads them. Java
		// serialization does not use this path; it matches fields by name instead of position.
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(fileurl);
		dest.writeString(thumb);
		dest.writeString(description);
		dest.writeString(publishtime);
		dest.writeString(broadcaster);
		dest.writeString(length);
		dest.writeString(listencount);
		dest.writeString(albumid);
		dest.writeString(backgroundimage);
		dest.writeString(iscollected);
		dest.writeString(commentcount);
		dest.writeString(supportcount);
		dest.writeString(playtime);
		dest.writeString(playlength);
		dest.writeString(bigpic);
		dest.writeString(smallpic);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public TopicList createFromParcel(Parcel source) {
			// Every setter is called once, so a field written as null is read back as null rather
			// than as its empty default.
			TopicList item = new TopicList();

			item.setId(source.readString());
			item.setName(source.readString());
			item.setFileurl(source.readString());
			item.setThumb(source.readString());
			item.setDescription(source.readString());
			item.setPublishtime(source.readString());
			item.setBroadcaster(source.readString());
			item.setLength(source.readString());
			item.setListencount(source.readString());
			item.setAlbumid(source.readString());
			item.setBackgroundimage(source.readString());
			item.setIscollected(source.readString());
			item.setCommentcount(source.readString());
			item.setSupportcount(source.readString());
			item.setPlaytime(source.readString());
			item.setPlaylength(source.readString());
			item.setBigpic(source.readString());
			item.setSmallpic(source.readString());

			return item;
		}

		@Override
		public TopicList[] newArray(int size) {
			// Lets Parcel build a typed array of the given size, with every slot null, when it
			// reads arrays of items.
			return new TopicList[size];
		}
	};

}
