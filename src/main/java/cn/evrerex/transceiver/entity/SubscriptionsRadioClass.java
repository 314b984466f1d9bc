/*
 * Stores one subscribed radio class as four strings (id, name, cover and a count) and parcels them
 * in that order. createFromParcel reads the same four strings back in the same order.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One radio class the user subscribed to (XML <class>).
 */
public class SubscriptionsRadioClass implements Parcelable {
	private String id = "";
	private String name = "";
	private String cover = "";
	/**
	 * radiocount is kept as text, not as a number, so code that needs arithmetic must parse it and
	 * must handle an empty or null value.
	 */
	private String radiocount = "";

	public static final Parcelable.Creator<SubscriptionsRadioClass> CREATOR = new Parcelable.Creator<SubscriptionsRadioClass>() {

		@Override
		public SubscriptionsRadioClass createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			SubscriptionsRadioClass getResult = new SubscriptionsRadioClass();
			getResult.setId(source.readString());
			getResult.setName(source.readString());
			getResult.setCover(source.readString());
			// The last read must match the last write; a field inserted anywhere needs the same
			// position in writeToParcel.
			getResult.setRadiocount(source.readString());
			return getResult;
		}

		@Override
		public SubscriptionsRadioClass[] newArray(int size) {
			return new SubscriptionsRadioClass[size];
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
		dest.writeString(cover);
		dest.writeString(radiocount);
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

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getRadiocount() {
		return radiocount;
	}

	public void setRadiocount(String radiocount) {
		this.radiocount = radiocount;
	}
}
