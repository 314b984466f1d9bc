/*
 * Carries two string status flags, album subscription and topic support, between Android
 * components as a Parcelable. writeToParcel and CREATOR must handle the fields in the same order,
 * because a Parcel is read back strictly by position.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 是否订阅和支持
 */
public class SomeStatus implements Parcelable {
	/**
	 * Both fields start as empty strings, but a null set through a setter is written and restored
	 * as null by readString.
	 */
	private String albumSubscribed = "";// 是否订阅
	private String topicSupported = "";// 是否支持

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(albumSubscribed);
		dest.writeString(topicSupported);
	}

	public static final Parcelable.Creator<SomeStatus> CREATOR = new Parcelable.Creator<SomeStatus>() {
		@Override
		public SomeStatus createFromParcel(Parcel source) {
			SomeStatus getResult = new SomeStatus();
			getResult.setAlbumSubscribed(source.readString());
			getResult.setTopicSupported(source.readString());

			return getResult;
		}

		@Override
		public SomeStatus[] newArray(int size) {
			return new SomeStatus[size];
		}
	};

	public String getAlbumSubscribed() {
		return albumSubscribed;
	}

	public void setAlbumSubscribed(String albumSubscribed) {
		this.albumSubscribed = albumSubscribed;
	}

	public String getTopicSupported() {
		return topicSupported;
	}

	public void setTopicSupported(String topicSupported) {
		this.topicSupported = topicSupported;
	}

}
