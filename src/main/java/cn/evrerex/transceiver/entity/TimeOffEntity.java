/*
 * Holds one timer row as three strings and a long, parcelled in declaration order with the long
 * written third. createFromParcel must call readLong at that same step, because reading a string
 * there would misalign every later field.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A sleep timer row of TimeOffDB: rowId, time (the off time), executionTime (epoch ms) and
 * isOpen ("1" = on, "0" = off).
 */
public class TimeOffEntity implements Parcelable {
	private String rowId = "";
	private String time = "";
	/**
	 * A primitive, so it defaults to 0 and cannot be null, unlike the string fields.
	 */
	private long executionTime = 0;
	/**
	 * isOpen is text, so callers compare strings; any value other than the two documented ones
	 * passes through unchecked.
	 */
	private String isOpen = "";

	public static final Parcelable.Creator<TimeOffEntity> CREATOR = new Parcelable.Creator<TimeOffEntity>() {

		@Override
		public TimeOffEntity createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			TimeOffEntity getResult = new TimeOffEntity();
			getResult.setRowId(source.readString());
			getResult.setTime(source.readString());
			getResult.setExecutionTime(source.readLong());
			getResult.setIsOpen(source.readString());
			return getResult;
		}

		@Override
		public TimeOffEntity[] newArray(int size) {
			return new TimeOffEntity[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(rowId);
		dest.writeString(time);
		dest.writeLong(executionTime);
		dest.writeString(isOpen);
	}

	public String getRowId() {
		return rowId;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public long getExecutionTime() {
		return executionTime;
	}

	public void setExecutionTime(long executionTime) {
		this.executionTime = executionTime;
	}

	public String getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(String isOpen) {
		this.isOpen = isOpen;
	}
}
