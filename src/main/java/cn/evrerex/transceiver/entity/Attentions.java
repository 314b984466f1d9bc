/*
 * Wraps a list of Attention values in the friend field so the list can be parcelled as a single
 * object. writeToParcel writes only that list, and createFromParcel rebuilds it using Attention's
 * class loader.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Attentions implements Parcelable {
	/**
	 * Public and also exposed through getter and setter; it starts null until a list is set or
	 * unparcelled.
	 */
	public ArrayList<Attention> friend;

	public static final Parcelable.Creator<Attentions> CREATOR = new Parcelable.Creator<Attentions>() {
		public Attentions createFromParcel(Parcel source) {
			Attentions getResult = new Attentions();
			getResult.setFriend(source.readArrayList(Attention.class
					.getClassLoader()));
			return getResult;
		}

		public Attentions[] newArray(int size) {
			return new Attentions[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(friend);
	}

	public ArrayList<Attention> getFriend() {
		return friend;
	}

	public void setFriend(ArrayList<Attention> friend) {
		this.friend = friend;
	}

}
