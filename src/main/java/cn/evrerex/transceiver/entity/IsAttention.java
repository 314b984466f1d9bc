/*
 * Wraps a single follow-state string so it can be passed as a Parcelable. The one field is written
 * and read alone, so there is no field order to keep in step.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Follow state of a user: value "1" when followed.
 */
public class IsAttention implements Parcelable {
	/**
	 * Starts as "", which differs from "1", so an object that was never set does not carry the
	 * followed value.
	 */
	private String value = "";

	public static final Parcelable.Creator<IsAttention> CREATOR = new Parcelable.Creator<IsAttention>() {

		@Override
		public IsAttention createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			IsAttention getResult = new IsAttention();
			getResult.setValue(source.readString());
			return getResult;
		}

		@Override
		public IsAttention[] newArray(int size) {
			return new IsAttention[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(value);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
