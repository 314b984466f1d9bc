/*
 * Pairs a city id with its name and parcels them as two strings, id first, which createFromParcel
 * reads back in the same order. A swapped order in one method would put the name into id.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A city of a province: id and name.
 */
public class CitytInfo implements Parcelable {
	/**
	 * Both start as "", so a city never filled from a reply still parcels as two empty strings
	 * rather than nulls.
	 */
	private String id = "";
	private String name = "";

	public static final Parcelable.Creator<CitytInfo> CREATOR = new Parcelable.Creator<CitytInfo>() {

		@Override
		public CitytInfo createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			CitytInfo getResult = new CitytInfo();
			getResult.setId(source.readString());
			getResult.setName(source.readString());
			return getResult;
		}

		@Override
		public CitytInfo[] newArray(int size) {
			return new CitytInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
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
}
