/*
 * Keeps a region's id and name as strings and parcels them as two strings, id first and then name.
 * createFromParcel must read them in that order, or the id and name swap.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A radio region. Only its name is shown; its id goes with the request.
 */
public class RadioProvince implements Parcelable {
	/**
	 * Both start empty; a null passed to a setter is written and read back as null.
	 */
	private String id = "";
	private String name = "";

	public static final Parcelable.Creator<RadioProvince> CREATOR = new Parcelable.Creator<RadioProvince>() {

		@Override
		public RadioProvince createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			RadioProvince getResult = new RadioProvince();
			getResult.setId(source.readString());
			getResult.setName(source.readString());
			return getResult;
		}

		@Override
		public RadioProvince[] newArray(int size) {
			return new RadioProvince[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the whole parcel format: no field is tagged or named, so position alone
		// decides which value is which.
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
