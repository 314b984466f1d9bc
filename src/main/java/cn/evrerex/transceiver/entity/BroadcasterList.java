/*
 * Holds one broadcaster's id, name and head picture address as strings. It passes them through a
 * Parcel, writing and reading the three in the same order.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One broadcaster: id, name and head picture URL.
 */
public class BroadcasterList implements Parcelable {
	/**
	 * Empty strings by default, so fields are non-null unless a setter or the parcel stores null.
	 */
	private String id = "";
	private String name = "";
	private String headUrl = "";

	public static final Parcelable.Creator<BroadcasterList> CREATOR = new Parcelable.Creator<BroadcasterList>() {

		@Override
		public BroadcasterList createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			BroadcasterList getResult = new BroadcasterList();
			getResult.setId(source.readString());
			getResult.setName(source.readString());
			getResult.setHeadUrl(source.readString());
			return getResult;
		}

		@Override
		public BroadcasterList[] newArray(int size) {
			return new BroadcasterList[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order id, name, headUrl must match createFromParcel.
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(headUrl);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
}
