/*
 * Holds the count and the broadcasters from a search reply. It parcels them as the count string
 * followed by the list.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * JSON list wrapper of the broadcaster search reply: count and the broadcasters found.
 */
public class Broadcasters implements Parcelable {
	/**
	 * count is kept as a String, empty by default; the list is null until set.
	 */
	public String count = "";
	public ArrayList<BroadcasterList> broadcaster;

	public static final Parcelable.Creator<Broadcasters> CREATOR = new Parcelable.Creator<Broadcasters>() {

		@Override
		public Broadcasters createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			Broadcasters getResult = new Broadcasters();
			getResult.setCount(source.readString());
			// BroadcasterList's class loader lets the parcel rebuild each broadcaster; a null list
			// stays null.
			getResult.setBroadcaster(source.readArrayList(BroadcasterList.class
					.getClassLoader()));
			return getResult;
		}

		@Override
		public Broadcasters[] newArray(int size) {
			return new Broadcasters[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(count);
		dest.writeList(broadcaster);
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public ArrayList<BroadcasterList> getBroadcaster() {
		return broadcaster;
	}

	public void setBroadcaster(ArrayList<BroadcasterList> broadcaster) {
		this.broadcaster = broadcaster;
	}
}
