/*
 * Wraps one path string and parcels it as a single string, which createFromParcel reads back.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply of a subtopic voice upload: the stored path.
 */
public class SubtopicVoice implements Parcelable {
	/**
	 * Empty until set; a null passed to setPath is written and restored as null.
	 */
	private String path = "";

	public static final Parcelable.Creator<SubtopicVoice> CREATOR = new Parcelable.Creator<SubtopicVoice>() {

		@Override
		public SubtopicVoice createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			SubtopicVoice getResult = new SubtopicVoice();
			getResult.setPath(source.readString());
			return getResult;
		}

		@Override
		public SubtopicVoice[] newArray(int size) {
			// Returns an array whose slots are all null.
			return new SubtopicVoice[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(path);
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
