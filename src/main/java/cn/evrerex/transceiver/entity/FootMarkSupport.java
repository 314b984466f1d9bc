/*
 * Stores one praising user's id and head picture URL and parcels them as two strings, id first,
 * which createFromParcel reads back in that order.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One user who praised a footmark: id and head picture URL.
 */
public class FootMarkSupport implements Parcelable {
	/**
	 * Both default to "", so a supporter with no picture still parcels an empty headUrl rather
	 * than null.
	 */
	private String id = "";
	private String headUrl = "";

	public static final Parcelable.Creator<FootMarkSupport> CREATOR = new Parcelable.Creator<FootMarkSupport>() {

		@Override
		public FootMarkSupport createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			FootMarkSupport getResult = new FootMarkSupport();
			getResult.setId(source.readString());
			getResult.setHeadUrl(source.readString());
			return getResult;
		}

		@Override
		public FootMarkSupport[] newArray(int size) {
			return new FootMarkSupport[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		// Read second in createFromParcel, so a new field must go after it in both methods or
		// headUrl would receive the wrong string.
		dest.writeString(headUrl);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
}
