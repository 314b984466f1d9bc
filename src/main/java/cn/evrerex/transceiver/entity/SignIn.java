package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Daily sign-in state (XML <root>): value "true" when the user has signed in today.
 */
public class SignIn implements Parcelable {
	private String value = "";

	public static final Parcelable.Creator<SignIn> CREATOR = new Parcelable.Creator<SignIn>() {

		@Override
		public SignIn createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			SignIn getResult = new SignIn();
			getResult.setValue(source.readString());
			return getResult;
		}

		@Override
		public SignIn[] newArray(int size) {
			return new SignIn[size];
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
