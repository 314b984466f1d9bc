package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An mp3 of a circle album audio, the element of CircleAlbumAudioList. No field of it is read.
 */
public class Mp3Info implements Parcelable {

	public static final Parcelable.Creator<Mp3Info> CREATOR = new Parcelable.Creator<Mp3Info>() {

		@Override
		public Mp3Info createFromParcel(Parcel source) {
			Mp3Info getResult = new Mp3Info();
			return getResult;
		}

		@Override
		public Mp3Info[] newArray(int size) {
			return new Mp3Info[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
