/*
 * Holds one comment record and moves it through an Android Parcel. The record is seven string
 * fields plus a commentPictureList of PictureList entries. writeToParcel writes the eight values
 * in a fixed order, and CREATOR reads them back in that same order into a new object. The two
 * methods therefore define one format and must change together.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FootMarkComment implements Parcelable{
	/**
	 * String fields start as empty text. Setters and CREATOR can still store null, because
	 * readString returns null for a string that was written as null.
	 */
	private String id = "";
	private String name = "";
	private String headUrl = "";
	private String commentContent = "";
	private String commentVoice = "";
	/**
	 * Stays null until set. writeList and readArrayList carry a null list through the parcel as
	 * null.
	 */
	private ArrayList<PictureList> commentPictureList;
	private String commentVoiceDuration = "";
	private String commentTime = "";
	
	public static final Parcelable.Creator<FootMarkComment> CREATOR = new Creator<FootMarkComment>() {
		
		@Override
		public FootMarkComment[] newArray(int size) {
			return new FootMarkComment[size];
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public FootMarkComment createFromParcel(Parcel source) {
			FootMarkComment getResult = new FootMarkComment();
			getResult.setId(source.readString());
			getResult.setName(source.readString());
			getResult.setHeadUrl(source.readString());
			getResult.setCommentContent(source.readString());
			getResult.setCommentVoice(source.readString());
			// The picture list is the sixth value, between commentVoice and commentVoiceDuration,
			// matching its place in writeToParcel. Moving it on one side only would shift every
			// later read into the wrong field.
			getResult.setCommentPictureList(source.readArrayList(PictureList.class.getClassLoader()));
			getResult.setCommentVoiceDuration(source.readString());
			getResult.setCommentTime(source.readString());
			return getResult;
		}
	};
	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(headUrl);
		dest.writeString(commentContent);
		dest.writeString(commentVoice);
		dest.writeList(commentPictureList);
		dest.writeString(commentVoiceDuration);
		dest.writeString(commentTime);
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getHeadUrl() {
		return headUrl;
	}
	
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
	
	public String getCommentContent() {
		return commentContent;
	}
	
	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}
	
	public String getCommentVoice() {
		return commentVoice;
	}
	
	public void setCommentVoice(String commentVoice) {
		this.commentVoice = commentVoice;
	}
	
	public ArrayList<PictureList> getCommentPictureList() {
		return commentPictureList;
	}
	
	public void setCommentPictureList(
			ArrayList<PictureList> commentPictureList) {
		this.commentPictureList = commentPictureList;
	}
	
	public String getCommentVoiceDuration() {
		return commentVoiceDuration;
	}
	
	public void setCommentVoiceDuration(String commentVoiceDuration) {
		this.commentVoiceDuration = commentVoiceDuration;
	}
	
	public String getCommentTime() {
		return commentTime;
	}
	
	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}
}
