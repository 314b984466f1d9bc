/*
 * Holds one comment as six strings and flattens them to an Android Parcel. The parcel order (id,
 * commenter, commenterNickName, content, commentTime, commenterHeadUrl) differs from the order of
 * the fields, and writeToParcel and createFromParcel both follow it, so they must be changed
 * together. getCreator returns the same CREATOR instance that Android finds by field name.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentInfos implements Parcelable {

	private String id = "";
	private String commenter = "";
	private String commenterNickName = "";
	private String content = "";
	private String commentTime = "";
	private String commenterHeadUrl = "";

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

	@Override
	public int describeContents() {
		return 0;
	}

	public String getCommenter() {
		return commenter;
	}

	public void setCommenter(String commenter) {
		this.commenter = commenter;
	}

	public String getCommenterNickName() {
		return commenterNickName;
	}

	public void setCommenterNickName(String commenterNickName) {
		this.commenterNickName = commenterNickName;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public String getCommenterHeadUrl() {
		return commenterHeadUrl;
	}

	public void setCommenterHeadUrl(String commenterHeadUrl) {
		this.commenterHeadUrl = commenterHeadUrl;
	}

	/**
	 * CREATOR is initialised when the class loads, so this never returns null even though it is
	 * declared above the field.
	 */
	public static Parcelable.Creator<CommentInfos> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<CommentInfos> CREATOR = new Parcelable.Creator<CommentInfos>() {

		// Starts from a new instance, so a null written for any field comes back as null, not as
		// the default.
		public CommentInfos createFromParcel(Parcel source) {
			CommentInfos info = new CommentInfos();
			info.setId(source.readString());
			info.setCommenter(source.readString());
			info.setCommenterNickName(source.readString());
			// content is read fourth, after commenterNickName, because writeToParcel writes it
			// fourth.
			info.setContent(source.readString());
			info.setCommentTime(source.readString());
			info.setCommenterHeadUrl(source.readString());
			return info;
		}

		public CommentInfos[] newArray(int size) {
			return new CommentInfos[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(commenter);
		dest.writeString(commenterNickName);
		// Fourth slot; it must stay in step with the fourth read in createFromParcel.
		dest.writeString(content);
		dest.writeString(commentTime);
		dest.writeString(commenterHeadUrl);
	}

}
