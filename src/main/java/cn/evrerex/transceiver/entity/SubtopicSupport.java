/*
 * Records one supporter of a subtopic, with creator id, nickname and head image URL, and passes it
 * between Android components as a Parcelable. writeToParcel and CREATOR handle the three strings
 * in the same order.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支持
 */
public class SubtopicSupport implements Parcelable {
	private String creator = "";
	private String creatorNickName = "";
	/**
	 * Unlike the other two fields this one has no initializer, so it starts as null and stays null
	 * through a parcel round trip.
	 */
	private String creatorHeadUrl;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order creator, nickname, head URL must match the reads in createFromParcel, because
		// a Parcel is read back by position.
		dest.writeString(creator);
		dest.writeString(creatorNickName);
		dest.writeString(creatorHeadUrl);
	}

	public static final Parcelable.Creator<SubtopicSupport> CREATOR = new Parcelable.Creator<SubtopicSupport>() {
		@Override
		public SubtopicSupport createFromParcel(Parcel source) {
			SubtopicSupport getResult = new SubtopicSupport();
			getResult.setCreator(source.readString());
			getResult.setCreatorNickName(source.readString());
			getResult.setCreatorHeadUrl(source.readString());

			return getResult;
		}

		@Override
		public SubtopicSupport[] newArray(int size) {
			return new SubtopicSupport[size];
		}
	};

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getCreatorNickName() {
		return creatorNickName;
	}

	public void setCreatorNickName(String creatorNickName) {
		this.creatorNickName = creatorNickName;
	}

	public String getCreatorHeadUrl() {
		return creatorHeadUrl;
	}

	public void setCreatorHeadUrl(String creatorHeadUrl) {
		this.creatorHeadUrl = creatorHeadUrl;
	}

	@Override
	public String toString() {
		return "SubtopicSupport [creator=" + creator + ", creatorNickName="
				+ creatorNickName + ", creatorHeadUrl=" + creatorHeadUrl + "]";
	}

}
