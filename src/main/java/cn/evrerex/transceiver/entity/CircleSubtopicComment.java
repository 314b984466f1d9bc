/*
 * Holds one comment's text, commenter details, time, media link, duration and two picture-address
 * strings, all as strings that start empty. The object moves between Android components through
 * Parcel. writeToParcel writes the ten fields in a fixed order, and CREATOR reads them back in
 * that same order through the setters, so any field that is added or moved must change in both
 * lists together.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 主题评论
 * 
 */
public class CircleSubtopicComment implements Parcelable {

	/**
	 * The empty-string defaults hold only for objects built with new; the setters and the parcel
	 * reader can store null here.
	 */
	private String id = "";// 评论ID
	private String content = "";// 评论内容
	private String commenterid = "";// 评论者ID
	private String commenternickname = "";// 评论者昵称
	private String commenterheadurl = "";// 评论者头像
	private String commenttime = "";// 评论时间
	private String url = "";// 媒体文件网址
	private String duration = "";// 媒体文件时长
	private String smallpics = "";// 小图地址集合
	private String bigpics = "";// 大图地址集合

	public String getBigpics() {
		return bigpics;
	}

	public String getCommenterheadurl() {
		return commenterheadurl;
	}

	public String getCommenterid() {
		return commenterid;
	}

	public String getCommenternickname() {
		return commenternickname;
	}

	public String getCommenttime() {
		return commenttime;
	}

	public String getContent() {
		return content;
	}

	public String getDuration() {
		return duration;
	}

	public String getId() {
		return id;
	}

	public String getSmallpics() {
		return smallpics;
	}

	public String getUrl() {
		return url;
	}

	public void setBigpics(String bigpics) {
		this.bigpics = bigpics;
	}

	public void setCommenterheadurl(String commenterheadurl) {
		this.commenterheadurl = commenterheadurl;
	}

	public void setCommenterid(String commenterid) {
		this.commenterid = commenterid;
	}

	public void setCommenternickname(String commenternickname) {
		this.commenternickname = commenternickname;
	}

	public void setCommenttime(String commenttime) {
		this.commenttime = commenttime;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSmallpics(String smallpics) {
		this.smallpics = smallpics;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field is a file descriptor, which is the only thing this value
		// flags.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is the wire format, because createFromParcel reads by position and not
		// by name. Swapping two lines here without the reader would, for example, put content into
		// id.
		dest.writeString(id);
		dest.writeString(content);
		dest.writeString(commenterid);
		dest.writeString(commenternickname);
		dest.writeString(commenterheadurl);
		dest.writeString(commenttime);
		dest.writeString(url);
		dest.writeString(duration);
		dest.writeString(smallpics);
		dest.writeString(bigpics);
	}

	/**
	 * Android finds the reader through this exact public static field name when unparceling, so
	 * the field cannot be renamed.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public CircleSubtopicComment createFromParcel(Parcel source) {
			// Starts from a fresh object whose defaults are all overwritten, since each of the ten
			// reads calls a setter.
			CircleSubtopicComment item = new CircleSubtopicComment();

			item.setId(source.readString());
			item.setContent(source.readString());
			item.setCommenterid(source.readString());
			item.setCommenternickname(source.readString());
			item.setCommenterheadurl(source.readString());
			item.setCommenttime(source.readString());
			item.setUrl(source.readString());
			item.setDuration(source.readString());
			item.setSmallpics(source.readString());
			item.setBigpics(source.readString());

			return item;
		}

		@Override
		public CircleSubtopicComment[] newArray(int size) {
			// Lets Parcel build a typed array of the given size, with every slot null, when it
			// reads arrays of comments.
			return new CircleSubtopicComment[size];
		}
	};

}
