/*
 * Holds one comment, including optional voice and picture data, and flattens it to an Android
 * Parcel. writeToParcel emits nine strings and one list in a fixed sequence, with the picture list
 * in slot 9 and isAnonymous last, and createFromParcel reads them back in that same sequence
 * through the setters. Changing the field set means editing both methods at the same position.
 * toString prints every field, with the picture list shown through ArrayList.toString.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Comment implements Parcelable{
	
	/**
	 * 评论ID
	 */
	private String id = "";
	
	/**
	 * 评论内容
	 */
	private String content = "";
	
	/**
	 * 评论者用户id
	 */
	private String commenter = "";
	
	/**
	 * 评论者昵称
	 */
	private String commenternickname = "";
	
	/**
	 * 评论者头像路径
	 */
	private String commenterheadurl = "";
	
	/**
	 * 评论时间
	 */
	private String commenttime = "";
	
	/**
	 * 语音路径
	 */
	private String voiceurl = "";
	
	/**
	 * 语音时长
	 */
	private String duration = "";
	
    /**
     * 评论的图片
     */
	private ArrayList<PictureList> pictureList;
	
	/**
     * 是否匿名的标志
     */
	private String isAnonymous = "";
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Slot 1 of 10. Because slots are positional, createFromParcel must read each slot with
		// the matching read call in the same position.
		dest.writeString(id);
		dest.writeString(content);
		dest.writeString(commenter);
		dest.writeString(commenternickname);
		dest.writeString(commenterheadurl);
		dest.writeString(commenttime);
		dest.writeString(voiceurl);
		dest.writeString(duration);
		// The list goes between duration and isAnonymous; its elements must be types
		// Parcel.writeValue accepts, or writing throws.
		dest.writeList(pictureList);
		dest.writeString(isAnonymous);
	}
	
	public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {

		public Comment createFromParcel(Parcel source) {
			// A new instance is filled entirely from the parcel, so any null written for a field
			// or list comes back as null rather than the field's default.
			Comment getResult = new Comment();
			getResult.setId(source.readString());
			getResult.setContent(source.readString());
			getResult.setCommenter(source.readString());
			getResult.setCommenternickname(source.readString());
			getResult.setCommenterheadurl(source.readString());
			getResult.setCommenttime(source.readString());
			getResult.setVoiceurl(source.readString());
			getResult.setDuration(source.readString());
			// The class loader resolves the element classes; the raw ArrayList is assigned without
			// an element type check.
			getResult.setPictureList(source.readArrayList(PictureList.class
					.getClassLoader()));
			// Read last because it is written last.
			getResult.setIsAnonymous(source.readString());
			return getResult;
		}

		// Parcel uses this when it needs an array of this type; its slots start as null.
		public Comment[] newArray(int size) {
			return new Comment[size];
		}

	};

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCommenter() {
		return commenter;
	}

	public void setCommenter(String commenter) {
		this.commenter = commenter;
	}

	public String getCommenternickname() {
		return commenternickname;
	}

	public void setCommenternickname(String commenternickname) {
		this.commenternickname = commenternickname;
	}

	public String getCommenterheadurl() {
		return commenterheadurl;
	}

	public void setCommenterheadurl(String commenterheadurl) {
		this.commenterheadurl = commenterheadurl;
	}

	public String getCommenttime() {
		return commenttime;
	}

	public void setCommenttime(String commenttime) {
		this.commenttime = commenttime;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getVoiceurl() {
		return voiceurl;
	}

	public void setVoiceurl(String voiceurl) {
		this.voiceurl = voiceurl;
	}

	public ArrayList<PictureList> getPictureList() {
		return pictureList;
	}

	public void setPictureList(ArrayList<PictureList> pictureList) {
		this.pictureList = pictureList;
	}

	public String getIsAnonymous() {
		return isAnonymous;
	}

	public void setIsAnonymous(String isAnonymous) {
		this.isAnonymous = isAnonymous;
	}

	@Override
	public String toString() {
		// Lists all ten fields in declaration order; this is for display only and plays no part in
		// parcelling.
		return "Comment [id=" + id + ", content=" + content + ", commenter="
				+ commenter + ", commenternickname=" + commenternickname
				+ ", commenterheadurl=" + commenterheadurl + ", commenttime="
				+ commenttime + ", voiceurl=" + voiceurl + ", duration="
				+ duration + ", pictureList=" + pictureList + ", isAnonymous="
				+ isAnonymous + "]";
	}
	
}
