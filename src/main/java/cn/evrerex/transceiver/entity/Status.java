package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Status object of every JSON reply: code ("0" = success, other codes see StatusCodeTools) and
 * description, the text shown to the user. Both are empty until set, never null.
 */
public class Status implements Parcelable {
	private String code = "";
	private String description = "";

	public static final Parcelable.Creator<Status> CREATOR = new Parcelable.Creator<Status>() {

		@Override
		public Status createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			Status getResult = new Status();
			getResult.setCode(source.readString());
			getResult.setDescription(source.readString());
			return getResult;
		}

		@Override
		public Status[] newArray(int size) {
			return new Status[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(code);
		dest.writeString(description);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
