package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply of a topic voice upload: the stored path, as SubtopicVoice.
 */
public class UploadVoice implements Parcelable {
	private String path = "";

	public static final Parcelable.Creator<UploadVoice> CREATOR = new Parcelable.Creator<UploadVoice>() {

		@Override
		public UploadVoice createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			UploadVoice getResult = new UploadVoice();
			getResult.setPath(source.readString());
			return getResult;
		}

		@Override
		public UploadVoice[] newArray(int size) {
			return new UploadVoice[size];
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
