/*
 * Holds the name and broadcaster of the programme now on air and parcels them as two strings, name
 * then broadcaster, which createFromParcel reads back in the same order.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The programme a channel is playing now: name and broadcaster.
 */
public class LivingProgramEntity implements Parcelable {
	/**
	 * The "" defaults let an object that was never filled still parcel two empty strings instead
	 * of nulls.
	 */
	private String name = "";
	private String broadcaster = "";

	public static final Parcelable.Creator<LivingProgramEntity> CREATOR = new Parcelable.Creator<LivingProgramEntity>() {

		@Override
		public LivingProgramEntity createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			LivingProgramEntity getResult = new LivingProgramEntity();
			getResult.setName(source.readString());
			getResult.setBroadcaster(source.readString());
			return getResult;
		}

		@Override
		public LivingProgramEntity[] newArray(int size) {
			return new LivingProgramEntity[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		// Kept second on both sides; swapping only one side would exchange the two texts without
		// any error.
		dest.writeString(broadcaster);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBroadcaster() {
		return broadcaster;
	}

	public void setBroadcaster(String broadcaster) {
		this.broadcaster = broadcaster;
	}
}
