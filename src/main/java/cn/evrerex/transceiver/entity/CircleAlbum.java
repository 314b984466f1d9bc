package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An album of a circle, the element of CircleAlbums. No field of it is read.
 */
public class CircleAlbum implements Parcelable {

	public static final Parcelable.Creator<CircleAlbum> CREATOR = new Parcelable.Creator<CircleAlbum>() {

		@Override
		public CircleAlbum createFromParcel(Parcel source) {
			CircleAlbum getResult = new CircleAlbum();
			return getResult;
		}

		@Override
		public CircleAlbum[] newArray(int size) {
			return new CircleAlbum[size];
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
