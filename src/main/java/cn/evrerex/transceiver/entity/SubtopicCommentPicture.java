/*
 * Holds two strings, bigPic and smallPic, and parcels them in that order; createFromParcel
 * restores them in the same order.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply of a comment picture upload: the stored big and small picture, as SubtopicPicture.
 */
public class SubtopicCommentPicture implements Parcelable {
	/**
	 * Both start empty, and nothing links the two, so either one can be set alone.
	 */
	private String bigPic = "";
	private String smallPic = "";

	public static final Parcelable.Creator<SubtopicCommentPicture> CREATOR = new Parcelable.Creator<SubtopicCommentPicture>() {

		@Override
		public SubtopicCommentPicture createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			SubtopicCommentPicture getResult = new SubtopicCommentPicture();
			// Reading smallPic first would swap the two pictures without any error, since both are
			// plain strings.
			getResult.setBigPic(source.readString());
			getResult.setSmallPic(source.readString());
			return getResult;
		}

		@Override
		public SubtopicCommentPicture[] newArray(int size) {
			return new SubtopicCommentPicture[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(bigPic);
		dest.writeString(smallPic);
	}

	public String getBigPic() {
		return bigPic;
	}

	public void setBigPic(String bigPic) {
		this.bigPic = bigPic;
	}

	public String getSmallPic() {
		return smallPic;
	}

	public void setSmallPic(String smallPic) {
		this.smallPic = smallPic;
	}
}
