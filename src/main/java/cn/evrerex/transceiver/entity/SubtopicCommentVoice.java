/*
 * Wraps a single path string and parcels it as one string, which createFromParcel reads back.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply of a comment voice upload: the stored path, as SubtopicVoice.
 */
public class SubtopicCommentVoice implements Parcelable {
	/**
	 * Starts empty; a null passed to setPath is written and read back as null.
	 */
	private String path = "";

	public static final Parcelable.Creator<SubtopicCommentVoice> CREATOR = new Parcelable.Creator<SubtopicCommentVoice>() {

		@Override
		public SubtopicCommentVoice createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			SubtopicCommentVoice getResult = new SubtopicCommentVoice();
			getResult.setPath(source.readString());
			return getResult;
		}

		@Override
		public SubtopicCommentVoice[] newArray(int size) {
			return new SubtopicCommentVoice[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// With one field there is no order to keep, but any field added later must take the same
		// position in both methods.
		dest.writeString(path);
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
